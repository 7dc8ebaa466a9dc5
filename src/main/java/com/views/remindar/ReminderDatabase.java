/*
 * Wraps a SQLite file holding one reminder table keyed by project id and name, with insert,
 * delete, query and update helpers. Every helper catches and logs its own exceptions. On failure
 * they return -1, false or null, or do nothing, instead of throwing. The SQLiteDatabase handle is
 * a static field, so all instances share the handle opened most recently. The constructor already
 * opens it for writing, and close shuts the helper of the instance it is called on.
 */
package com.views.remindar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ReminderDatabase {

	private static class ReminderDbHelper extends SQLiteOpenHelper{

		ReminderDbHelper(Context context){
			// Schema version 1. Raising it makes SQLite call onUpgrade, which drops and recreates
			// the table.
			super(context, "slideshow365_Reminder.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			try{
				// The if-not-exists clause makes a repeated create harmless. SQLite enforces the
				// foreign keys only when foreign key support is switched on. Text ids passed by
				// insertReminder are stored as integers under the column's integer affinity when
				// they look numeric.
				db.execSQL("create table  if not exists reminder(pk_id  integer," +
						"path text,status text,time text,day text ,pk_name text ,FOREIGN KEY (pk_id) REFERENCES projects (_id),FOREIGN KEY (pk_name) REFERENCES projects (name));");
			}catch(Exception ex){
				Log.i("DBAdapter", ex.toString());
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.w("DBAdapter", "Upgrading database from version " + oldVersion
					+ " to " + newVersion + ", which will destroy all old data");
			try{
				// Dropping before recreating discards every stored reminder.
				db.execSQL("DROP TABLE IF EXISTS reminder");
				onCreate(db);
			}catch(Exception ex){
				Log.i("DBAdapter", ex.toString());
			}
		}
	}

	/**
	 * Static, so a new instance or an open call replaces the handle every instance uses.
	 */
	public static SQLiteDatabase database;
	private final Context context;
	private ReminderDbHelper helper;

	public ReminderDatabase(Context ctx) {
		this.context = ctx;
		helper = new ReminderDbHelper(context);
		database = helper.getWritableDatabase();
	}

	/**
	 * Returns this so callers can reassign in one step, as in database = database.open().
	 */
	public ReminderDatabase open() throws SQLException {
		try {
			database = helper.getWritableDatabase();
			database.setLockingEnabled(true);
		} catch (Exception ex) {
			Log.i("DBAdapter", ex.toString());
		}

		return this;
	}

	public void close() {
		try{
			helper.close();
		}catch(Exception ex){
			Log.i("DBAdapter", ex.toString());
		}

	}

	/**
	 * Returns the new row id, or -1 when the insert fails. There is no uniqueness check, so
	 * inserting twice for one project leaves two rows.
	 */
	public long insertReminder(String id, String time ,
			String status,String path, String day,String name_pk)
	{
		long result = -1;
		try {
			final ContentValues initialValues = new ContentValues();
			initialValues.put("pk_id", id);
			initialValues.put("pk_name", name_pk);
			initialValues.put("time", time);
			initialValues.put("status", status);
			initialValues.put("path", path);
			initialValues.put("day", day);
			result = database.insert("reminder", null, initialValues);
		} catch (Exception ex) {
			Log.i("DBAdapter", ex.toString());
		}

		return result;
	}

	/**
	 * Deletes every row for the project. The id is bound as an argument rather than pasted into
	 * the SQL.
	 */
	public void deleteRemindersForProject(String pid){
		try {
			Log.d("reminder","inside database delete query, project id="+pid);
			String query  = "delete from reminder where pk_id = ?";

			database.execSQL(query, new Object[] { pid });
			Log.v("delete notification query", query);
		} catch (Exception ex) {
			Log.i("reminder","inside database delete query, in catch");
			Log.i("reminder",ex.toString());
		}
	}

	/**
	 * Returns every row in no set order, or null if the query throws, so callers check for null
	 * before reading.
	 */
	public Cursor getAllReminders()
	{
		Cursor reminders = null;

		try{
			reminders =  database.query("reminder", new String[] {
					"pk_id",
					"time",
					"status",
					"path",
					"day",
					"pk_name"}, null, null, null, null, null);
		}catch(Exception ex){
			Log.i("DBAdapter", ex.toString());
		}
		return reminders;
	}

	public Cursor getReminderByProjectId(String id) throws SQLException
	{
		Cursor cursor = null;

		try{
			// distinct is true, so identical rows come back once. The cursor is moved to its first
			// row, and on an empty result that move fails and the cursor stays before the first
			// row.
			cursor = database.query(true, "reminder", new String[] {
					"pk_id",
					"time",
					"status",
					"path",
					"day",
					"pk_name"
					}, "pk_id=?", new String[] { id },
					null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
			}
		}catch(Exception ex){
			Log.i("DBAdapter", ex.toString());
		}

		return cursor;
	}

	public boolean updateReminder(String id, String time ,
			String status, String path, String day, String pk_name)
	{
		boolean result = false;
		try{
			ContentValues args = new ContentValues();

			args.put("time", time);
			args.put("status", status);
			args.put("path", path);
			args.put("day", day);
			args.put("pk_id",id);
			args.put("pk_name", pk_name);

			// Updates every row with that project id. It is true when at least one row changed,
			// and false when no row matched, because it never inserts.
			result =  database.update("reminder", args, "pk_id=?", new String[] { id }) > 0;

		}catch(Exception ex){
			Log.i("DBAdapter", ex.toString());
		}
		return result;
	}
}
