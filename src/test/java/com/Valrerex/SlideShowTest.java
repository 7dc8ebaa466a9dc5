/*
 * Plays SlideShow activities on a project of three solid-coloured 400×300 PNGs with captions,
 * dates and ages, built in setUp and placed in Globals.settings. Each test starts the activity
 * with intent extras for the delay and the song. It then advances the main looper by exact amounts
 * to step through the slides, reading captions, the visible image view, the button's drawable and
 * any dialogs. The centre pixel's colour shows which photo is displayed. Songs are generated by an
 * external sox process and registered with ShadowMediaPlayer, so those tests need sox on the host.
 */
package com.Valrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleza.Photo;
import com.ixleza.Project;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideShowTest {

	/**
	 * One colour per photo; the centre pixel is matched against these to tell which slide is
	 * displayed.
	 */
	private static final int[] COLORS = { Color.rgb(200, 40, 40), Color.rgb(40, 200, 40), Color.rgb(40, 40, 200) };
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private long dob;
	private Project project;
	private ActivityController<SlideShow> controller;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		// InitTask's background step runs at once; its result still waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File dir = new File(Device.SLIDESHOWS + "sld_1");
		dir.mkdirs();
		Calendar c = Calendar.getInstance();
		c.set(2020, Calendar.JANUARY, 1, 12, 0, 0);
		// The birth date lies 1000 days before the first photo, and the photos are 40 days apart.
		// That gives gaps of 1000, 1040 and 1080 days, which are the ages the first test expects.
		dob = c.getTimeInMillis() - 1000 * DAY;
		// The editor's project: three photos with captions, shown 1 s each, dates and ages on.
		project = new Project(1);
		ArrayList<Photo> photos = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			File f = new File(dir, "p" + i + ".png");
			Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
			b.eraseColor(COLORS[i]);
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			Photo p = new Photo(f.getPath(), i);
			p.setLabel("Caption " + i);
			p.setTimestamp(c.getTimeInMillis() + i * 40 * DAY);
			photos.add(p);
		}
		project.setPhotos(photos);
		project.setTransition(0);
		project.setDelay(1);
		project.setDateAppended(true);
		project.setAgeAppended(true);
		Globals.settings = project;
		// The host reports the slideshow as the running task's top activity.
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, SlideShow.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private SlideShow play(int transitionTime, String musicFile) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShow.class)
				.putExtra("isDateAppended", true).putExtra("isAgeAppended", true).putExtra("dob", dob)
				.putExtra("transitionTime", transitionTime).putExtra("musicFile", musicFile);
		// setup() brings the activity to resumed. idle(0) then runs only what is already due, such
		// as InitTask's posted result, without moving the clock.
		controller = Robolectric.buildActivity(SlideShow.class, intent).setup();
		idle(0);
		return controller.get();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(SlideShow s, int id) {
		TextView t = s.findViewById(id);
		// A hidden text view gives null, so tests can assert that it is not shown.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
	}

	/** Whether the whole view lies within the screen's width. */
	private static boolean onScreen(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		// Only horizontal bounds are checked, against the root view's width.
		return at[0] >= 0 && at[0] + v.getWidth() <= v.getRootView().getWidth();
	}

	private static ImageView shown(SlideShow s) {
		ImageView a = s.findViewById(R.id.ImageView0_Left), b = s.findViewById(R.id.ImageView1_Left);
		// Two image views take turns. The first is chosen only when it is visible and holds a
		// drawable; otherwise the second is returned.
		return a.getVisibility() == View.VISIBLE && a.getDrawable() != null ? a : b;
	}

	private static Bitmap bitmap(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	private static int center(Bitmap b) {
		// Samples the horizontal middle at y 400, the middle row of the 800-pixel-tall slides most
		// effects produce.
		return b.getPixel(b.getWidth() / 2, 400);
	}

	private static int button(SlideShow s) {
		Drawable d = s.findViewById(R.id.btPlayPauseSld).getBackground();
		// The resource the background drawable was created from tells which icon is showing:
		// pause, play or replay.
		return shadowOf(d).getCreatedFromResId();
	}

	private static void click(SlideShow s) {
		((Button) s.findViewById(R.id.btPlayPauseSld)).performClick();
		idle(0);
	}

	@Test
	public void showsEachPhotoWithCaptionDateAndAgeThenTheClosingSlide() {
		SlideShow s = play(1, null);
		// Expected ages for the 1000, 1040 and 1080 day gaps set up in setUp.
		String[] ages = { "2 Years, 8 Months", "2 Years, 10 Months", "2 Years, 11 Months" };
		SimpleDateFormat format = new SimpleDateFormat("MMM dd,yyyy");
		for (int i = 0; i < 3; i++) {
			assertEquals("Caption " + i, text(s, R.id.txt_image));
			assertEquals(format.format(project.getPhotos().get(i).getTimestamp()), text(s, R.id.txt_date));
			assertEquals(ages[i], text(s, R.id.txt_age));
			for (int id : new int[] { R.id.txt_date, R.id.txt_age, R.id.btPlayPauseSld })
				assertTrue(onScreen(s.findViewById(id)));
			assertEquals(COLORS[i], center(bitmap(shown(s))));
			// Each photo stays for the 1 s delay, so advancing 1000 ms brings the next slide.
			idle(1000);
		}
		assertEquals(null, text(s, R.id.txt_image));
		// After the three photos comes the closing slide with no caption. The button still shows
		// pause until one more second has passed, then replay.
		assertEquals(R.drawable.last_slide, shadowOf(shown(s).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.pause, button(s));
		idle(1000);
		assertEquals(R.drawable.replay, button(s));
	}

	@Test
	public void pauseStopsTheSlidesAndPlayResumes() {
		SlideShow s = play(1, null);
		click(s);
		assertEquals(R.drawable.play, button(s));
		// Five seconds of pause leave the first caption in place, so the slide timer is stopped.
		idle(5000);
		assertEquals("Caption 0", text(s, R.id.txt_image));
		click(s);
		assertEquals(R.drawable.pause, button(s));
		// Resuming moves straight to the next photo, and the 1 s steps then continue.
		assertEquals("Caption 1", text(s, R.id.txt_image));
		idle(1000);
		assertEquals("Caption 2", text(s, R.id.txt_image));
	}

	@Test
	public void replayRestartsFromTheFirstPhoto() {
		SlideShow s = play(1, null);
		// Three photos plus the closing slide, 1 s each, bring up the replay icon.
		idle(4000);
		assertEquals(R.drawable.replay, button(s));
		click(s);
		assertEquals(R.drawable.pause, button(s));
		assertEquals("Caption 0", text(s, R.id.txt_image));
		assertEquals(COLORS[0], center(bitmap(shown(s))));
		idle(1000);
		assertEquals("Caption 1", text(s, R.id.txt_image));
	}

	@Test
	public void eachEffectDrawsItsSlide() {
		for (int t = 0; t <= 7; t++) {
			project.setTransition(t);
			// A delay of 2 avoids the error that Flip and Fade give under 2 s. Each activity is
			// destroyed at the end of the loop before the next effect is tried.
			SlideShow s = play(2, null);
			ImageView v = shown(s);
			Bitmap b = bitmap(v);
			String effect = "effect " + t;
			if (t != 4)
				assertEquals(effect, COLORS[0], center(b));
			switch (t) {
			case 1: // the second view turns in
				assertEquals(effect, R.id.ImageView1_Left, v.getId());
				assertTrue(effect, shadowOf(v).getAnimations().get(0) instanceof com.ixleza.Flip3DAnimation);
				break;
			case 2:
				assertTrue(effect, shadowOf(v).getAnimations().get(0) instanceof android.view.animation.AlphaAnimation);
				break;
			case 3: // the flipped lower half below, fading out
				// 1200 is the 800-pixel slide plus a 400-pixel reflected half. y 820 falls in that
				// reflection, whose alpha must lie between transparent and opaque.
				assertEquals(effect, 1200, b.getHeight());
				int a = Color.alpha(b.getPixel(400, 820));
				assertTrue(effect, a > 0 && a < 255);
				break;
			case 4: // sepia: gray plus more red than green, more green than blue
				int c = b.getPixel(400, 400);
				assertTrue(effect, Color.red(c) < 200 && Color.red(c) > Color.green(c) && Color.green(c) > Color.blue(c));
				break;
			case 5: // a glow around the photo
				// Width 896 leaves room for the glow around the 800-pixel photo, and the pixel at
				// x 830 must not be fully transparent.
				assertEquals(effect, 896, b.getWidth());
				assertTrue(effect, Color.alpha(b.getPixel(830, 400)) > 0);
				break;
			case 6:
				// The top-left corner is fully transparent.
				assertEquals(effect, 0, Color.alpha(b.getPixel(0, 0)));
				break;
			default:
				// The remaining effects, 0 and 7, draw an 800×800 slide.
				assertEquals(effect, 800, b.getWidth());
				assertEquals(effect, 800, b.getHeight());
			}
			controller.pause().stop().destroy();
		}
	}

	private static String song(int seconds) throws Exception {
		String path = "/mnt/sdcard/song" + seconds + ".wav";
		// sox writes the given number of seconds of a 440 Hz sine, sampled at 8000 Hz, to the
		// path. A non-zero exit fails the test at once.
		Process sox = new ProcessBuilder("sox", "-n", "-r", "8000", path, "synth", "" + seconds, "sine", "440").start();
		assertEquals(0, sox.waitFor());
		// The shadow media player does not read the file, so the song's length in milliseconds is
		// registered for its data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
		return path;
	}

	@Test
	public void aGivenSongPlaysAndAutoAdjustSpreadsItOverThePhotos() throws Exception {
		SlideShow s = play(1, song(9));
		assertTrue(s.mp.isPlaying());
		// With a delay of 1, the given song plays and each slide keeps 1000 ms.
		assertEquals(1000, s.slideDelayMs, 0);
		// auto-adjust: the song less 3 s, shared by the three photos
		s = play(0, song(9));
		assertTrue(s.mp.isPlaying());
		// Traced: 9 s − 3 s = 6 s, shared by three photos, gives 2000 ms each.
		assertEquals(2000, s.slideDelayMs, 0);
	}

	@Test
	public void aSongTooShortForThePhotosAsksToRemoveSome() throws Exception {
		SlideShow s = play(0, song(4));
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// With 4 s, 4 − 3 leaves 1 s for three photos, under 0.65 s each, which matches the
		// request to remove 2. The neutral button then finishes the activity.
		assertEquals("Each photo must be displayed for a minimum of 0.65 seconds.  Please remove 2 photos or select a song at least 0 minutes 4 seconds long to ensure images display properly in slideshow.", message);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertTrue(s.isFinishing());
	}

	@Test
	public void anEmptySlideshowSaysSo() {
		// With no photos, a dialog appears and exactly one view in it carries the empty-slideshow
		// text.
		project.setPhotos(new ArrayList<>());
		play(1, null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		ArrayList<View> found = new ArrayList<>();
		d.getWindow().getDecorView().findViewsWithText(found, "Slideshow is Empty!", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}

	@Test
	public void flipOrFadeUnderTwoSecondsShowsTheDelayErrorButTheMixGetsASecondMore() {
		// Indexed by transition number: 1 is Flip and 2 is Fade, and 0 is unused.
		String[] names = { null, "Flip", "Fade" };
		for (int t = 1; t <= 2; t++) {
			project.setTransition(t);
			SlideShow s = play(1, null);
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Error: Delay needs to be set at equal to or greater than 2 seconds to properly display " + names[t] + " effect.  ", shadowOf(alert).getMessage().toString());
			// No photo is drawn while the error is up.
			assertEquals(null, shown(s).getDrawable());
			alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			idle(0);
			assertTrue(s.isFinishing());
		}
		project.setTransition(7);
		SlideShow s = play(1, null);
		assertEquals(COLORS[0], center(bitmap(shown(s))));
		// Transition 7 with a delay of 1 shows no error, and the delay becomes 2000 ms, one second
		// more than was asked for.
		assertEquals(2000, s.slideDelayMs, 0);
	}
}
