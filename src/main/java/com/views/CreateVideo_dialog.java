/*
 * Shows the saved path taken from the "videopath" extra and waits for OK. The click first records
 * in preferences that the notice was read. It then starts Sharedialog with the same path and
 * closes this screen, so back does not return here.
 */
package com.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Valrerex.R;

/**
 * Shown the first time a video is shared (extra "videopath"): tells where the video was saved.
 * OK remembers that it was read (prefs keyVideo/sharedialogTap, which CreateVideo reads) and
 * opens the share screen for the video.
 */
public class CreateVideo_dialog extends Activity implements View.OnClickListener {

	String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createvideo_dialog);

		// Kept in a field because onClick passes it on to Sharedialog.
		videoPath = getIntent().getStringExtra("videopath");
		((TextView) findViewById(R.id.txtvideosaved)).setText("Your video was saved as " + videoPath
				+ ". Next you can share it with the apps on your device.");
		((Button) findViewById(R.id.btnvideosavedok)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// commit writes synchronously, so the flag is stored before the share screen opens.
		getApplicationContext().getSharedPreferences("keyVideo", Context.MODE_PRIVATE).edit()
				.putBoolean("sharedialogTap", true).commit();

		Intent intent = new Intent(this, Sharedialog.class);
		intent.putExtra("videopath", videoPath);
		startActivity(intent);
		// Finishing here takes this notice off the back stack.
		finish();
	}
}
