package com.valrerex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.Dortara.SlideShowEditor2;
import com.Dortara.SlideShowHandler;
import com.Valrerex.Device;
import com.Valrerex.Globals;
import com.ixleza.Photo;
import com.ixleza.Project;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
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

	/** A gallery slideshow of three real photos, saved as the editor saves it. */
	private long saveThreePhotos() throws Exception {
		File dcim = new File("/mnt/sdcard/DCIM");
		dcim.mkdirs();
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (int i = 0; i < 3; i++) {
			File f = new File(dcim, "shot" + i + ".jpg");
			Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xff102030 + i * 0x400000);
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			Photo p = new Photo(f.getPath(), i);
			p.setTimestamp(1000 + i);
			p.setLabel("caption " + i);
			photos.add(p);
		}
		Project show = new Project(-100L);
		show.setNotes("Holiday");
		show.setSynced(true);
		show.setPhotos(photos);
		Globals.settings = show;
		return new SlideShowHandler(app).saveSlideShow(show, photos, new SlideShowEditor2(app), 2);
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
