/*
 * Runs as a background worker that re-arms one alarm per stored reminder. doReminderWork captures
 * the current time and sets up the shared receiver intent, database object and AlarmManager in
 * initParams. refreshReminders then walks every reminder row, derives a start time and schedules a
 * repeating RTC_WAKEUP broadcast to MyBroadcastReceiver daily, weekly or monthly. Each scheduled
 * reminder also gets one immediate broadcast. initParams must run before refreshReminders because
 * the latter reads the fields it sets, and the service stops itself after one pass.
 */
package com.views.remindar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReminderService extends BackgroundService{

	private String logTag = "ReminderService :";
	private Cursor cursor;
	private AlarmManager alarmManager;
	private PendingIntent alarmIntent;
	private MyBroadcastReceiver receiver;
	private Intent receiverIntent;
	private Context appContext = null;
	private String status, dayOfWeek;
	private ReminderDatabase reminderDb;
	private int year, month, day, hour, minute;
	/**
	 * Time captured by captureNow, used to match weekdays and to compute the monthly interval.
	 */
	private ReminderDate now;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public ReminderService() {
		super("ReminderService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valrerex.remindar.receiver");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	void doReminderWork(Intent intent) {
		// The application context outlives this pass and is used for PendingIntents and system
		// services.
		appContext = getApplicationContext();
		Log.i(logTag,"doReminderWork called");
		initParams();
		refreshReminders();
		stopSelf();
		Log.i(logTag,"doReminderWork finished");
	}
	
	public void refreshReminders(){
		long startTime = 0;
		// One calendar serves the whole loop, and each row sets its hour and minute fields.
		final Calendar calendar = Calendar.getInstance(); 
		// reminderDb was built in initParams, and open reuses that object's helper and returns the
		// same object.
		reminderDb = reminderDb.open();
		Log.i(logTag +" refreshReminders called : ",year+"/"+(now.getMonth()+1)+"/"+now.getDayOfMonth()+" "+now.getHour()+":"+now.getMinute());  
		cursor = reminderDb.getAllReminders();
		Log.i(logTag,(cursor == null ? 0 : cursor.getCount())+"=count");
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
			 	final int id = cursor.getInt(cursor.getColumnIndex("pk_id"));
                String timeBySeconds = cursor.getString(cursor.getColumnIndex("time"));
                status  = cursor.getString(cursor.getColumnIndex("status"));
                dayOfWeek = cursor.getString(cursor.getColumnIndex("day"));
                String thumbnailPath=cursor.getString(cursor.getColumnIndex("path"));
                String projectName=cursor.getString(cursor.getColumnIndex("pk_name"));
                
                // A single intent is reused for every row, so its extras are overwritten each time
                // before the PendingIntent is made.
                receiverIntent.putExtra("projectID", id);
                receiverIntent.putExtra("projectPATH",thumbnailPath);
                receiverIntent.putExtra("projectNAME",projectName);
                
                try {
                	// A missing time, null or the text "null", falls back to the calendar's value.
                	// Otherwise the text is parsed as epoch milliseconds. A parse failure is
                	// logged, and startTime keeps the value it had before.
                	if (timeBySeconds == null || timeBySeconds.equalsIgnoreCase("null")) {
						startTime=calendar.getTimeInMillis();
					} else {
						startTime = Long.parseLong(timeBySeconds);
					}
                    
                    final ReminderDate reminderDate = new ReminderDate(new Date(startTime));
					final int hour = reminderDate.getHour();
                    final int minute = reminderDate.getMinute();
                    Log.v(logTag,"startTime else : "+startTime);
                    Log.v(logTag,"Hour and Minute. : "+hour+" : "+minute);
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                } catch (Exception e) {
					Log.e(logTag,"hello "+ e.toString());
				}
                
                // With no stored day, today's day is used, so weekly and monthly reminders match
                // the check below.
                if (dayOfWeek == null || dayOfWeek.equalsIgnoreCase("null")) {
					dayOfWeek = now.getDayOfWeek();
				}

                // The project id is the request code, so rows sharing an id share one
                // PendingIntent. Setting a repeating alarm on it replaces the earlier alarm.
                alarmIntent =  PendingIntent.getBroadcast( appContext, id, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT );
                Log.i(logTag,"refreshReminders Params :"+id +" "+calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE)+" "+dayOfWeek+" "+status);
                Log.i(logTag,"AlarmCal :"+calendar.getTimeInMillis());
                
                if (status.equalsIgnoreCase("daily")) {
                	// 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in an int before it widens
                	// to long.
                	final long interval = 24 * 60 * 60 * 1000;//milliseconds
					Log.i(logTag,"Start Time of daily before adding"+startTime);
					Log.i(logTag,"Start Time of daily after adding"+startTime);
					Log.i(logTag,"Start Time of daily INterval"+interval);
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, interval, alarmIntent);
					sendBroadcast(receiverIntent);
				}
				
				// Armed only when the stored day equals today's day, with the first alarm one day
				// later. The interval is 7 × 86,400,000 = 604,800,000 ms, still within int range.
				if (status.equalsIgnoreCase("weekly") && dayOfWeek.equalsIgnoreCase(now.getDayOfWeek() ) ) {
					Log.e(logTag,"Start Time of Weekly\t before adding"+startTime);
					startTime+=(1*24*60*60*1000);
					Log.e(logTag,"Start Time of Weekly before adding"+startTime);
					final long interval = (7 * 24 * 60 * 60 * 1000); 
					Log.e(logTag,"Start Time of daily INterval"+interval);
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, interval, alarmIntent);
					sendBroadcast(receiverIntent);
				}
				
				// Same weekday check and one-day shift as weekly, but the repeat period comes from
				// getMonthlyInterval.
				if(status.equalsIgnoreCase("monthly") && dayOfWeek.equalsIgnoreCase(now.getDayOfWeek())){
					Log.e(logTag,"Start Time of Monthly before adding"+startTime);
					startTime+=(1*24*60*60*1000);						
					Log.e(logTag,"Start Time of monthly before adding"+startTime);
					final long interval = getMonthlyInterval();
					Log.e(logTag,"Start Time of daily INterval"+interval);
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, interval, alarmIntent);	
					sendBroadcast(receiverIntent);
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		reminderDb.close();
	}
	
	/**
	 * Recaptures now when it is unset or sits exactly at midnight. Month 0 maps to 11 of the prior
	 * year and month 11 maps to 10, while any other month stays as it is. If that month's last day
	 * gives no positive day count from ReminderDate.daysUntil, the current month's last day is
	 * used instead.
	 */
	private long getMonthlyInterval() {
	final long DAY_MILLISECONDS = 24L * 60 * 60 * 1000;
		if (now == null || now.getHour() == 0 && now.getMinute() == 0) {
			captureNow();
		}
		
		int prevMonth = now.getMonth();
		int prevYear = year;
		if (prevMonth == 0) {
			prevYear--;
			prevMonth = 11;
		} else if (prevMonth == 11) {
			prevMonth--;
		}
		
		// interval is the number of days between the last of month and now
		ReminderDate lastDay = ReminderDate.getLastDayOfMonth(now.getTimeZone(), prevMonth, prevYear);
		if (lastDay.daysUntil(now) <= 0) {
			lastDay = ReminderDate.getLastDayOfMonth(now.getTimeZone(), month, year);
		}
		
		final int diffInDays = lastDay.daysUntil(now);
		// The int day count widens to long before the multiply, so 30 days gives 2,592,000,000 ms
		// with no overflow.
		final long interval = diffInDays * DAY_MILLISECONDS;
		
		Log.i(logTag,"getLastOfMonth called :  diff "+diffInDays+"  lastofmonth "+lastDay+" interval "+interval);
		return interval;
	}
	/**
	 * Year comes from formatting the clock with the pattern yyyy, and the other fields come from a
	 * Calendar. Month is 0-based and hour is on the 24-hour clock.
	 */
	public void captureNow(){
		final Calendar calendar = Calendar.getInstance();
		final Date date = new Date(System.currentTimeMillis());
		final SimpleDateFormat df = new SimpleDateFormat("yyyy");
		year = Integer.parseInt(df.format(date));
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		now = new ReminderDate(year, month, day, hour, minute);
	}
	
	/**
	 * Builds an explicit intent to MyBroadcastReceiver and a fresh ReminderDatabase, which opens
	 * the file, and fetches AlarmManager. appContext must already be set, as doReminderWork does
	 * first.
	 */
	public void initParams(){
		receiver= new MyBroadcastReceiver();
		Log.i(logTag,"init_param");
		captureNow();
		Log.i(logTag+" init_param : ",year+" "+(month+1)+" "+day);
		receiverIntent =  new Intent(appContext, receiver.getClass());
		receiverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		reminderDb =  new ReminderDatabase(appContext);
		alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
	}
}
