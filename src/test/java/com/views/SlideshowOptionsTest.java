/*
 * Drives SlideshowOptionDialog under Robolectric. Each test opens it over a fresh activity with a
 * three-photo project in the static Globals.settings. It then clicks its buttons and those of the
 * song, delay and transition dialogs it opens, and asserts on the project, button labels, shown
 * dialogs and started activities. The song picker's rows come from MediaStoreStandIn, registered
 * in setUp, which reads the audio files that song() writes with sox; song() also registers each
 * length with ShadowMediaPlayer so the app can read it. Helpers idle the main looper so pending
 * work runs before they read the latest dialog or a label.
 */
package com.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Valrerex.AddTextonImages;
import com.Valrerex.Device;
import com.Valrerex.Globals;
import com.Valrerex.Preview;
import com.Valrerex.R;
import com.android.providers.media.MediaStoreStandIn;
import com.ixleza.Frequency;
import com.ixleza.Photo;
import com.ixleza.Project;
import com.valrerex.db.ProjectTableDBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

/** The editor's options dialog and the song, delay and transition dialogs it opens. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowOptionsTest {

	/**
	 * Host of every dialog; its shadow records the Preview and AddTextonImages starts, and its
	 * shared preferences hold the recreate flag checked on OK.
	 */
	private Activity activity;
	/**
	 * The dialog under test, shown in setUp; click() and the label asserts read its buttons.
	 */
	private SlideshowOptionDialog options;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		// Removes songs written by earlier tests so the picker lists only this test's files, as
		// the count of 2 in the first test needs; listFiles gives null while the folder does not
		// exist, which the loop condition covers.
		File[] songs = new File("/mnt/sdcard/Music").listFiles();
		for (int i = 0; songs != null && i < songs.length; i++)
			songs[i].delete();
		// MediaStore queries made by the dialog are answered by MediaStoreStandIn from files under
		// external storage, so a song is known to the picker once song() has written it.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		// the project the editor opens the options on: three photos, 2 s each, random transition
		Project p = new Project(5);
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int i = 0; i < 3; i++)
			photos.add(new Photo("/mnt/sdcard/slideshow365/sld_5/" + i + ".jpg", i));
		p.setPhotos(photos);
		// Delay and selected delay both start at 2; in the asserts below a selected delay of 0
		// marks the auto-adjust choice and any other value fixed seconds.
		p.setDelay(2);
		p.setSelectedDelay(2);
		// Static and shared with the dialog under test, which writes its choices here; each test
		// asserts on it directly.
		Globals.settings = p;
		// setup() takes the activity through create, start and resume, so dialogs can be shown
		// over it.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		options = new SlideshowOptionDialog(activity);
		options.show();
	}

	/** A real song of the given length under the device's music folder, known to the player. */
	public static String song(String name, int seconds) throws Exception {
		File f = new File("/mnt/sdcard/Music/" + name);
		// setUp deletes files but not the folder, so the folder may still be missing on a first
		// run.
		f.getParentFile().mkdirs();
		// sox reads its null input (-n) and writes mono 8000 Hz silence trimmed to the given
		// seconds; waitFor blocks until the file exists, and a missing sox makes start() throw,
		// failing the test.
		new ProcessBuilder("sox", "-n", "-r", "8000", "-c", "1", f.getPath(), "trim", "0", "" + seconds)
				.inheritIO().start().waitFor();
		// ShadowMediaPlayer decodes nothing, so the length is registered for this path: 7 seconds
		// gives a MediaInfo of 7000 ms with no preparation delay, and the first test then reads a
		// song duration of 7.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()),
				new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
		return f.getPath();
	}

	private static Dialog latest() {
		// Runs pending main-thread work first, so a dialog that a click has just asked for is
		// shown before the lookup; without it the previous dialog could come back.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks a view in the given dialog and returns the options dialog's music button label
	 * afterwards: the chosen song's file name, or Add Music once the music is cleared.
	 */
	private String click(Dialog d, int id) {
		d.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) options.findViewById(R.id.btAddMusic)).getText().toString();
	}

	private static String message(Dialog d) {
		return text(d.getWindow().getDecorView());
	}

	/**
	 * Depth-first: a TextView, which includes buttons and edit fields, gives its own text; a
	 * ViewGroup joins its children's texts, each followed by a newline; any other view gives an
	 * empty string, so tests can match a message with contains wherever it sits.
	 */
	private static String text(android.view.View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder s = new StringBuilder();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				s.append(text(((android.view.ViewGroup) v).getChildAt(i))).append('\n');
		return s.toString();
	}

	/**
	 * Opens the picker from the music button and types the search but never presses OK, so callers
	 * can count rows first or confirm later with click().
	 */
	private Dialog pickSong(String search, boolean tapFirst) {
		options.findViewById(R.id.btAddMusic).performClick();
		Dialog picker = latest();
		((EditText) picker.findViewById(R.id.search)).setText(search);
		ListView list = (ListView) picker.findViewById(R.id.lstBrowse);
		if (tapFirst)
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return picker;
	}

	@Test
	public void pickedSongBecomesTheMusicWithItsDuration() throws Exception {
		String beach = song("Beach.wav", 7);
		song("Rain.wav", 5);
		Dialog picker = pickSong("", false);
		ListView list = (ListView) picker.findViewById(R.id.lstBrowse);
		// Both written songs, as setUp emptied the folder; the next setText filters at once with
		// no idle, and BEA matches Beach.wav regardless of case.
		assertEquals(2, list.getAdapter().getCount());
		((EditText) picker.findViewById(R.id.search)).setText("BEA");
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("Beach.wav", click(picker, R.id.btOk));
		// The stored path is the one song() returned, and the duration is whole seconds from the
		// 7000 ms registered with ShadowMediaPlayer.
		assertEquals(beach, Globals.settings.getMusicPath());
		assertEquals(7, Globals.settings.getSongDuration());
	}

	@Test
	public void emptyPickClearsTheMusic() throws Exception {
		String rain = song("Rain.wav", 5);
		Globals.settings.setMusicPath(rain);
		// Sets the song on the project and on the dialog alike, as a pick through the picker
		// would.
		options.setMusicPath(rain);
		// the picker opens with the current song chosen; tapping it again leaves nothing chosen
		Dialog picker = pickSong("rain", true);
		assertEquals("Add Music", click(picker, R.id.btOk));
		// Clearing leaves an empty path, not null.
		assertEquals("", Globals.settings.getMusicPath());
	}

	/**
	 * Clicks one radio without confirming; the auto-adjust radio can raise a warning on that
	 * click, which callers read with latest().
	 */
	private Dialog openDelay(int radio) {
		options.findViewById(R.id.btSetDelay).performClick();
		Dialog delay = latest();
		delay.findViewById(radio).performClick();
		return delay;
	}

	@Test
	public void delayDialogSetsTheChosenSeconds() {
		Dialog delay = openDelay(R.id.rb_4sec);
		delay.findViewById(R.id.btokdelayoption).performClick();
		// OK writes the chosen seconds into both the delay and the selected delay, and the options
		// button shows them.
		assertEquals(4, Globals.settings.getDelay());
		assertEquals(4, Globals.settings.getSelectedDelay());
		assertEquals("Delay : 4 sec", ((TextView) options.findViewById(R.id.btSetDelay)).getText().toString());
	}

	@Test
	public void autoAdjustWithoutSongWarnsAndFallsBackToTwoSeconds() {
		// Starts from 4 so the drop to 2 after the warning is a change the assert can see.
		Globals.settings.setDelay(4);
		Dialog delay = openDelay(R.id.rbtAutoAdjust);
		// With no song picked, the warning follows the radio click itself, before OK.
		Dialog warning = latest();
		assertTrue(message(warning).contains("You must select a song first"));
		button(warning, "Ok").performClick();
		delay.findViewById(R.id.btokdelayoption).performClick();
		assertEquals(2, Globals.settings.getDelay());
	}

	@Test
	public void autoAdjustWithSongSpreadsItOverThePhotos() throws Exception {
		song("Rain.wav", 20);
		// Picked through the picker so the 20 s length comes from ShadowMediaPlayer rather than
		// being set by hand.
		click(pickSong("", true), R.id.btOk);
		Dialog delay = openDelay(R.id.rbtAutoAdjust);
		delay.findViewById(R.id.btokdelayoption).performClick();
		// 20 s over 3 photos and the end: 5 s each; the choice stays "auto"
		assertEquals(5, Globals.settings.getDelay());
		assertEquals(0, Globals.settings.getSelectedDelay());
		assertEquals("Delay : 5 sec", ((TextView) options.findViewById(R.id.btSetDelay)).getText().toString());
	}

	@Test
	public void chosenTransitionIsStoredFlipAndFadeShowTheirTipAndPreviewOpens() {
		options.findViewById(R.id.btTrans).performClick();
		Dialog trans = latest();
		trans.findViewById(R.id.rb_flip).performClick();
		assertTrue(message(latest()).contains("Animated effects such as Flip and Fade"));
		// Counted before Sepia so the unchanged count proves Sepia opens no tip dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		trans.findViewById(R.id.rb_sepia).performClick();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		trans.findViewById(R.id.rb_fade).performClick();
		assertTrue(message(latest()).contains("Animated effects such as Flip and Fade"));
		// Preview starts before OK, so the extra carries the radio choice alone: 2 for Fade.
		trans.findViewById(R.id.btprevtrans).performClick();
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(Preview.class.getName(), preview.getComponent().getClassName());
		assertEquals(2, preview.getIntExtra("trans", -1));
		trans.findViewById(R.id.btoktrans).performClick();
		assertEquals(2, Globals.settings.getTransition());
		assertEquals("Fade", ((TextView) options.findViewById(R.id.btTrans)).getText().toString());
	}

	@Test
	public void okWithFlipUnderTwoSecondsShowsTheFlipError() throws Exception {
		String rain = song("Rain.wav", 5);
		Globals.settings.setMusicPath(rain);
		options.setMusicPath(rain);
		// 1 is what the Flip radio stores, as a later test shows, and 1 s is under the 2 s Flip
		// needs.
		Globals.settings.setTransition(1);
		Globals.settings.setDelay(1);
		options.findViewById(R.id.btokoption).performClick();
		assertTrue(message(latest()).contains("greater than 2 seconds to properly display Flip effect.  \n"));
		// The error shows, yet OK has already copied the delay into the selected delay: the 2 from
		// setUp becomes 1.
		assertEquals(1, Globals.settings.getSelectedDelay());
	}

	@Test
	public void okWithFlipUnderTwoSecondsAndNoSongShowsTheFlipError() {
		Globals.settings.setTransition(1);
		Globals.settings.setDelay(1);
		// The error shows even though no song has been set.
		options.findViewById(R.id.btokoption).performClick();
		assertTrue(message(latest()).contains("greater than 2 seconds to properly display Flip effect.  \n"));
	}

	@Test
	public void okWithFadeOnAutoAndTooShortSongNamesTheSongLengthAndPhotosToRemove() throws Exception {
		String rain = song("Rain.wav", 3);
		Globals.settings.setMusicPath(rain);
		// setMusicPath bypasses the player, so the 3 s length is set by hand; delay 0 is the auto
		// choice and transition 2 is Fade.
		Globals.settings.setSongDuration(3);
		Globals.settings.setDelay(0);
		Globals.settings.setTransition(2);
		options.setMusicPath(rain);
		// The needed length is written as minutes and unpadded seconds: 9 s reads 0:9.
		options.findViewById(R.id.btokoption).performClick();
		// 3 photos need 2 s each and 3 s more: 0:9; the 3 s song holds none of them
		assertTrue(message(latest()).contains("display Fade effects.  If Auto-Adjust has been selected, "
				+ "please select a song at least  0:9 long, or remove 3 photos to enable transition effects."));
	}

	@Test
	public void okAppliesTheChosenDelayAndTransition() {
		// Confirms 3 s, then Sepia, which a later assert reads back as 4.
		openDelay(R.id.rb_3sec).findViewById(R.id.btokdelayoption).performClick();
		options.findViewById(R.id.btTrans).performClick();
		Dialog trans = latest();
		trans.findViewById(R.id.rb_sepia).performClick();
		trans.findViewById(R.id.btoktrans).performClick();
		options.findViewById(R.id.btSetDOB).performClick();
		assertEquals(AddTextonImages.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Counted so the assert after OK proves it raised no error dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		options.findViewById(R.id.btokoption).performClick();
		assertFalse(options.isShowing());
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertEquals(3, Globals.settings.getDelay());
		assertEquals(3, Globals.settings.getSelectedDelay());
		assertEquals(4, Globals.settings.getTransition());
		// OK also sets ifrecreate in the recreate preferences, opened here in private mode (0).
		assertTrue(activity.getSharedPreferences("recreate", 0).getBoolean("ifrecreate", false));
	}

	@Test
	public void autoAdjustStaysAutoWhenReopenedAndOnOkAndALongSongAllowsFlip() throws Exception {
		song("Rain.wav", 20);
		click(pickSong("", true), R.id.btOk);
		openDelay(R.id.rbtAutoAdjust).findViewById(R.id.btokdelayoption).performClick();
		// Reopens the delay dialog and confirms it untouched; the selected delay stays 0, so
		// auto-adjust is still the choice.
		options.findViewById(R.id.btSetDelay).performClick();
		latest().findViewById(R.id.btokdelayoption).performClick();
		assertEquals(0, Globals.settings.getSelectedDelay());
		options.findViewById(R.id.btTrans).performClick();
		Dialog trans = latest();
		trans.findViewById(R.id.rb_flip).performClick();
		trans.findViewById(R.id.btoktrans).performClick();
		int shown = ShadowDialog.getShownDialogs().size();
		options.findViewById(R.id.btokoption).performClick();
		// 5 s a photo: Flip shows without an error, and the choice stays auto
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertEquals(0, Globals.settings.getSelectedDelay());
		assertEquals(5, Globals.settings.getDelay());
		assertEquals(1, Globals.settings.getTransition());
	}

	@Test
	public void transitionOkOnAutoUnderTwoSecondsWarnsWithTheLengthItCovers() throws Exception {
		song("Rain.wav", 7);
		click(pickSong("", true), R.id.btOk);
		openDelay(R.id.rbtAutoAdjust).findViewById(R.id.btokdelayoption).performClick();
		options.findViewById(R.id.btTrans).performClick();
		// Here the warning comes from the transition dialog's own OK, with no radio chosen.
		latest().findViewById(R.id.btoktrans).performClick();
		// 7 s over 3 photos and the end: 1 s each, 3 s in all, which fits 1 photo at 2 s
		assertTrue(message(latest()).contains("please select a song at least  0:3 long, or remove 2 photos"));
	}

	@Test
	public void chosenTransitionReachesTheStoredSlideshowAlsoFromADisplayOnlyDialog() {
		ProjectTableDBAdapter store = new ProjectTableDBAdapter(activity);
		Globals.settings.setName("Trip");
		Globals.settings.setRepeat(Frequency.NoRemainder);
		// insertProject's result becomes the project's timestamp, the key getProject reads the
		// stored row back by.
		Globals.settings.setTimestamp(store.insertProject(Globals.settings, 3));
		options.findViewById(R.id.btTrans).performClick();
		Dialog trans = latest();
		trans.findViewById(R.id.rb_sepia).performClick();
		trans.findViewById(R.id.btoktrans).performClick();
		// The transition OK writes through to the stored row, not only to Globals.settings.
		assertEquals(4, store.getProject(Globals.settings.getTimestamp()).getTransition());
		// Built and shown directly rather than from the options button; its Round choice, 6, still
		// reaches the store while the options label keeps Sepia.
		Dialog display = new TransEffectDialog(activity, true);
		display.show();
		display.findViewById(R.id.rb_round).performClick();
		display.findViewById(R.id.btoktrans).performClick();
		assertEquals(6, store.getProject(Globals.settings.getTimestamp()).getTransition());
		assertEquals("Sepia", ((TextView) options.findViewById(R.id.btTrans)).getText().toString());
	}

	private static Button button(Dialog d, String label) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<android.view.View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case; the
		// first match is taken, so a missing label throws and a non-button first match fails the
		// cast.
		d.getWindow().getDecorView().findViewsWithText(found, label, android.view.View.FIND_VIEWS_WITH_TEXT);
		return (Button) found.get(0);
	}
}
