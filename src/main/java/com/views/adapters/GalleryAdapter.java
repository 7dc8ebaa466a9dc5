/*
 * Supplies gallery rows for the photos of the shared Globals.project, taking count, items and
 * inserts from that project's photo list. Each row reuses or inflates a layout and loads the photo
 * file through Universal Image Loader with memory and disk caching. After the image view's first
 * layout pass it loads the same file again through Picasso, resized to the view's measured size.
 * insertItem changes the same project list and notifies observers, so the count and the rows stay
 * in step.
 */
package com.views.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Valrerex.Globals;
import com.Valrerex.R;
import com.Valrerex.res.StyleableIds;
import com.ixleza.Photo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Resource id from the theme's gallery item background attribute, applied to every row's image
	 * view.
	 */
	int backgroundResId;

	ArrayList<Photo> items;

	ImageLoader imageLoader = null;
	DisplayImageOptions displayOptions = null;

	public Object getItem(int position) {
		return getPhoto(position);
	}

	public GalleryAdapter(Context context, ArrayList<Photo> items) {
		this.context = context;
		this.items = new ArrayList<Photo>();

		// If the theme lacks the attribute, getResourceId returns the fallback 1. The TypedArray
		// is recycled right after the read because it goes back to a shared pool.
		TypedArray backgroundItems = context.obtainStyledAttributes(StyleableIds.Gallery1);
		backgroundResId = backgroundItems.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
		backgroundItems.recycle();

		imageLoader = ImageLoader.getInstance();
		// resetViewBeforeLoading clears a recycled row's old bitmap. The same icon covers loading,
		// empty URI and failure. EXIF orientation is applied, and RGB_565 uses 2 bytes per pixel
		// instead of 4.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
				.showImageOnLoading(R.drawable.no_image_found_icon).showImageForEmptyUri(R.drawable.no_image_found_icon).showImageOnFail(R.drawable.no_image_found_icon)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public int getCount() {
		// Returns 0 while no project is set, so the adapter can be attached before a project
		// loads.
		if (Globals.project == null) {
			return 0;
		} else {
			return Globals.project.getPhotos().size();
		}
	}

	public Photo getPhoto(int position) {
		// Has no checks: a null project or an out-of-range position throws.
		return Globals.project.getPhotos().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (convertView == null) {
			view = RelativeLayout.inflate(context,
					R.layout.gallary_item, null);
		}

		final ImageView imageView = (ImageView) view
				.findViewById(R.id.slidingImage);
		try {
			// ImageLoader is a process-wide singleton, so it gets a default configuration on the
			// first bind only if nothing configured it earlier.
			if (!(imageLoader.isInited())) {
				imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			}
			Photo item = Globals.project.getPhotos().get(position);

			final String filePath = item.getPath();
			final File file = new File(filePath);

			imageLoader.displayImage("file://" + filePath, imageView, displayOptions);

			if (file.exists()) {
				Log.d("tag", "file exists");

			}

			// On a missing or unreadable file this throws, and the generic catch logs it. The row
			// is then returned with whatever the loader shows.
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());

			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			// Every case, including unknown values, falls into the same block.
			switch (orientation) {

			case ExifInterface.ORIENTATION_ROTATE_180:
			case ExifInterface.ORIENTATION_ROTATE_270:
			case ExifInterface.ORIENTATION_ROTATE_90:
			default:

				ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
				// Width and height stay 0 until layout. The listener removes itself on its first
				// call, so Picasso loads once per bind with the measured size.
				viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {

						imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

						Picasso.with(context).load(file).placeholder(R.drawable.no_image_found_icon)
								.resize(imageView.getWidth(), imageView.getHeight()).centerCrop().into(imageView);

					}
				});

				imageView.setBackgroundResource(backgroundResId);
		    	imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			}

		} catch (IndexOutOfBoundsException e) {
			Log.e("error", e.getMessage());
		} catch (NullPointerException e) {
			Log.e("error", "row " + position, e);
		} catch (Exception ex) {
			Log.e("error", "row " + position, ex);
		}

		return view;
	}
	
	
	/**
	 * The insert position is clamped to the end. With 3 photos, position 1 inserts before the
	 * second photo and shifts the rest, while position 5 appends at index 3. A negative position
	 * throws. The count-0 branch appends and still needs Globals.project to be non-null.
	 */
	public void insertItem(Photo photo, int position) {
		if (getCount()>0) {
			if (position < Globals.project.getPhotos().size()) {
				Globals.project.getPhotos().add(position, photo);
			} else {
				Globals.project.getPhotos().add(photo);
			}
			notifyDataSetChanged();
		} else {
			Globals.project.getPhotos().add(photo);
			notifyDataSetChanged();
		}
	}
}
