/*
 * Moves a slideshow's photo files and records them. Both PhotoFileManager and SlideShowDbHandler
 * are built from the Context given to the constructor. The instance methods either leave photos in
 * a project's folder or copy them and write the copied list to the database. The static methods
 * work only on a project's source path under /mnt/sdcard/slideshow365/ and set or clear its
 * archived flag to match.
 */
package com.Dortara;

import android.content.Context;
import android.util.Log;

import com.ixleza.Photo;
import com.ixleza.Project;
import com.valrerex.db.PhotoFileManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Every instance builds its own PhotoFileManager and SlideShowDbHandler. Nothing is shared between
 * instances apart from what those two keep.
 */
public class SlideShowPhotoSaver{
	Context context;
	private PhotoFileManager photoFiles;
	private SlideShowDbHandler slideShowDb;

	public SlideShowPhotoSaver(Context context) {
		this.context = context;
		photoFiles = new PhotoFileManager(context);
		slideShowDb = new SlideShowDbHandler(context);
	}

	/**
	 * Leaves the photos in the project's folder without copying them and writes nothing to the
	 * database. Only the folder is logged.
	 */
	public void editPhotosFromDirectory(ArrayList<Photo> photos, Project project) {
		photoFiles.keepPhotosInPlace(photos, project.getFolder());
		Log.i("editSlideShowPhotosFromMediaDirectory:PhotoDirectory",
				project.getFolder());

	}

	/**
	 * Path and label are logged before the copy, so the log shows the photos as they were passed
	 * in.
	 */
	public void savePhotos(ArrayList<Photo> photos, Project project) {
		for (int i = 0; i < photos.size(); i++) {
			Log.v("pph slideshow editor", "" + photos.get(i).getPath());
			Log.v("pph slideshow editor", "" + photos.get(i).getLabel());
		}
		// The list returned by copyProjectPhotos replaces the caller's list. Only that returned
		// list is written to the database.
		photos = photoFiles.copyProjectPhotos(photos, project.getSourcePath());
		slideShowDb.saveSlideShowPhotos(project, photos);
	}

	/**
	 * Creates /mnt/sdcard/slideshow365/<sourcePath> if it does not exist. It then copies in files
	 * that are present in the project folder but not in that path, and marks the project archived
	 * without checking the copy.
	 */
	public static void copyPhotos(Project project) {
		String slidesPath = "/mnt/sdcard/slideshow365/"
				+ project.getSourcePath();
		File slideDir = new File(slidesPath);
		if (!slideDir.exists())
			slideDir.mkdirs();
		// Copies from the project's folder into its source path, the same directory created above.
		PhotoFileManager.copyMissingFiles(
				"/mnt/sdcard/slideshow365/" + project.getFolder(),
				"/mnt/sdcard/slideshow365/" + project.getSourcePath());
		project.setArchived(true);
	}

	
	/**
	 * The archived flag is cleared only when the directory existed. Otherwise the project is left
	 * untouched.
	 */
	public static void deleteSlideShowDir(Project project) {
		String slidesPath = "/mnt/sdcard/slideshow365/"
				+ project.getSourcePath();
		File slideDir = new File(slidesPath);
		if (slideDir.exists()) {
			// The whole source-path directory is deleted recursively, including files that
			// copyPhotos put there.
			BitmapUtils.deleteRecursive(slideDir.getPath());
			project.setArchived(false);
		}
	}

}
