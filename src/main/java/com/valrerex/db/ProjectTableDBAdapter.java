/*
 * Maps Project objects to and from rows of the SQLite "projects" table and updates single columns
 * of those rows. Every instance shares one static database handle, which the first constructor
 * opens. Values are encoded on the way in and decoded on the way out: the repeat frequency becomes
 * a day count in "remainder" (1, 7, 30 or -1), flags become 1 or 0, and the created date becomes
 * GMT text. saveSlideshow picks which row update to run, then passes the photos to PhotoRepository
 * and SlideShowPhotoSaver. deleteProject removes the project folder, the project row and its
 * slideshowphoto rows.
 */
package com.valrerex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.util.Log;

import com.Dortara.BitmapUtils;
import com.Dortara.SlideShowPhotoSaver;
import com.Valrerex.Globals;
import com.ixleza.Frequency;
import com.ixleza.Photo;
import com.ixleza.Project;
import com.views.remindar.ReminderDatabase;

import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;

public class ProjectTableDBAdapter {

	Context context;
	DatabaseHelper dbHelper;
	/**
	 * Static, so every adapter works on the one connection opened by the first adapter built in
	 * the process.
	 */
	private static SQLiteDatabase database;
	
	ReminderDatabase settings;


	
	public ProjectTableDBAdapter(Context ctx)
	{
		this.context = ctx;
		
		dbHelper = new DatabaseHelper(context);
		// A helper is built for each adapter, but only the first one opens the database, and later
		// adapters reuse that handle.
		if(database == null)
			database = dbHelper.getWritableDatabase();
	}
	
	
	public void updateMusicFileDuration(long projectId, String  duration){
		// Only the duration is bound as an argument; the id is written into the statement text
		// inside quotes.
		String stringQuery = "update projects set musicFileDuration = ? where _id = '" + projectId + "'";
		database.execSQL(stringQuery, new Object[] { duration });
		Log.v("update music file duration", stringQuery);
	}


