/*
 * Resets shared device state between tests and builds fixture slideshows. reset() must run first
 * in each test, so nothing from one test reaches the next. It points external storage at
 * /mnt/sdcard, empties it, drops the database handles cached in static fields and clears Globals.
 * saveSlideshow() then writes real JPEG files and stores them through SlideShowHandler.
 */
package com.Valrerex;

import android.content.Context;
import android.graphics.Bitmap;

import com.Dortara.SlideShowPhotoSaver;
import com.Dortara.SlideShowHandler;
import com.ixleza.Photo;
import com.ixleza.Project;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;

/** What the device gives each test: empty storage at /mnt/sdcard, a new database, no open project. */
public final class Device {

	public static final String SLIDESHOWS = "/mnt/sdcard/slideshow365/";

	private Device() {
	}

	public static void reset() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
		for (File f : new File("/mnt/sdcard").listFiles())
			delete(f);
		// Both static database fields are set to null by reflection. The next adapter built then
		// opens this test's database rather than a handle left from the previous test.
		for (String holder : new String[] { "com.valrerex.db.ProjectTableDBAdapter", "com.valrerex.db.PhotoRepository" }) {
			Field database = Class.forName(holder).getDeclaredField("database");
			database.setAccessible(true);
			database.set(null, null);
		}
		Globals.project = Globals.settings = Globals.state = null;
		Globals.isEditing = false;
	}

	/**
	 * Deletes depth-first, because File.delete cannot remove a directory that still has entries.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	/**
	 * Saves a slideshow of three real photos (DCIM/<name>0.jpg.., captions "caption 0"..) as the
	 * editor saves a new one, and returns its id. Needs native graphics.
	 */
	public static long saveSlideshow(Context context, String name) throws Exception {
		File dcim = new File("/mnt/sdcard/DCIM");
		dcim.mkdirs();
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int i = 0; i < 3; i++) {
			File f = new File(dcim, name + i + ".jpg");
			Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
			// Each photo gets a different solid colour, so the three files differ.
			b.eraseColor(0xff102030 + i * 0x400000);
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			Photo p = new Photo(f.getPath(), i);
			p.setTimestamp(1000 + i);
			p.setLabel("caption " + i);
			photos.add(p);
		}
		Project show = new Project(-100L);
		show.setName(name);
		show.setSlideshow(true);
		show.setPhotos(photos);
		// Globals.settings holds the show before saving, as it does while the editor is open.
		Globals.settings = show;
		return new SlideShowHandler(context).saveSlideShow(show, photos, new SlideShowPhotoSaver(context), 3);
	}
}
