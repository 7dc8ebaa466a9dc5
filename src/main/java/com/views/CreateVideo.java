/*
 * Turns the current project's photos into an MP4 slideshow in two stages, then lets the user open
 * or share the result. The create button starts SlideRenderTask, which writes a blank lead frame,
 * each photo with the chosen effect, optional transitions and a closing slide into out.mp4 while a
 * horizontal progress dialog tracks it. Reaching 100 closes that dialog and sends code 2 to
 * videoHandler, which relays to code 3, shows a spinner and starts VideoRenderTask on out.mp4.
 * That task hands out.mp4 and any song file to ffmpegController calls aimed at ss365_<name>.mp4,
 * and encodeCallback turns a clean exit with that file present into code 4. State is shared
 * through fields and Globals.settings, above all outputPath, which the render stage sets and the
 * share button rebuilds the same way.
 */
package com.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Dortara.SlideshowApp;
import com.Valrerex.Globals;
import com.Valrerex.R;
import com.ixleza.AdChecker;
import com.ixleza.AdHelper;
import com.ixleza.Photo;
import com.google.android.gms.ads.AdView;
import com.midavia.AppSettings;
import com.midavia.BitmapUtils;
import com.midavia.ImageHelper;
import com.midavia.ProcessUtils;
import com.midavia.VideoEncoder;
import com.midavia.encoder.FrameConsumer;
import com.midavia.transition.ImageTransitions;
import com.valrerex.db.PhotoRepository;
import com.valrerex.db.ProjectTableDBAdapter;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * The activity is the click listener for its own help image, create button and share button, and
 * onClick tells them apart by view id.
 */
public class CreateVideo extends Activity implements View.OnClickListener {

	Button shareButton;
	String[] imagePaths;
	private Uri[] slideUris;
	/**
	 * videoPath is built in onCreate under external storage and is what progressHandler checks;
	 * outputPath is the ss365 file in app storage, set by renderVideo or the share button and read
	 * by videoHandler and encodeCallback.
	 */
	String videoPath, outputPath;
	protected ProgressDialog generateDialog;
	/**
	 * Created lazily on the first run of encodeRunnable and reused by later runs.
	 */
	VideoEncoder ffmpegRunner;
	// It can be used to look for the current project and video path
	ProjectTableDBAdapter projectLoader;
	PhotoRepository projectStore;
	Dialog successDialog, waitDialog;
	SharedPreferences projectPrefs;
	AlertDialog.Builder dialogBuilder;
	AlertDialog alertDialog;
	File videoFile;
	ImageView helpImage;
	Button createButton;
	AdView adView;
	AdChecker adHelper;

	Context context;
	/**
	 * Message codes for progressHandler; code 2, which has no constant, stops rendering.
	 */
	final static int VIDEO_RENDER_COMPLETE = 3;
	final static int VIDEO_RENDER_PROGRESS = 1;

	Boolean showAds = false;

	// set when rendering was stopped and the ffmpeg processes were killed
	private boolean renderFinished = false;
	/**
	 * Created by showRenderDialog, moved by updateSlideProgress and dismissed there once progress
	 * reaches 100.
	 */
	ProgressDialog renderDialog;

