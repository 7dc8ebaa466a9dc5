/*
 * Builds grid cells for the clips of the shared Globals.project, with at most 3000 cells. Each
 * cell shows the clip's name as a caption and uses that name as a file path for a centre-cropped
 * Picasso thumbnail. A cell whose image view has not been measured waits for its first layout pass
 * before loading, so the resize uses real dimensions.
 */
package com.views.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Valrerex.Globals;
import com.Valrerex.R;
import com.Valrerex.res.StyleableIds;
import com.ixleza.Clip;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

	/**
	 * Static, so every GridAdapter shares one value, and each constructor call replaces it for all
	 * instances.
	 */
	private static ArrayList<String> pathArray = null;

	private Context context;
	int backgroundResId;

	public Object getItem(int position) {
		return getMedia(position);
	}

	public GridAdapter(Context context, ArrayList<Clip> clips, ArrayList<String> pathArray) {

		this.context = context;
		this.pathArray = pathArray;

		// A missing theme attribute yields the fallback 1, and the TypedArray is recycled right
		// after the read.
		TypedArray backgroundItems = context.obtainStyledAttributes(StyleableIds.Gallery1);
		backgroundResId = backgroundItems.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
		backgroundItems.recycle();

	}

	public int getCount() {

		int clipCount = 0;
		if (Globals.project == null) {
			clipCount = 0;
		} else {
			clipCount = Globals.project.getClips().size();
		}

		// Caps the reported count, so with 4500 clips the grid asks only for positions 0 to 2999.
		int maxCount = 3000;
		return (clipCount > maxCount) ? maxCount : clipCount;
	}

	public Clip getMedia(int position) {
		// Throws when no project is set or when the position is outside the clip list.
		return Globals.project.getClips().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;

		try {
			if (convertView == null) {
				view = RelativeLayout.inflate(context, R.layout.grid_item, null);
			}

			final ImageView imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto_gridItem);
			final TextView txtTag = (TextView) view.findViewById(R.id.text_gridItem);

			Clip clip = Globals.project.getClips().get(position);
			
			// The clip's name serves both as the file path and as the caption text.
			final File file = new File(clip.getName());
			
			// A freshly inflated cell reports width 0 because it has not been laid out. A recycled
			// cell keeps its size and loads at once in the else branch.
			final int width = imgPhoto.getWidth();
			
			Uri uri = Uri.fromFile(file);
			
			txtTag.setText(clip.getName());

			if (width <= 0) {
				
				ViewTreeObserver viewTreeObserver = imgPhoto.getViewTreeObserver();
				viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {

						// The listener removes itself before loading, so later layout passes do
						// not start more loads.
						imgPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);

						Picasso.with(context).load(uri).placeholder(R.drawable.no_image_found_icon)
								.resize(imgPhoto.getWidth(), imgPhoto.getHeight()).centerCrop().into(imgPhoto);

					}
				});
			} else {
				Picasso.with(context).load(uri).placeholder(R.drawable.no_image_found_icon)
						.resize(imgPhoto.getWidth(), imgPhoto.getHeight()).centerCrop().into(imgPhoto);
			}

			imgPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
			imgPhoto.setBackgroundResource(backgroundResId);

		} catch (Exception e) {
			Log.e("error", "cell " + position, e);
		}
		return view;

	}
}
