/*
 * Looks up an image's row in the external images table by its file path and builds a content Uri
 * from that row's _ID. A single shared instance serves every caller.
 */
package com.midavia.media;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.Dortara.SlideshowApp;

/**
 * Finds the media store entry of an image file, so that what the store knows of it (such as its
 * orientation) can be read.
 */
public class UriResolver {

	private static UriResolver instance = null;

	/**
	 * Made on first use; later calls return the same object.
	 */
	public static UriResolver getInstance() {
		if (instance == null)
			instance = new UriResolver();
		return instance;
	}

	/**
	 * The media store Uri of the image at path, or null when the store does not list it.
	 */
	public Uri getUri(String path) {
		// Matches on the exact path string stored in the table, so a path written another way
		// finds nothing.
		Cursor cursor = SlideshowApp.getAppContext().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + " = ?", new String[] { path }, null);
		// The query can give null instead of a cursor, which is treated like no match.
		if (cursor == null)
			return null;
		Uri uri = null;
		// Only the first matching row is used. With no row, uri stays null and the cursor is still
		// closed.
		if (cursor.moveToFirst())
			uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
		cursor.close();
		return uri;
	}
}
