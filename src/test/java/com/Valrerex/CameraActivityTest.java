/*
 * Drives photo capture end to end under Robolectric, in place of the device camera app. The
 * project menu, a direct launch and a reminder notification each start CameraActivity, and
 * camera() answers its capture request. Each test begins from Device.reset() and one saved
 * project. It then reads back what PhotoRepository stored for that project, but only after
 * camera() has delivered the result.
 */
package com.Valrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.providers.media.MediaStoreStandIn;
import com.ixleza.Frequency;
import com.ixleza.Photo;
import com.ixleza.Project;
import com.valrerex.db.PhotoRepository;
import com.valrerex.db.ProjectTableDBAdapter;
import com.views.remindar.MyBroadcastReceiver;
import com.views.remindar.ReminderDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	private Application app;

	/**
	 * The project saved in setUp, reloaded from the database so its timestamp is the stored one;
	 * the tests use that timestamp as the project's id and folder name.
	 */
	private Project project;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		// Registers MediaStoreStandIn under the MediaStore authority, so the app's calls to that
		// provider in these tests reach it instead of failing.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		app = RuntimeEnvironment.getApplication();
		ProjectTableDBAdapter projects = new ProjectTableDBAdapter(app);
		Project p = new Project(0);
		p.setName("Garden");
		p.setRepeat(Frequency.NoRemainder);
		// insertProject returns the new row's id, and getProject loads the row back by that id.
		project = projects.getProject(projects.insertProject(p, 1));
	}

	/** Plays the device's camera app: writes a JPEG where asked (unless cancelled) and answers. */
	static File camera(Activity screen, int result) throws Exception {
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		// The path comes from the request's EXTRA_OUTPUT, so the test writes exactly where the
		// activity expects the picture.
		File out = new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Only an accepted capture leaves a file; on a cancel the returned path was never written,
		// which cancelledCaptureStoresNothing checks.
		if (result == Activity.RESULT_OK)
			ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", out);
		shadowOf(screen).receiveResult(asked.intent, result, null);
		// The activity is expected to finish after either answer, accepted or cancelled.
		assertTrue(screen.isFinishing());
		return out;
	}

	@Test
	public void twoPhotosInARowAreAddedInOrder() throws Exception {
		ProjectMenu menu = ProjectParamsTest.menu(ProjectParamsTest.front().get(), 0);
		menu.findViewById(R.id.btTakePhoto).performClick();
		// next asserts request code 2 for the camera start. Each photo needs its own tap and
		// capture, and the menu stays open between them.
		File first = camera(ProjectParamsTest.next(menu, 2, CameraActivity.class), Activity.RESULT_OK);
		menu.findViewById(R.id.btTakePhoto).performClick();
		File second = camera(ProjectParamsTest.next(menu, 2, CameraActivity.class), Activity.RESULT_OK);

		List<Photo> photos = new PhotoRepository(app).loadSlideshowPhotos(project);
		assertEquals(2, photos.size());
		assertEquals(first.getPath(), photos.get(0).getPath());
		assertEquals(second.getPath(), photos.get(1).getPath());
		// Photos go into the project's own folder, named sld_ plus its timestamp, under the
		// slideshow directory.
		assertEquals(new File(Device.SLIDESHOWS + "sld_" + project.getTimestamp()), first.getParentFile());
		assertTrue(new File(photos.get(1).getPath()).length() > 0);
	}

	@Test
	public void cancelledCaptureStoresNothing() throws Exception {
		// Built directly rather than from the menu, the activity can only get its project from
		// Globals.project.
		Globals.project = project;
		File out = camera(Robolectric.buildActivity(CameraActivity.class).setup().get(), Activity.RESULT_CANCELED);
		assertEquals(0, new PhotoRepository(app).loadSlideshowPhotos(project).size());
		assertTrue(!out.exists());
	}

	@Test
	public void reminderIntentTakesThePhotoForItsProject() throws Exception {
		// The notification id is the project's timestamp narrowed to int, and the reminder row and
		// the intent extras carry the same number.
		int id = (int) project.getTimestamp();
		new ReminderDatabase(app).insertReminder("" + id, "0", "Daily", "", "Monday", "Garden");
		new MyBroadcastReceiver().onReceive(app, new Intent().putExtra("projectID", id).putExtra("projectNAME", "Garden"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent fromNotification = shadowOf(shadowOf(notifications).getNotification(id).contentIntent).getSavedIntent();
		assertEquals(CameraActivity.class.getName(), fromNotification.getComponent().getClassName());
		// The test never sets Globals.project, which reset left null, so the photo reaches the
		// right project only through what the notification intent carries.
		camera(Robolectric.buildActivity(CameraActivity.class, fromNotification).setup().get(), Activity.RESULT_OK);
		assertEquals(1, new PhotoRepository(app).loadSlideshowPhotos(project).size());
	}
}
