/*
 * Builds slide-show transition frames from image files and passes each frame to a FrameConsumer.
 * Every public method loads its bitmaps through ImageHelper and reads frameRate and
 * transitionDuration from the AppSettings singleton, which together set the frame counts and
 * per-frame steps. Each frame is drawn on an offscreen ARGB_8888 bitmap through a Canvas. That
 * same bitmap object is passed to addFrame again after every redraw, so a consumer that keeps the
 * reference sees later drawing. The methods share no fields, and an exception is printed rather
 * than rethrown.
 */
package com.midavia.transition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.midavia.AppSettings;
import com.midavia.ImageHelper;
import com.midavia.encoder.FrameConsumer;

import java.io.IOException;

public class ImageTransitions {

	/**
	 * Fades one image to black over frameRate frames, so it lasts one second whatever
	 * transitionDuration is set to. If the bitmap is null or has a zero side, no frame is emitted.
	 * The ratio peaks at (frameRate-1)/frameRate, so the last frame is dim but not fully black.
	 */
	public void dissolveSingle(Context context, FrameConsumer frameConsumer, String imagePath) {
		Bitmap inputImage = ImageHelper.loadDefaultBitmap(context, imagePath);
		float alpha;

		float currentRatio;
		float destinationTimeInterval = 1f / AppSettings.getInstance().frameRate;
		final Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		if (null != inputImage && inputImage.getWidth() > 0 && inputImage.getHeight() > 0) {
			final Bitmap outputImage = Bitmap.createBitmap(inputImage.getWidth(), inputImage.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas cv = new Canvas(outputImage);
			for (int i = 0; i < AppSettings.getInstance().frameRate; i++) {
				currentRatio = i * destinationTimeInterval;
				// Alpha steps down evenly from 255 across frameRate frames. With 10 frames it is
				// 255, 229.5 … 25.5, and the int cast truncates.
				alpha = 255f + (0 - 255) * currentRatio;
				Log.d("Dissolve", "alpha........" + alpha + "current ratio" + currentRatio);
				try {
					// Clearing to black each frame makes the partly transparent image blend
					// against black instead of stacking on the previous frame.
					cv.drawColor(Color.BLACK);
					paint.setAlpha((int) alpha);
					// The output bitmap has the input's size, so the horizontal offset works out
					// to 0.
					cv.drawBitmap(inputImage, (cv.getWidth() - inputImage.getWidth()) / 2, 0, paint);
					frameConsumer.addFrame(outputImage);
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Fades the first image out to black and then fades the second in from black, each over half
	 * the frames. The two images are never drawn together.
	 */
	public void dissolveBetween(Context context, FrameConsumer frameConsumer, String imagePath1, String imagePath2) {
		Bitmap inputImage = ImageHelper.loadDefaultBitmap(context, imagePath1);
		Bitmap inputImage2 = ImageHelper.loadDefaultBitmap(context, imagePath2);
		float alpha;

		float currentRatio;
		// Each loop runs half of frameRate*transitionDuration frames, and the ratio steps twice as fast,
		// so it ends near 1. With frameRate 10 and transitionDuration 2 the first image fades from 255
		// to 25, and the second rises from 0 to 229.
		float destinationTimeInterval = 2f / (AppSettings.getInstance().frameRate * AppSettings.getInstance().transitionDuration);
		final Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		if (null != inputImage && inputImage.getWidth() > 0 && inputImage.getHeight() > 0) {
			final Bitmap outputImage = Bitmap.createBitmap(inputImage.getWidth(), inputImage.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas cv = new Canvas(outputImage);
			for (int i = 0; i < ((AppSettings.getInstance().transitionDuration * AppSettings.getInstance().frameRate) / 2); i++) {
				currentRatio = i * destinationTimeInterval;
				alpha = 255f + (0 - 255) * currentRatio;
				Log.d("Dissolve", "alpha........" + alpha + "current ratio" + currentRatio);
				try {
					cv.drawColor(Color.BLACK);
					paint.setAlpha((int) alpha);
					cv.drawBitmap(inputImage, (cv.getWidth() - inputImage.getWidth()) / 2, 0, paint);
					frameConsumer.addFrame(outputImage);
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The second half runs even if the first image failed to load, and its output bitmap takes
		// the second image's size.
		if (null != inputImage2 && inputImage2.getWidth() > 0 && inputImage2.getHeight() > 0) {
			final Bitmap outputImage2 = Bitmap.createBitmap(inputImage2.getWidth(), inputImage2.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas cv2 = new Canvas(outputImage2);
			for (int i = 0; i < ((AppSettings.getInstance().transitionDuration * AppSettings.getInstance().frameRate) / 2); i++) {
				currentRatio = i * destinationTimeInterval;
				alpha = 0 + (255 - 0) * currentRatio;
				try {
					cv2.drawColor(Color.BLACK);
					paint.setAlpha((int) alpha);
					cv2.drawBitmap(inputImage2, (cv2.getWidth() - inputImage2.getWidth()) / 2, 0, paint);
					frameConsumer.addFrame(outputImage2);
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * cellWidth and cellHeight act as counts of columns and rows, not as pixel sizes. They must be
	 * nonzero, and both images must load, because their sizes are read with no null check.
	 */
	public void mosaic(Context context, FrameConsumer frameConsumer, String imagePath, String imagePath2, int cellWidth, int cellHeight) {
		Log.d("Inside Transition Image Path>>>>>>>>>>>>>", imagePath + "<<<<<<<<<<<<<<<<<<<<");
		Bitmap inputImage = ImageHelper.loadDefaultBitmap(context, imagePath);
		Bitmap inputImage2 = ImageHelper.loadDefaultBitmap(context, imagePath2);
		float destinationMaskingInterval = 1f / (AppSettings.getInstance().frameRate * AppSettings.getInstance().transitionDuration);
		// Pixel pitch between grid lines. A 1000 px wide image with cellWidth 10 gives a pitch of
		// 100, and the index loops draw 11 lines at x = 0, 100 … 1000.
		int mosaicSpanWidth = inputImage.getWidth() / cellWidth;
		int mosaicSpanHeight = inputImage.getHeight() / cellHeight;
		final Bitmap outputImage = Bitmap.createBitmap(inputImage.getWidth(), inputImage.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas cv = new Canvas(outputImage);
		final Paint paintHorizontalMasking = new Paint();
		// Strokes drawn with CLEAR erase pixels to transparent along each grid line.
		paintHorizontalMasking.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		final Paint refillPaint = new Paint();
		// DST_OVER draws the image only where the canvas is transparent, so redrawing it refills
		// the stripes erased in the previous step before thicker stripes are cleared.
		refillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		try {
			// The first image is emitted once, unmasked, before the grid starts to eat into it.
			frameConsumer.addFrame(inputImage);
		}
		catch (IOException e1) {
			e1.printStackTrace();
		}
		for (int step = 1; step <= (AppSettings.getInstance().transitionDuration * AppSettings.getInstance().frameRate) / 2; step++) {
			// The margin rises to 1 at the last step. With frameRate 10 and transitionDuration 2
			// it runs 0.1 … 1.0. At step 5 with pitch 100 the stroke is 50 px wide and clears 25
			// px on each side of every line, leaving a 50 px tile in each cell. At 1.0 the whole
			// image is cleared.
			float margin = step * destinationMaskingInterval * 2;
			float spanWidth = margin * mosaicSpanWidth;
			float spanHeight = margin * mosaicSpanHeight;
			try {
				cv.drawBitmap(inputImage, 0, 0, refillPaint);
				paintHorizontalMasking.setStrokeWidth(spanWidth);
				for (int index = 0; index <= cellWidth; index++) {
					cv.drawLine(index * mosaicSpanWidth, 0, index * mosaicSpanWidth, cv.getHeight(), paintHorizontalMasking);
				}
				paintHorizontalMasking.setStrokeWidth(spanHeight);
				for (int index = 0; index <= cellHeight; index++) {
					cv.drawLine(0, index * mosaicSpanHeight, cv.getWidth(), index * mosaicSpanHeight, paintHorizontalMasking);
				}
				// Only this phase passes the interval as a second argument to addFrame. The second
				// phase uses the one-argument form.
				frameConsumer.addFrame(outputImage, destinationMaskingInterval);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		final Bitmap outputImage2 = Bitmap.createBitmap(inputImage2.getWidth(), inputImage2.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas cv2 = new Canvas(outputImage2);
		mosaicSpanWidth = inputImage2.getWidth() / cellWidth;
		mosaicSpanHeight = inputImage2.getHeight() / cellHeight;
		for (int step = 1; step <= (AppSettings.getInstance().transitionDuration * AppSettings.getInstance().frameRate) / 2; step++) {
			// The margin counts down from (half-1)/half to 0, so the second image's tiles grow
			// from the cell centres until the last frame shows it whole.
			float margin = (((AppSettings.getInstance().transitionDuration * AppSettings.getInstance().frameRate) / 2) - step) * destinationMaskingInterval * 2;
			float spanWidth = margin * mosaicSpanWidth;
			float spanHeight = margin * mosaicSpanHeight;
			try {
				cv2.drawBitmap(inputImage2, 0, 0, refillPaint);
				paintHorizontalMasking.setStrokeWidth(spanWidth);
				for (int index = 0; index <= cellWidth; index++) {
					cv2.drawLine(index * mosaicSpanWidth, 0, index * mosaicSpanWidth, cv2.getHeight(), paintHorizontalMasking);
				}
				paintHorizontalMasking.setStrokeWidth(spanHeight);
				for (int index = 0; index <= cellHeight; index++) {
					cv2.drawLine(0, index * mosaicSpanHeight, cv2.getWidth(), index * mosaicSpanHeight, paintHorizontalMasking);
				}
				frameConsumer.addFrame(outputImage2);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// The loop's final frame already shows the second image unmasked, so it appears twice
			// in a row.
			frameConsumer.addFrame(inputImage2);
		}
		catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * First shows the first image unchanged for half the frames. Then it cuts to the second image
	 * and grows a darkened, mask-textured circle from its centre.
	 */
	public void circularReveal(Context context, final FrameConsumer frameConsumer, String imagePath1, String imagePath2) {
		Bitmap inputImage = ImageHelper.loadDefaultBitmap(context, imagePath1);
		float alpha;

		float currentRatio;
		float destinationTimeInterval = 1f / ((AppSettings.getInstance().frameRate * AppSettings.getInstance().transitionDuration));
		final Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		if (null != inputImage && inputImage.getWidth() > 0 && inputImage.getHeight() > 0) {
			final Bitmap outputImage = Bitmap.createBitmap(inputImage.getWidth(), inputImage.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas cv = new Canvas(outputImage);
			for (int i = 0; i < (AppSettings.getInstance().transitionDuration * AppSettings.getInstance().frameRate) / 2; i++) {
				currentRatio = i * destinationTimeInterval;
				alpha = 255f + (0 - 255) * currentRatio;
				Log.d("Dissolve", "alpha........" + alpha + "current ratio" + currentRatio);
				try {
					cv.save();
					// The paint keeps full alpha, so the image is copied as is. The alpha computed
					// above is only logged.
					cv.drawBitmap(inputImage, (cv.getWidth() - inputImage.getWidth()) / 2, 0, paint);
					frameConsumer.addFrame(outputImage);
					cv.restore();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The second image and the mask are used without a null check.
		inputImage = ImageHelper.loadDefaultBitmap(context, imagePath2);
		final Bitmap image = inputImage;
		Bitmap mask = ImageHelper.loadHalftone(context, image.getWidth(), image.getHeight());
		Bitmap outputImage2 = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas mainCanvas = new Canvas(outputImage2);
		// One try wraps all of the reveal, so an exception ends the remaining frames rather than
		// skipping a single frame as the other loops do.
		try {
			// white, with alpha taken from the mask's color channels minus its alpha
			float[] data = new float[]
			{
			0, 0, 0, 0, 255,
			0, 0, 0, 0, 255,
			0, 0, 0, 0, 255,
			1, 1, 1, -1, 0 };

			ColorMatrix cm = new ColorMatrix(data);
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);

			Paint maskPaint = new Paint();
			maskPaint.setColorFilter(filter);
			// DST_IN keeps the clipped image's pixels only as far as the filtered mask's alpha
			// allows. An opaque mid-grey mask pixel (128,128,128,255) gives alpha 384 - 255 = 129.
			maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			Paint shadePaint = new Paint();
			// Multiplies each colour channel by 0xAA/0xFF and adds 0x22, so 255 becomes 170 + 34 =
			// 204 and the revealed disc looks darker.
			shadePaint.setColorFilter(new LightingColorFilter(0xAAAAAA, 0x222222));
			for (int i = 0; i < ((AppSettings.getInstance().transitionDuration * AppSettings.getInstance().frameRate) / 2); i++) {
				currentRatio = i * destinationTimeInterval * 2;
				// A fresh bitmap and canvas each frame keep the previous frame's clip and mask out
				// of this one.
				final Bitmap tempRend = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
				final Canvas cv2 = new Canvas(tempRend);

				// The main canvas has the image's size, so both offsets are 0.
				int x = (mainCanvas.getWidth() - image.getWidth()) / 2;
				int y = (mainCanvas.getHeight() - image.getHeight()) / 2;

				cv2.drawBitmap(image, x, y, null);
				// Create clipping path
				Path clip = new Path();
				// The radius is half the shorter side times the ratio, and the ratio stops below
				// 1. With frameRate 10 and transitionDuration 2 it tops out at 0.9, so the circle ends at
				// 0.45 of the shorter side and never reaches the corners.
				clip.addCircle(image.getWidth() / 2, image.getHeight() / 2, Math.min(image.getWidth() * currentRatio, image.getHeight() * currentRatio) / 2, Path.Direction.CCW);

				// Clip image
				cv2.clipPath(clip);

				//alpha gradient
				cv2.drawBitmap(mask, x, y, maskPaint);

				// Redrawing the full image first hides the previous frame's smaller disc before
				// the new one is laid on top.
				mainCanvas.drawBitmap(image, x, y, null);
				mainCanvas.drawBitmap(tempRend, x, y, shadePaint);

				frameConsumer.addFrame(outputImage2);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the first image about its vertical axis from 0° towards 90°, which leaves it edge-on.
	 * It then turns the second image from -90° back towards 0°, over a black background.
	 */
	public void flip(Context context, FrameConsumer frameConsumer, String imagePath1, String imagePath2) {

		Bitmap inputImage = ImageHelper.loadDefaultBitmap(context, imagePath1);
		Bitmap inputImage2 = ImageHelper.loadDefaultBitmap(context, imagePath2);

		float currentRatio;
		float degree;
		float destinationTimeInterval = 1f / (AppSettings.getInstance().frameRate * AppSettings.getInstance().transitionDuration);
		final Matrix matrix = new Matrix();
		// A single Camera serves both halves. Its save and restore calls keep each frame's
		// rotation from adding up.
		final Camera camera = new Camera();
		final Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		if (null != inputImage && inputImage.getWidth() > 0 && inputImage.getHeight() > 0) {
			final Bitmap outputImage = Bitmap.createBitmap(inputImage.getWidth(), inputImage.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas cv = new Canvas(outputImage);
			final float centerX = inputImage.getWidth() / 2;
			final float centerY = inputImage.getHeight() / 2;
			for (int i = 0; i < (int) ((AppSettings.getInstance().frameRate * AppSettings.getInstance().transitionDuration) / 2); i++) {
				currentRatio = i * destinationTimeInterval * 2;
				// With frameRate 10 and transitionDuration 2 the ratio steps by 0.1, so degrees run 0 to
				// 81. The second loop runs from -90 to -9.
				degree = 0 + (90 - 0) * currentRatio;
				Log.d("Flip", "degree........" + degree + "current ratio" + (i * destinationTimeInterval));
				try {
					camera.save();
					camera.rotateY(degree);
					// getMatrix overwrites the matrix, so the translations below are applied fresh
					// each frame rather than compounded.
					camera.getMatrix(matrix);
					camera.restore();
					// Moving the centre to the origin before the projection and back after it
					// makes the turn pivot on the image's centre line.
					matrix.preTranslate(-centerX, -centerY);
					matrix.postTranslate(centerX, centerY);
					cv.drawColor(Color.BLACK);
					cv.drawBitmap(inputImage, matrix, paint);
					frameConsumer.addFrame(outputImage);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (null != inputImage2 && inputImage2.getWidth() > 0 && inputImage2.getHeight() > 0) {
			final Bitmap outputImage2 = Bitmap.createBitmap(inputImage2.getWidth(), inputImage2.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas cv2 = new Canvas(outputImage2);
			final float centerX2 = inputImage2.getWidth() / 2;
			final float centerY2 = inputImage2.getHeight() / 2;
			// This half writes into its own matrix but reuses the camera, and its rotation also
			// starts from the camera's saved state.
			final Matrix matrix2 = new Matrix();
			for (int i = 0; i < (int) ((AppSettings.getInstance().frameRate * AppSettings.getInstance().transitionDuration) / 2); i++) {
				currentRatio = i * destinationTimeInterval * 2;
				degree = -90 + (0 + 90) * currentRatio;
				Log.d("Flip", "degree........" + degree + "current ratio" + (i * destinationTimeInterval));
				try {
					camera.save();
					camera.rotateY(degree);
					camera.getMatrix(matrix2);
					camera.restore();
					matrix2.preTranslate(-centerX2, -centerY2);
					matrix2.postTranslate(centerX2, centerY2);
					cv2.drawColor(Color.BLACK);
					cv2.drawBitmap(inputImage2, matrix2, paint);
					frameConsumer.addFrame(outputImage2);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