	/**
	 * Returns the _id of the first row whose name matches, or 0 when there is none. String.valueOf
	 * turns a null name into the text "null", so that is the name looked up.
	 */
	public int getProjectId(String projectName)
	{
		int pId = 0;
		
		String sql = "select _id from projects where name = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(projectName) });
		if (cursor != null)
		{
			if (cursor.moveToFirst())
				pId = cursor.getInt(0);
			cursor.close();
		}
		return pId;
	}
	/*************************************************************
	 * 
	 *    Fetch Particular project data.
	 * 
	 */
	public Project getProject(long _id)
	{
		Log.v("fetch project", "not null");
		//fetching data from projects, not fetching photos
		String query = "SELECT * FROM projects WHERE _id = '" + _id + "'";
		Cursor cursor = database.rawQuery(query,null);
		if (cursor != null)	cursor.moveToFirst();
		
		// If no row matches, the Project comes back with only its id and derived paths unset, and
		// it keeps its own defaults.
		Frequency frequency=Frequency.NoRemainder;
		Project newproject=new Project(_id);

		if (cursor != null && cursor.moveToFirst())
		{
			String name = cursor.getString(cursor.getColumnIndex("name"));
			int slideshow = cursor.getInt(cursor.getColumnIndex("isSlideshow"));
			int ageAppended = cursor.getInt(cursor.getColumnIndex("isAgeAppend"));
			int dateAppended = cursor.getInt(cursor.getColumnIndex("isDateAppend"));
			String created_date = cursor.getString(cursor.getColumnIndex("dob"));			 			
			String musicFilePath = cursor.getString(cursor
					.getColumnIndex("musicFilePath"));

			int rem = cursor.getInt(cursor.getColumnIndex("remainder"));


			// Reverses the day counts that insertProject and updateProject write. For example, 7
			// gives Weekly, while the -1 stored for NoRemainder, or any other count such as 14,
			// falls to the default.
			switch (rem) {
			case 1:
				frequency = Frequency.Daily;
				break;
			case 7:
				frequency = Frequency.Weekly;
				break;
			case 30:
				frequency = Frequency.Monthly;
				break;
			default:
				frequency = Frequency.NoRemainder;
				break;
			
			}
		//set default transition time if wrong value has been fetched from DB
			int transitionTime = cursor.getInt(cursor.getColumnIndex("transitionTime"));
			// Accepted range is 0 to 5. A stored 6 or -1 is read as 3.
			if (transitionTime>5 || transitionTime<0)
				transitionTime = 3;
		
		//set default transition effct if wrong value has been fetched from DB
			int transefect = cursor.getInt(cursor.getColumnIndex("transefect"));
			// Accepted range is 0 to 7. Anything else is read as effect 0.
			if (transefect>7 || transefect<0)
				transefect = 0;
		
			// Columns map to Project fields under other names: transitionTime is selectedDelay (and
			// the working delay), transefect is transition, fontType is font and delay is songDuration.
			newproject.setName(name);
			// Both paths derive from the id alone. Id 42 gives source "sld_42" and thumbnails in
			// "sld_42/.thumbnail/".
			newproject.setSourcePath("sld_" + _id);
			newproject.setFolder("sld_" + _id + "/.thumbnail/");
			if(musicFilePath!=null){
				newproject.setMusicPath(musicFilePath);
				// The player is created only to test whether the path can be loaded. It is
				// released right after the try, whichever listed exception is caught.
				MediaPlayer mp = new MediaPlayer();
				// The stored delay is read only when setDataSource accepts the music path. If the
				// path is rejected, the song duration stays at the Project default.
				try {
					mp.setDataSource(musicFilePath);
					int songDuration = cursor.getInt(cursor.getColumnIndex("delay"));
					newproject.setSongDuration(songDuration);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}catch (StringIndexOutOfBoundsException e) {
				}
				mp.release();
				
				
			}
		
			newproject.setSlideshow(slideshow==1);
			if(created_date!=null){
				try
				{
					// Parses the toGMTString text written on insert or update. If parsing fails,
					// the exception is printed and the created date stays unset.
					newproject.setCreatedDate(new Date(Date.parse(created_date)));
				}catch( IllegalArgumentException e ){
					e.printStackTrace();
				}
				
			}
			newproject.setRepeat(frequency);
			newproject.setAgeAppended(ageAppended==1);
			newproject.setDateAppended(dateAppended==1);
			newproject.setSelectedDelay(transitionTime);
			newproject.setDelay(transitionTime);
			newproject.setTransition(transefect);
			newproject.setFont(cursor.getString(cursor.getColumnIndex("fontType")));
			
			Log.v("check all", ""+cursor.getString(cursor.getColumnIndex("checkAll")));
			
			
			// Only the exact text "1" turns same-text-for-all on. A null value or "0" turns it
			// off.
			if(cursor.getString(cursor.getColumnIndex("checkAll"))!=null&&cursor.getString(cursor.getColumnIndex("checkAll")).equals("1"))
				newproject.setSameTextForAll(true);
			else
				newproject.setSameTextForAll(false);

		}
		cursor.close();
		return newproject;
	}
	
	
	
	
	/*************************************************************
	 * 
	 *  Fetch Open Project info
	 */
	
	public ArrayList<Project> getOpenProjects(){
		
		ArrayList<Project> projectList = new ArrayList<Project>();
		// Only the id and name are loaded. Rows are open when insertProject ran in any mode but 3,
		// and updateClosedSlideshow sets them to closed.
		Cursor cursor = database.rawQuery("SELECT name,_id FROM projects WHERE isopen = 1",null);
		cursor.moveToFirst();
		for(int i=0;i<cursor.getCount();i++)
		{
			Project newProjectlist = new Project(cursor.getInt(cursor.getColumnIndex("_id")));
			newProjectlist.setName(cursor.getString(cursor.getColumnIndex("name")));		
			newProjectlist.setOpen(true);
			projectList.add(newProjectlist);
			cursor.moveToNext();
		}
		cursor.close();
		
		return projectList;
		
	}
	
	/*************************************************************
	 * 
	 *  Fetch all slideshow project info
	 */
	
