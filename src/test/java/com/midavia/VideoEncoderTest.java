package com.midavia;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.Valrerex.Device;
import com.Valrerex.Globals;
import com.ixleza.Photo;
import com.ixleza.Project;
import com.valrerex.db.DatabaseHelper;
import com.valrerex.db.ProjectTableDBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

/** The ffmpeg and sox pipeline of VideoEncoder, run with the binaries BinaryInstaller installs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEncoderTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		app = RuntimeEnvironment.getApplication();
		// The commands name the device's folders /data/data/com.Valrerex/app_<name>: they are
		// links to the app's own getDir(<name>) folders.
		Path device = Paths.get("/data/data/com.Valrerex");
		Files.createDirectories(device);
		for (String name : new String[] { "bin", "ipImg", "ipMusic" }) {
			Path link = device.resolve("app_" + name);
			Files.deleteIfExists(link);
			Files.createSymbolicLink(link, app.getDir(name, 0).toPath());
		}
	}

	@Test
	public void encodeWritesTheMp4ItsCommandNamesWithTheSongCutToThePhotos() throws Exception {
		ProjectTableDBAdapter projects = new ProjectTableDBAdapter(app);
		Project saved = new Project(0);
		saved.setNotes("Zoo");
		saved.setRepeat(com.ixleza.Frequency.NoRemainder);
		Project project = projects.getProject(projects.insertProject(saved, 2));
		project.setDelay(2);
		project.setMusicPath("/mnt/sdcard/Music/zoo.mp3");
		ArrayList<Photo> photos = new ArrayList<Photo>();
		photos.add(new Photo("a.jpg", 0));
		photos.add(new Photo("b.jpg", 1));
		project.setPhotos(photos);
		Globals.settings = project;

		VideoEncoder encoder = new VideoEncoder(app);
		// what the encoder reads: numbered photos and the song, in the app's folders
		for (int i = 1; i <= 2; i++) {
			Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			photo.eraseColor(i == 1 ? Color.RED : Color.BLUE);
			FileOutputStream out = new FileOutputStream(new File(app.getDir("ipImg", 0), "image00" + i + ".jpg"));
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=20",
				new File(app.getDir("ipMusic", 0), "student.mp3").getPath());
		new File(Device.SLIDESHOWS + project.getSourcePath()).mkdirs();

		encoder.encode(null);

		String video = Device.SLIDESHOWS + project.getSourcePath() + "/ss365_Zoo.mp4";
		assertEquals("video\naudio", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", video));
		// -shortest: the two photos at 2 s each, not the 8 s of song
		assertEquals(4.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of",
				"csv=p=0", video)), 0.1);
		// the last duration ffmpeg reported, the song's after cutting: photos x 2 + 4 s
		Cursor row = new DatabaseHelper(app).getReadableDatabase().rawQuery(
				"SELECT musicFileDuration FROM projects WHERE _id = ?", new String[] { "" + project.getTimestamp() });
		row.moveToFirst();
		assertEquals("00:00:08.00", row.getString(0));
		row.close();
	}

	private static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		process.getInputStream().transferTo(out);
		assertEquals(0, process.waitFor());
		return out.toString().trim();
	}
}
