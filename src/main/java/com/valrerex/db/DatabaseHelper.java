/*
 * Creates and upgrades the app's SQLite database of slideshow projects and the photos that belong
 * to them. A fresh database gets both tables from onCreate, already holding every column. An older
 * database goes through onUpgrade instead, which reads the live column names through tableColumns
 * and adds only those of delay, fontType, checkAll and image_text that are absent, keeping
 * existing rows.
 */
package com.valrerex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper{
	
	/**
	 * The projects table already includes delay, fontType and checkAll, so a database built here
	 * never needs the ALTER statements in onUpgrade.
	 */
	String projectsTableSql = "CREATE TABLE projects("
				  			+ "_id integer primary key autoincrement not null, "
				  			+ "name text not null , isSlideshow numeric , dob text , remainder int "
				  			+ ",isDateAppend numeric ,isAgeAppend numeric ,transitionTime numeric "
				  			+ ",isopen numeric , transefect numeric , total_photos numeric , hasVideo TEXT , musicFilePath TEXT , "
				  			+ "musicFileDuration TEXT , delay numeric , fontType TEXT , checkAll TEXT )";
	
	/**
	 * Photo rows point at a project through p_id; no key or unique constraint is declared, so
	 * inserts with CONFLICT_IGNORE never conflict and repeated inserts add duplicate rows.
	 */
	String photoTableSql = "CREATE TABLE slideshowphoto(p_id integer , sequence integer , extension text "
						+ ", timestamp numeric , image_text text)";
	
	public DatabaseHelper(Context context) {
		// Schema version 4: SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the
		// stored version is lower, on the first getWritableDatabase or getReadableDatabase call.
		super(context, "slideshow365.db", null, 4);
	}
				
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(projectsTableSql);
		sqLiteDatabase.execSQL(photoTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v("inside on upgrade", "database version 4");
		// Checking the actual columns, not oldVersion, lets the same steps work from any earlier
		// version and run again without failing on an existing column.
		List<String> projectColumns = tableColumns(db, "projects");
		List<String> photoColumns = tableColumns(db, "slideshowphoto");
		
		if(!projectColumns.contains("delay"))
		{
			Log.v("inside alter command", "alter table");
			db.execSQL("ALTER TABLE projects ADD COLUMN delay numeric");
		}
		if(!projectColumns.contains("fontType"))
		{
			Log.v("inside alter command", "alter table");
			db.execSQL("ALTER TABLE projects ADD COLUMN fontType TEXT");
		}
		if(!projectColumns.contains("checkAll"))
		{
			Log.v("inside alter command", "alter table");
			db.execSQL("ALTER TABLE projects ADD COLUMN checkAll TEXT");
		}
		if(!photoColumns.contains("image_text"))
		{
			Log.v("inside alter command", "alter table");
			db.execSQL("ALTER TABLE slideshowphoto ADD COLUMN image_text text");
		}
		
	}
		
	/**
	 * Reads the column names from the metadata of a one-row query, which are present even when the
	 * table has no rows. Any exception is logged and null is returned; the cursor is closed on
	 * every path.
	 */
	public static List<String> tableColumns(SQLiteDatabase db, String tableName) {
		Cursor c = null;
		try {
			c = db.rawQuery("select * from " + tableName + " limit 1", null);
			if (c != null) {
				// Copied into an ArrayList because Arrays.asList gives a fixed-size view.
				ArrayList<String> cols = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
				return cols;
			}
		}
		catch (Exception e) {
			Log.v(tableName, e.getMessage(), e);
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return null;
	}
	
}