	public ArrayList<Project> getSlideshowProjects(){
		Log.e("fetch only slide show info", "fetch only slide show info");
		//fetch slideshow info excluding photos
		ArrayList<Project> projectList = new ArrayList<Project>();
		// Only the id and name are copied into each Project. No other settings or photos are
		// loaded.
		Cursor cursor = database.rawQuery("SELECT name,hasVideo,_id FROM projects WHERE isSlideshow = 1",null);
		if(cursor!=null)cursor.moveToFirst();
		
		for(int i=0;i<cursor.getCount();i++)
		{
			Project newProjectlist = new Project(cursor.getInt(cursor.getColumnIndex("_id")));
			newProjectlist.setName(cursor.getString(cursor.getColumnIndex("name")));		
			// Every row here matched isSlideshow = 1, so slideshow is always true.
			newProjectlist.setSlideshow(true);
			projectList.add(newProjectlist);
			cursor.moveToNext();
		}
		cursor.close();
		
		return projectList;
	}
	
	/*************************************************************
	 * 
	 *  Fetch the video info of all slideshow projects
	 */
	
	public ArrayList<Project> getSlideshowVideoInfo(){
		
		ArrayList<Project> projectList = new ArrayList<Project>();
		// Returns lightweight Projects that carry just the id and the hasVideo text for each
		// slideshow row.
		Cursor cursor = database.rawQuery("SELECT hasVideo,_id FROM projects WHERE isSlideshow = 1",null);
		cursor.moveToFirst();
		for(int i=0;i<cursor.getCount();i++)
		{
			Project newProjectlist = new Project(cursor.getInt(cursor.getColumnIndex("_id")));
			// hasVideo is kept as a string. insertProject always starts it at "0".
			newProjectlist.setHasVideo(cursor.getString(cursor.getColumnIndex("hasVideo")));		
			newProjectlist.setSlideshow(true);
			projectList.add(newProjectlist);
			cursor.moveToNext();
		}
		cursor.close();
		
		return projectList;
	}
	
	
	
