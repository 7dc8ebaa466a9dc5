/*
 * Exercises the start screen and everything it launches: project list taps and long presses, help,
 * the new-project question, the developer-option warning, the privacy policy and the ad and
 * purchase controls. Each screen is built from the intent the previous one started, so every step
 * follows the user's path, and results are handed back with receiveResult. State lives in the
 * project and reminder databases, SharedPreferences files and Globals. Device.reset() wipes all of
 * it before each test. The helpers idle the main looper, because list rows and click results
 * appear only after it runs.
 */
package com.Valrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixleza.Frequency;
import com.ixleza.Photo;
import com.ixleza.Project;
import com.ixleza.billing.BillingStandIn;
import com.valrerex.db.PhotoRepository;
import com.valrerex.db.ProjectTableDBAdapter;
import com.views.HelpDialog;
import com.views.remindar.ReminderDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The start screen and the screens it opens, driven as the user does. */
@RunWith(RobolectricTestRunner.class)
public class FrontPageTest {

	private Application app;
	private ProjectTableDBAdapter store;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		app = RuntimeEnvironment.getApplication();
		store = new ProjectTableDBAdapter(app);
	}

	/**
	 * Each preference name is its own private file; the tests use these files to set or check the
	 * app's stored flags.
	 */
	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The front page as on a later launch: policy accepted, first-launch wipe done. */
	private FrontPage front() {
		prefs("privacy").edit().putInt("isprivacy", 1).commit();
		prefs("delete").edit().putBoolean("isdelete", true).commit();
		return Robolectric.buildActivity(FrontPage.class).setup().get();
	}

	/**
	 * mode is passed straight to insertProject. listsTheOpenProjectsByName shows that rows saved
	 * with 2 are listed and rows saved with 3 are not. Returns the new project's id.
	 */
	private long project(String name, int mode) {
		Project p = new Project(0);
		p.setName(name);
		p.setRepeat(Frequency.NoRemainder);
		return store.insertProject(p, mode);
	}

	/**
	 * Takes the activity class from the intent's component and passes the intent to the
	 * controller, so its extras reach onCreate. The cast to T is unchecked, so a wrong expected
	 * type fails only where the caller uses the result.
	 */
	private static <T extends Activity> T open(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (T) Robolectric.buildActivity(c, intent).setup().get();
	}

	private static View row(FrontPage front, int position) {
		ListView list = front.findViewById(R.id.lstCurrentProjects);
		// Rows exist only after the list has laid out, which needs the main looper to run; before
		// that getChildAt returns null.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position);
	}

	private static void tap(FrontPage front, int position) {
		ListView list = front.findViewById(R.id.lstCurrentProjects);
		// The row's position also serves as its id, the same values the item listener receives.
		list.performItemClick(row(front, position), position, position);
	}

	/** Holds a finger on a row past the long-press time, then lifts it, as the user does. */
	private static void longPress(FrontPage front, int position) {
		ListView list = front.findViewById(R.id.lstCurrentProjects);
		View row = row(front, position);
		// The coordinates are relative to the list: the middle of the row's width and of its
		// height.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// One second outlasts the long-press timeout, so the long press fires while the finger is
		// still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// A long press must not also count as a tap, so nothing may have been started.
		assertNull(shadowOf(front).getNextStartedActivity());
	}

	/**
	 * Finds a view by its text and fails, naming that text, if it is absent. It then clicks the
	 * view and runs the main looper, so whatever the click posts has happened before the test goes
	 * on.
	 */
	static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches depth-first and returns the first TextView, in child order, whose text matches
	 * ignoring case; buttons match too, being TextViews. Returns null if none matches.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static String nextStarted(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Returns the started class name, or the action for an intent without a component, or null
		// if nothing was started.
		return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	@Test
	public void listsTheOpenProjectsByName() {
		project("Garden", 2);
		// The mode-3 project sits between the two listed ones, to show it is skipped without
		// disturbing the order of the others.
		project("Closed one", 3);
		project("Baby", 2);
		FrontPage front = front();
		ListView list = front.findViewById(R.id.lstCurrentProjects);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount());
		assertEquals("Garden", ((TextView) row(front, 0)).getText().toString());
		assertEquals("Baby", ((TextView) row(front, 1)).getText().toString());
	}

	@Test
	public void helpOpensBothTabsWithTheirPages() throws Exception {
		FrontPage front = front();
		front.findViewById(R.id.helpimagefr).performClick();
		FrontPageHelp help = open(shadowOf(front).getNextStartedActivity());
		WebView page = help.findViewById(R.id.webviewhelp);
		assertEquals("file:///android_asset/helptext.htm", shadowOf(page).getLastLoadedUrl());
		help.findViewById(R.id.faqfront).performClick();
		assertEquals("file:///android_asset/helpfaq.htm", shadowOf(page).getLastLoadedUrl());
		help.findViewById(R.id.helpfront).performClick();
		assertEquals("file:///android_asset/helptext.htm", shadowOf(page).getLastLoadedUrl());
		// Opening an asset throws if it is missing, so this proves all three pages exist,
		// including the one the project menu loads.
		for (String asset : new String[] { "helptext.htm", "helpfaq.htm", "existingproject.htm" })
			help.getAssets().open(asset).close();
		help.findViewById(R.id.helpok).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void longPressDeletesTheProjectWithPhotosFolderAndReminders() throws Exception {
		long kept = project("Garden", 2);
		long gone = project("Baby", 2);
		File keptDir = new File(Device.SLIDESHOWS + "sld_" + kept);
		// goneDir is the .thumbnail folder inside the project's folder. Its parent also gets a
		// photo file, so deleting the project needs a recursive removal.
		File goneDir = new File(Device.SLIDESHOWS + "sld_" + gone + "/.thumbnail");
		assertTrue(keptDir.mkdirs() && goneDir.mkdirs() && new File(goneDir.getParentFile(), "7.jpg").createNewFile());
		PhotoRepository photos = new PhotoRepository(app);
		ArrayList<Photo> list = new ArrayList<Photo>();
		list.add(new Photo(goneDir.getParent() + "/7.jpg", 0));
		list.get(0).setTimestamp(7);
		// The photo row is stored under the gone project's id, so the test can check that the
		// delete removes it.
		photos.insertPhotos(gone, list);
		ReminderDatabase reminders = new ReminderDatabase(app);
		reminders.insertReminder("" + gone, "9:00", "on", "", "1", "Baby");
		reminders.insertReminder("" + kept, "9:00", "on", "", "1", "Garden");

		FrontPage front = front();
		// Row 1 is Baby, the second project inserted.
		longPress(front, 1);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");

		// Answering Yes removes the project row, its photos, its whole folder and only its own
		// reminder, and it refreshes the shown list.
		assertEquals(1, store.getOpenProjects().size());
		assertEquals("Garden", store.getOpenProjects().get(0).getName());
		assertEquals(0, photos.loadSlideshowPhotos(new Project(gone)).size());
		assertFalse(goneDir.getParentFile().exists());
		assertTrue(keptDir.exists());
		// A new ReminderDatabase is opened so the read shows the rows as stored after the delete.
		reminders = new ReminderDatabase(app);
		Cursor c = reminders.getAllReminders();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// Column 0 holds the project id string that was passed to insertReminder.
		assertEquals("" + kept, c.getString(0));
		c.close();
		ListView shown = front.findViewById(R.id.lstCurrentProjects);
		assertEquals(1, shown.getAdapter().getCount());
	}

	@Test
	public void longPressAnsweredNoKeepsTheProject() {
		long id = project("Garden", 2);
		FrontPage front = front();
		longPress(front, 0);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No");
		// Answering No leaves the project listed with its id unchanged.
		assertEquals(id, store.getOpenProjects().get(0).getTimestamp());
	}

	@Test
	public void tapOpensTheMenuOfThatProjectWithItsHelp() throws Exception {
		project("Garden", 2);
		long baby = project("Baby", 2);
		FrontPage front = front();
		tap(front, 0);
		// The first tap starts the menu for a result; reading it that way keeps the intent so a
		// result can be handed back.
		IntentForResult menuIntent = shadowOf(front).getNextStartedActivityForResult();
		ProjectMenu menu = open(menuIntent.intent);
		assertEquals("Garden", ((TextView) menu.findViewById(R.id.txtProjectName)).getText().toString());
		menu.findViewById(R.id.helpimagepm).performClick();
		HelpDialog help = (HelpDialog) ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		WebView page = (WebView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/existingproject.htm", shadowOf(page).getLastLoadedUrl());
		// Finishing the menu and then delivering RESULT_CANCELED to the front page must leave
		// Globals.project null.
		menu.finish();
		shadowOf(front).receiveResult(menuIntent.intent, Activity.RESULT_CANCELED, null);
		assertNull(Globals.project);

		tap(front, 1);
		menu = open(shadowOf(front).getNextStartedActivity());
		assertEquals("Baby", ((TextView) menu.findViewById(R.id.txtProjectName)).getText().toString());
		// A tap also records the project id in the projectId preferences and creates the project's
		// .thumbnail folder.
		assertEquals(baby, prefs("projectId").getLong("projectId", 0));
		assertTrue(new File(Device.SLIDESHOWS + "sld_" + baby + "/.thumbnail").isDirectory());
	}

	@Test
	public void newProjectAsksUntilTheBoxIsTicked() throws Exception {
		FrontPage front = front();
		front.findViewById(R.id.bt_new_project).performClick();
		Activity dialog = open(shadowOf(front).getNextStartedActivity());
		assertEquals(CreateNewProjectDialog.class, dialog.getClass());
		// Without the box ticked, yes closes the question and starts ProjectParams with mode new.
		dialog.findViewById(R.id.btnyes).performClick();
		assertTrue(dialog.isFinishing());
		Intent params = shadowOf(dialog).getNextStartedActivity();
		assertEquals(ProjectParams.class.getName(), params.getComponent().getClassName());
		assertEquals("new", params.getStringExtra("mode"));

		front.findViewById(R.id.bt_new_project).performClick();
		dialog = open(shadowOf(front).getNextStartedActivity());
		assertEquals(CreateNewProjectDialog.class, dialog.getClass());
		// Ticking the box before yes still leads to ProjectParams on this pass.
		dialog.findViewById(R.id.chkdontkeepnewproject).performClick();
		dialog.findViewById(R.id.btnyes).performClick();
		assertEquals(ProjectParams.class.getName(), nextStarted(dialog));

		// Once the box was ticked, the front page skips the question and starts ProjectParams
		// itself, with request code 1.
		front.findViewById(R.id.bt_new_project).performClick();
		IntentForResult next = shadowOf(front).getNextStartedActivityForResult();
		assertEquals(ProjectParams.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("new", next.intent.getStringExtra("mode"));
		assertEquals(1, next.requestCode);
	}

	@Test
	public void dontKeepActivitiesScreenOffersItsBoxFromTheThirdShowing() throws Exception {
		// Turns on the setting that finishes activities as soon as they are left; with it on, the
		// front page shows DontKeepActivity.
		Settings.System.putInt(app.getContentResolver(), "always_finish_activities", 1);
		for (int showing = 1; showing <= 3; showing++) {
			FrontPage front = front();
			// The test waits 1.3 seconds of real time, then runs the main looper, before reading
			// the started activity; the warning is expected only after that.
			Thread.sleep(1300);
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(front).getNextStartedActivity();
			assertEquals(DontKeepActivity.class.getName(), next.getComponent().getClassName());
			DontKeepActivity screen = open(next);
			View box = screen.findViewById(R.id.chkdontkeep);
			// The box is hidden on the first two showings and visible from the third.
			assertEquals(showing >= 3, box.getVisibility() == View.VISIBLE);
			if (showing == 3)
				box.performClick();
			screen.findViewById(R.id.btndontkeep).performClick();
			assertTrue(screen.isFinishing());
			// kepactivitycount counts the showings, reading 1, 2 and 3 after each pass.
			assertEquals(showing, prefs("keepactivity").getInt("kepactivitycount", 0));
			// Before the box is ticked, the button opens developer settings; after it is ticked on
			// the third showing, the button starts nothing.
			assertEquals(showing < 3 ? Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS : null, nextStarted(screen));
		}
		// With the box ticked, a fourth launch shows no warning.
		FrontPage front = front();
		Thread.sleep(1300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(front).getNextStartedActivity());
	}

	@Test
	public void privacyPolicyOpensUntilAcceptedAndItsCancelClosesTheApp() throws Exception {
		// Without the isprivacy preference, the front page starts the policy for a result.
		FrontPage front = Robolectric.buildActivity(FrontPage.class).setup().get();
		IntentForResult policy = shadowOf(front).getNextStartedActivityForResult();
		PrivacyPolicy screen = open(policy.intent);
		screen.findViewById(R.id.privacycancel).performClick();
		assertEquals(0, prefs("privacy").getInt("isprivacy", -1));
		// Cancel stores 0 and answers with result code 1; once the front page receives that code,
		// it finishes.
		assertEquals(1, shadowOf(screen).getResultCode());
		shadowOf(front).receiveResult(policy.intent, 1, null);
		assertTrue(front.isFinishing());

		front = Robolectric.buildActivity(FrontPage.class).setup().get();
		screen = open(shadowOf(front).getNextStartedActivity());
		View accept = screen.findViewById(R.id.privacyok);
		// Accept stays disabled until the agree box is ticked.
		assertFalse(accept.isEnabled());
		screen.findViewById(R.id.chagree).performClick();
		assertTrue(accept.isEnabled());
		accept.performClick();
		assertTrue(screen.isFinishing());
		assertEquals(1, prefs("privacy").getInt("isprivacy", -1));
		// Clears the record of earlier starts, so the null check below sees only what the third
		// launch starts.
		shadowOf(front).clearNextStartedActivities();
		front = Robolectric.buildActivity(FrontPage.class).setup().get();
		// With isprivacy 1 stored, a launch starts nothing.
		assertNull(shadowOf(front).getNextStartedActivity());
	}

	@Test
	public void unpaidAdsStayAndTheStoreRefusesPurchaseAndCoupon() throws Exception {
		long id = project("Garden", 2);
		FrontPage front = front();
		// An unpaid launch requests an ad.
		assertNotNull(((AdView) front.findViewById(R.id.ad)).getRequest());
		View removeAds = front.findViewById(R.id.removeads);
		View coupon = front.findViewById(R.id.bt_coupon_code);
		assertEquals(View.VISIBLE, removeAds.getVisibility());
		assertEquals(View.VISIBLE, coupon.getVisibility());
		// ProjectMenu takes its project from the projectId preferences, so the id is stored before
		// the menu is built.
		prefs("projectId").edit().putLong("projectId", id).commit();
		ProjectMenu menu = Robolectric.buildActivity(ProjectMenu.class).setup().get();
		AdView menuAd = menu.findViewById(R.id.ad);
		assertNotNull(menuAd.getRequest());
		assertEquals(View.VISIBLE, menuAd.getVisibility());

		removeAds.performClick();
		RemoveAllAds buy = open(shadowOf(front).getNextStartedActivity());
		buy.findViewById(R.id.btbuy).performClick();
		// The buy button neither closes the screen nor records a purchase in the purchase
		// preferences.
		assertFalse(buy.isFinishing());
		assertEquals(0, prefs("purchase").getInt("ispurchased", 0));

		coupon.performClick();
		IntentForResult unlock = shadowOf(front).getNextStartedActivityForResult();
		// The coupon screen is started for a result with request code 41.
		assertEquals(41, unlock.requestCode);
		UnlockAdsForFree redeem = open(unlock.intent);
		((TextView) redeem.findViewById(R.id.edcoupon)).setText("FREE2024");
		redeem.findViewById(R.id.btredeem).performClick();
		// The code entered is refused: the screen stays open and no purchase is recorded.
		assertFalse(redeem.isFinishing());
		assertEquals(0, prefs("purchase").getInt("ispurchased", 0));
		// Handing back the coupon screen's own result code leaves both offers shown.
		shadowOf(front).receiveResult(unlock.intent, shadowOf(redeem).getResultCode(), null);
		assertEquals(View.VISIBLE, coupon.getVisibility());
		assertEquals(View.VISIBLE, removeAds.getVisibility());
	}

	@Test
	public void aRecordedPurchaseHidesTheAdsAndTheOffers() throws Exception {
		long id = project("Garden", 2);
		// The purchased flag is set only while the front page is created, so the menu built below
		// must rely on the stored preference.
		BillingStandIn.setPurchasedForTest(true);
		FrontPage front = front();
		BillingStandIn.setPurchasedForTest(false);
		// A launch with a purchase requests no ad.
		assertNull(((AdView) front.findViewById(R.id.ad)).getRequest());
		front.findViewById(R.id.bt_coupon_code).performClick();
		IntentForResult unlock = shadowOf(front).getNextStartedActivityForResult();
		// The purchase is stored before the coupon result arrives. RESULT_OK then makes the front
		// page hide both offers, the coupon button as GONE and the remove-ads button as INVISIBLE.
		prefs("purchase").edit().putInt("ispurchased", 1).commit();
		shadowOf(front).receiveResult(unlock.intent, Activity.RESULT_OK, null);
		assertEquals(View.GONE, front.findViewById(R.id.bt_coupon_code).getVisibility());
		assertEquals(View.INVISIBLE, front.findViewById(R.id.removeads).getVisibility());
		prefs("projectId").edit().putLong("projectId", id).commit();
		ProjectMenu menu = Robolectric.buildActivity(ProjectMenu.class).setup().get();
		AdView menuAd = menu.findViewById(R.id.ad);
		// With ispurchased 1 stored, the menu hides its ad and never requests one.
		assertEquals(View.GONE, menuAd.getVisibility());
		assertNull(menuAd.getRequest());
	}
}
