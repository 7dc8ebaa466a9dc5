/*
 * Wraps a Calendar in the default time zone, or in the zone given to getLastDayOfMonth, and reads
 * fields from it. daysUntil compares dates by their year, month and day alone, each rebuilt at UTC
 * midnight, so hours and daylight saving never change the count.
 */
package com.views.remindar;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A reminder's day and time in the default time zone. Months are 0-based, as in Calendar.
 */
public class ReminderDate {

	private final Calendar calendar;

	public ReminderDate(Date date) {
		calendar = Calendar.getInstance();
		calendar.setTime(date);
	}

	public ReminderDate(int year, int month, int day, int hour, int minute) {
		calendar = Calendar.getInstance();
		// clear zeroes the seconds and milliseconds, so two dates built from the same numbers are
		// equal.
		calendar.clear();
		calendar.set(year, month, day, hour, minute);
	}

	/**
	 * The last day of the month (0-based) of the year, at 00:00 in the time zone.
	 */
	public static ReminderDate getLastDayOfMonth(TimeZone timeZone, int month, int year) {
		final Calendar last = Calendar.getInstance(timeZone);
		last.clear();
		last.set(year, month, 1);
		// getActualMaximum gives the real length of that month. For example, month 1 of 2024 gives
		// 29, so the date is February 29.
		last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
		final ReminderDate lastDay = new ReminderDate(last.getTime());
		// The zone is set after construction, so the fields are read in the given zone, not the
		// default one.
		lastDay.calendar.setTimeZone(timeZone);
		return lastDay;
	}

	/**
	 * Calendar days from the given date until this one: positive when this one is later, 0 on
	 * the same day. The time of day does not count.
	 */
	public int daysUntil(ReminderDate from) {
		return (int) (dayNumber() - from.dayNumber());
	}

	private long dayNumber() {
		// A UTC midnight is a whole number of days since 1970, so the division below is exact,
		// even for negative times before 1970.
		final Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(getYear(), getMonth(), getDayOfMonth());
		// For example, 2024/0/31 and 2024/1/1 give consecutive numbers, so daysUntil returns 1.
		return utc.getTimeInMillis() / (24L * 60 * 60 * 1000);
	}

	public void setTime(int hour, int minute) {
		// Hours run from 0 to 23, so 13 means 1 pm.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public int getMonth() {
		return calendar.get(Calendar.MONTH);
	}

	public int getDayOfMonth() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getHour() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return calendar.get(Calendar.MINUTE);
	}

	/**
	 * The weekday in English, e.g. "Monday": the form the reminder table's day column keeps.
	 */
	public String getDayOfWeek() {
		return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
	}

	/**
	 * The weekday as the user reads it, in the default language.
	 */
	public String getWeekday() {
		return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
	}

	public TimeZone getTimeZone() {
		return calendar.getTimeZone();
	}

	@Override
	public String toString() {
		// The month is shown 1-based and nothing is zero-padded. For example, month 2, day 5 at
		// 9:07 prints "2024/3/5 9:7".
		return getYear() + "/" + (getMonth() + 1) + "/" + getDayOfMonth() + " " + getHour() + ":" + getMinute();
	}
}
