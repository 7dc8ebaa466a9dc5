/*
 * Exercises the slideshow database layer on Robolectric's application. It checks that projects
 * round-trip through ProjectTableDBAdapter and that out-of-range delay and transition values are
 * read back clamped. It also checks that photo rows written by PhotoRepository come back as paths
 * under the slideshow folder. Further tests save through SlideShowHandler and look a project up by
 * name, and read a song's length with a media player that is then released. Each test starts from
 * Device.reset and a new adapter. insert creates a named project with a repeat frequency and
 * returns the row id that getProject reads back.
 */
package com.valrerex.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.Dortara.SlideShowPhotoSaver;
import com.Dortara.SlideShowHandler;
import com.Valrerex.Device;
import com.ixleza.Frequency;
import com.ixleza.Photo;
import com.ixleza.Project;
import com.views.SlideshowOptionsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProjectStoreTest {

	private Application app;
	private ProjectTableDBAdapter projects;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		app = RuntimeEnvironment.getApplication();
		projects = new ProjectTableDBAdapter(app);
	}

	private long insert(String name, Frequency repeat) {
		Project p = new Project(0);
		p.setName(name);
		p.setRepeat(repeat);
		return projects.insertProject(p, 2);
	}

	@Test
	public void everyReminderFrequencySurvivesTheRoundTrip() {
		// Each Frequency value goes into its own project, named after the value, and must read
		// back unchanged.
		for (Frequency f : Frequency.values())
			assertEquals(f, projects.getProject(insert("p" + f, f)).getRepeat());
	}

	@Test
	public void storedTransitionValuesOutsideTheirRangeAreClamped() {
		long id = insert("Clamp", Frequency.NoRemainder);
		projects.updateTransitionTime(id, 8);
		projects.updateTransitionEffect(id, 9);
		// A stored delay of 8 reads back as 3, and a stored transition of 9 reads back as 0.
		assertEquals(3, projects.getProject(id).getSelectedDelay());
		assertEquals(0, projects.getProject(id).getTransition());

		Project p = projects.getProject(id);
		SlideShowHandler handler = new SlideShowHandler(app);
		// The values the handler writes after setTransition with 7 and onOptionOkClick with 6 read
		// back as delay 2 and transition 6.
		handler.setTransition(p, 7);
		handler.onOptionOkClick(p, 6);
		assertEquals(2, projects.getProject(id).getSelectedDelay());
		assertEquals(6, projects.getProject(id).getTransition());
	}

	@Test
	public void photoRowsKeepTheirExtensionOrFallBackToJpg() {
		long id = insert("Rows", Frequency.NoRemainder);
		PhotoRepository photos = new PhotoRepository(app);
		ArrayList<Photo> list = new ArrayList<Photo>();
		// The dot in the folder name "x.y" checks that the extension is taken from the file name,
		// not from the first dot in the path.
		Photo png = new Photo("/x.y/100.png", 0);
		png.setTimestamp(100);
		Photo noDot = new Photo("/nodot/200", 1);
		noDot.setTimestamp(200);
		list.add(png);
		list.add(noDot);
		photos.insertPhotos(id, list);
		// Three photos go in but two come back. The .png keeps its extension, and the row added
		// under the name 300 falls back to .jpg. Both paths are rebuilt under the project's sld_
		// folder.
		photos.addCountedPhotoRow(id, "300");

		ArrayList<Photo> back = photos.loadSlideshowPhotos(projects.getProject(id));
		assertEquals(2, back.size());
		assertEquals("/mnt/sdcard/slideshow365/sld_" + id + "/100.png", back.get(0).getPath());
		assertEquals("/mnt/sdcard/slideshow365/sld_" + id + "/300.jpg", back.get(1).getPath());
	}

	@Test
	public void aSlideshowWithoutPhotosIsSavedAndFoundByNameAndAnUnknownNameHasNoId() {
		Project p = new Project(0);
		p.setName("Empty");
		// A slideshow with null photos is still saved and gets an id, and its source path becomes
		// "sld_" plus that id.
		long id = new SlideShowHandler(app).saveSlideShow(p, null, new SlideShowPhotoSaver(app), 3);
		assertEquals("sld_" + id, p.getSourcePath());
		assertEquals(id, projects.getProjectId("Empty"));
		// A name with no project gives 0.
		assertEquals(0, projects.getProjectId("Nobody"));
	}

	@Test
	public void fetchingAProjectWithASongReadsItsLengthAndReleasesThePlayer() throws Exception {
		ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records the shadow of every MediaPlayer created during the test, so the reads of the
		// song can be counted.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Project p = new Project(0);
		p.setName("Song");
		p.setRepeat(Frequency.NoRemainder);
		p.setMusicPath(SlideshowOptionsTest.song("s.wav", 12));
		p.setSongDuration(12);
		assertEquals(12, projects.getProject(projects.insertProject(p, 2)).getSongDuration());
		assertEquals(1, players.size());
		// Exactly one player reads the song's length, and it ends in the END state that release
		// leaves it in.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}
}
