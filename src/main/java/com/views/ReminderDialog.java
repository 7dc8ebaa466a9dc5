/*
 * Lets the user choose how often a reminder repeats and at what time, then stores the choice in a
 * Project and in the "key" SharedPreferences file. Checking a radio button sets frequency and,
 * except for no reminder, opens a TimePickerDialog. The picked time lands in reminderDate and the
 * hour and minute fields. Done writes frequency to the Project, stars it and calls saveReminder,
 * which turns the choice into an interval in milliseconds, a status name and a start time.
 * saveReminder and the time picker both read reminderDate, so initDate must run first; onCreate
 * calls it.
 */
package com.views;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.Valrerex.R;
import com.ixleza.Frequency;
import com.ixleza.Project;
import com.views.remindar.ReminderDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReminderDialog extends Dialog {

	/**
	 * Date and time parts of the clock as read by initDate; hour and minute are later overwritten
	 * by the time picker.
	 */
	private int year;

	private int month;

	private int dayOfMonth;

	private int hour;

	private int minute;

	String statusName;

	TimePickerDialog timePicker;

	RadioGroup frequencyGroup = null;

	private Frequency frequency;

	private Project reminderSettings;

	private String logTag = "PicFrequencyDialog :";

	/**
	 * Built by initDate from the fields above and updated with the picked time; it stays null
	 * until onCreate calls initDate.
	 */
	private ReminderDate reminderDate = null;

	private Calendar calendar;

	private Context context = null;

	public ReminderDialog(Context context, Project reminderSettings) {

		super(context);

		this.context = context;

		this.reminderSettings = reminderSettings;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.picfrequency);

		frequencyGroup = (RadioGroup) findViewById(R.id.rdGroupPic);
		// The saved repeat is checked before the listener is attached below, so restoring it does
		// not open the time picker; frequency takes it here, so Done keeps it.
		frequency = reminderSettings.getRepeat();
		if (reminderSettings.getRepeat() != null) {

			if (reminderSettings.getRepeat() == Frequency.Daily) {
				Log.v("inside first condition", "daily reminder");
				frequencyGroup.check(R.id.rdDailyReminder);
			}
			if (reminderSettings.getRepeat() == Frequency.Monthly) {
				Log.v("inside first condition", "monthly reminder");
				frequencyGroup.check(R.id.rdMonthReminder);
			}
			if (reminderSettings.getRepeat() == Frequency.Weekly) {
				Log.v("inside first condition", "week reminder");
				frequencyGroup.check(R.id.rdWeekReminder);
			}
			if (reminderSettings.getRepeat() == Frequency.NoRemainder) {
				Log.v("inside first condition", "no reminder");
				frequencyGroup.check(R.id.rdNoReminder);
			}
		}

		frequencyGroup.setOnCheckedChangeListener(new FrequencyChangeListener());

		initDate();

		findViewById(R.id.btnPicDone).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						reminderSettings.setRepeat(frequency);
						reminderSettings.setStarred(true);
						saveReminder();
						dismiss();
					}
				});

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

	}

	public void saveReminder() {

		SharedPreferences prefs = context.getSharedPreferences("key",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();

		// Today at the chosen hour and minute, with seconds and milliseconds left as read from the
		// clock, so the start may already be in the past.
		calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, reminderDate.getHour());
		calendar.set(Calendar.MINUTE, reminderDate.getMinute());

		switch (frequency) {

		case Daily:

			statusName = "Daily";
			// 24 × 60 × 60 × 1000 = 86400000 ms, one day; every value is stored as a string.
			editor.putString("Intervel", 86400000 + "");
			editor.putString("Status", statusName);
			editor.putString("Start_time", calendar.getTimeInMillis() + "");
			editor.commit();
			break;

		case Weekly:

			statusName = "Weekly";

			// 7 × 86400000 = 604800000 ms, one week.
			editor.putString("Intervel", 604800000 + "");
			editor.putString("Status", statusName);
			editor.putString("Start_time", calendar.getTimeInMillis() + "");
			editor.commit();
			break;

		case Monthly:

			statusName = "Monthly";
			editor.putString("Intervel", computeMonthlyInterval() + "");
			editor.putString("Status", statusName);
			editor.putString("Start_time", calendar.getTimeInMillis() + "");

			editor.commit();

			break;

		// Only the status is written, so earlier Intervel and Start_time values stay in the file,
		// and the star set by Done is taken back.
		case NoRemainder:
			Log.d("reminder", "no reminder set");
			statusName = "NoRemainder";
			editor.putString("Status", statusName);
			editor.commit();
			reminderSettings.setStarred(false);
			break;

		default:
			break;
		}
	}

	private void showTimePicker(final String title)

	{
		// Resets reminderDate and the time fields to now, so the picker opens at the current time
		// and any time picked earlier is dropped.
		initDate();
		// The false argument selects the 12-hour clock display.
		timePicker = new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hour,
							int minute) {

						reminderDate.setTime(hour, minute);

						ReminderDialog.this.hour = hour;
						ReminderDialog.this.minute = minute;
					}

				}, hour, minute, false);
		timePicker.setTitle(title);
		Log.i(logTag + " showTimePicker : ", year + "/"
				+ (reminderDate.getMonth() + 1) + "/"
				+ reminderDate.getDayOfMonth() + " " + reminderDate.getHour()
				+ ":" + reminderDate.getMinute());
		timePicker.show();

	}

	/**
	 * Gives the monthly interval as a whole number of days, as ReminderDate.daysUntil counts them
	 * from the last day of a chosen month to reminderDate, times 86400000 ms; for example, 3 days
	 * gives 259200000.
	 */
	private long computeMonthlyInterval() {

		long diff = 0;
		int prevMonth = 0;
		int prevYear = 0;

		int diffInDays = 0;
		ReminderDate lastDay;
		// && binds tighter than ||, so a null reminderDate, or one set at exactly 00:00, is
		// rebuilt from the current clock.
		if (this.reminderDate == null || this.reminderDate.getHour() == 0
				&& this.reminderDate.getMinute() == 0) {
			initDate();
		}

		// Chooses the month whose last day is the starting point: month 11 takes 10 of the same
		// year, month 0 takes 11 of the previous year, and any other month takes itself; years
		// come from this.year, not from reminderDate.
		switch (this.reminderDate.getMonth()) {

		case 11: {
			prevMonth = this.reminderDate.getMonth() - 1;
			prevYear = this.year;
		}
			break;

		case 0: {
			prevMonth = 11;
			prevYear = this.year - 1;
		}
			break;

		default: {
			prevMonth = this.reminderDate.getMonth();
			prevYear = this.year;
		}
			break;
		}

		lastDay = ReminderDate.getLastDayOfMonth(this.reminderDate.getTimeZone(), prevMonth,
				prevYear);
		diffInDays = lastDay.daysUntil(this.reminderDate);

		// When that count is zero or negative, the last day of the month read by initDate is used
		// instead, and the count below is taken again.
		if (diffInDays <= 0) {
			lastDay = ReminderDate.getLastDayOfMonth(this.reminderDate.getTimeZone(),
					this.month, this.year);
		}
		diffInDays = lastDay.daysUntil(this.reminderDate);
		diff = 86400000L * diffInDays;// milliseconds per day

		Log.i(logTag, "getLastOfMonth called :  diff " + diffInDays
				+ "  lastofmonth " + lastDay + " interval " + diff);
		return diff;
	}

	public void initDate() {

		Calendar rightNow = Calendar.getInstance();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");

		String dateString = formatter.format(new Date(System
				.currentTimeMillis()));

		// The year comes from formatting the clock with "yyyy" and parsing it back, while the
		// other parts come from Calendar; both use the default time zone.
		year = Integer.parseInt(dateString);

		// Calendar.MONTH counts from 0, and reminderDate receives it unchanged.
		month = rightNow.get(Calendar.MONTH);
		dayOfMonth = rightNow.get(Calendar.DAY_OF_MONTH);
		hour = rightNow.get(Calendar.HOUR_OF_DAY);
		minute = rightNow.get(Calendar.MINUTE);

		reminderDate = new ReminderDate(year, month, dayOfMonth, hour, minute);
	}

	/**
	 * Attached after onCreate restores the saved choice, so it runs only for later changes; each
	 * title is built from reminderDate before showTimePicker resets it.
	 */
	private class FrequencyChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			switch (checkedId) {

			case R.id.rdDailyReminder:
				Log.v("rdDailyReminder", "rdDailyReminder");
				frequency = Frequency.Daily;

				showTimePicker("Daily : time");

				break;

			case R.id.rdWeekReminder:

				Log.v("rdWeekReminder", "rdWeekReminder");
				frequency = Frequency.Weekly;

				showTimePicker("Weekly : every "
						+ reminderDate.getWeekday());

				break;

			case R.id.rdMonthReminder:

				Log.v("rdMonthReminder", "rdMonthReminder");
				frequency = Frequency.Monthly;
				showTimePicker("Monthly : every last "
						+ reminderDate.getWeekday() + " of month");

				break;

			case R.id.rdNoReminder:

				Log.v("rdNoReminder", "rdNoReminder");
				// No time picker for this choice, since saveReminder writes no time for it.
				frequency = Frequency.NoRemainder;

				break;

			default:

				break;
			}

		}

	}

	/**
	 * Checks the button for the saved repeat. If it was not already checked, the group listener
	 * fires and, for daily, weekly and monthly, opens the time picker. The switch needs a non-null
	 * saved repeat.
	 */
	public void restoreSelection() {
		
		frequency = reminderSettings.getRepeat();

		switch (frequency) {

		case Daily:

			((RadioButton) findViewById(R.id.rdDailyReminder)).setChecked(true);

			break;

		case Monthly:

			((RadioButton) findViewById(R.id.rdMonthReminder))
					.setChecked(true);

			break;

		case Weekly:

			((RadioButton) findViewById(R.id.rdWeekReminder)).setChecked(true);

			break;

		case NoRemainder:

			((RadioButton) findViewById(R.id.rdNoReminder)).setChecked(true);
			break;

		default:

			break;
		}

	}
}
