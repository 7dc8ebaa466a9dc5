/*
 * Stores and reads a slideshow's photo rows in the slideshowphoto table, and scans project folders
 * and the device gallery for images. All instances share one static database, opened through
 * DatabaseHelper by the first constructor. Rows are grouped by p_id, the project timestamp, and
 * each row's timestamp names the image file <timestamp><extension> in the project's source folder.
 * loadSlideshowPhotos rebuilds that path, and listProjectFiles and listPhotoFiles rename files
 * whose names are not numbers so the convention holds. Inserts only append, which is why
 * replacePhotos deletes a project's rows before saving the new list.
 */
package com.valrerex.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;
import android.util.Log;

import com.Dortara.BitmapUtils;
import com.ixleza.Clip;
import com.ixleza.Photo;
import com.ixleza.Project;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class PhotoRepository
{
	/**
	 * Static, so it is opened once per process by the first constructor and reused by every later
	 * instance; nothing in this class closes it.
	 */
	private static SQLiteDatabase database;
	Context context;
	DatabaseHelper helper;

	public PhotoRepository(Context context) {
		this.context = context;
		helper = new DatabaseHelper(context);
		if (database == null) {
			database = helper.getWritableDatabase();
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Selects the project's rows by its timestamp. GROUP BY timestamp folds duplicate rows for one
	 * photo into a single row, and ORDER BY sequence sets the order. Each photo takes its position
	 * in the result as its index, not the stored sequence. For example, timestamp 123, extension
	 * .png and source path p1 give /mnt/sdcard/slideshow365/p1/123.png.
	 */
	public ArrayList<Photo> loadSlideshowPhotos(Project project) {
		String query = "SELECT * FROM slideshowphoto WHERE p_id = "
				+ project.getTimestamp() + " GROUP BY timestamp ORDER BY sequence";
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		ArrayList<Photo> photos = new ArrayList<Photo>();

		Log.v("project id", project.getTimestamp() + "");
		for (int i = 0; i < cursor.getCount(); i++) {
			String name = cursor.getString(cursor.getColumnIndex("timestamp"));
			String extension = cursor.getString(cursor.getColumnIndex("extension"));
			// Rows from addCountedPhotoRow store "jpg" without a dot, so they also fall back to
			// ".jpg" here.
			if (extension == null || extension.charAt(0) != '.') // might not have extension
				extension = ".jpg";

			String srcPath = "/mnt/sdcard/slideshow365/" + project.getSourcePath() + "/" + name	+ extension;
			String dstPath = "/mnt/sdcard/slideshow365/" + project.getFolder()	+ name + extension;
			// The timestamp column must hold a number; other text makes parseLong throw
			// NumberFormatException.
			long timestamp = Long.parseLong(name);

			Photo photo = new Photo(srcPath, i);
			photo.setTimestamp(timestamp);
			String text_on_slides = cursor.getString(cursor.getColumnIndex("image_text"));
			photo.setLabel(text_on_slides);
			photos.add(photo);

			cursor.moveToNext();
		}
		cursor.moveToFirst();
		cursor.close();
		return photos;
	}

	/**
	 * Adds one row per photo whose path has a dot: p_id is id, sequence is the photo's index,
	 * extension runs from the last dot, and the label goes into image_text. Existing rows are left
	 * in place.
	 */
	public void insertPhotos(long id, ArrayList<Photo> list){

		Log.i("tag", "msg");
		
		for (int i = 0; i < list.size(); i++) {
			Log.v("photo list path", list.get(i).getPath()+"");
			Log.v("photo text", list.get(i).getLabel()+"");
		}
		
		String UNION = "INSERT INTO slideshowphoto(p_id, sequence, extension, timestamp, image_text) ";

		for (Photo photo : list) {
			
			String extension = "";
			if (photo.getPath().contains(".")) {
				extension = photo.getPath().substring(photo.getPath().lastIndexOf("."));

				ContentValues values = new ContentValues();
				values.put("p_id", id + "");
				values.put("sequence", photo.getIndex());
				values.put("extension", extension);
				values.put("timestamp", photo.getTimestamp());
				values.put("image_text", photo.getLabel());
				database.insertWithOnConflict("slideshowphoto", null, values, SQLiteDatabase.CONFLICT_IGNORE);

				UNION += " SELECT '" + id + "', '" + photo.getIndex() + "', '"	+ extension + "', '" + photo.getTimestamp()
						+ "', '" + photo.getLabel() + "'"
						+ "  UNION ALL";
			}
		}
	}
	
	/**
	 * Appends one row after the project's existing ones: with 3 rows already present, the new row
	 * gets sequence 3. Its extension is stored as "jpg", without the dot.
	 */
	public void addCountedPhotoRow(long id, String photoTimestamp){
		
		Log.i("tag", "msg");
		String query = "select * from slideshowphoto where p_id= "+ id;
		Cursor cursor = database.rawQuery(query, null);
		int rowCount = cursor.getCount();
		
		Log.i("getCountInCAmera", rowCount+"");
		
		cursor.close();
		String UNION = "INSERT INTO slideshowphoto(p_id, sequence, extension, timestamp) ";
				UNION += " SELECT ?, ?, 'jpg', ?" + "  UNION ALL";
				// Cutting at the last "UNION ALL" leaves a single INSERT ... SELECT ?, ?, 'jpg', ?
				// statement, whose three placeholders are bound below.
				String insertSql = UNION.substring(0, UNION.lastIndexOf("UNION ALL"));
				Log.i("UNION", insertSql);
				database.execSQL(insertSql, new Object[] { id + "", rowCount + "", photoTimestamp });
	}
	
	/**
	 * Sets hasVideo to 1 for the project whose _id is given, binding the id as a parameter.
	 */
	public void markProjectHasVideo(String id)
	{
		String query = "UPDATE projects SET hasVideo= 1 where _id=?";
		database.execSQL(query, new Object[] { id });
	}
	
	/* Use to replace photos in database (so photo index, sequence, etc) */
	public boolean saveSlideshowPhotos(long id, ArrayList<Photo> photos){
		// Inserts the same rows as insertPhotos without deleting any first, so callers needing a
		// replacement must clear the project's rows beforehand, as replacePhotos does. Always
		// returns true.
		String UNION = "INSERT INTO slideshowphoto(p_id, sequence, extension, timestamp, image_text) ";

		for (Photo photo : photos) {
			String extension = "";

			if (photo.getPath().contains(".")) {
				extension = photo.getPath().substring(photo.getPath().lastIndexOf("."));

				UNION += " SELECT '" + id + "', '" + photo.getIndex() + "', '"	+ extension + "', '" + photo.getTimestamp()
						+ "', '" + photo.getLabel() + "'" + "  UNION ALL";

				ContentValues values = new ContentValues();
				values.put("p_id", id + "");
				values.put("sequence", photo.getIndex());
				values.put("extension", extension);
				values.put("timestamp", photo.getTimestamp());
				values.put("image_text", photo.getLabel());
				database.insertWithOnConflict("slideshowphoto", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
		}
		
		return true;
	}

	/* Deletes photos from 'trash' array that are not present in the project's photo list */
	public void deleteUnusedPhotos(ArrayList<Photo> trash, Project project)
	{
		// Acts only when project is non-null and trash is non-empty. Paths are compared exactly
		// against the project's photo list, and files are removed from disk only. For example,
		// with the project holding /a/1.jpg and trash holding /a/1.jpg and /a/2.jpg, only /a/2.jpg
		// is deleted.
		ArrayList<String> keep = new ArrayList<String>();
		if (project != null) {
			if (trash.size() > 0) {
				long uniqueIds[] = new long[trash.size()];
				for (int i = 0; i < project.getPhotos().size(); i++) {
					keep.add(project.getPhotos().get(i).getPath());
				}

				for (int i = 0; i < trash.size(); i++) {
					if (!keep.contains(trash.get(i).getPath())) {
						// delete it
						File file = new File(trash.get(i).getPath());
						if (file.exists())
							file.delete();
						uniqueIds[i] = trash.get(i).getTimestamp();
					}
				}

				String photoIds = "";
				for (int i = 0; i < uniqueIds.length; i++) {
					photoIds = uniqueIds[i] + "," + photoIds;
				}
				photoIds += "-1";
			}
		}
	}

	public boolean replacePhotos(Project project, ArrayList<Long> trash, ArrayList<Photo> photos) {
		// Rows are deleted under the timestamp in the global settings and reinserted under
		// project.getTimestamp(). With null or empty photos only the delete runs and its result is
		// returned; otherwise the result comes from saveSlideshowPhotos, which is true.
		boolean success = deletePhotos(com.Valrerex.Globals.settings.getTimestamp());

		if (photos != null && photos.size() > 0) {
			return saveSlideshowPhotos(project.getTimestamp(), photos);
		}
		return success;
	}

	/**
	 * Removes every row with the given p_id; returns false only when the statement throws.
	 */
	public boolean deletePhotos(long projectId)
	{		
		String deletePhotos = "DELETE FROM slideshowphoto WHERE p_id = " + projectId;
		Log.i("deletePhoto", deletePhotos);
		try {
			database.execSQL(deletePhotos);
			return true;
		} catch (Exception ex) {
			// error running sql query
		}
		return false;
	}
	
	/**
	 * Returns null when the source folder did not exist and has just been created; otherwise
	 * returns a sorted list of Clips, one per accepted image. A name that does not parse as a
	 * number is renamed to the current time plus its loop index, so files renamed in one pass get
	 * distinct names; for example, IMG.jpg at i = 2 becomes <now+2>.jpg.
	 */
	public ArrayList<Clip> listProjectFiles(Project project) {
		ArrayList<Clip> clips = null;
		ArrayList<Clip> files = new ArrayList<Clip>(); 
		FilenameFilter filter = new ImageFileFilter();
		

		Log.i("ProjectPhotoAdapter", "/mnt/sdcard/slideshow365/");
		Log.i("ProjectPhotoAdapter", project.getSourcePath());
		Log.i("ProjectPhotoAdapter", project.getFolder());
		
		File dir = new File("/mnt/sdcard/slideshow365/" + project.getSourcePath() + "/");
		if (!dir.exists())
			dir.mkdirs();
		else {
			File[] photos;
			photos = dir.listFiles(filter);
			Log.i("ProjectPhotoAdapter", photos.length + "");
			for (int i = 0; i < photos.length; i++) {
				Clip clip = new Clip(photos[i].getPath());

				Log.i("ProjectPhotoAdapter", photos[i].getPath());

				String path = photos[i].getPath().replace("/mnt/sdcard/slideshow365/" + project.getSourcePath() + "/", "");
				// Takes the text after the last slash up to the first dot, so 123.jpg gives 123,
				// and a name with several dots such as 123.edit.jpg gives 123.
				String name = path.substring(path.lastIndexOf("/") + 1, path.indexOf("."));

				try {
					clip.setTimestamp(Long.parseLong(name));
				} catch (Exception e) {
					// the file name is not a timestamp: give the file a timestamp name
					clip.setTimestamp((new Date()).getTime() + i);
					String extension = photos[i].getPath().substring(photos[i].getPath().lastIndexOf("."));

					File newFile = new File("/mnt/sdcard/slideshow365/" + project.getSourcePath() + "/" + clip.getTimestamp() + extension);
					photos[i].renameTo(newFile);
					clip.setName(newFile.getPath());
					clip.setPath(newFile.getName());
				}

				files.add(clip);
			}

			Collections.sort(files);
			clips = files;
		}

		return clips;
	}

	/**
	 * Follows the same scan and rename rule as listProjectFiles, but builds Photos, updates each
	 * renamed photo's path to the new file, and leaves the list in directory order.
	 */
	public ArrayList<Photo> listPhotoFiles(Project project) {
		ArrayList<Photo> photos = null;
		ArrayList<Photo> files = new ArrayList<Photo>();
		FilenameFilter filter = new ImageFileFilter();
		
		File dir = new File("/mnt/sdcard/slideshow365/" + project.getSourcePath() + "/");
		if (!dir.exists())
			dir.mkdirs();
		else {
			File[] listPhotos;
			listPhotos = dir.listFiles(filter);
			for (int i = 0; i < listPhotos.length; i++) {
				Photo photo = new Photo(listPhotos[i].getPath());

				String path = listPhotos[i].getPath().replace("/mnt/sdcard/slideshow365/" + project.getSourcePath() + "/", "");
				String name = path.substring(path.lastIndexOf("/") + 1, path.indexOf("."));

				try {
					photo.setTimestamp(Long.parseLong(name));
				} catch (Exception e) {
					// the file name is not a timestamp: give the file a timestamp name
					photo.setTimestamp((new Date()).getTime() + i);
					String extension = listPhotos[i].getPath().substring(listPhotos[i].getPath().lastIndexOf("."));

					File newFile = new File("/mnt/sdcard/slideshow365/" + project.getSourcePath() + "/" + photo.getTimestamp() + extension);
					listPhotos[i].renameTo(newFile);
					photo.setPath(newFile.getPath());
				}

				files.add(photo);
			}

			photos = files;
		}

		return photos;
	}

	/**
	 * Lists the device's external images as Clips, carrying the media id through setSize and a
	 * timestamp built from the date taken. Paths matching the filter are excluded; in LIKE, the
	 * underscore matches any one character, so any path containing "sld" followed by some
	 * character is left out. An empty result gives an empty list.
	 */
	public ArrayList<Clip> loadMediaStoreImages(Activity activity) {
		ArrayList<Clip> loadMediaImgs = new ArrayList<Clip>();
		File thumbDir = new File("/mnt/sdcard/slideshow365/.tmp/cacheThumbnail/");
		if (!thumbDir.exists()) {
			thumbDir.mkdirs();
		}
		
		final String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN };
		String filter = MediaStore.Images.Media.DATA + " not LIKE '%sld_%'";
		Cursor imgCursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, filter, null, "");
		if (imgCursor.moveToFirst()) {
			// added to the date taken so photos taken at the same moment get distinct timestamps
			long offset = 0;
			int dateTakenColumn = imgCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
			int filePathColumn = imgCursor.getColumnIndex(MediaStore.Images.Media.DATA);
			int idColumn = imgCursor.getColumnIndex(MediaStore.Images.Media._ID);
			for (int i = 0; i < imgCursor.getCount(); i++) {
				
					String filePath = imgCursor.getString(filePathColumn);
					Log.e("tag", ":"+filePath);
					String dateTaken = imgCursor.getString(dateTakenColumn);
					long id = imgCursor.getLong(idColumn);
					
					// Used when the date taken is missing or not a number; offset then stays
					// unchanged. Otherwise three photos taken at 1000 get 1000, 1001 and 1002.
					long timestamp = (new Date()).getTime() + 10;
					try {
						Date date = new Date(Long.parseLong(dateTaken));
						timestamp = date.getTime() + offset;
						
						Log.i("getGridPhotosFromMediaDirectory", timestamp+"");
						offset++;
						
					} catch (Exception e) {
					}
					
					
					
					boolean thumbFound = false;
					
					if (!thumbFound) {
						String outputFile = "/mnt/sdcard/slideshow365/.tmp/cacheThumbnail/" + id + "_" + timestamp + ".jpg";
						File file = new File(outputFile);
						
						if (!file.exists()) {
						}
					}
					
					Clip grid = new Clip(filePath);
					grid.setSize(id);
					grid.setTimestamp(timestamp);
					loadMediaImgs.add(grid);
					imgCursor.moveToNext();
					Log.i("ProjectPhotoAdapter", "cursor ccc closed");
			}
			Log.i("ProjectPhotoAdapter", "cursor cursor closed");
		}

		return loadMediaImgs;
	}

	/**
	 * Photos needing a move are passed to compressToPng and left out of the result whatever it
	 * returns; only photos already at their destination are returned, with their input index and
	 * timestamp.
	 */
	public ArrayList<Photo> relocatePhotos(ArrayList<Photo> photos, String dir){
		ArrayList<Photo> newPhotos = new ArrayList<Photo>();
		
		for (int i = 0; i < photos.size(); i++) {
			Photo photo = photos.get(i);
			if (!photo.getPath().contains("."))
				continue;
			
			String extension = photo.getPath().substring(photo.getPath().lastIndexOf("."));
				// compress image
				String source = photo.getPath();
				// No separator is added before the timestamp, so dir must end in "/": "p1/", 123
				// and ".jpg" give ".../p1/123.jpg". A path without a dot is skipped.
				String destination = "/mnt/sdcard/slideshow365/" + dir + photo.getTimestamp() + extension;
				Log.i("Check"+source,destination);
				if(!source.equals(destination)){
					
					if (!BitmapUtils.compressToPng(source, destination)) {
						Log.i("copy", "File copy");
					}
					
				}else{
					Photo copy = new Photo(photo.getPath(), i);
					copy.setTimestamp(photo.getTimestamp());
					Log.i(source,destination);
					newPhotos.add(copy);
				}
		}
		return newPhotos;
	}

	/**
	 * Accepts .jpg, .JPG and lowercase .png names only, using case-sensitive suffixes.
	 */
	private static final class ImageFileFilter implements FilenameFilter {
		@Override
		public final boolean accept(File dir, String name) {
			return name.endsWith(".JPG") || name.endsWith(".jpg") || name.endsWith(".png");
		}
	}
	
}