	/*************************************************************
	 * 
	 *   Insert the new project into the table
	 * 
	 * @param newproject
	 * @param mode
	 * @return the row id of the inserted project
	 */
	public long insertProject(Project newproject, int mode){
		// inserting the project name in the table
		
		int transefect = newproject.getTransition();
		
		int duration = newproject.getSelectedDelay();

		int slideshow =  newproject.isSlideshow()?1:0;
		int ageAppended =  newproject.isAgeAppended()?1:0;
		int dateAppended =  newproject.isDateAppended()?1:0;
		// Maps the frequency to its day count, which getProject maps back. NoRemainder is stored
		// as -1, which getProject reads through its default case.
		int remainder;								
		switch (newproject.getRepeat())
		{
			case Daily:
				remainder = 1;
				break;
			case Weekly:
				remainder = 7;
				break;
			case Monthly:
				remainder = 30;
				break;
			case NoRemainder:
			default:
				remainder = -1;
				break;
		}
		
		// Stored as GMT text so that getProject can read it back with Date.parse. Stays null when
		// the project has no date.
		String createdDate = null;
		if(newproject.getCreatedDate()!=null)
			createdDate = newproject.getCreatedDate().toGMTString();
		
		//set the default value of duration if it has not set by  user
		if (duration==0 && mode==1)
			duration = 2;
		
		// Mode 3 inserts the project as closed, so getOpenProjects skips it. Mode 1 also replaces
		// a zero delay with 2 and forces the effect below to 0. For example, mode 1 with
		// selectedDelay 0 stores transitionTime 2 and transefect 0.
		int open = 1;
		if(mode == 3)
			open = 0;
		
		if (mode == 1)
			transefect = 0;
		
		Log.d("msg", "transition effect="+transefect+", mode="+mode);
		ContentValues args = new ContentValues();
		args.put("name",newproject.getName());
		args.put("isSlideshow",slideshow);
		args.put("remainder", remainder);
		args.put("isDateAppend", dateAppended);
		args.put("isAgeAppend", ageAppended);
		args.put("dob", createdDate);
		args.put("transitionTime", duration);
		args.put("musicFilePath", newproject.getMusicPath());
		args.put("isopen", open);
		// Every new row starts with no video.
		args.put("hasVideo", "0");
		args.put("transefect", transefect);
		
		Log.v("delay", ""+newproject.getSongDuration());
		Log.e("font_type", ""+newproject.getFont());
		args.put("delay", newproject.getSongDuration());
		args.put("fontType", newproject.getFont());
		// A Boolean value is stored as 1 or 0. getProject reads it back as the string "1" or "0".
		args.put("checkAll", newproject.getSameTextForAll());
		
		// Returns the new row id, or -1 if SQLiteDatabase.insert fails.
		return database.insert("projects",null,args);
	}
	
	
	/*************************************************************
	 * 
	 *   Update the Project name into the table
	 * 
	 * @param newproject
	 * @param updateproject
	 * @return
	 */
	public boolean updateProject(Project newproject,Project updateproject)
	{
		String sql ;
		
		if(database==null)
			Log.v("update project", "null");
		else 
			Log.v("update project", "not null");
		
		boolean res = true;
		
		// Trims the caller's object in place, so the empty-name check below sees the trimmed text.
		updateproject.setName(updateproject.getName().trim());
		
		// Nothing is written, and false is returned, when newproject is null, its timestamp is not
		// positive, or the trimmed name is empty. The timestamp serves as the row _id.
		if (newproject==null || newproject.getTimestamp()<=0 || updateproject.getName().equals(""))
			res = false;
		else
		{
			int ageAppended = updateproject.isAgeAppended()?1:0;
			int dateAppended = updateproject.isDateAppended()?1:0;
			int remainder;
			
			switch(updateproject.getRepeat())
			{
				case Daily:
					remainder = 1;
					break;
				case Weekly:
					remainder = 7;
					break;
				case Monthly:
					remainder = 30;
					break;
				case NoRemainder:
				default:
					remainder = -1;
					break;
			}
			
			String flag = updateproject.getSameTextForAll()?"1":"0";
			
			String created_date;
				
			if( updateproject.getCreatedDate() == null )
				created_date = null;	
			else
				created_date = updateproject.getCreatedDate().toGMTString();
			
			Log.v("Song duration previous", "" + updateproject.getSongDuration());
			Log.v("Song duration new", "" + newproject.getSongDuration());
			// Values come from both objects. The name, flags, remainder and date come from
			// updateproject; the song delay, font and row id come from newproject. Only the name
			// and font are bound as arguments.
			sql = "UPDATE projects SET name=?, isDateAppend='"
				+ dateAppended + "', isAgeAppend='" + ageAppended + "', " + "remainder='" + remainder
				+ "', dob='" + created_date	+ "' ,delay='" + newproject.getSongDuration() + "'  ,fontType=?  ,checkAll='"+flag+"' WHERE _id= " + newproject.getTimestamp();
				
			database.execSQL(sql, new Object[] { updateproject.getName(), newproject.getFont() });
		}
		
		
		
		
		return res;
	}
	
	
	/*************************************************************
	 * 
	 * 	Save slideshow
	 * 
	 * @param newproject
	 * @param list
	 */
	public void saveSlideshow(Project newproject,ArrayList<Photo> list, String imgFolder,
			PhotoRepository photoRepository)
	{
		// With keep-open and editing both enabled, the row's isopen value stays as it is.
		// Otherwise the project is marked closed and drops out of getOpenProjects. In both cases
		// the imgFolder argument is written into the name column.
		if(Globals.slideshowSettings.isKeepOpenEnabled()==true&&Globals.slideshowSettings.isEditingEnabled()==true)
		{
			updateSlideshow(newproject.getTimestamp(),imgFolder, newproject.getSongDuration(), newproject.getFont(),newproject.getSameTextForAll());
		
		}
		else
		{	

			updateClosedSlideshow(newproject.getTimestamp(),imgFolder, newproject.getSongDuration(), newproject.getFont(),newproject.getSameTextForAll());
		}
		// Photo rows are inserted under the project id before the files are relocated into the
		// project's source folder and copied.
		photoRepository.insertPhotos(newproject.getTimestamp(),list);
		photoRepository.relocatePhotos(list, newproject.getSourcePath() + "/");
		
		SlideShowPhotoSaver.copyPhotos(newproject);
	}
	
	
	public void updateClosedSlideshow(long id, String name, int duration, String font, boolean sameTextForAll)
	{
		
		
		String flag = sameTextForAll?"1":"0";
		
		
		// Marks the row as a slideshow and as closed, along with the delay, font and same-text
		// flag.
		String sql = "UPDATE projects SET name=?, isSlideshow='" + 1
				+ "' ,isopen='0' ,delay='" + duration 
				+"' ,fontType=?"
				+" ,checkAll='"+ flag + "' WHERE _id= " + id;
		database.execSQL(sql, new Object[] { name, font });
	}
	
	
	public void updateSlideshow(long id, String name, int duration, String font, boolean sameTextForAll)
	{
		
		settings = new ReminderDatabase(context);
		settings = settings.open();
		String flag = sameTextForAll?"1":"0";
		
		// Same update as updateClosedSlideshow, except that isopen is left unchanged.
		String sql = "UPDATE projects SET name=?, isSlideshow='" + 1
				+ "' ,delay='" + duration 
				+"' ,fontType=?"
				+" ,checkAll='"+flag+"'"
				+ " WHERE _id= " + id;
		database.execSQL(sql, new Object[] { name, font });
	}
	
public void updateTransitionTime(long id, int transitionTime){
		
		settings = new ReminderDatabase(context);
		settings = settings.open();
 
               
		// Writes the value without a range check. getProject reads back anything outside 0 to 5 as
		// 3.
		String sql = "UPDATE projects SET transitionTime='" 
		+ transitionTime
		+"' WHERE _id= " + id;
		Log.e("query_update", sql);
		database.execSQL(sql);
	}
	
	
	public void updateTransitionEffect(long id, int transitionEffect){
		
		settings = new ReminderDatabase(context);
		settings = settings.open();
		Log.d("msg", "in ProjectTableDBAdapter, before update query of Transition, trans="+transitionEffect);
		// Written unchecked. getProject reads back anything outside 0 to 7 as effect 0.
		String sql = "UPDATE projects SET transefect='" 
		+ transitionEffect
		+"' WHERE _id= " + id;
		Log.e("query_update", sql);
		database.execSQL(sql);
	}
	
	
	
