/*
 * Shows the video's file name and, on Share, sends a video/mp4 send intent through a chooser, then
 * closes.
 */
package com.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Valrerex.R;

import java.io.File;

/**
 * The share screen of a video (extra "videopath"): Share offers the file to the apps that take a
 * video.
 */
public class Sharedialog extends Activity implements View.OnClickListener {

	File video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharedialog);

		// The extra must be present, because new File(null) throws NullPointerException.
		video = new File(getIntent().getStringExtra("videopath"));
		((TextView) findViewById(R.id.txtsharevideo)).setText(video.getName());
		((Button) findViewById(R.id.btnsharevideo)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("video/mp4");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video));
		startActivity(Intent.createChooser(share, "Share video"));
		// Closing right after starting the chooser means back from the chooser does not return
		// here.
		finish();
	}
}
