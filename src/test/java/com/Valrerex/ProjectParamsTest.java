/*
 * Tests the project settings screen for new and existing projects. Projects are created or opened
 * from the start screen as the user does, through next and menu, which also check request codes.
 * Results are read back from ProjectTableDBAdapter and ReminderDatabase. Each dialog is fetched
 * with ShadowDialog.getLatestDialog right after the click that opens it, so the steps must follow
 * the order the screens show them.
 */
package com.Valrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleza.Frequency;
import com.ixleza.Project;
import com.valrerex.db.ProjectTableDBAdapter;
import com.views.remindar.ReminderDatabase;
import com.views.remindar.ReminderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ProjectParamsTest {

	/**
	 * The project table adapter, opened on the fresh database that setUp prepares.
	 */
	private ProjectTableDBAdapter projects;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		projects = new ProjectTableDBAdapter(RuntimeEnvironment.getApplication());
	}

	/**
	 * Builds the settings screen directly, with only the mode extra and no start screen to return
	 * to.
	 */
	private static Activity open(String mode) {
		return Robolectric.buildActivity(ProjectParams.class, new Intent().putExtra("mode", mode)).setup().get();
	}

	/** The start screen as on a later launch: policy accepted, no wipe, no new-project question. */
	static ActivityController<FrontPage> front() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("privacy", 0).edit().putInt("isprivacy", 1).commit();
		app.getSharedPreferences("delete", 0).edit().putBoolean("isdelete", true).commit();
		// dialogshow 1 stops the front page from asking the new-project question, so its button
		// starts ProjectParams at once.
		app.getSharedPreferences("createnewss", 0).edit().putInt("dialogshow", 1).commit();
		return Robolectric.buildActivity(FrontPage.class).setup();
	}

	/** Opens the screen the activity asked for with that request code. */
	static <T extends Activity> T next(Activity from, int requestCode, Class<T> type) {
		IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(requestCode, asked.requestCode);
		return Robolectric.buildActivity(type, asked.intent).setup().get();
	}

	/** Taps the project at that position of the start screen: its menu. */
	static ProjectMenu menu(FrontPage front, int position) {
		ListView list = (ListView) front.findViewById(R.id.lstCurrentProjects);
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(position), position, position);
		return next(front, 3, ProjectMenu.class);
	}

	/**
	 * Returns the most recent dialog, which is the one the button just opened.
	 */
	private static Dialog click(Activity a, int button) {
		a.findViewById(button).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newProjectSavesNameOptionsBirthDateAndWeeklyReminder() {
		ActivityController<FrontPage> launch = front();
		FrontPage front = launch.get();
		front.findViewById(R.id.bt_new_project).performClick();
		// Pausing and stopping the front page matches it being covered by the new screen. It is
		// restarted after the result so that its list reloads.
		launch.pause().stop();
		Activity a = next(front, 1, ProjectParams.class);
		((EditText) a.findViewById(R.id.etProjectName)).setText("  Garden ");
		Dialog options = click(a, R.id.btPhotoOptions);
		// Ticking the age option opens a date picker for the birth date.
		options.findViewById(R.id.chage).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 4 is zero-based. The Date constructor below also counts months from zero, and
		// years from 1900, so both name the same day.
		date.updateDate(1990, 4, 12);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The picker's callback runs only when the main looper does.
		shadowOf(Looper.getMainLooper()).idle();
		options.findViewById(R.id.chdate).performClick();
		options.findViewById(R.id.btnDone).performClick();
		Dialog reminder = click(a, R.id.btReminder);
		// Choosing weekly opens a time picker for the reminder time.
		reminder.findViewById(R.id.rdWeekReminder).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		reminder.findViewById(R.id.btnPicDone).performClick();
		a.findViewById(R.id.btSaveProject).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		// The front page receives the result as if the screen had closed, then restarts to reload
		// its list.
		shadowOf(front).receiveResult(a.getIntent(), Activity.RESULT_OK, null);
		launch.restart().start().resume();
		ListView list = (ListView) front.findViewById(R.id.lstCurrentProjects);
		shadowOf(Looper.getMainLooper()).idle();
		// The name was typed with spaces around it, so this check shows that the stored name is
		// trimmed.
		assertEquals("Garden", ((TextView) list.getChildAt(0)).getText().toString());
		Project listed = projects.getOpenProjects().get(0);
		Project back = projects.getProject(listed.getTimestamp());
		assertTrue(back.isAgeAppended() && back.isDateAppended());
		// The deprecated Date(year - 1900, month, day) gives midnight of that day in the default
		// zone.
		assertEquals(new Date(90, 4, 12), back.getCreatedDate());
		assertEquals(Frequency.Weekly, back.getRepeat());

		Cursor row = new ReminderDatabase(a).getReminderByProjectId("" + listed.getTimestamp());
		assertEquals(1, row.getCount());
		assertEquals("Weekly", row.getString(row.getColumnIndex("status")));
		assertEquals("Garden", row.getString(row.getColumnIndex("pk_name")));
		Calendar start = Calendar.getInstance();
		// time holds the first reminder in milliseconds: today at 9:30. day holds that weekday's
		// English name.
		start.setTimeInMillis(Long.parseLong(row.getString(row.getColumnIndex("time"))));
		Calendar today = Calendar.getInstance();
		assertEquals(today.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
		assertEquals(9, start.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, start.get(Calendar.MINUTE));
		assertEquals(start.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, java.util.Locale.US),
				row.getString(row.getColumnIndex("day")));
		// Saving with a reminder starts ReminderService.
		assertEquals(ReminderService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void emptyOrUsedNameIsRefused() {
		Project p = new Project(0);
		p.setName("Garden");
		p.setRepeat(Frequency.NoRemainder);
		projects.insertProject(p, 1);
		// A blank name and the name saved above are both refused. The screen stays open, the toast
		// says to enter a name or that the name exists, and no row is added.
		for (String name : new String[] { "   ", "Garden" }) {
			Activity a = open("new");
			((EditText) a.findViewById(R.id.etProjectName)).setText(name);
			a.findViewById(R.id.btSaveProject).performClick();
			assertFalse(a.isFinishing());
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(name.trim().isEmpty() ? "enter" : "exists"));
		}
		assertEquals(1, projects.getOpenProjects().size());
	}

	@Test
	public void projectOptionsChangeNameAndOptionsOfTheRow() {
		Project p = new Project(0);
		p.setName("Garden");
		p.setRepeat(Frequency.Daily);
		p.setDateAppended(true);
		long id = projects.insertProject(p, 1);
		// menu asserts request code 3 for the menu, and next asserts 1 for the options screen.
		ProjectMenu menu = menu(front().get(), 0);
		menu.findViewById(R.id.btProjectOptions).performClick();
		Activity a = next(menu, 1, ProjectParams.class);
		EditText name = (EditText) a.findViewById(R.id.etProjectName);
		assertEquals("Garden", name.getText().toString());
		// Saving with nothing changed still answers RESULT_OK.
		a.findViewById(R.id.btSaveProject).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		ReminderDatabase reminders = new ReminderDatabase(a);
		// Adding a reminder row now lets the second save show that choosing no reminder deletes
		// it.
		reminders.insertReminder("" + id, "0", "Daily", "", "Monday", "Garden");
		menu.findViewById(R.id.btProjectOptions).performClick();
		a = next(menu, 1, ProjectParams.class);
		((EditText) a.findViewById(R.id.etProjectName)).setText("Backyard");
		Dialog options = click(a, R.id.btPhotoOptions);
		// The project was saved with the date option on, so this click turns it off.
		options.findViewById(R.id.chdate).performClick();
		options.findViewById(R.id.btnDone).performClick();
		Dialog reminder = click(a, R.id.btReminder);
		reminder.findViewById(R.id.rdNoReminder).performClick();
		reminder.findViewById(R.id.btnPicDone).performClick();
		a.findViewById(R.id.btSaveProject).performClick();

		Project back = projects.getProject(id);
		assertEquals("Backyard", back.getName());
		assertFalse(back.isDateAppended());
		assertEquals(Frequency.NoRemainder, back.getRepeat());
		assertEquals(0, new ReminderDatabase(a).getReminderByProjectId("" + id).getCount());
		// The save updates Globals.project with the new name as well as the row.
		assertEquals("Backyard", Globals.project.getName());
		// Once the menu receives RESULT_OK, it shows the saved-settings toast.
		shadowOf(menu).receiveResult(a.getIntent(), Activity.RESULT_OK, null);
		assertEquals("Your settings saved succesfully", ShadowToast.getTextOfLatestToast());
		// Editing changes the existing row in place rather than adding one.
		assertEquals(1, projects.getOpenProjects().size());
	}
}
