/*
 * Runs the video screen end to end. Each test saves slideshows of three generated two-colour JPEGs
 * through SlideShowHandler, as the editor does, and opens them on CreateVideo. It then clicks the
 * screen's buttons and inspects the MP4 files it writes with the ffmpeg and ffprobe command-line
 * tools. Native graphics mode makes Bitmap drawing and JPEG compression real, so frames decoded
 * back to RGB can be checked for a colour at given points. Render tasks run inline through the
 * overridden AsyncTask executor, and click idles the main looper so posted steps also run, which
 * means everything has finished when a click returns. The fields photos and delay feed save:
 * photos gives each photo its own timestamp, and delay sets the project's delay.
 */
package com.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.Dortara.SlideShowPhotoSaver;
import com.Dortara.SlideShowHandler;
import com.Valrerex.Device;
import com.Valrerex.Globals;
import com.Valrerex.R;
import com.android.providers.media.MediaStoreStandIn;
import com.ixleza.Photo;
import com.ixleza.Project;
import com.midavia.AppSettings;
import com.midavia.encoder.FrameConsumer;
import com.midavia.transition.ImageTransitions;
import com.valrerex.db.PhotoRepository;
import com.valrerex.db.ProjectTableDBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/** Making a video of a saved slideshow, sharing it and its help. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateVideoTest {

	/**
	 * Used both as the render width and height in setUp and as the row width that shows uses to
	 * index raw frames, so the two must match.
	 */
	private static final int SIZE = 160;

	private Application app;
	/**
	 * Incremented for every photo saved, so photos within a test never share a timestamp.
	 */
	private int photos = 1000;
	/**
	 * One second per photo unless a test sets 0 before calling save.
	 */
	private int delay = 1;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		app = RuntimeEnvironment.getApplication();
		// small frames keep the encoding short; the video takes the size of its blank first frame
		AppSettings.getInstance().width = AppSettings.getInstance().height = SIZE;
		// the render tasks run where they are started, the posted steps run on idle()
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void createPutsTheSongUnderTheSlidesWithTheLengthItComputes() throws Exception {
		long id = save("Garden", 7, song(14));
		CreateVideo screen = open(id);
		click(screen, R.id.bt_create_video);

		// The silent render out.mp4 and the final named video are both written in the project's
		// sld_ folder.
		String dir = Device.SLIDESHOWS + "sld_" + id + "/";
		// blank 1 s, three photos of 1 s, two transitions (1 s, a mosaic 1.1 s), the last photo's
		// 1 s fade and the closing slide's 2.4 s
		assertEquals(9.5, probe(dir + "out.mp4", "format=duration").get(0), 0.11);
		assertEquals("video,audio", streams(dir + "ss365_Garden.mp4"));
		// a blank and 3 photos x 1 s, 1 s per transition, 3 and 3 more for the ending
		assertEquals(1 + 3 + 3 + 3 + 3, probe(dir + "ss365_Garden.mp4", "format=duration").get(0), 0.1);
		// The render leaves no song_raw.mp3 behind in the folder.
		assertFalse(new File(dir + "song_raw.mp3").exists());
	}

	@Test
	public void videoWithoutSongHasNoSoundAndCanThenBeShared() throws Exception {
		delay = 0; // auto adjust, as the options' OK stores it
		long id = save("Beach", 0, "");
		CreateVideo screen = open(id);
		// Sharing before any video exists shows this error and starts no activity.
		click(screen, R.id.bt_sharevideo);
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Sorry, you must create a video in order to share your slideshow",
				((TextView) error.findViewById(android.R.id.message)).getText().toString());
		assertTrue(shadowOf(screen).getNextStartedActivity() == null);

		// Registered before the render, so the render's media store queries go through the
		// counting provider.
		Robolectric.setupContentProvider(CountingMediaStore.class, MediaStore.AUTHORITY);
		click(screen, R.id.bt_create_video);
		String video = Device.SLIDESHOWS + "sld_" + id + "/ss365_Beach.mp4";
		assertEquals("video", streams(video));
		// without a song auto adjust is 2 s a photo: a blank 2 s, three photos and the closing 3 s,
		// all of them in the video
		assertEquals(2 + 3 * 2 + 3, probe(Device.SLIDESHOWS + "sld_" + id + "/out.mp4", "format=duration").get(0), 0.1);
		assertEquals(2 + 3 * 2 + 3, probe(video, "format=duration").get(0), 0.1);
		// the photos' media store cursors are closed
		assertEquals(0, CountingMediaStore.open);

		// the first share explains, its OK opens the share screen and is remembered
		click(screen, R.id.bt_sharevideo);
		Intent first = shadowOf(screen).getNextStartedActivity();
		assertEquals(CreateVideo_dialog.class.getName(), first.getComponent().getClassName());
		// The share screen gets the video's path in the "videopath" extra.
		assertEquals(video, first.getStringExtra("videopath"));
		CreateVideo_dialog explained = Robolectric.buildActivity(CreateVideo_dialog.class, first).setup().get();
		click(explained, R.id.btnvideosavedok);
		assertEquals(Sharedialog.class.getName(), shadowOf(explained).getNextStartedActivity().getComponent().getClassName());

		click(screen, R.id.bt_sharevideo);
		// This time the explanation is skipped and the share screen opens directly.
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Sharedialog.class.getName(), share.getComponent().getClassName());
		Sharedialog shareScreen = Robolectric.buildActivity(Sharedialog.class, share).setup().get();
		click(shareScreen, R.id.btnsharevideo);
		Intent chooser = shadowOf(shareScreen).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Sharing wraps an ACTION_SEND in a chooser, with the video's file URI as the stream.
		assertEquals(Uri.fromFile(new File(video)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void effectsThreeToSixChangeThePhotoFrames() throws Exception {
		// Effect 0 gives the baseline frame that every other effect is compared against.
		byte[] plain = firstPhotoFrame(0);
		// the plain frame shows the photo, its top half red and its bottom half white
		assertTrue(shows(plain, SIZE / 2, SIZE / 4, Color.RED) && shows(plain, SIZE / 2, SIZE * 3 / 4, Color.WHITE));
		for (int effect = 3; effect <= 6; effect++) {
			byte[] changed = firstPhotoFrame(effect);
			int differing = 0;
			// Stepping by 3 visits each RGB pixel once. A pixel counts as changed when its three
			// channel differences add up to more than 60. Each effect must change more than 150 of
			// the 25600 pixels in a 160 by 160 frame.
			for (int i = 0; i < plain.length; i += 3)
				if (Math.abs((plain[i] & 0xff) - (changed[i] & 0xff)) + Math.abs((plain[i + 1] & 0xff) - (changed[i + 1] & 0xff))
						+ Math.abs((plain[i + 2] & 0xff) - (changed[i + 2] & 0xff)) > 60)
					differing++;
			assertTrue("effect " + effect + " changed " + differing + " pixels", differing > 150);
			// the glow lies on every side of the photo, which keeps the middle
			if (effect == 5)
				assertTrue(shows(changed, SIZE / 2, SIZE / 4, Color.RED) && !shows(changed, 3, SIZE / 4, Color.RED)
						&& !shows(changed, SIZE - 4, SIZE / 4, Color.RED));
		}
	}

	@Test
	public void autoDelaySpreadsTheSongOverThePhotosLessASecondEachForEffectSeven() throws Exception {
		for (int effect : new int[] { 0, 7 }) {
			open(save("Auto" + effect, effect, ""));
			// The settings are changed after the slideshow is opened, and a new screen is built so
			// that it reads them.
			Globals.settings.setSelectedDelay(0);
			Globals.settings.setSongDuration(14);
			Globals.settings.setMusicPath("/mnt/sdcard/Music/tone14.mp3");
			Robolectric.buildActivity(CreateVideo.class).setup();
			// With a 14 s song this is (14-2)/3 = 4 s per photo for effect 0, and (14-2-3)/3 = 3 s
			// for effect 7.
			assertEquals(effect == 7 ? (14 - 2 - 3) / 3f : (14 - 2) / 3f, AppSettings.getInstance().slideDuration, 0.001);
		}
	}

	@Test
	public void revealTransitionGoesFromTheFirstPhotoToTheSecond() throws Exception {
		new File(Device.SLIDESHOWS).mkdirs();
		String out = Device.SLIDESHOWS + "reveal.mp4";
		FrameConsumer frames = new FrameConsumer(out);
		new ImageTransitions().circularReveal(app, frames, photo("a", Color.RED, Color.RED),
				photo("b", Color.BLUE, Color.BLUE));
		// The file is probed only after finish has been called on the consumer.
		frames.finish();
		assertEquals(1.0, probe(out, "format=duration").get(0), 0.01);
		// At 0.02 s the centre still shows the first photo, and by 0.75 s the reveal has reached
		// it with the second.
		assertTrue(shows(frame(out, 0.02), SIZE / 2, SIZE / 2, Color.RED));
		assertTrue(shows(frame(out, 0.75), SIZE / 2, SIZE / 2, Color.BLUE));
	}

	@Test
	public void aPhotoThatCannotBeReadEndsTheRenderWithAFailure() throws Exception {
		CreateVideo screen = open(save("Gone", 0, ""));
		// Deleting the second photo's file makes the render fail partway through.
		new File(Globals.settings.getPhotos().get(1).getPath()).delete();
		// a video made earlier is no success of this run
		new File(AppSettings.getAppStorageDir(Globals.settings.getSourcePath()), "ss365_Gone.mp4").createNewFile();
		click(screen, R.id.bt_create_video);
		// the render dialog closes and the video step says it could not make the video
		assertFalse(screen.renderDialog.isShowing());
		assertEquals("Video creation failed 2", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dissolveGoesThroughBlackAndTransitionsKeepThePhotoTheyCanRead() throws Exception {
		new File(Device.SLIDESHOWS).mkdirs();
		String out = Device.SLIDESHOWS + "dissolve.mp4", gone = "/mnt/sdcard/DCIM/gone.jpg";
		String red = photo("a", Color.RED, Color.RED), blue = photo("b", Color.BLUE, Color.BLUE);
		FrameConsumer frames = new FrameConsumer(out);
		ImageTransitions transitions = new ImageTransitions();
		transitions.dissolveBetween(app, frames, red, blue);
		// The 2.0 s total is the dissolve's 1 s plus two 0.5 s halves, so 0.45 s falls near the
		// dissolve's middle and 0.95 s near its end.
		transitions.flip(app, frames, gone, blue);
		transitions.flip(app, frames, red, gone);
		transitions.dissolveSingle(app, frames, gone);
		frames.finish();
		// the first photo fades almost to black, then the second rises almost to full
		assertTrue(shows(frame(out, 0.45), SIZE / 2, SIZE / 2, Color.BLACK));
		assertTrue(shows(frame(out, 0.95), SIZE / 2, SIZE / 2, Color.BLUE));
		// each flip keeps its readable half (0.5 s), the fade of an unreadable photo gives none
		assertEquals(2.0, probe(out, "format=duration").get(0), 0.01);
	}

	@Test
	public void helpShowsTheCreateVideoPage() throws Exception {
		CreateVideo screen = open(save("Help", 0, ""));
		click(screen, R.id.helpimagesm);
		HelpDialog help = (HelpDialog) ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		// The dialog's WebView is found by searching the view tree, because the test has no id for
		// it.
		WebView page = find(help.getWindow().getDecorView(), WebView.class);
		assertEquals("file:///android_asset/helpcreatevideo.htm", shadowOf(page).getLastLoadedUrl());
		InputStream asset = app.getAssets().open("helpcreatevideo.htm");
		// The loaded page is a real asset, and it must contain the page's title text.
		assertTrue(new String(asset.readAllBytes()).contains("Create Video"));
	}

	/** Renders the slides with the effect and returns the frame of the first photo (after 1 s of blank). */
	private byte[] firstPhotoFrame(int effect) throws Exception {
		long id = save("Effect" + effect, effect, "");
		CreateVideo screen = open(id);
		// the render writes out.mp4 before the click returns; the steps after it are not run
		screen.findViewById(R.id.bt_create_video).performClick();
		// With a 1 s delay, the frame at 1.0 s is the first photo following the blank.
		return frame(Device.SLIDESHOWS + "sld_" + id + "/out.mp4", 1.0);
	}

	/**
	 * Saves a slideshow of three photos through the data layer, as the editor does, and returns
	 * its id. Each delay is 1 s unless the test sets another.
	 */
	private long save(String name, int effect, String song) throws Exception {
		Project project = new Project(0);
		project.setName(name);
		project.setTransition(effect);
		project.setSelectedDelay(delay);
		// An empty path means no song. The song duration is set to 12 either way.
		project.setMusicPath(song);
		project.setSongDuration(12);
		ArrayList<Photo> slides = new ArrayList<Photo>();
		// Each photo has a different top colour over a white bottom half.
		int[] colors = { Color.RED, Color.GREEN, Color.YELLOW };
		for (int i = 0; i < 3; i++) {
			Photo photo = new Photo(photo(name + i, colors[i], Color.WHITE), i);
			photo.setTimestamp(photos++);
			slides.add(photo);
		}
		Globals.settings = project;
		// Globals.settings holds the project while it is saved, as it does in the app.
		return new SlideShowHandler(app).saveSlideShow(project, slides, new SlideShowPhotoSaver(app), 3);
	}

	/** Opens the saved slideshow on the video screen, as the saved slideshows' list does. */
	private CreateVideo open(long id) {
		// Loads the project and its photos from the database into Globals.settings, then stores
		// the id under "projectId". commit writes the value synchronously, before the activity is
		// built.
		Globals.settings = new ProjectTableDBAdapter(app).getProject(id);
		Globals.settings.setPhotos(new PhotoRepository(app).loadSlideshowPhotos(Globals.settings));
		app.getSharedPreferences("projectId", Context.MODE_PRIVATE).edit().putLong("projectId", id).commit();
		return Robolectric.buildActivity(CreateVideo.class).setup().get();
	}

	/** The media store, counting the cursors it gave out that are still open. */
	public static class CountingMediaStore extends MediaStoreStandIn {
		/**
		 * Static because Robolectric creates the provider instance, so the test reads the count
		 * through the class.
		 */
		static int open;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query adds one. The wrapper subtracts one only on the first close, so closing
			// a cursor twice does not count twice.
			open++;
			return new CursorWrapper(super.query(uri, projection, selection, args, order)) {
				@Override
				public void close() {
					if (!isClosed())
						open--;
					super.close();
				}
			};
		}
	}

	private static void click(android.app.Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idling the main looper runs the steps that the click posted before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A small JPEG: top half one colour, bottom half the other. */
	private static String photo(String name, int top, int bottom) throws Exception {
		// A 40 by 40 image is filled with the bottom colour, then clipped to its top 20 rows and
		// filled with the top colour.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(bottom);
		canvas.clipRect(0, 0, 40, 20);
		canvas.drawColor(top);
		File file = new File("/mnt/sdcard/DCIM/" + name + ".jpg");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file.getPath();
	}

	/** A tone of the given seconds, in mp3. */
	private static String song(int seconds) throws Exception {
		File file = new File("/mnt/sdcard/Music/tone" + seconds + ".mp3");
		file.getParentFile().mkdirs();
		// The lavfi sine source generates a 440 Hz tone of the given length, and -y overwrites any
		// earlier file.
		run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getPath());
		return file.getPath();
	}

	/** The stream types of a media file, comma-separated. */
	private static String streams(String path) throws Exception {
		// With csv=p=0 each stream type is printed on its own line with no prefix, so
		// "video\naudio\n" becomes "video,audio".
		return new String(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", path)).trim()
				.replace('\n', ',');
	}

	private static ArrayList<Double> probe(String path, String entries) throws Exception {
		ArrayList<Double> values = new ArrayList<Double>();
		// Each output line is parsed as a number; a format=duration query gives a single value.
		BufferedReader lines = new BufferedReader(new InputStreamReader(new java.io.ByteArrayInputStream(
				run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path))));
		for (String line; (line = lines.readLine()) != null;)
			values.add(Double.parseDouble(line.trim()));
		return values;
	}

	/** The first frame that starts at the time or later, as RGB bytes. */
	private static byte[] frame(String path, double seconds) throws Exception {
		// With -ss before -i the input is seeked before decoding. One frame is written to stdout
		// as rgb24, which is SIZE*SIZE*3 = 76800 bytes.
		return run("ffmpeg", "-v", "error", "-ss", Double.toString(seconds), "-i", path, "-frames:v", "1", "-f", "rawvideo",
				"-pix_fmt", "rgb24", "-");
	}

	/** Whether the pixel at x, y of a frame is near the colour. */
	private static boolean shows(byte[] frame, int x, int y, int color) {
		// Pixels are stored row by row, three bytes each. For example, x = 80 and y = 40 starts at
		// (40*160+80)*3 = 19440. Each channel must be within 59 of the colour.
		int at = (y * SIZE + x) * 3;
		return Math.abs((frame[at] & 0xff) - Color.red(color)) < 60 && Math.abs((frame[at + 1] & 0xff) - Color.green(color)) < 60
				&& Math.abs((frame[at + 2] & 0xff) - Color.blue(color)) < 60;
	}

	private static byte[] run(String... command) throws Exception {
		// stderr goes to the test output. stdout is read to the end before waitFor, so a full
		// output pipe cannot stall the tool, and a non-zero exit fails the test.
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		process.getInputStream().transferTo(out);
		assertEquals(0, process.waitFor());
		return out.toByteArray();
	}

	/**
	 * Searches depth-first and returns the first view of the type, or null when there is none.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
