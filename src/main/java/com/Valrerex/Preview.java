package com.Valrerex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dortara.SlideshowApp;
import com.ixleza.FlipEndListener;
import com.ixleza.Flip3DAnimation;
import com.google.android.gms.a.e;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Preview screen that demonstrates one effect, chosen by the "trans" extra (0 to 7), on bundled
 * scene images. It uses two stacked ImageViews so one can be shown while the other is hidden.
 */
public class Preview extends Activity{
	ImageView primaryImage;
	ImageView secondaryImage;
	Runnable flipRunnable;
	Handler flipHandler;
	boolean showingPrimary=true;
	Animation fadeAnimation;
	Bitmap sceneBitmap;
	int stepCount=0,transitionType;
	TextView titleView;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "trans" extra reads as 0, the Normal preview. A value outside 0 to 7 matches
		// no case here or below, so the title is not changed and no image is set.
		transitionType=getIntent().getIntExtra("trans", 0);

		switch(transitionType)
		{
		case 0:
			setTitle("Preview - Normal");
			break;
		case 1:
			setTitle("Preview - Flip");
			break;
		case 2:
			setTitle("Preview - Fade");
			break;
		case 3:
			setTitle("Preview - Reflection");
			break;
		case 4:
			setTitle("Preview - Sepia");
			break;
		case 5:
			setTitle("Preview - Highlight");
			break;
		case 6:
			setTitle("Preview - Round Corner");
			break;
		case 7:
			setTitle("Preview - Random Transitions");
			break;
		}

		try
		{
			// The title TextView is the decor view's view showing the title, wherever the theme
			// puts it (title bar or action bar). The window shows the title only once told.
			this.getWindow().setTitle(getTitle());
			ArrayList<View> views =new ArrayList<View>();
			this.getWindow().getDecorView().findViewsWithText(views, getTitle(), View.FIND_VIEWS_WITH_TEXT);
			titleView =(TextView) views.get(0);

			titleView.setGravity(Gravity.CENTER);

		}
		catch(Exception e)
		{
			e.printStackTrace();
			// No title view found: the effect names are appended to one that is not shown.
			titleView = new TextView(this);
		}

		setContentView(R.layout.preview);
		SlideshowApp application = (SlideshowApp) getApplication();
		application.getTracker(SlideshowApp.TrackerType.APP_TRACKER);
		primaryImage =(ImageView) findViewById(R.id.btshowprev);
		secondaryImage =(ImageView) findViewById(R.id.btshowprev2);

		Button cancel =(Button) findViewById(R.id.preview_ok);
		fadeAnimation=AnimationUtils.loadAnimation(this, R.anim.fade_in);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

		transitionType=getIntent().getIntExtra("trans",0);
		Log.i("trans", ""+transitionType);
		final InputStream sceneStream;

		BitmapFactory.Options options=new BitmapFactory.Options();
		// This decodes at half width and half height, a quarter of the pixels. For example, a
		// 1024x768 asset becomes 512x384, and every effect below works on that smaller bitmap.
		options.inSampleSize=2;

		// If the asset cannot be opened, sceneBitmap stays null and that null is what the cases
		// below receive.
		try {
			sceneStream = getAssets().open("scene1.jpg");
			sceneBitmap=BitmapFactory.decodeStream(sceneStream, null, options);
			sceneStream.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		switch(transitionType)
		{


		case 0:

			titleView.append(" - Normal");
			primaryImage.setImageResource(R.drawable.scene);
			secondaryImage.setVisibility(View.GONE);
			break;

		case 1:
			titleView.append(" - Flip");
			// The runnable first runs at 0 ms and then once more 1000 ms later. Step one shows
			// scene1 on secondaryImage and rotates 0 to 90. Step two shows scene2 on primaryImage
			// and rotates 0 to -90.
			flipHandler=new Handler();
			flipRunnable=new Runnable() {

				@Override
				public void run() {
					stepCount++;
					if(showingPrimary)
					{
						secondaryImage.setImageBitmap(sceneBitmap);
						secondaryImage.setVisibility(View.VISIBLE);
						primaryImage.setVisibility(View.GONE);
						// This must run before showingPrimary is toggled, because runFlipAnimation
						// and its FlipEndListener read the flag to choose which view animates.
						runFlipAnimation(0, 90);

						Log.d("flip", "inside if");
						showingPrimary=false;

					}
					else
					{
						primaryImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.scene2));
						primaryImage.setVisibility(View.VISIBLE);
						secondaryImage.setVisibility(View.GONE);
						runFlipAnimation(0, -90);
						Log.d("flip", "inside else");
						showingPrimary=true;

					}
					// With the limit of 2, the runnable runs exactly twice: stepCount becomes 1,
					// then 2, and no further post is made.
					if(stepCount<2)
						flipHandler.postDelayed(flipRunnable, 1000);
				}
			};
			flipHandler.postDelayed(flipRunnable, 0);

