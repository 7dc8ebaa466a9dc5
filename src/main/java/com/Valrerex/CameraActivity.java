/*
 * Captures one photo into a project's folder through the camera app and records it. onCreate picks
 * the project id and a free file name, then passes the file to ACTION_IMAGE_CAPTURE. The chosen
 * File survives a restart through onSaveInstanceState, so onActivityResult can check it. A
 * non-empty file becomes a photo row named by its timestamp.
 */
package com.Valrerex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.valrerex.db.PhotoRepository;

import java.io.File;

/**
 * Takes a photo for a project with the device's camera app: the project named by the extra
 * "projectID" (a reminder's notification), else Globals.project (ProjectMenu). The camera writes
 * sld_<id>/<timestamp>.jpg, which is then added after the project's photos.
 */
public class CameraActivity extends Activity {

	private static final int REQUEST_CAPTURE = 1;

	private long projectId;

	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra yields the default -1, which selects the fallback below.
		projectId = getIntent().getIntExtra("projectID", -1);
		if (projectId == -1)
			projectId = Globals.project.getTimestamp();
		// Kept across a restart while the camera app is in front.
		if (savedInstanceState != null) {
			// The return skips launching the camera again. Without it, a restart while the camera
			// is in front would start a second capture with a new file.
			photoFile = (File) savedInstanceState.getSerializable("photoFile");
			return;
		}
		File dir = new File("/mnt/sdcard/slideshow365/sld_" + projectId);
		dir.mkdirs();
		long timestamp = System.currentTimeMillis();
		// Moves the name forward one millisecond at a time until it is free. If 1700.jpg exists,
		// the loop tries 1701.jpg.
		while (new File(dir, timestamp + ".jpg").exists())
			timestamp++;
		photoFile = new File(dir, timestamp + ".jpg");
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera app writes the full image into photoFile, not into the
		// result Intent.
		capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(capture, REQUEST_CAPTURE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("photoFile", photoFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result with an empty file is treated like a cancel.
		if (resultCode == RESULT_OK && photoFile.length() > 0) {
			String name = photoFile.getName();
			// The row is keyed by the file name without its extension: "1701.jpg" is stored as
			// 1701.
			new PhotoRepository(this).addCountedPhotoRow(projectId, name.substring(0, name.indexOf('.')));
			setResult(RESULT_OK);
		} else {
			// A cancelled capture may leave an empty file behind.
			photoFile.delete();
		}
		// finish() runs on both paths. RESULT_OK is set only when a row was added.
		finish();
	}
}
