package com.valrerex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.BitmapFactory;

import com.Dortara.SlideShowHandler;
import com.Valrerex.Device;
import com.ixleza.Photo;
import com.ixleza.Project;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowStoreTest {

	private Application app;
	private ProjectTableDBAdapter projects;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		app = RuntimeEnvironment.getApplication();
		projects = new ProjectTableDBAdapter(app);
	}

	private long saveThreePhotos() throws Exception {
		return Device.saveSlideshow(app, "Holiday");
	}

	@Test
	public void savedSlideshowKeepsCompressedPhotosAndCaptions() throws Exception {
		long id = saveThreePhotos();

		assertEquals("Holiday", projects.getSlideshowProjects().get(0).getNotes());
		ArrayList<Photo> back = new PhotoRepository(app).loadSlideshowPhotos(projects.getProject(id));
		assertEquals(3, back.size());
		for (int i = 0; i < 3; i++) {
			assertEquals("caption " + i, back.get(i).getLabel());
			assertEquals("/mnt/sdcard/slideshow365/sld_" + id + "/" + (1000 + i) + ".jpg", back.get(i).getPath());
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(back.get(i).getPath(), o);
			assertEquals("image/png", o.outMimeType);
		}
	}

	@Test
	public void renameChangesTheSlideshowsName() throws Exception {
		long id = saveThreePhotos();
		new SlideShowHandler(app).renameSlideShow(projects.getProject(id), "Summer");
		assertEquals("Summer", projects.getProject(id).getNotes());
	}

	@Test
	public void deleteRemovesRowPhotoRowsAndFolder() throws Exception {
		long id = saveThreePhotos();
		Project show = projects.getProject(id);
		assertTrue(new File("/mnt/sdcard/slideshow365/sld_" + id).exists());

		projects.deleteProject(show);

		assertTrue(projects.getSlideshowProjects().isEmpty());
		assertTrue(new PhotoRepository(app).loadSlideshowPhotos(show).isEmpty());
		assertFalse(new File("/mnt/sdcard/slideshow365/sld_" + id).exists());
	}
}
