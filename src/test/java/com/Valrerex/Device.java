package com.Valrerex;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;

/** What the device gives each test: storage at /mnt/sdcard, a new database, no open project. */
public final class Device {

	public static final String SLIDESHOWS = "/mnt/sdcard/slideshow365/";

	private Device() {
	}

	public static void reset() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard"));
		delete(new File(SLIDESHOWS));
		for (String holder : new String[] { "com.valrerex.db.ProjectTableDBAdapter", "com.valrerex.db.PhotoRepository" }) {
			Field database = Class.forName(holder).getDeclaredField("database");
			database.setAccessible(true);
			database.set(null, null);
		}
		Globals.project = Globals.settings = Globals.state = null;
		Globals.isEditing = false;
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}
}
