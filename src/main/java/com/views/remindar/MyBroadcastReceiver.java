/*
 * Handles a reminder alarm broadcast by reading the project id, path and name from the intent
 * extras. It then scans every stored reminder row and posts a notification for each row whose
 * project id matches. Tapping the notification opens CameraActivity with that project id. The
 * reminder database and cursor are opened for each broadcast and closed at the end, also after a
 * failure.
 */
package com.views.remindar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.Valrerex.CameraActivity;
import com.Valrerex.R;

public class MyBroadcastReceiver extends BroadcastReceiver{
	
	int projectId,reminderProjectId;
	String thumbnailPath;
	String projectName;
	String dbProjectName;
	NotificationManager notificationManager;
	private ReminderDatabase database;
    private Cursor cursor;
    String projectPath=null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Replaced by a builder-made notification for each match, and only matches are posted.
		Notification notification = new Notification(R.drawable.reminder,
				"SlideShow365 Notification", 0);
		Intent receiverIntent = new Intent(context, CameraActivity.class);
		// Constructing the database object already opens it for writing, and open at 474 reopens
		// it through the same helper.
		database = new ReminderDatabase(context);
        receiverIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
       
		try {
			try {
				 // Without extras, getExtras returns null and the resulting exception reaches the
				 // outer catch. A missing projectID key reads as 0.
				 projectId = intent.getExtras().getInt("projectID");
				 Log.v("project id from pending intent", projectId+"");
				 projectPath = intent.getExtras().getString("projectPATH");
				 thumbnailPath = intent.getExtras().getString("projectPATH_T");
				 projectName=intent.getExtras().getString("projectNAME");
				receiverIntent.putExtra("projectID", projectId);
				 database = database.open();
				 cursor = database.getAllReminders();
				if (cursor != null && cursor.getCount() != 0) {
                    // notify for every reminder that belongs to this project
                    cursor.moveToFirst();
                    do {
                         // Both columns must be in the getAllReminders projection, which selects
                         // pk_id and pk_name.
                         reminderProjectId = cursor.getInt(cursor.getColumnIndex("pk_id"));
                         dbProjectName=cursor.getString(cursor.getColumnIndex("pk_name"));
                        Log.v("project id from reminder table", reminderProjectId+"");
                        if (projectId == reminderProjectId) {
                            // The project id is the request code, and FLAG_UPDATE_CURRENT means
                            // one PendingIntent per project whose extras get refreshed.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context,projectId,receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            notification = new Notification.Builder(context).setSmallIcon(R.drawable.reminder).setTicker("SlideShow365 Notification").setContentTitle("Photo reminder:" +projectName).setContentText("Click to take photo").setContentIntent(pendingIntent).build();
                            // The notification id is the project id, so several rows for one
                            // project replace a single notification rather than stacking.
                            notificationManager.notify(projectId, notification);
                        }
                    } while (cursor.moveToNext()); 
                }
				receiverIntent.putExtra("projectID", projectId);
			} catch (IllegalArgumentException e) {
				Log.i("broadcast receiver error:", e.toString());
				// Set only so the following log line shows that the extras failed to parse.
				projectId = -1;
			}

			Log.i("MybroadcastReceiver1 :", "notify called" + projectId);

		} catch (Exception e) {
			Log.i("MybroadcastReceiver2 :", "intent extra is null "
					+ e.toString());
		}
		// Runs after either catch, so the cursor and helper are closed even when reading the
		// extras fails.
		if (cursor != null) {
			cursor.close();
		}
        database.close();
	}

	 
}