	/*************************************************************
	 * 
	 *   Delete the project from the table
	 * 
	 * @param projectData
	 */
	public void deleteProject(Project projectData){
		
			// Removes the project's folder under the fixed storage root, for example
			// ".../slideshow365/sld_42", before deleting the rows.
			BitmapUtils.deleteRecursive("/mnt/sdcard/slideshow365/"
					+ projectData.getSourcePath());
			
			String deleteProjectSql = "DELETE FROM projects WHERE _id = " + projectData.getTimestamp();
			Log.i("ProjectTableDBAdapter", deleteProjectSql);
			String deletePhotosSql = "DELETE FROM slideshowphoto WHERE p_id = "+ projectData.getTimestamp();
			Log.i("ProjectTableDBAdapter", deletePhotosSql);
			// Deletes the project row, then its photos keyed by p_id, using the project timestamp
			// as the id in both.
			database.execSQL(deleteProjectSql);
			database.execSQL(deletePhotosSql);
	}
	
	
	
	
	
	/*************************************************************
	 * 
	 *  Check if the project name exists in the table
	 * @param projectName
	 * @return
	 */
	public boolean projectExists(String projectName){
		// COUNT(*) always yields one row, so the value of count decides the result. For example,
		// two rows named "Trip" give a count of 2, and the method returns true, meaning the name
		// is taken.
		String query = "SELECT COUNT(*) AS count FROM projects WHERE name = ?";
		Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(projectName) });
		
		if( cursor == null || cursor.getCount() <= 0 )
		{
			cursor.close();
			return true;
		}
		else{
			cursor.moveToFirst();
			Log.e("", "" + cursor.getInt(cursor.getColumnIndex("count")));
			
			// A count of 0 is the only case that reports the name as free.
			if( cursor.getInt(cursor.getColumnIndex("count")) <= 0 )
			{
				cursor.close();
				return false;
			}
			else{
				cursor.close();
				return true;
			}
		}
	}
	
	
	public void updateMusicFilePath(long projectId, String path)
	{
		settings = new ReminderDatabase(context);
		settings = settings.open();
		Log.v("inside update", path);

		if(path.contains("'")){
		    path.replace("'", "''");
		}
		Log.v("after edit", path);
		ContentValues cv = new ContentValues();
		cv.put("musicFilePath", path);
		// The path goes in through ContentValues, while the id is written into the where clause
		// text.
		database.update("projects", cv, "_id=" + projectId, null);
	}
}
