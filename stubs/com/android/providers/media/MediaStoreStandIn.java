/*
 * Stand-in for the device's media store (the system's MediaStore provider, not part of the app):
 * it answers MediaStore image and audio queries from the files under external storage, read
 * afresh on each query, with the path (_data), the date taken (file time), for images the
 * orientation in degrees from their Exif data and for audio the duration in ms as Debian's ffprobe
 * reads it. A uri ending in an id answers that row; otherwise selection, arguments and order
 * are applied by SQLite. Its media scanner call answers a scanned file with the file's own uri. A run registers it
 * for the "media" authority, as the host would.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {

	private static final String[] IMAGES = { ".jpg", ".jpeg", ".png" };
	private static final String[] AUDIO = { ".mp3", ".wav", ".ogg", ".m4a", ".aac" };

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		boolean audio = uri.getPath() != null && uri.getPath().contains("/audio/");
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER, duration INTEGER, orientation INTEGER)");
		add(db, Environment.getExternalStorageDirectory(), audio ? AUDIO : IMAGES, audio);
		String id = uri.getLastPathSegment();
		if (id != null && id.matches("\\d+")) {
			selection = "_id = ?";
			selectionArgs = new String[] { id };
		}
		return db.query("media", projection, selection, selectionArgs, null, null,
				sortOrder == null || sortOrder.isEmpty() ? null : sortOrder);
	}

	private static void add(SQLiteDatabase db, File dir, String[] kinds, boolean audio) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory()) {
				add(db, f, kinds, audio);
				continue;
			}
			String name = f.getName().toLowerCase(Locale.ROOT);
			for (String kind : kinds) {
				if (name.endsWith(kind)) {
					ContentValues row = new ContentValues();
					row.put("_data", f.getPath());
					row.put("datetaken", f.lastModified());
					row.put("duration", audio ? durationMs(f) : 0);
					row.put("orientation", audio ? 0 : orientation(f));
					db.insert("media", null, row);
					break;
				}
			}
		}
	}

	private static int orientation(File f) {
		try {
			switch (new ExifInterface(f.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	private static long durationMs(File f) {
		try {
			Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
					"-of", "default=noprint_wrappers=1:nokey=1", f.getPath()).start();
			String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
			p.waitFor();
			return line == null ? 0 : Math.round(Double.parseDouble(line.trim()) * 1000);
		} catch (Exception e) {
			return 0;
		}
	}

	/** MediaStore.scanFile's call: "scan_file" with a path answers the scanned file's uri. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method))
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every uri in this stub, whereas the system media store returns the MIME
		// type of its media uris.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Stores nothing and gives null, unlike the system media store, which adds the row and
		// returns its uri.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Removes nothing and reports 0 rows whatever matches; the system media store deletes the
		// matching rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes nothing and reports 0 rows, unlike the system media store, which updates the
		// matching rows.
		return 0;
	}
}
