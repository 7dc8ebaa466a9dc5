/*
 * Tests the reminder pieces against a fresh database. ReminderService reads ReminderDatabase rows
 * and schedules one alarm for each daily row and for each weekly or monthly row whose day is
 * today, each PendingIntent aimed at MyBroadcastReceiver. MyBroadcastReceiver posts a notification
 * only for a project that has a row. runService starts the service, drains the background loopers
 * and then the main one, and reads the alarms back from the AlarmManager shadow.
 */
package com.views.remindar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.Valrerex.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/**
	 * One day in milliseconds, 86,400,000; every alarm interval asserted below is a multiple of
	 * it.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private Application app;

	/**
	 * Read through its shadow to see what the receiver posted.
	 */
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		Device.reset();
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void serviceSchedulesOneAlarmPerRowOnItsDay() {
		String today = new ReminderDate(new Date()).getDayOfWeek();
		// A date one day ahead, so its day name always differs from today's.
		String otherDay = new ReminderDate(new Date(System.currentTimeMillis() + DAY)).getDayOfWeek();
		long start = 1700000000000L;
		ReminderDatabase reminders = new ReminderDatabase(app);
		// Row 1 is daily on the other day yet still expected among the alarms; of the weekly and
		// monthly rows only those on today's day, 2 and 4, are.
		reminders.insertReminder("1", "" + start, "Daily", "", otherDay, "Daily");
		reminders.insertReminder("2", "" + start, "Weekly", "", today, "Weekly");
		reminders.insertReminder("3", "" + start, "Weekly", "", otherDay, "Weekly other day");
		reminders.insertReminder("4", "" + start, "Monthly", "", today, "Monthly");
		reminders.insertReminder("5", "" + start, "Monthly", "", otherDay, "Monthly other day");
		reminders.close();

		Map<Integer, ScheduledAlarm> alarms = new HashMap<>();
		for (ScheduledAlarm alarm : runService())
			alarms.put(shadowOf(alarm.operation).getRequestCode(), alarm);
		// The key set is the failure message, so a wrong count names the ids scheduled.
		assertEquals(alarms.keySet().toString(), 3, alarms.size());
		assertEquals(start, alarms.get(1).triggerAtTime);
		assertEquals(DAY, alarms.get(1).interval);
		// Weekly and monthly rows start a day after the stored time, daily ones at it; the weekly
		// interval is 7 days, 604,800,000 ms.
		assertEquals(start + DAY, alarms.get(2).triggerAtTime);
		assertEquals(7 * DAY, alarms.get(2).interval);
		assertEquals(start + DAY, alarms.get(4).triggerAtTime);
		// monthly: the days left until the end of this month
		Calendar now = Calendar.getInstance();
		// Example: on the 12th of a 30-day month the interval is 18 days.
		assertEquals((now.getActualMaximum(Calendar.DAY_OF_MONTH) - now.get(Calendar.DAY_OF_MONTH)) * DAY,
				alarms.get(4).interval);
		assertEquals("com.views.remindar.MyBroadcastReceiver", shadowOf(alarms.get(2).operation).getSavedIntent().getComponent().getClassName());
		// each scheduled row is also sent to the receiver at once
		assertEquals(3, shadowOf(app).getBroadcastIntents().size());
	}

	private List<ScheduledAlarm> runService() {
		Robolectric.buildService(ReminderService.class, new Intent()).create().startCommand(0, 1);
		// Background loopers are drained first so any results they post to the main looper exist
		// when it is idled last.
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper != Looper.getMainLooper())
				shadowOf(looper).idle();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	@Test
	public void serviceWhoseQueryFailsSchedulesNothing() {
		// Constructing it opens the static database handle the next line uses.
		new ReminderDatabase(app);
		// With the table gone the service's query fails, and it must carry on with no alarm
		// scheduled.
		ReminderDatabase.database.execSQL("drop table reminder");
		assertTrue(runService().isEmpty());
	}

	@Test
	public void receiverNotifiesOnlyAProjectWithAReminder() {
		ReminderDatabase reminders = new ReminderDatabase(app);
		reminders.insertReminder("7", "0", "Daily", "", "Monday", "Garden");
		new MyBroadcastReceiver().onReceive(app, new Intent().putExtra("projectID", 8).putExtra("projectNAME", "Other"));
		// Project 8 has no row, so nothing is posted.
		assertEquals(0, shadowOf(notifications).size());

		new MyBroadcastReceiver().onReceive(app, new Intent().putExtra("projectID", 7).putExtra("projectNAME", "Garden"));
		// The notification id is the project id, and its title and content intent carry that
		// project.
		Notification posted = shadowOf(notifications).getNotification(7);
		assertEquals("Photo reminder:Garden", shadowOf(posted).getContentTitle());
		assertEquals(7, shadowOf(posted.contentIntent).getSavedIntent().getIntExtra("projectID", -1));
		assertNull(shadowOf(notifications).getNotification(8));
	}
}
