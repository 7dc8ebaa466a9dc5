/*
 * Exercises SlideShowEditor from its two entry points, the start screen's New Slideshow and a
 * project menu's create button, on four small JPEGs written into DCIM. Taps and long-press drags
 * move photos from the grid to the strip, with touch events sent to the window's decor view and
 * the main looper idled between steps. Saves, options and plays are then checked through
 * Globals.project, Globals.settings, the database and the files under Device.SLIDESHOWS. The
 * editor, grid and strip fields must be refreshed by loaded() after every start or recreate,
 * because each points at one activity instance.
 */
package com.Valrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaStoreStandIn;
import com.ixleza.Clip;
import com.ixleza.Frequency;
import com.ixleza.Photo;
import com.ixleza.Project;
import com.ixleza.billing.BillingStandIn;
import com.valrerex.db.PhotoRepository;
import com.valrerex.db.ProjectTableDBAdapter;
import com.views.MessageDialog;
import com.views.SlideshowOptionDialog;
import com.views.SlideshowOptionsTest;
import com.views.TapHelpDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideShowEditorTest {

	/**
	 * Folder the phone's photos are read from. setUp fills it and tearDown empties it, so one
	 * test's photos never reach the next.
	 */
	private static final File DCIM = new File("/mnt/sdcard/DCIM");

	private Application app;
	private ProjectTableDBAdapter projects;
	private PhotoRepository photos;
	/**
	 * Kept so that recreate() and the pause/stop/destroy calls act on the same activity even after
	 * the editor field has been replaced.
	 */
	private ActivityController<SlideShowEditor> editorController;
	private SlideShowEditor editor;
	private GridView grid;
	private Gallery strip;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		projects = new ProjectTableDBAdapter(app);
		photos = new PhotoRepository(app);
		// DCIM is emptied before writing, so exactly the four photos the tests count are listed.
		clearDcim();
		for (int i = 0; i < 4; i++)
			image(new File(DCIM, "phone" + i + ".jpg"));
	}

	@After
	public void tearDown() {
		// The purchase flag is static state; resetting it keeps a purchase set in one test out of
		// the next.
		BillingStandIn.setPurchasedForTest(false);
		clearDcim();
	}

	private static void clearDcim() {
		// listFiles returns null when DCIM does not exist yet, so the loop is skipped then.
		File[] old = DCIM.listFiles();
		if (old != null)
			for (File f : old)
				f.delete();
	}

	private static void image(File f) throws Exception {
		// Creating parent folders lets the helper also write into a project's sld_ folder that
		// does not exist yet.
		f.getParentFile().mkdirs();
		// A small bitmap in one solid colour, saved as JPEG at quality 90; the tests only need it
		// to decode as an image.
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff204060);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** New Slideshow on the start screen: the editor it starts, loaded. */
	private void newSlideshow() {
		// The editor is reached through the button and its started intent, so it gets the same
		// extras the start screen sets.
		FrontPage front = ProjectParamsTest.front().get();
		front.findViewById(R.id.bt_new_slideshow).performClick();
		start(shadowOf(front).getNextStartedActivity());
	}

	private void start(Intent intent) {
		// setup() runs create, start and resume; loaded() then idles so the editor's background
		// load has filled the grid and the strip.
		editorController = Robolectric.buildActivity(SlideShowEditor.class, intent).setup();
		loaded();
	}

	/** The editor made anew, as on a rotation, with the intent it had. */
	private void recreate() {
		// Robolectric destroys the activity and builds a new one from its saved state, so editor
		// must be fetched again.
		editorController.recreate();
		loaded();
	}

	private void loaded() {
		editor = editorController.get();
		// The idle must come before the view lookups so the adapters hold the finished load.
		idle();
		grid = (GridView) editor.findViewById(R.id.gallery);
		strip = (Gallery) editor.findViewById(R.id.slideStrip);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ArrayList<String> stripPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		// Reads strip items through the adapter as Photo objects, in display order.
		for (int i = 0; i < strip.getAdapter().getCount(); i++)
			paths.add(((Photo) strip.getAdapter().getItem(i)).getPath());
		return paths;
	}

	private String tap(int position) {
		// The name is read before the click, because the tap moves the clip out of the grid and
		// shifts the positions after it.
		String name = ((Clip) grid.getAdapter().getItem(position)).getName();
		// Passes the real child view, so the position must be laid out on screen for getChildAt to
		// return it.
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle();
		return name;
	}

	private static int[] center(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		// Screen coordinates of the view's middle; e.g. a 60×40 view at (100, 50) gives (130, 70).
		return new int[] { at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2 };
	}

	/** Long-presses the grid's photo at position and lets go at (x, y); returns its name. */
	private String drag(int position, int x, int y) {
		String name = ((Clip) grid.getAdapter().getItem(position)).getName();
		int[] from = center(grid.getChildAt(position));
		View root = editor.getWindow().getDecorView();
		// All three events share one down time, as one gesture. Idling a full second between down
		// and move lets the long-press timeout pass, so the drag starts before the move.
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Move and up land on the same point, so the drop happens where the move left the drag
		// view.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		return name;
	}

	/** Presses a message dialog's Yes. */
	static void yes(MessageDialog dialog) {
		// Finds Yes by its text among the dialog's touchable views, whatever id the layout gives
		// it, and idles afterwards so posted dialog work finishes.
		for (View v : dialog.getWindow().getDecorView().getTouchables())
			if (v instanceof Button && "Yes".equals(((Button) v).getText().toString()))
				v.performClick();
		idle();
	}

	private static boolean isPng(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Only the header is decoded, which is enough to fill outMimeType; this gives the real
		// format whatever the file's extension says.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return "image/png".equals(o.outMimeType);
	}

	/** How many files under dir this process holds open. */
	private static int openFilesUnder(String dir) throws Exception {
		int n = 0;
		// Each entry of /proc/self/fd links to a file this process holds open, and its canonical
		// path is matched against the prefix. The helper therefore needs a host with /proc.
		for (File fd : new File("/proc/self/fd").listFiles())
			if (fd.getCanonicalPath().startsWith(dir))
				n++;
		return n;
	}

	@Test
	public void newSlideshowListsThePhonesPhotosAndSavesTheChosenOnes() throws Exception {
		newSlideshow();
		// All four DCIM photos are listed, each named by its full path, which its grid cell also
		// shows as text.
		assertEquals(4, grid.getAdapter().getCount());
		String name = ((Clip) grid.getAdapter().getItem(0)).getName();
		assertTrue(name.startsWith(DCIM.getPath() + "/phone"));
		assertEquals(name, ((TextView) grid.getChildAt(0).findViewById(R.id.text_gridItem)).getText().toString());

		// Position 2 is tapped first, so the strip check below proves that strip order follows tap
		// order, not grid order.
		String first = tap(2);
		// the first tap shows the tap help; ticked, it stays away
		TapHelpDialog help = (TapHelpDialog) ShadowDialog.getLatestDialog();
		help.findViewById(R.id.tap_dialog_check).performClick();
		help.findViewById(R.id.tap_close).performClick();
		// Clears the dialog record so the null check shows the second tap opens no help.
		ShadowDialog.reset();
		String second = tap(0);
		assertNull(ShadowDialog.getLatestDialog());
		// Each tap moves a photo out of the grid: 4 − 2 leaves 2.
		assertEquals(2, grid.getAdapter().getCount());
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(first);
		chosen.add(second);
		assertEquals(chosen, stripPaths());
		// Read before saving, because the saved files are named after these timestamps.
		long[] times = { Globals.project.getPhotos().get(0).getTimestamp(), Globals.project.getPhotos().get(1).getTimestamp() };

		editor.findViewById(R.id.btEditorSave).performClick();
		MessageDialog naming = (MessageDialog) ShadowDialog.getLatestDialog();
		// the keyboard takes the name field for text
		assertEquals(InputType.TYPE_CLASS_TEXT, naming.inputField.getInputType() & InputType.TYPE_MASK_CLASS);
		// Yes with the name still empty keeps the dialog open and saves no project.
		yes(naming);
		assertTrue(naming.isShowing());
		assertTrue(projects.getSlideshowProjects().isEmpty());
		naming.inputField.setText("Holiday");
		yes(naming);

		Project saved = projects.getSlideshowProjects().get(0);
		assertEquals("Holiday", saved.getName());
		// No file under the slideshows folder may still be held open once saving ends.
		assertEquals(0, openFilesUnder(Device.SLIDESHOWS));
		assertTrue(projects.getOpenProjects().isEmpty());
		ArrayList<Photo> back = photos.loadSlideshowPhotos(projects.getProject(saved.getTimestamp()));
		assertEquals(2, back.size());
		for (int i = 0; i < 2; i++) {
			// Each photo is copied to sld_<project>/<photo timestamp>.jpg, yet isPng shows its
			// content is PNG.
			assertEquals(Device.SLIDESHOWS + "sld_" + saved.getTimestamp() + "/" + times[i] + ".jpg", back.get(i).getPath());
			assertTrue(isPng(back.get(i).getPath()));
		}
	}

	@Test
	public void aRotatedEditorKeepsTheNewSlideshowsPhotosBeforeAndAfterItsOptions() throws Exception {
		newSlideshow();
		String first = tap(0);
		recreate();
		// The tapped photo survives the rotation in the strip.
		assertEquals(first, stripPaths().get(0));
		editor.findViewById(R.id.btEditorSave).performClick();
		MessageDialog naming = (MessageDialog) ShadowDialog.getLatestDialog();
		naming.inputField.setText("Trip");
		yes(naming);
		editor.findViewById(R.id.btEditorOptions).performClick();
		// After a save and an OK on the options dialog, a second rotation must still leave the one
		// photo, so neither step empties the strip.
		ShadowDialog.getLatestDialog().findViewById(R.id.btokoption).performClick();
		recreate();
		assertEquals(1, strip.getAdapter().getCount());
	}

	@Test
	public void aCancelledDragHidesItsViewAndStopsScrollingTheStrip() throws Exception {
		newSlideshow();
		tap(0);
		tap(0);
		// Same long-press start as drag(), but the gesture moves to the strip's right edge and is
		// then cancelled, not released.
		int[] from = center(grid.getChildAt(0));
		int[] stripAt = new int[2];
		strip.getLocationOnScreen(stripAt);
		View root = editor.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE,
				stripAt[0] + strip.getWidth() - 2, stripAt[1] + strip.getHeight() / 2, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		// Two seconds cover any scrolling the edge hold had scheduled. Afterwards the drag view is
		// hidden, the strip is still on its first item, and nothing was dropped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, editor.findViewById(R.id.dragView).getVisibility());
		assertEquals(0, strip.getSelectedItemPosition());
		assertEquals(2, strip.getAdapter().getCount());
	}

	@Test
	public void dragsDropOnTheStripByItsRules() throws Exception {
		newSlideshow();
		String a = tap(0);
		// The grid's middle lies off the strip, so a drop there is the no-op case.
		int[] gridPoint = center(grid);
		int[] stripAt = new int[2];
		strip.getLocationOnScreen(stripAt);
		int stripY = stripAt[1] + strip.getHeight() / 2;

		// off the strip (-1000): nothing moves
		drag(0, gridPoint[0], gridPoint[1]);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(1, strip.getAdapter().getCount());

		// past the last photo (-8, never adjusted): the end, even after a rightward drag
		String b = drag(0, stripAt[0] + strip.getWidth() - 2, stripY);

		// on a photo: after it; the same drop after a rightward drag of over 21 px: before it
		int[] onA = center(strip.getChildAt(0));
		// These checks fix the geometry the next drops rely on: grid item 0 lies more than 21 px
		// left of a, and item 1 does not.
		assertTrue(onA[0] - center(grid.getChildAt(0))[0] > 21);
		assertTrue(onA[0] - center(grid.getChildAt(1))[0] <= 21);
		String c = drag(1, onA[0], onA[1]);
		// Read again because the previous drop changed the strip's children.
		onA = center(strip.getChildAt(0));
		String d = drag(0, onA[0], onA[1]);

		// Trace: a comes from the tap, and b dropped past the end gives a, b. c, from grid
		// position 1 within 21 px of a, lands after a: a, c, b. d, from position 0 more than 21 px
		// left of a, lands before it: d, a, c, b.
		ArrayList<String> order = new ArrayList<String>();
		order.add(d);
		order.add(a);
		order.add(c);
		order.add(b);
		assertEquals(order, stripPaths());
		// One tap and three drags took all four photos, so the grid is empty.
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void createSlideshowShowsTheProjectsPhotosAndSavesChangesToIt() throws Exception {
		// A saved project is built by hand. Its sld_ folder holds three image files, but only the
		// first two go into the database, so the third is a file the slideshow does not contain.
		Project garden = new Project(0);
		garden.setName("Garden");
		garden.setRepeat(Frequency.NoRemainder);
		// The returned id names the project's folder and is the key for later lookups.
		long id = projects.insertProject(garden, 1);
		String dir = Device.SLIDESHOWS + "sld_" + id + "/";
		ArrayList<Photo> shown = new ArrayList<Photo>();
		for (int i = 0; i < 3; i++) {
			image(new File(dir + (1001 + i) + ".jpg"));
			Photo p = new Photo(dir + (1001 + i) + ".jpg", i);
			p.setTimestamp(1001 + i);
			if (i < 2)
				shown.add(p);
		}
		photos.insertPhotos(id, shown);
		FrontPage front = ProjectParamsTest.front().get();
		ProjectMenu menu = ProjectParamsTest.menu(front, 0);
		menu.findViewById(R.id.btCreatSlideShow).performClick();
		IntentForResult asked = shadowOf(menu).getNextStartedActivityForResult();
		// The menu starts the editor for a result, with request code 4.
		assertEquals(4, asked.requestCode);
		start(asked.intent);
		ArrayList<String> expected = new ArrayList<String>();
		expected.add(dir + "1001.jpg");
		expected.add(dir + "1002.jpg");
		assertEquals(expected, stripPaths());
		// the project's file not in the slideshow, then the phone's photos
		assertEquals(5, grid.getAdapter().getCount());
		// Five grid items: first the project's unused 1003 file, then the four DCIM photos.
		assertEquals(dir + "1003.jpg", ((Clip) grid.getAdapter().getItem(0)).getName());

		tap(0);
		tap(0);
		// The first tap took 1003 and the second a phone photo, which sits at index 3 after the
		// two existing photos; its timestamp names the saved copy.
		long phoneTime = Globals.project.getPhotos().get(3).getTimestamp();
		editor.findViewById(R.id.btEditorSave).performClick();

		ArrayList<Photo> back = photos.loadSlideshowPhotos(projects.getProject(id));
		expected.add(dir + "1003.jpg");
		expected.add(dir + phoneTime + ".jpg");
		ArrayList<String> backPaths = new ArrayList<String>();
		for (Photo p : back)
			backPaths.add(p.getPath());
		// Saving appends both in tap order after the existing two, and the project keeps its name.
		assertEquals(expected, backPaths);
		assertTrue(isPng(dir + phoneTime + ".jpg"));
		assertEquals("Garden", projects.getSlideshowProjects().get(0).getName());

		// back from the editor and the menu to the start screen: the project keeps its photos
		editorController.pause().stop().destroy();
		// Delivers the cancelled result the start screen gets when the menu closes; the project's
		// files must survive it.
		shadowOf(front).receiveResult(new Intent(front, ProjectMenu.class), Activity.RESULT_CANCELED, null);
		assertTrue(new File(dir + "1001.jpg").exists());
	}

	@Test
	public void aProjectKeepsTheOptionsChosenInTheEditorForTheNextEditAndThePlay() throws Exception {
		// A 20 s WAV made by SlideshowOptionsTest's helper.
		String song = SlideshowOptionsTest.song("Lullaby.wav", 20);
		Project baby = new Project(0);
		baby.setName("Baby Album");
		baby.setRepeat(Frequency.NoRemainder);
		projects.insertProject(baby, 1);
		FrontPage front = ProjectParamsTest.front().get();
		ProjectMenu menu = ProjectParamsTest.menu(front, 0);
		menu.findViewById(R.id.btCreatSlideShow).performClick();
		start(shadowOf(menu).getNextStartedActivityForResult().intent);
		tap(0);
		tap(0);
		// the song as the picker leaves it, the birth date and date/age as their dialog does
		Globals.settings.setMusicPath(song);
		Globals.settings.setSongDuration(20);
		Globals.settings.setDateAppended(true);
		Globals.settings.setAgeAppended(true);
		Globals.settings.setCreatedDate(new Date(90, 4, 12));
		editor.findViewById(R.id.btEditorOptions).performClick();
		SlideshowOptionDialog options = (SlideshowOptionDialog) ShadowDialog.getLatestDialog();
		// Each sub-dialog is opened by its button and reached after an idle: first a 3 s delay,
		// then the sepia transition, then OK on the options.
		options.findViewById(R.id.btSetDelay).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.rb_3sec).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btokdelayoption).performClick();
		options.findViewById(R.id.btTrans).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.rb_sepia).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btoktrans).performClick();
		options.findViewById(R.id.btokoption).performClick();
		idle();
		editor.findViewById(R.id.btEditorSave).performClick();
		// Saving and then closing the editor and the menu leaves the choices stored in the project
		// before it is reopened.
		editorController.pause().stop().destroy();
		shadowOf(front).receiveResult(new Intent(front, ProjectMenu.class), Activity.RESULT_CANCELED, null);

		menu = ProjectParamsTest.menu(front, 0);
		menu.findViewById(R.id.btCreatSlideShow).performClick();
		start(shadowOf(menu).getNextStartedActivityForResult().intent);
		editor.findViewById(R.id.btEditorOptions).performClick();
		options = (SlideshowOptionDialog) ShadowDialog.getLatestDialog();
		// The reopened editor shows Sepia on the transition button and has read the song, the
		// delay, both flags and the birth date back into Globals.settings.
		assertEquals("Sepia", ((TextView) options.findViewById(R.id.btTrans)).getText().toString());
		assertEquals(song, Globals.settings.getMusicPath());
		assertEquals(3, Globals.settings.getSelectedDelay());
		assertTrue(Globals.settings.isDateAppended() && Globals.settings.isAgeAppended());
		assertEquals(new Date(90, 4, 12), Globals.settings.getCreatedDate());
		// OK on the reopened options keeps the chosen 3 s
		options.findViewById(R.id.btokoption).performClick();
		assertEquals(3, Globals.settings.getSelectedDelay());

		front.findViewById(R.id.btSavedSlideShow).performClick();
		SavedSlideShowList saved = ProjectParamsTest.next(front, 4, SavedSlideShowList.class);
		((ListView) saved.findViewById(R.id.lstSavedSlideShows)).performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent play = shadowOf(saved).getNextStartedActivity();
		// Playing from the saved list passes the stored song, delay, flags and birth date as
		// extras, the date as milliseconds; the chosen sepia is stored as transition 4.
		assertEquals(song, play.getStringExtra("musicFile"));
		assertEquals(3, play.getIntExtra("transitionTime", -1));
		assertTrue(play.getBooleanExtra("isDateAppended", false) && play.getBooleanExtra("isAgeAppended", false));
		assertEquals(new Date(90, 4, 12).getTime(), play.getLongExtra("dob", 0));
		assertEquals(4, Globals.settings.getTransition());
	}

	@Test
	public void playStartsTheSlideshowWithTheStripsPhotos() throws Exception {
		newSlideshow();
		// Set straight on Globals.project, the date flag and the song must reach the play intent
		// while the age flag stays off. The expected delay of 2 is never set by the test, so it
		// comes from the new project itself.
		Globals.project.setDateAppended(true);
		Globals.project.setMusicPath("/mnt/sdcard/song.mp3");
		String first = tap(1);

		editor.findViewById(R.id.btEditorPlay).performClick();

		Intent play = shadowOf(editor).getNextStartedActivity();
		assertEquals(SlideShow.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getBooleanExtra("isDateAppended", false));
		assertFalse(play.getBooleanExtra("isAgeAppended", true));
		assertEquals(2, play.getIntExtra("transitionTime", -1));
		assertEquals("/mnt/sdcard/song.mp3", play.getStringExtra("musicFile"));
		// Play also copies the strip's photos into Globals.settings, in strip order.
		assertEquals(first, Globals.settings.getPhotos().get(0).getPath());

		// Transition 2 shows as Fade on the options button.
		Globals.project.setTransition(2);
		editor.findViewById(R.id.btEditorOptions).performClick();
		SlideshowOptionDialog options = (SlideshowOptionDialog) ShadowDialog.getLatestDialog();
		assertEquals("Fade", ((TextView) options.findViewById(R.id.btTrans)).getText().toString());
	}

	@Test
	public void interstitialShowsUnlessPurchased() throws Exception {
		newSlideshow();
		// The ad is loaded once, then showInterstitialAd is called with the purchase flag on and
		// then off, so only that flag differs between the two checks.
		SlideShowEditor.interstitialAd.onNetworkLoaded();
		BillingStandIn.setPurchasedForTest(true);
		SlideShowEditor.showInterstitialAd();
		assertTrue(SlideShowEditor.interstitialAd.a());
		BillingStandIn.setPurchasedForTest(false);
		SlideShowEditor.showInterstitialAd();
		assertFalse(SlideShowEditor.interstitialAd.a());
	}
}