			break;
		case 2:

			titleView.append(" - Fade");
			flipHandler=new Handler();
			// The first step fades scene1 in on primaryImage and the second fades scene2 in on
			// secondaryImage. Both steps reuse the single fadeAnimation instance.
			flipRunnable=new Runnable() {

				@Override
				public void run() {
					stepCount++;

					if(showingPrimary)
					{

						primaryImage.setImageBitmap(sceneBitmap);

						primaryImage.startAnimation(fadeAnimation);
						primaryImage.setVisibility(View.VISIBLE);
						secondaryImage.setVisibility(View.GONE);
						Log.d("fade", "inside if");
						showingPrimary=false;

					}
					else
					{
						Log.d("flip", "inside else");
						secondaryImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.scene2));
						secondaryImage.startAnimation(fadeAnimation);


						secondaryImage.setVisibility(View.VISIBLE);
						primaryImage.setVisibility(View.GONE);

					}
					if(stepCount<2)

						flipHandler.postDelayed(flipRunnable, 1000);
				}
			};
			flipHandler.postDelayed(flipRunnable, 0);

			break;
		case 3:
			titleView.append(" - Reflection");
			primaryImage.setImageBitmap(makeReflection(sceneBitmap));
			secondaryImage.setVisibility(View.GONE);
			break;
		case 4:
			titleView.append(" - Sepia");

			// With depth 100 each channel gets +150 red, +60 green and +12 blue added to its gray
			// value. For example, gray 120 becomes (255 clamped from 270, 180, 132).
			primaryImage.setImageBitmap(applySepia(sceneBitmap, 100, 1.5, .6, .12));
			secondaryImage.setVisibility(View.GONE);
			break;
		case 5:
			titleView.append(" - Highlight");
			primaryImage.setImageBitmap(applyHighlight(sceneBitmap));
			secondaryImage.setVisibility(View.GONE);

			break;
		case 6:
			titleView.append(" - Round Corner");
			// The radius is in pixels of the half-size decoded bitmap, not of the original asset.
			primaryImage.setImageBitmap(makeRoundCorner(sceneBitmap, 45.0f));
			secondaryImage.setVisibility(View.GONE);
			break;
		case 7:
			titleView.append(" - Fade");
			flipHandler=new Handler();
			flipRunnable=new Runnable() {

				@Override
				public void run() {
					stepCount++;

					if(showingPrimary)
					{


						primaryImage.setImageBitmap(sceneBitmap);

						primaryImage.startAnimation(fadeAnimation);
						primaryImage.setVisibility(View.VISIBLE);
						secondaryImage.setVisibility(View.GONE);

						Log.d("fade", "inside if");
						showingPrimary=false;

					}
					else
					{
						Log.d("flip", "inside else");
						secondaryImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.scene2));
						secondaryImage.startAnimation(fadeAnimation);


						secondaryImage.setVisibility(View.VISIBLE);
						primaryImage.setVisibility(View.GONE);

					}
					if(stepCount<2)

						flipHandler.postDelayed(flipRunnable, 1000);
				}
			};
			flipHandler.postDelayed(flipRunnable, 0);





			break;

		}


	}

	/**
	 * preScale(1, -1) mirrors the image vertically, and only the bottom half of the source is
	 * mirrored. Heights use integer division, so a source 101 pixels tall gives a 50-row
	 * reflection and an output 151 pixels tall.
	 */
	public static Bitmap makeReflection(Bitmap srcBitmap) {
		int width, height;
		width = srcBitmap.getWidth();
		height = srcBitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);

		// Create a bitmap with the flip matrix applied to it.
		// We only want the bottom half of the image.
		Bitmap reflectionBitmap = Bitmap.createBitmap(srcBitmap, 0, height / 2,
				width, height / 2, matrix, false);

		// Create a new bitmap tall enough for the image and its reflection.
		// If the original bitmap was 100x100, the resultant will be 100x150.
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height / 2)
				+ height, Bitmap.Config.ARGB_8888);

		// Create a new canvas with the new bitmap.
		Canvas canvas = new Canvas(bitmapWithReflection);
		// Draw the original bitmap.
		canvas.drawBitmap(srcBitmap, 0, 0, null);

		// Draw a rectangle to provide some padding between the bitmap and
		// its reflection.
		Paint defaultPaint = new Paint();
		// A new Paint draws opaque black, so this fills a 4-pixel black band between the image and
		// its reflection.
		canvas.drawRect(0, height, width, height + 4, defaultPaint);

		// Draw the reflection.
		canvas.drawBitmap(reflectionBitmap, 0, height + 4, null);

		// Create a shader that is a linear gradient that covers the reflection.
		Paint paint = new Paint();
		// The shader alpha runs from 0x70 (112/255, about 44%) down to 0. Under DST_IN the
		// existing pixels keep only that fraction of their alpha, so the reflection fades out
		// towards the bottom.
		LinearGradient shader = new LinearGradient(0,
				srcBitmap.getHeight(), 0, bitmapWithReflection.getHeight() + 4,
				0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
		// Set the paint to use this shader (linear gradient).
		paint.setShader(shader);
		// Set the Transfer mode to be porter duff and destination in
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Draw a rectangle using the paint with our linear gradient.
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight()
				+ 4, paint);
		ByteArrayOutputStream stream=new ByteArrayOutputStream();
		bitmapWithReflection.compress(Bitmap.CompressFormat.JPEG,40,stream);
		return bitmapWithReflection;
	}

	/**
	 * An opaque rounded rectangle is drawn onto a transparent canvas first. SRC_IN then keeps
	 * source pixels only where that mask has alpha, so the corners stay transparent. ARGB_8888 is
	 * required for that transparency. The pixel value is used as both the x and y corner radius.
	 */
	public static Bitmap makeRoundCorner(Bitmap srcBitmap, float pixel) {
		int width, height;
		width = srcBitmap.getWidth();
		height = srcBitmap.getHeight();
		Bitmap roundedBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		// Create a new canvas with the new bitmap.
		Canvas canvas = new Canvas(roundedBitmap);
		// This clears the canvas to fully transparent so that SRC_IN leaves nothing outside the
		// rounded shape.
		canvas.drawARGB(0, 0, 0, 0);

		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Opaque colour for the rounded mask
		paint.setColor(Color.BLACK);
		final Rect rect = new Rect(0, 0, width, height);
		final RectF rectF = new RectF(rect);
		canvas.drawRoundRect(rectF, pixel, pixel, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(srcBitmap, rect, rect, paint);
		ByteArrayOutputStream stream=new ByteArrayOutputStream();
		roundedBitmap.compress(Bitmap.CompressFormat.JPEG,40,stream);
		return roundedBitmap;
	}

	/**
	 * The gray weights 0.3, 0.59 and 0.11 sum to 1.0, so gray stays within 0 to 255. Each channel
	 * is then raised by depth times its factor and clipped at 255 at the top only. Alpha is copied
	 * unchanged. Each pixel is read and written once, so the cost grows with width times height.
	 */
	public static Bitmap applySepia(Bitmap src, int depth, double red,
			double green, double blue) {
		// image size
		int width = src.getWidth();
		int height = src.getHeight();
		// create output bitmap
		Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());
		// constant grayscale
		final double GS_RED = 0.3;
		final double GS_GREEN = 0.59;
		final double GS_BLUE = 0.11;
		// color information
		int A, R, G, B;
		int pixel;

		// scan through all pixels
		for (int x = 0; x < width; ++x) {
			for (int y = 0; y < height; ++y) {
				// get pixel color
				pixel = src.getPixel(x, y);

				// get color on each channel
				A = Color.alpha(pixel);
				R = Color.red(pixel);
				G = Color.green(pixel);
				B = Color.blue(pixel);
				// apply grayscale sample
				B = G = R = (int) (GS_RED * R + GS_GREEN * G + GS_BLUE * B);

				// apply intensity level for sepia-toning on each channel
				R += (depth * red);
				if (R > 255)
					R = 255;

				G += (depth * green);
				if (G > 255)
					G = 255;

				B += (depth * blue);
				if (B > 255)
					B = 255;

				// set new pixel color to output image
				bmOut.setPixel(x, y, Color.argb(A, R, G, B));
			}
		}
		ByteArrayOutputStream stream=new ByteArrayOutputStream();
		bmOut.compress(Bitmap.CompressFormat.JPEG,40,stream);

		// return final image
		return bmOut;
	}

	/**
	 * The output is 96 pixels wider and taller than src, and src is drawn at 0,0 on top of a white
	 * glow made from its blurred alpha.
	 */
	public static Bitmap applyHighlight(Bitmap src) {
		// create new bitmap, which will be painted and becomes result image
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth() + 96, src.getHeight() + 96, Bitmap.Config.ARGB_8888);
		// setup canvas for painting
		Canvas canvas = new Canvas(bmOut);

		// create a blur paint for capturing alpha
		Paint ptBlur = new Paint();

		ptBlur.setMaskFilter(new BlurMaskFilter(100, BlurMaskFilter.Blur.SOLID));
		// extractAlpha fills this array with the x and y position of the alpha bitmap relative to
		// src. Drawing at that offset lines the glow up with the image drawn at 0,0.
		int[] offsetXY = new int[2];
		// capture alpha into a bitmap
		Bitmap bmAlpha = src.extractAlpha(ptBlur, offsetXY);
		// create a color paint
		Paint ptAlphaColor = new Paint();
		ptAlphaColor.setColor(0xFFFFFFFF);
		// paint color for captured alpha region (bitmap)
		canvas.drawBitmap(bmAlpha, offsetXY[0], offsetXY[1], ptAlphaColor);
		// free memory
		bmAlpha.recycle();

		// paint the image source
		canvas.drawBitmap(src, 0, 0, null);
		ByteArrayOutputStream stream=new ByteArrayOutputStream();
		bmOut.compress(Bitmap.CompressFormat.JPEG,40,stream);

		// return out final image
		return bmOut;
	}
	/**
	 * This starts a 500 ms accelerating 3D rotation on whichever view showingPrimary currently
	 * selects. fillAfter keeps the end angle after the animation finishes. The listener receives
	 * the flag's value at the moment of this call.
	 */
	private void runFlipAnimation(float fromDegree,float toDegree)
	{
		// Find the center of the container
		final float centerX = primaryImage.getWidth() / 2.0f;
		final float centerY = secondaryImage.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		final Flip3DAnimation rotation =new Flip3DAnimation(fromDegree,toDegree,centerX,centerY);
		Log.i("parameters", ":"+fromDegree+","+toDegree+","+centerX+","+centerY);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new FlipEndListener(showingPrimary, primaryImage, secondaryImage));
		if (showingPrimary) 
		{
			primaryImage.startAnimation(rotation);
		}
		else
		{
			secondaryImage.startAnimation(rotation);
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		// This call is paired with the one in onStop.
		e.a(this).a(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		e.a(this).c(this);
	}
}
