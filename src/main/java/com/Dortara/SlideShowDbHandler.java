/*
 * Inserts a project's photos through a PhotoRepository, keyed by the project's timestamp. The
 * repository is static and is replaced by each new handler.
 */
package com.Dortara;

import android.content.Context;
import android.util.Log;

import com.ixleza.Photo;
import com.ixleza.Project;
import com.valrerex.db.PhotoRepository;

import java.util.ArrayList;

public class SlideShowDbHandler {
	Context context;
	private static PhotoRepository slideShowDb;

	public SlideShowDbHandler(Context context) {
		this.context = context;
		slideShowDb = new PhotoRepository(context);
	}

	


	public void saveSlideShowPhotos(Project slideShow,ArrayList<Photo> photos) {
		// A null or empty list does nothing; otherwise each path and label is logged before a
		// single bulk insert.
		if (photos!= null && photos.size() > 0) {
			for (int i = 0; i < photos.size(); i++) {
				Log.v("ssdb saveNewSlideShow", "" + photos.get(i).getPath());
				Log.v("ssdb saveNewSlideShow", "" + photos.get(i).getLabel());
			}
			slideShowDb.insertPhotos(slideShow.getTimestamp(), photos);
		}
	}
	
}
