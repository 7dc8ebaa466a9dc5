/*
 * Drives the saved-slideshows screen end to end: each test saves two slideshows, opens the list
 * from the start screen's button, and acts on rows through the menu that a row tap pops up.
 * Results are read back through the shared Globals objects, the intents the list starts, the
 * project database and the sld_ folders on disk. setUp's order matters: the content provider, the
 * executor override, the saved projects and the preferences are all in place before FrontPage and
 * the list are built.
 */
package com.Valrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaStoreStandIn;
import com.valrerex.db.ProjectTableDBAdapter;
import com.views.CreateVideo;
import com.views.MessageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/** Saved Slideshows, opened from the start screen, on two saved slideshows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedSlideShowListTest {

	private Application app;
	private ProjectTableDBAdapter store;
	/**
	 * Ids returned by Device.saveSlideshow. The tests match them against Globals timestamps,
	 * database lookups and the sld_<id> folder names.
	 */
	private long holiday, garden;
	private SavedSlideShowList list;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		app = RuntimeEnvironment.getApplication();
		store = new ProjectTableDBAdapter(app);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		// AsyncTask background work then runs on the calling thread as soon as it is submitted,
		// which leaves only its posted results for the main looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		holiday = Device.saveSlideshow(app, "Holiday");
		garden = Device.saveSlideshow(app, "Garden");
		// commit() writes synchronously, so both values are stored before FrontPage is built.
		app.getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putInt("isprivacy", 1).commit();
		app.getSharedPreferences("delete", Context.MODE_PRIVATE).edit().putBoolean("isdelete", true).commit();
		FrontPage front = Robolectric.buildActivity(FrontPage.class).setup().get();
		front.findViewById(R.id.btSavedSlideShow).performClick();
		// The click only records the intent. The list activity is built from it by hand below, so
		// any extras the button adds reach SavedSlideShowList.
		Intent opened = shadowOf(front).getNextStartedActivity();
		assertEquals(SavedSlideShowList.class.getName(), opened.getComponent().getClassName());
		list = Robolectric.buildActivity(SavedSlideShowList.class, opened).setup().get();
	}

	private String shownNames() {
		// Each row is built through the adapter's getView with no recycled view, so it reflects
		// the adapter's data even for rows not laid out. Names are joined with single spaces, e.g.
		// two rows give "Holiday Garden", and an empty list gives an empty string.
		ListView rows = (ListView) list.findViewById(R.id.lstSavedSlideShows);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			names.append(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.txtTitle_poilistRow)).getText()).append(' ');
		return names.toString().trim();
	}

	/** Taps the row of the slideshow at position and picks an action of its menu. */
	private void choose(int position, String action) {
		ListView rows = (ListView) list.findViewById(R.id.lstSavedSlideShows);
		// The view argument is null; only the position and id reach the list's click listener,
		// which then shows the action menu.
		rows.performItemClick(null, position, position);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// This array must keep the menu's item order, since the index of the match is what gets
		// clicked. A name not in it clicks nothing, and the caller then finds no new intent.
		String[] actions = { "Play", "Edit", "Create Video", "Rename", "Delete" };
		for (int i = 0; i < actions.length; i++)
			if (actions[i].equals(action))
				shadowOf(menu).clickOnItem(i);
		// Runs the work posted by the item click before the caller inspects intents or Globals.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsSavedSlideshowsAndOpensThemToPlayEditAndMakeAVideo() {
		// Rows appear in the order setUp saved them.
		assertEquals("Holiday Garden", shownNames());

		choose(0, "Play");
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(SlideShow.class.getName(), play.getComponent().getClassName());
		// Playing loads the chosen project into Globals.settings, and the caption at index 2 shows
		// its photos came along.
		assertEquals(holiday, Globals.settings.getTimestamp());
		assertEquals("caption 2", Globals.settings.getPhotos().get(2).getLabel());

		choose(1, "Edit");
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(SlideShowEditor.class.getName(), edit.getComponent().getClassName());
		// Edit fills Globals.project instead, and building the started editor shows the
		// slideshow's three photos in its strip.
		assertEquals(garden, Globals.project.getTimestamp());
		SlideShowEditor editor = Robolectric.buildActivity(SlideShowEditor.class, edit).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, ((Gallery) editor.findViewById(R.id.slideStrip)).getAdapter().getCount());

		choose(1, "Create Video");
		assertEquals(CreateVideo.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals(garden, Globals.settings.getTimestamp());
		// Create Video also writes the project id to the projectId preference; the default 0
		// passed to getLong would fail this check if nothing were written.
		assertEquals(garden, app.getSharedPreferences("projectId", Context.MODE_PRIVATE).getLong("projectId", 0));
	}

	@Test
	public void renameRefusesAnEmptyNameAndStoresANewOne() {
		choose(0, "Rename");
		MessageDialog rename = (MessageDialog) ShadowDialog.getLatestDialog();
		// A name of spaces only is refused: the dialog stays open and the database keeps the old
		// name.
		rename.inputField.setText("  ");
		SlideShowEditorTest.yes(rename);
		assertTrue(rename.isShowing());
		assertEquals("Holiday", store.getProject(holiday).getName());

		rename.inputField.setText("Summer");
		SlideShowEditorTest.yes(rename);
		assertFalse(rename.isShowing());
		// A valid name closes the dialog, is stored, and shows at once in the same row position.
		assertEquals("Summer", store.getProject(holiday).getName());
		assertEquals("Summer Garden", shownNames());
	}

	@Test
	public void deleteRemovesTheSlideshowFromListDatabaseAndDisk() {
		choose(0, "Delete");
		// Yes on the delete dialog removes only Holiday's row, database entry and sld_ folder,
		// while Garden's folder must still exist.
		SlideShowEditorTest.yes((MessageDialog) ShadowDialog.getLatestDialog());
		assertEquals("Garden", shownNames());
		assertEquals(1, store.getSlideshowProjects().size());
		assertFalse(new File(Device.SLIDESHOWS + "sld_" + holiday).exists());
		assertTrue(new File(Device.SLIDESHOWS + "sld_" + garden).exists());
	}
}