	/**
	 * Created during construction on the UI thread, so encodeRunnable's worker thread reaches the
	 * UI only through these messages; progress messages are accepted and ignored.
	 */
	private Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VIDEO_RENDER_PROGRESS:
				break;
			case 2:
				// Set before the kill so a VIDEO_RENDER_COMPLETE arriving afterwards skips the
				// cleanup and the result dialog.
				renderFinished = true;
				killFfmpegProcesses();
				break;
			case VIDEO_RENDER_COMPLETE:
				if (!renderFinished) {
					// Empties the private ipImg and then ipMusic directories one entry at a time,
					// logging each name.
					File finalPath = CreateVideo.this.getDir("ipImg",
							Context.MODE_PRIVATE);
					if (finalPath.isDirectory()) {
						String[] children = finalPath.list();
						for (int i = 0; i < children.length; i++) {
							new File(finalPath, children[i]).delete();
							Log.i("msg", "delete" + children[i]);
						}
					}
					finalPath = CreateVideo.this.getDir("ipMusic",
							Context.MODE_PRIVATE);
					if (finalPath.isDirectory()) {
						String[] children = finalPath.list();
						for (int i = 0; i < children.length; i++) {
							new File(finalPath, children[i]).delete();
							Log.i("msg", "delete" + children[i]);
						}
					}

					finalPath = new File(Environment.getExternalStorageDirectory()
							+ "/Slideshow365/"
							+ Globals.settings.getSourcePath() + "/temp");
					if (finalPath.isDirectory()) {
						finalPath.list();
					}
					// Success is judged only by whether videoPath exists now; the status string in
					// the message is not read.
					finalPath = new File(videoPath);
					if (finalPath.exists()) {

						successDialog = new Dialog(context);
						successDialog
								.setContentView(R.layout.successfullvideocreateddialog);
						successDialog.setTitle("Step 3 of 3");
						String hint = "If you are having trouble viewing this .MP4 video file on your android device, you can try downloading a free media player such as "
								+ "\"MX Player\"" + " to view the videos.";
						TextView hintText = (TextView) successDialog
								.findViewById(R.id.txtthird3);
						Button okButton = (Button) successDialog
								.findViewById(R.id.btnvideook);
						hintText.setText(hint);

						okButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								successDialog.dismiss();
							}
						});
						// Not cancelable, so only the OK button closes it.
						successDialog.setCancelable(false);
						successDialog.show();
					} else {
						showMessage("Failed to create video.");
					}
					// Dismissed inside a try so a null or detached waitDialog cannot stop the
					// project from being marked below.
					try {
						waitDialog.dismiss();
					} catch (Exception e) {
					}
					// The project is identified by its timestamp turned into a string.
					projectStore.markProjectHasVideo(""
							+ Globals.settings.getTimestamp());

				}
				// Sent in every case, including after a stop, and asks the media scanner to scan
				// the external storage root.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Meant for a worker thread: it holds a dim wake lock while encoding and always sends
	 * VIDEO_RENDER_COMPLETE at the end, because any exception from the encoder is caught before
	 * the release and the final message.
	 */
	Runnable encodeRunnable = new Runnable() {
		public void run() {

			String status = "complete";

			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			PowerManager.WakeLock mWakeLock = pm.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			mWakeLock.acquire();
			try {

				if (ffmpegRunner == null) {
					ffmpegRunner = new VideoEncoder(CreateVideo.this);
				}

				ProcessUtils.ProcessOutputListener listener = new ProcessUtils.ProcessOutputListener() {

					@Override
					public void onOutput(char[] output) {

						// Example: a chunk holding "Duration: 00:00:30.00, start" gives time
						// "Duration: 00:00:30.00"; one holding "time=00:00:12.34 bitrate" gives
						// "time=00:00:12.34". Only whether a match was found matters, since the
						// whole chunk is sent as status.
						String buffer = new String(output);
						int start = -1;
						int end = -1;
						String time = null;

						start = buffer.indexOf("Duration:");

						if (start != -1) {
							end = buffer.indexOf(",", start);
							time = buffer.substring(start, end);
						} else { // get the encoding data
							// time= is searched only when the chunk has no Duration:, so a chunk
							// with both reports as a duration chunk.
							start = buffer.indexOf("time=");

							if (start != -1) {
								end = buffer.indexOf(" ", start);
								time = buffer.substring(start, end);
							}
						}

						if (time != null) {
							Message message = progressHandler
									.obtainMessage(VIDEO_RENDER_PROGRESS);
							message.getData().putString("status", buffer);
							progressHandler.sendMessage(message);
						}
					}

				};

				ffmpegRunner.encode(listener);

			} catch (Exception e) {
				Log.e("ObscuraVid", "error with ffmpeg", e);
			}

			// Reached after success or a caught failure, so the lock is not left held by an
			// encoder error.
			mWakeLock.release();

			// the screen processing is done, so now send a final message to
			// tell the UI its time to display the result
			Message message = progressHandler
					.obtainMessage(CreateVideo.VIDEO_RENDER_COMPLETE);
			// The status is always "complete"; the receiver decides success from the file instead.
			message.getData().putString("status", status);
			progressHandler.sendMessage(message);

		}
	};

	/**
	 * Each message carries one code, so only one of the separate checks below runs: 1 opens the
	 * output, 2 relays to 3, 3 starts the render stage, 4 finishes.
	 */
	Handler videoHandler = new Handler() {
		public void handleMessage(Message msg) {

			final int what = msg.what;

			if (what == 1) {
				// outputPath stays null until a render or a share press sets it.
				if (outputPath == null) {
					Toast.makeText(CreateVideo.this, "Create a Video",
							Toast.LENGTH_SHORT).show();
				} else {

					File file = new File(outputPath);
					if (file.exists()) {
						Uri videoUri = Uri.fromFile(file);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						// The MIME type is guessed from the file name, so the viewer is chosen by
						// the extension of outputPath.
						String type = URLConnection
								.guessContentTypeFromName(videoUri.toString());
						intent.setDataAndType(videoUri, type);
						startActivity(intent);
					} else {
						Toast.makeText(CreateVideo.this,
								"Video file does not exist", Toast.LENGTH_LONG)
								.show();
					}

				}
			}

			if (what == 2) {
				// Code 2 comes from updateSlideProgress when the slide stage reaches 100 and is
				// re-posted as 3, so the render stage starts on a later pass of the message loop.
				videoHandler.sendEmptyMessage(3);
			}

			if (what == 3) {
				Toast.makeText(CreateVideo.this, "Combining audio!!!!!!",
						Toast.LENGTH_LONG).show();

				// A new spinner is made only if none is showing, so a repeated code 3 does not
				// stack dialogs.
				if (generateDialog == null || !generateDialog.isShowing()) {

					generateDialog = new ProgressDialog(CreateVideo.this);
					generateDialog.setTitle("Generating video.");
					generateDialog.setMessage("Wait a moment please");
					generateDialog
							.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					generateDialog.setCancelable(false);
					generateDialog.setProgress(0);
					generateDialog.setMax(100);
					generateDialog.show();

				}
				// The path is the same out.mp4 that SlideRenderTask's FrameConsumer wrote, since
				// both use getAppStorageDir with the project's source path; it arrives in
				// renderVideo as ppath[0].
				VideoRenderTask task = new VideoRenderTask();
				task.execute(AppSettings.getInstance().getAppStorageDir(Globals.settings
						.getSourcePath())
						+ "/out.mp4");

			}

			if (what == 4) {
				// The date is formatted as year-month-day then hour-minute-second, separated by
				// hyphens.
				projectName = Globals.settings.getName();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH-mm-ss");
				Log.i("Date", formatter.format(new Date()));
				
				setRandomThumbnail(projectName, outputPath,
						"", formatter.format(new Date()));
				// Scans only the new file so it enters the media store without a full rescan.
				if (outputPath!=null){
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(Uri.fromFile(new File(outputPath)));
					sendBroadcast(intent);
				}

			}

		}

	};

	String projectName;

	ImageTransitions effectHelper = new ImageTransitions();

	/**
	 * Built in onCreate and stays null if its constructor throws IOException; every render call in
	 * VideoRenderTask and encodeFinalVideo goes through it.
	 */
	org.b.a.b ffmpegController = null;

	/**
	 * Placeholders until onCreate reads the real display size.
	 */
	int screenHeight = 100;
	int screenWidth = 100;

	Handler convertHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(CreateVideo.this, "Converting!!!!!!",
						Toast.LENGTH_LONG);
			} else if (msg.what == 1) {

				Toast.makeText(CreateVideo.this, "Rendering done!!!!!!",
						Toast.LENGTH_LONG);

			}
		}
	};

	/**
	 * Logs shell output and, at exit, posts code 0 to convertHandler and calls
	 * notifyRenderFinished; the exit value is logged but not tested.
	 */
	final org.b.a.c.a_2 convertCallback = new org.b.a.c.a_2() {

		@Override
		public void a(String shellOut) {
			// signals output from the shell.
			Log.i("ShellCallback : shellOut()", shellOut);

		}

		@Override
		public void a(int exitValue) {
			// signals that the shell process has finished.

			Log.i("ShellCallback : processComplete()", "" + exitValue);
			convertHandler.sendEmptyMessage(0);

			notifyRenderFinished();

		}
	};

	/**
	 * Given to the last ffmpegController call on every path of renderVideo, so it alone decides
	 * between success code 4 and the failure toast.
	 */
	final org.b.a.c.a_2 encodeCallback = new org.b.a.c.a_2() {

		@Override
		public void a(String shellOut) {
			// signals output from the shell.
			Log.i("ss365", "ShellCallback : shellOut() " + shellOut);

		}

		@Override
		public void a(int exitValue) {
			// signals that the shell process has finished.

			Log.i("ss365",
					"ShellCallback : processComplete() " + exitValue);
			// Only a run that ends well and leaves the outputPath file moves on to code 4; an
			// older video at that path does not count. runOnUiThread lets the Toast show
			// whichever thread calls this callback.
			File file = new File(outputPath);
			if (exitValue == 0 && file.exists()) {
				videoHandler.sendEmptyMessage(4);
			} else {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						Toast.makeText(CreateVideo.this,
								"Video creation failed 2", Toast.LENGTH_SHORT)
								.show();
					}
				});

			}

		}
	};

	@Override
	protected void onStart() {
		com.google.android.gms.a.e.a(this).a(this);

		// onStart follows onCreate, so the name view exists; the check avoids a null project.
		if (Globals.settings != null) {
        ((TextView)findViewById(R.id.txtProjectNameoncreatevideo)).setText(Globals.settings.getName());
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the screen on while the long render runs in the foreground.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.createvideo);

		((SlideshowApp) getApplication())
				.getTracker(SlideshowApp.TrackerType.APP_TRACKER);

		context = this;

		// The screen size is kept in fields; the frame size for rendering comes from AppSettings
		// width and height instead.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;

		projectStore = new PhotoRepository(context);

		adHelper = new AdChecker(getApplicationContext());

		// Starts from the chosen delay in seconds; a delay of 0 means auto adjust, worked out
		// below from the song.
		AppSettings.getInstance().slideDuration = Globals.settings
				.getSelectedDelay();

		if (Globals.settings.getSelectedDelay() == 0) {
			// Without a song, auto adjust is 2 s a photo, as the options show it.
			if (TextUtils.isEmpty(Globals.settings.getMusicPath()))
				AppSettings.getInstance().slideDuration = 2;
			else if (Globals.settings.getTransition() != 7) {
				// Example: a 62 s song and 10 photos give (62 - 2) / 10 = 6.0 s a slide. The float
				// casts make the division fractional; with no photos, float division by zero gives
				// Infinity or NaN instead of throwing.
				AppSettings.getInstance().slideDuration = (float) (Globals.settings
						.getSongDuration() - 2)
						/ (float) Globals.settings.getPhotos().size();

			} else {
				// Transition 7 holds back one second a photo for transitions: a 62 s song and 10
				// photos give (62 - 2 - 10) / 10 = 5.0 s a slide.
				AppSettings.getInstance().slideDuration = (float) (Globals.settings
						.getSongDuration()
						- 2 - (1 * Globals.settings.getPhotos().size()))
						/ (float) Globals.settings.getPhotos().size();
			}
		}

		adView = (AdView) this.findViewById(R.id.ad);

		// ispurchased of 0, which is also the default when unset, means not purchased, so the ad
		// check runs.
		SharedPreferences purchase = getApplicationContext()
				.getSharedPreferences("purchase", Context.MODE_WORLD_READABLE);
		int value = purchase.getInt("ispurchased", 0);

		try {
			// Receives a tmp directory inside the project's storage folder and the app's data
			// directory, the parent of getFilesDir.
			ffmpegController = new org.b.a.b(new File(
					AppSettings.getAppStorageDir(Globals.settings
							.getSourcePath()), "tmp"), getFilesDir()
					.getParentFile());
		} catch (IOException e) {

			e.printStackTrace();
		}

		if (value == 0) {

			// AdChecker decides whether an unpaid user sees ads; the ad loads only when it agrees.
			showAds = adHelper.shouldShowAds();

			if (showAds) {
				AdHelper.getInstance(this).loadAd(this, adView);
			}

		} else {

			// GONE also removes the ad's space from the layout for paying users.
			adView.setVisibility(View.GONE);
		}

		projectLoader = new ProjectTableDBAdapter(context);

		// It can be used to look for current project id
		projectPrefs = getApplicationContext().getSharedPreferences(
				"projectId", Context.MODE_PRIVATE);
		// Read in the value (the second parameter is a default value - in this
		// case 0)
		long projectId = projectPrefs.getLong("projectId", 0L);

		// Reloads from the database only when no project is in memory, using the saved id or 0 if
		// none was saved.
		if (Globals.settings == null) {
			Globals.settings = projectLoader.getProject(projectId);
		}

		// Photos are reloaded on every create, replacing whatever list the project already held.
		Globals.settings.setPhotos(projectStore.loadSlideshowPhotos(Globals.settings));

		// arrays sized to the number of photos
		imagePaths = new String[Globals.settings.getPhotos().size()];
		slideUris = new Uri[imagePaths.length];

		helpImage = (ImageView) findViewById(R.id.helpimagesm);

		helpImage.setOnClickListener(this);

		shareButton = (Button) findViewById(R.id.bt_sharevideo);
		createButton = (Button) findViewById(R.id.bt_create_video);

		shareButton.setOnClickListener(this);
		createButton.setOnClickListener(this);
		String currentproject = Globals.settings.getName();
		// The project is looked up again by name only to read its source path folder.
		int currentprojectId = projectLoader.getProjectId(currentproject);

		String folder = projectLoader.getProject(currentprojectId).getSourcePath();

		videoPath = Environment.getExternalStorageDirectory()
				+ "/Slideshow365/" + folder + currentproject + ".mp4";

		videoFile = new File(videoPath);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.helpimagesm) {
			// Shows the help page helpcreatevideo.htm in a HelpDialog.
			HelpDialog helpDialog = new HelpDialog(context, "helpcreatevideo.htm");
			helpDialog.setTitle("HELP");
			helpDialog.show();
		}

		if (v.getId() == R.id.bt_create_video) {
			// Starting the task before the dialog exists is fine: its progress updates are posted
			// to this UI thread and cannot run until onClick returns, by which time
			// showRenderDialog has set renderDialog.
			new SlideRenderTask().execute("");
			showRenderDialog();

		}

		if (v.getId() == R.id.bt_sharevideo) {
			// Built exactly as renderVideo builds finalVideoPath, so sharing finds the last render
			// even in a new session.
			outputPath = AppSettings.getAppStorageDir(Globals.settings
					.getSourcePath())
					+ "/"
					+ "ss365_"
					+ Globals.settings.getName() + ".mp4";

			videoFile = new File(outputPath);
			if (videoFile.exists()) {
				SharedPreferences mysharedpreferences = getApplicationContext()
						.getSharedPreferences("keyVideo",
								Context.MODE_PRIVATE);
				// With sharedialogTap false, its default, the path goes to CreateVideo_dialog;
				// once true, straight to Sharedialog. Both receive it as the videopath extra.
				Boolean shareDialogTapped = mysharedpreferences.getBoolean( "sharedialogTap", false);
				
				Log.i("mOnItemClickListener", shareDialogTapped + "");
				if (!shareDialogTapped) {
				Intent intent = new Intent(context, CreateVideo_dialog.class);
				
				intent.putExtra("videopath", outputPath);
				startActivity(intent);
				}else{
					Intent shareDialog = new Intent(context, Sharedialog.class);
					shareDialog.putExtra("videopath", outputPath);
					startActivity(shareDialog);
				}
			} else {
				showNoVideoError();
			}

		}

	}

	@SuppressWarnings("deprecation")
	public void showNoVideoError() {
		// Each call builds a new dialog and overwrites alertDialog, so ErrorDismissListener closes
		// the most recent one; a dialog just created is never showing, so it is always shown.
		dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle("Error");
		dialogBuilder
				.setMessage("Sorry, you must create a video in order to share your slideshow");
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton("Ok", new ErrorDismissListener());

		alertDialog = dialogBuilder.create();

		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	@SuppressWarnings("deprecation")
	public void showMessage(String message) {
		// Same pattern as showNoVideoError but with no title and the caller's text.
		dialogBuilder = new AlertDialog.Builder(context);

		dialogBuilder.setMessage(message);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton("Ok", new MessageDismissListener());

		alertDialog = dialogBuilder.create();

		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	public class ErrorDismissListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Dismisses the alertDialog field rather than the dialog argument, which is the same
			// dialog while no newer one was built.
			alertDialog.dismiss();
		}
	}

	public class MessageDismissListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			alertDialog.dismiss();
		}
	}

	/*
	 * to kill any lingering ffmpeg processes
	 */
	private void killFfmpegProcesses() {

		File ffmpegBin = new File(getDir("bin", 0), "ffmpeg");
		int pid = -1;

		while (true) {
			pid = ProcessUtils.findProcessId(ffmpegBin.getAbsolutePath());
			if (pid == -1) {
				break;
			}
			Log.d("killVideoProcessor", "Found PID=" + pid
					+ " - killing now...");
			// kill -9 sends SIGKILL, which the process cannot catch or ignore.
			String[] cmd = { "kill -9 " + pid };
			ProcessUtils.ProcessOutputListener listener = new ProcessUtils.ProcessOutputListener() {
				@Override
				public void onOutput(char[] output) {
				}
			};
			try {

				ProcessUtils.runCommand(cmd, listener, false, false);
				Thread.sleep(300);
			} catch (Exception e) {
			}
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		com.google.android.gms.a.e.a(this).c(this);

	}

	/**
	 * Second stage, started by videoHandler code 3 with the out.mp4 path; its progress strings
	 * drive generateDialog and its end closes the spinner.
	 */
	private class VideoRenderTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			return renderVideo(params);

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(String... progress) {
			updateRenderProgress(progress);
		}

		@Override
		protected void onPostExecute(String result) {
			finishRender(result);
		}

		/**
		 * There are three paths. With neither song.mp3 nor song_raw.mp3, the video is encoded
		 * without music. With song_raw.mp3, the music is first trimmed from the AppSettings
		 * musicStart into song.mp3, and the final encode starts from that callback. With only
		 * song.mp3, the final encode starts directly.
		 */
		protected String renderVideo(String... ppath) {
			try {

				// ppath[0] is the out.mp4 written by SlideRenderTask.
				String videoSrc = ppath[0];
				String musicPart = AppSettings.getAppStorageDir(Globals.settings.getSourcePath())
						+ "/song.mp3";
				String rawMusic = AppSettings.getAppStorageDir(Globals.settings.getSourcePath())
						+ "/song_raw.mp3";

				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMdd_HHmmss");

				String finalName = "ss365_" + Globals.settings.getName()
						+ ".mp4";
				String finalVideoPath = AppSettings.getAppStorageDir(Globals.settings
						.getSourcePath()) + "/" + finalName;
				// Set here, on the worker thread, so encodeCallback and videoHandler code 4 look
				// at this same file.
				outputPath = finalVideoPath;
				org.b.a.a_2 slideShow = new org.b.a.a_2(videoSrc);

				int numImages = Globals.settings.getPhotos().size();

				// Example: 10 photos and the leading blank with slideDuration 3.0 give 33. Effect 7
				// adds 10 + 3 for 46, and the final +3 makes 49. encodeFinalVideo repeats this
				// sum, and the two must agree.
				slideShow.m = (numImages + 1)
						* AppSettings.getInstance().slideDuration;

				if (Globals.settings.getTransition() == 7) {
					slideShow.m += 1 * numImages;
					slideShow.m += 3;
				}

				slideShow.m += 3; // Adding three more seconds for the
									// final slide

				publishProgress("5");

				File rawMusicFile = new File(rawMusic);

				if (!new File(musicPart).exists() && !rawMusicFile.exists()) {

					ffmpegController.a(slideShow, null, -1.0, finalVideoPath,
							encodeCallback);

				} else {

					if (rawMusicFile.exists()) {
						org.b.a.a_2 mediaClip = new org.b.a.a_2(rawMusic);

						System.gc();
						// musicStart is passed as text, and the music clip gets the same m as the
						// slide video, 49 in the example above.
						mediaClip.l = Float.toString(AppSettings
								.getInstance().musicStart);
						mediaClip.m = slideShow.m;

						Log.v("Starting Music Trim :Music Will Start from",
								String.valueOf(AppSettings.getInstance().musicStart));

						ffmpegController.a(mediaClip, musicPart,
								new org.b.a.c.a_2() {

									@Override
									public void a(String shellOut) {
										Log.i("ShellCallback : shellOut():MusicPart",
												shellOut);

									}

									@Override
									public void a(
											int exitValue) {
										// song_raw.mp3 is deleted whatever the exit value, so a
										// later render of this project takes the song.mp3 path.
										rawMusicFile.delete();
										Log.i("ShellCallback : processComplete():MusicPart",
												"" + exitValue);

										encodeFinalVideo(slideShow,
												finalVideoPath, musicPart);
										publishProgress("95");
									}
								});

					} else {
						encodeFinalVideo(slideShow, finalVideoPath, musicPart);
					}
				}

				// Published once the calls above return, whichever path ran.
				publishProgress("99");

			} catch (Exception e) {
				// Exceptions are only printed; the task returns an empty string either way and
				// finishRender does not read it.
				e.printStackTrace();
			}
			return "";
		}

		/**
		 * The published strings are 5, 95 and 99, parsed back to integers; the null check matters
		 * because generateDialog exists only after code 3.
		 */
		protected void updateRenderProgress(String... progress) {
			if (generateDialog != null) {

				int progressInt = Integer.parseInt(progress[0]);
				generateDialog.setProgress(progressInt);
			}

		}

		/**
		 * Closes the spinner once doInBackground returns.
		 */
		protected void finishRender(String result) {

			if (generateDialog != null && generateDialog.isShowing())
				generateDialog.dismiss();

		}

	}

	/**
	 * First stage: draws frames into out.mp4 on a worker thread and reports integer percentages;
	 * 100 is the handover to videoHandler.
	 */
	private class SlideRenderTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return renderSlides(params);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

			updateSlideProgress(progress);

		}

		@Override
		protected void onPostExecute(Integer result) {

			onSlidesRendered(result);

		}

		protected Integer renderSlides(String... params) {
			// Totals seconds of content only for the final log line; it does not affect the video.
			float duration = 0;
			ImageTransitions transitionHelper = new ImageTransitions();

			try {

				double progress = 5d; // initializing the progress value.
				String renderOutputPath = AppSettings.getAppStorageDir(Globals.settings.getSourcePath());

				ArrayList<Photo> images = Globals.settings.getPhotos();
				// A single transparent bitmap at the AppSettings frame size serves as the lead
				// frame and, without transition 7, as the last frame.
				Bitmap blankFrame = Bitmap.createBitmap(AppSettings.getInstance().width,
						AppSettings.getInstance().height, Bitmap.Config.ARGB_8888);

				float slideDuration = AppSettings.getInstance().slideDuration;

				publishProgress((int) progress);

				// Frames are added in order, each with its own duration, and finish() completes
				// the file.
				FrameConsumer frameConsumer = new FrameConsumer(
						new File(renderOutputPath, "out.mp4").getPath());

				for (int i = 0; i < images.size(); i++) {

					// a failure while adding this slide stops the loop; the
					// frames added so far are still finished below
					try {

						// A blank frame lasting slideDuration leads the video. It is
						// added once, before the first photo.
						if (i == 0) {
							frameConsumer.addFrame(blankFrame, slideDuration);
							duration += slideDuration;
							progress = 10;
							publishProgress((int) progress);
						}
						String imgPath = images.get(i).getPath();

						Log.d("File Path", ">>>>>>>>>>>>" + imgPath
								+ "<<<<<<<<<<<<<<<<<<<<");

						// A photo with no path adds no frame and no time, yet transitions and
						// progress still run for it.
						if (imgPath != null) {
							Log.i("Applying Filters", "True");
							Bitmap bm = ImageHelper.loadThumbnail(getApplicationContext(),
									imgPath);

							// Transitions 3 to 6 choose a per-photo effect: 3 reflection, 4 sepia
							// with the given channel biases, 5 glow, 6 corners rounded at radius
							// 90; any other value keeps the photo as loaded.
							if (Globals.settings.getTransition() == 3) {

								bm = addReflection(bm);
							} else if (Globals.settings.getTransition() == 4) {

								bm = applySepia(bm, 100, 0.4392, 0.2588, 0.0784);
							} else if (Globals.settings.getTransition() == 5) {

								bm = addGlowEffect(bm);
							} else if (Globals.settings.getTransition() == 6) {

								bm = roundCorners(bm, 90f);
								
							}
							frameConsumer.addFrame(bm, slideDuration);
							duration += slideDuration;
							
						} else {

							Log.d("ENCODER", "path null >>>>>>>>>>imgPath");

						}

						// Transition 7 adds a random transition from photo i into photo i+1, so n
						// photos get n-1 transitions, each counted as one second in duration.
						if (Globals.settings.getTransition() == 7) {

							if (i + 1 < images.size()) {

								duration += 1;
								// randomBetween(1, 4) returns 1 to 4 and the modulo maps 4 to 0,
								// so each of the four transitions has one chance in four.
								int randomNum = randomBetween(1, 4);

								if (randomNum % 4 == 0) {

									transitionHelper.circularReveal(
											getApplicationContext(),
											frameConsumer,
											images.get(i).getPath(),
											images.get(i + 1).getPath());
								} else if (randomNum % 4 == 1) {

									transitionHelper.flip(
											getApplicationContext(),
											frameConsumer,
											images.get(i).getPath(),
											images.get(i + 1).getPath());
								} else if (randomNum % 4 == 2) {

									transitionHelper
											.dissolveBetween(
													getApplicationContext(),
													frameConsumer,
													images.get(i).getPath(),
													images.get(i + 1).getPath());
								} else if (randomNum % 4 == 3) {

									transitionHelper.mosaic(
											getApplicationContext(),
											frameConsumer,
											images.get(i).getPath(),
											images.get(i + 1).getPath(), 9, 6);
								}

							}

						}

						// 80 / images.size() is integer division: 10 photos add 8 a step, reaching
						// 18 up to 90; 3 photos add 26, giving 36, 62, 88; more than 80 photos add
						// 0 and the bar stays at 10 until the closing slide sets 90.
						progress = progress
								+ (80 / images.size());

						// Kept below 100 here because 100 closes the dialog and starts the next
						// stage.
						if ((int) (progress) < 100)
							publishProgress((int) (progress));

						Log.i("Index", Integer.toString(i));

					} catch (IOException e) {
						Log.d("CactusMemChecker", e.getMessage());
						break;

					}catch (java.lang.OutOfMemoryError e) {
						Log.d("test", "oom");
						break;

					} catch (IndexOutOfBoundsException e) {
						Log.d("test", "oob");
						break;
					}

					// Runs only on the last index, after that photo and its effect, to append the
					// closing slide.
					if (i == images.size() - 1) {
						
						publishProgress(90);

						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 1;
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.last_slide,
								options);

						// The closing image is cropped to a square on the shorter frame side, e.g.
						// a 640x480 frame gives 480x480.
						if (AppSettings.getInstance().width <= AppSettings
								.getInstance().height) {
							bitmap = BitmapUtils.centerCropSquare(bitmap,
									AppSettings.getInstance().width, true);

						} else {
							bitmap = BitmapUtils.centerCropSquare(bitmap,
									AppSettings.getInstance().height, true);
						}
						
						publishProgress(94);
						
						// The last photo dissolves out, then the closing image is held in two 1.2
						// s frames; the duration tally adds 2 for them.
						if (Globals.settings.getTransition() == 7) {
							transitionHelper.dissolveSingle(
									getApplicationContext(), frameConsumer,
									images.get(i).getPath());

							frameConsumer.addFrame(bitmap, 1.2d);
							
							publishProgress(97);
							
							frameConsumer.addFrame(bitmap, 1.2d);

							duration += 2;
						} else {
							// The closing image takes two 1 s frames and a blank 1 s frame
							// follows, the three seconds renderVideo adds for the final slide.
							Log.i("Adding Final Slide", "True");
							frameConsumer.addFrame(bitmap, 1d);
							
							publishProgress(97);
							
							frameConsumer.addFrame(bitmap, 1d);
							frameConsumer.addFrame(blankFrame, 1d);
							duration += 3;

						}

						progress = 99d;
						publishProgress(99);
					}
				}

				// finish() must come before publishing 100, because 100 closes the dialog and
				// starts the stage that reads out.mp4.
				frameConsumer.finish();

			} catch (IOException e) {
				Log.d("test", e.getMessage());
			} catch (OutOfMemoryError e) {
			} catch (IndexOutOfBoundsException e) {
				Log.d("test", e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Published after an exception too, so the dialog closes and the next stage reports
			// the video it cannot make from an unfinished out.mp4.
			publishProgress(100);
			Log.d("Slide Show Duration", String.valueOf(duration));
			return 0;
		}

		/**
		 * Values 0 to 99 move the bar; any other value, in practice the final 100, dismisses it
		 * and sends code 2 to videoHandler, which is where the two stages meet.
		 */
		protected void updateSlideProgress(Integer... progress) {

			float currentProgress = progress[0].intValue();
			Log.d("Update progress", "Current Progress" + currentProgress);
			if (currentProgress >= 0 && currentProgress < 100) {
				renderDialog.setProgress((int) currentProgress);
			} else {
				renderDialog.dismiss();
				videoHandler.sendEmptyMessage(2);
			}

		}

		protected void onSlidesRendered(Integer result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * A non-cancelable bar from 0 to 100; it must be shown on the UI thread before any slide
	 * progress arrives.
	 */
	public void showRenderDialog() {

		renderDialog = new ProgressDialog(this);
		renderDialog.setTitle("Rendering Video ...");
		renderDialog.setMessage("Rendering in progress ...");
		renderDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		renderDialog.setCancelable(false);
		renderDialog.setProgress(0);
		renderDialog.setMax(100);
		renderDialog.show();
	}

	/**
	 * Runs its Runnable directly on the calling thread rather than posting it to a Handler.
	 */
	public void notifyRenderFinished() {
		Runnable finishRunnable = new Runnable() {
			@Override
			public void run() {
			}
		};

		finishRunnable.run();

	}

	/**
	 * Pads the image by dim on every side, e.g. 640x480 becomes 736x576, so the glow has room
	 * around the photo.
	 */
	public Bitmap addGlowEffect(Bitmap src) {
		int dim = 48;
		Bitmap result = null;
		try {
			result = Bitmap.createBitmap(src.getWidth() + dim * 2,
					src.getHeight() + dim * 2, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			Paint paint = new Paint();
			paint.setMaskFilter(new BlurMaskFilter(50 * 2, BlurMaskFilter.Blur.SOLID));

			int[] offsetXY = new int[2];

			// extractAlpha with the blur mask returns the alpha mask widened by the blur, and
			// offsetXY receives where that mask sits relative to the image; adding dim lines it up
			// with the padded canvas.
			Bitmap alpha = src.extractAlpha(paint, offsetXY);

			Paint tmpPaint = new Paint();
			tmpPaint.setColor(Color.WHITE);

			// The mask is drawn in white first and the original image is drawn over it at (dim,
			// dim), so only the glow shows at the edges.
			canvas.drawBitmap(alpha, offsetXY[0] + dim, offsetXY[1] + dim, tmpPaint);
			alpha.recycle();

			canvas.drawBitmap(src, dim, dim, null);
		} catch (java.lang.OutOfMemoryError e) {
			Log.i("OutOfMemoryError", "doHighlightImage");
			try {
				// Trying to scale down the bitmap image
				System.gc();
				result = Bitmap.createScaledBitmap(src,
						src.getWidth() / 2, src.getHeight() / 2,
						true);

			} catch (Exception ignored) {
			}
		}

		return result;

	}

	/**
	 * Picks one photo at random and loads it fitted to 96 by 96; nextInt(count) needs at least one
	 * photo, as a count of zero throws IllegalArgumentException.
	 */
	public void setRandomThumbnail(final String name, final String path,
			final String duration, final String date) {

		Random random = new Random();

		int count = Globals.settings.getPhotos().size();

		int pos = random.nextInt(count);

		ImageHelper.loadFittedBitmap(CreateVideo.this, Globals.settings
				.getPhotos().get(pos).getPath(), 96, 96);

	}

	/**
	 * Two chained ffmpegController calls: the first targets output_corrected.mp4 from the slide
	 * video, and only when that file exists does its callback make the second call with it, a clip
	 * for musicPart and an output clip for finalVideoPath, leaving the result to encodeCallback.
	 */
	private void encodeFinalVideo(org.b.a.a_2 slideShow,
			final String finalVideoPath, final String musicPart) {

		final String outputCorrected = AppSettings.getAppStorageDir(Globals.settings
				.getSourcePath()) + "/output_corrected.mp4";
		try {
			ffmpegController.a(slideShow, null, -1.0, outputCorrected,
					new org.b.a.c.a_2() {

						@Override
						public void a(String shellOut) {
							// signals output from the shell.
							Log.i("ShellCallback : shellOut()", shellOut);

						}

						@Override
						public void a(int exitValue) {
							// signals that the shell process has finished.

							Log.i("ShellCallback : processComplete()", ""
									+ exitValue);
							// The existence of output_corrected.mp4 decides here; the exit value
							// is only logged.
							if (new File(outputCorrected).exists()) {

								try {
									org.b.a.a_2 correctedClip = new org.b.a.a_2(
											outputCorrected);

									int numImages = Globals.settings
											.getPhotos().size();

									// Recomputed from the current settings rather than read from
									// slideShow; with 10 photos at 3.0 s and transition 7 it is
									// again 49.
									correctedClip.m = (numImages + 1)
											* AppSettings.getInstance().slideDuration;

									if (Globals.settings.getTransition() == 7) {
										correctedClip.m += 1 * numImages;
										correctedClip.m += 3;
									}

									correctedClip.m += 3; // Adding three
															// more
															// seconds
															// for the
															// final
															// slide

									org.b.a.a_2 outputClip = new org.b.a.a_2(
											finalVideoPath);
									// The output clip is configured from plain values: "mp4",
									// "aac", "libx264" and the AppSettings frame rate as text, and
									// takes the same m as the corrected clip.
									outputClip.k = "mp4";
									outputClip.f = "aac";
									outputClip.m = correctedClip.m;
									outputClip.c = "libx264";
									outputClip.d = AppSettings
											.getInstance().frameRate + "";

									ffmpegController.a(correctedClip,
											new org.b.a.a_2(musicPart),
											outputClip, encodeCallback);
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {

								// Posted to the UI thread because the callback may run elsewhere;
								// the spinner is closed here since no later stage will close it.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {

										Toast.makeText(CreateVideo.this,
												"Video creation failed 1",
												Toast.LENGTH_SHORT).show();
										if (generateDialog != null
												&& generateDialog.isShowing()
												)
											generateDialog.dismiss();
									}
								});

							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * Returns a random number between min and max, both included
	 * 
	 * @param int min
	 * 
	 * @param int max
	 * 
	 * @return int
	 */
	public static int randomBetween(int min, int max) {
		// Example: min 1 and max 4 give nextInt(4), 0 to 3, plus 1, so 1 to 4; a new Random is
		// made on each call.
		Random random = new Random();
		// get the random number
		return random.nextInt(max - min + 1) + min;
	}

	/**
	 * Returns a bitmap image with reflection effect
	 * 
	 * @param Bitmap
	 *            original image
	 * @return Bitmap reflected image
	 */
	public Bitmap addReflection(Bitmap originalImage) {
		// The result stacks the image over its flipped lower half, e.g. a height of 300 gives 300
		// + 150 = 450 rows.
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		int reflectionGap = 4;
		// This will not scale but will flip on the Y axis
		Matrix matrix = new Matrix();
		// preScale(1, -1) mirrors vertically, so the bottom half taken below is turned upside down
		// as the reflection.
		matrix.preScale(1, -1);
		Bitmap reflectedImage = Bitmap.createBitmap(originalImage, 0,
				height / 2, width, height / 2, matrix, false);

		Bitmap bitmapWithReflection = null;
		try {
			bitmapWithReflection = Bitmap.createBitmap(width, height / 2
					+ height, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmapWithReflection);
			canvas.drawBitmap(originalImage, 0, 0, null);

			Paint defaultPaint = new Paint();
			// The default Paint fills opaque black, drawing a 4-pixel strip between image and
			// reflection.
			canvas.drawRect(0, height, width, height + reflectionGap,
					defaultPaint);

			canvas.drawBitmap(reflectedImage, 0, height + reflectionGap,
					null);

			Paint paint = new Paint();
			// A gradient from partly opaque white to fully transparent down the reflection; with
			// DST_IN only the reflection's alpha is scaled, so it fades out while its colors stay.
			paint.setShader(new LinearGradient(0, originalImage.getHeight(),
					0, bitmapWithReflection.getHeight() + reflectionGap,
					0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, height, width,
					bitmapWithReflection.getHeight() + reflectionGap, paint);
		} catch (java.lang.OutOfMemoryError e) {
			// On OutOfMemoryError the fallback is a quarter-size copy without reflection; an
			// Exception there is swallowed.
			Log.i("OutOfMemoryError", "Reflection");
			try {
				// Trying to scale down the bitmap image
				bitmapWithReflection = Bitmap.createScaledBitmap(
						originalImage, originalImage.getWidth() / 4,
						originalImage.getHeight() / 4, true);

			} catch (Exception ignored) {
			}
		}
		return bitmapWithReflection;
	}

	/**
	 * Returns a bitmap image with sepia effect. created by setting the red,
	 * green, and blue bias
	 * 
	 * @param Bitmap
	 *            src
	 * @param int depth
	 * @param double red
	 * @param double green
	 * @param double blue
	 * @return Bitmap bmResult
	 */
	public Bitmap applySepia(Bitmap src, int depth, double red, double green,
			double blue) {

		// Example with the caller's values (depth 100, biases 0.4392, 0.2588, 0.0784): a pixel
		// (100, 150, 200) gives gray 140, then R 183, G 165, B 147; alpha is kept.
		Bitmap bmResult = null;
		int width = src.getWidth();
		int height = src.getHeight();

		try {

			if (src != null) {
				bmResult = Bitmap.createBitmap(width, height, src.getConfig());
			}

			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					int pixel = src.getPixel(x, y);
					// get color on each channel
					int A = Color.alpha(pixel);
					int R = Color.red(pixel);
					int G = Color.green(pixel);
					int B = Color.blue(pixel);
					// apply grey scale
					int gry = (int) (G * 0.59 + 0.3 * R + 0.11 * B);
					// set new pixel color to output image
					int myR = (int) (gry + depth * red);
					// Only the upper bound is clamped, since gray plus these non-negative biases
					// cannot drop below zero.
					if (myR > 255) {
						myR = 255;
					}
					int myG = (int) (gry + depth * green);
					if (myG > 255) {
						myG = 255;
					}
					int myB = (int) (gry + depth * blue);
					if (myB > 255) {
						myB = 255;
					}

					bmResult.setPixel(x, y, Color.argb(A, myR, myG, myB));

				}
			}
		} catch (java.lang.OutOfMemoryError e) {
			// On OutOfMemoryError the fallback is a one-third-size copy without sepia, e.g.
			// 900x600 becomes 300x200.
			try {
				Log.i("out of memory in sepia", "" + e);
				// Trying to scale down the bitmap image
				System.gc();
				bmResult = Bitmap.createScaledBitmap(src,
						src.getWidth() / 3, src.getHeight() / 3,
						true);

			} catch (Exception scaleError) {
				Log.i("createSepiaToningEffect", "Null");
				Log.i("out of memory in sepia", "" + scaleError);
			}

		}

		// return final image
		return bmResult;
	}

	/**
	 * Returns a bitmap image with rounded corner effect
	 * 
	 * @param Bitmap
	 *            bitmap
	 * @param float roundPixelSize
	 * @return Bitmap output
	 */
	public static Bitmap roundCorners(Bitmap bitmap, float roundPixelSize) {

		// Draws an opaque rounded rectangle as a mask, then SRC_IN keeps the photo only where the
		// mask is, leaving the corners transparent; renderSlides passes a radius of 90.
		Bitmap output = null;
		final int color = 0xFF000000;

		try {
			int maskWidth = bitmap.getWidth();
			int maskHeight = bitmap.getHeight();
			output = Bitmap.createBitmap(maskWidth, maskHeight,
					Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(output);

			final Rect rect = new Rect(0, 0, maskWidth, maskHeight);
			final RectF rectF = new RectF(rect);

			canvas.drawARGB(0, 0, 0, 0);
			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(color);

			canvas.drawRoundRect(rectF, roundPixelSize, roundPixelSize, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
		} catch (java.lang.OutOfMemoryError e) {

			// The retry uses ARGB_4444, two bytes a pixel instead of four, halving the memory; if
			// it also runs out, the error is only printed.
			try {

				int maskWidth = bitmap.getWidth();
				int maskHeight = bitmap.getHeight();
				output = Bitmap.createBitmap(maskWidth, maskHeight,
						Bitmap.Config.ARGB_4444);
				final Canvas canvas = new Canvas(output);

				final Rect rect = new Rect(0, 0, maskWidth, maskHeight);
				final RectF rectF = new RectF(rect);

				canvas.drawARGB(0, 0, 0, 0);
				final Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(color);

				canvas.drawRoundRect(rectF, roundPixelSize, roundPixelSize,
						paint);

				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(bitmap, rect, rect, paint);
			} catch (java.lang.OutOfMemoryError retryError) {
				retryError.printStackTrace();
			}

		}

		return output;
	}

}
