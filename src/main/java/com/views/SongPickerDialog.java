/*
 * Shows a full-screen list of the audio files in the device's external MediaStore, each with its
 * length as minutes:seconds. The user picks one or, after setMultiSelect(true), several. songFiles
 * and durations are parallel lists filled by loadSongs or searchSongs, and the adapter and row
 * clicks both index them by position, so they must be refilled together. A click turns the row's
 * length back into seconds and stores it, with a per-photo delay, in Globals.settings, then
 * toggles the selection. OK stores the first selected path as the music path, hands the selection
 * to the FileListCallback and closes.
 */
package com.views;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Valrerex.Globals;
import com.Valrerex.R;
import com.ixleza.FileListCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongPickerDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	TextView noResultText;
	EditText searchBox;
	
	private List<File> songFiles;
	/**
	 * Only checked for existence and replaced by directory rows or setCurrentPath; songs come from
	 * MediaStore, not from listing this folder.
	 */
	private File currentDir = new File("/mnt/sdcard/");
	private SongAdapter songAdapter;
	private Activity activity;	
	private FileListCallback songListener;
	/**
	 * False by default, in which case a click replaces or clears the single selection instead of
	 * toggling it.
	 */
	private boolean multiSelect;
	private ListView browseList;
	/**
	 * durationSeconds holds the last clicked song's length in seconds and is written to the
	 * settings again on OK.
	 */
	int unusedCount=0, durationSeconds=0;
	private List<File> selectedFiles = new ArrayList<File>();
	ArrayList<File> unusedFiles=null;
	/**
	 * Per-photo delay from the last click; it keeps its value when there are no photos.
	 */
	int delaySeconds=0;
	/**
	 * Length strings in m:ss form, one per entry of songFiles at the same index.
	 */
	private List<String> durations = new ArrayList<String>();
	int searchLength=0;
	ArrayList<String> unusedNames = new ArrayList<String>();
	ArrayList<Integer> unusedIndexes = new ArrayList<Integer>();
	public SongPickerDialog(Activity activity, FileListCallback songListener) {
		super(activity);
		this.activity = activity;		
		this.songListener = songListener;
		
		
	}
	

	/**
	 * Runs after super.show(), once onCreate has set the window up, and stretches the dialog to
	 * the full screen width and height.
	 */
	public void show() {
		super.show();
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;        
        getWindow().setAttributes(layoutParams);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView is called.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.browser_dialog);
		
		browseList = (ListView) findViewById(R.id.lstBrowse);                 
        
		searchBox= (EditText)findViewById(R.id.search);
		noResultText=(TextView)findViewById(R.id.txtnoresult);
		findViewById(R.id.btOk).setOnClickListener(this);
		
		Globals.settings.getPhotos().size();
		
		songAdapter = new SongAdapter();
		
		// Dismissal is only requested here; the rest of the setup still runs.
		if(!currentDir.exists()) {
			dismiss();
		}

		// loadSongs always returns a list, possibly empty, so the adapter and click listener are
		// set each time.
		songFiles = loadSongs();		
		if(songFiles!=null){
			browseList.setAdapter(songAdapter);
			browseList.setOnItemClickListener(this);
		}
				
		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke re-queries MediaStore through searchSongs, which clears and
				// refills both parallel lists, and a new adapter is attached to the list.
				songFiles.clear();
				songAdapter = new SongAdapter();	
				if(!currentDir.exists()) {
					dismiss();
				}
				 songFiles =searchSongs(s.toString());
				
				if(songFiles!=null){
					noResultText.setVisibility(View.INVISIBLE);
					browseList.setAdapter(songAdapter);
					songAdapter.notifyDataSetChanged();

				}
				// The no-result text shows only when the filtered list is empty, having been
				// hidden just above.
				if(songAdapter.getCount()==0) {
					noResultText.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				if(songAdapter.getCount()==0) {
					
				}
				
				
			}});
		
	}
	/**
	 * Queries every audio row of the external MediaStore; each row's DATA path becomes a File, and
	 * its DURATION is formatted into durations, which is appended to without clearing; onCreate
	 * calls this once, on empty lists.
	 */
	public ArrayList<File> loadSongs() {
	
		String[] projection = { MediaStore.Audio.Media._ID,MediaStore.Audio.Media.DATA,MediaStore.Audio.Media.DURATION };		
		Cursor cursor = activity.getContentResolver().query(
		MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		String path=" ";
		ArrayList<File> allSongs = new ArrayList<File>();
		if (cursor != null && cursor.getCount() > 0) {
			   while (cursor.moveToNext()) {
			   int pathIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);				   
			   int durationIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
	           path = cursor.getString(pathIdx);
	           int duration = cursor.getInt(durationIdx);
	           // DURATION is in milliseconds: 187500 gives 3 minutes and 7 seconds, shown as
	           // "3:07"; minutes are not capped, so 3725000 gives "62:05".
	           long minutes = duration / (1000 * 60);
	           long  seconds = (duration / 1000) % 60;
	           String dur;
	           // Seconds below 10 get a leading zero, so 7 is written as "07".
	           if(seconds<10) {
	        	    dur = String.valueOf(minutes) + ":0" + String.valueOf(seconds);
	        	   }
	           else {
	        	   dur = String.valueOf(minutes) + ":" + String.valueOf(seconds);
	           }
	           durations.add(dur);
	           File file = new File(path);
	           allSongs.add(file);
			   }
			  }
		if (cursor != null)
			cursor.close();
		return allSongs;
			  }
	
	/**
	 * Same query as loadSongs, but it keeps only rows whose path contains txt. Both parallel lists
	 * are cleared first and refilled together, so their indexes stay matched. An empty txt keeps
	 * every row, because indexOf of an empty string is 0.
	 */
	public ArrayList<File> searchSongs(String txt) {
		
		songFiles.clear();
		durations.clear();
		String[] projection = { MediaStore.Audio.Media._ID,MediaStore.Audio.Media.DATA,MediaStore.Audio.Media.DURATION };		
		Cursor cursor = activity.getContentResolver().query(
		MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		String path="";
		ArrayList<File> allSongs = new ArrayList<File>();
		allSongs.clear();
		
		if (cursor != null && cursor.getCount() > 0) {
			   while (cursor.moveToNext()) {
			   int pathIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);				   
			   int durationIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
	           path = cursor.getString(pathIdx);
	           int duration = cursor.getInt(durationIdx);
               long minutes = duration / (1000 * 60);
	           long  seconds = (duration / 1000) % 60;
	           String dur;
	           
	           if(seconds<10) {
	        	    dur = String.valueOf(minutes) + ":0" + String.valueOf(seconds);
	        	   }
	           else {
	        	   dur = String.valueOf(minutes) + ":" + String.valueOf(seconds);
	           }
	           searchLength=txt.length();
	           // keep only songs whose path contains the search text, case-insensitively
	           if(searchLength<=path.length() && path.toLowerCase().indexOf(txt.toLowerCase())!=-1) {
	        	durations.add(dur);
	        	File file = new File(path);
				allSongs.add(file);      
				}
			   }
			  }
		if (cursor != null)
			cursor.close();
		return allSongs;
			  }
	
	/**
	 * Only redraws the list for the current folder; it returns whether currentDir exists.
	 */
	private boolean refreshIfExists() {

		if (currentDir.exists() && currentDir != null) {
			
			if (songFiles != null) {		
				songAdapter.notifyDataSetChanged();
			}

			return true;
	
		}
		return false;
	
	}
	/**
	 * For an existing file the folder is the path up to its last slash, so /x/y/a.mp3 gives /x/y,
	 * and the file is preselected; otherwise the folder falls back to /sdcard/.
	 */
	public void setCurrentPath(String path) {
		File file = new File(path);
		if (file.exists()) {
			File dir = new File(path.substring(0, path.lastIndexOf("/")));
			this.currentDir=dir;
			selectedFiles.add(file);
		} else
			this.currentDir = new File("/sdcard/");
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Parses the m:ss string back into seconds: "3:07" gives 3 × 60 + 7 = 187.
		String time=durations.get(position);
		
		String minutes=time.substring(0,time.indexOf(':'));
		
	   String seconds=time.substring(time.indexOf(':')+1);
	   
       int minutesInt= (Integer.parseInt(minutes))*60;
	   int secondsInt=Integer.parseInt(seconds);
	   
	   durationSeconds=minutesInt+secondsInt;
	   Globals.settings.setSongDuration(durationSeconds);
	   // Integer division by the number of the settings' photos, e.g. 187 / 10 = 18. With an empty
	   // list delaySeconds keeps its previous value (0 at first), avoiding division by zero.
	   if(Globals.settings.getPhotos().size()>0){
	   delaySeconds=durationSeconds/Globals.settings.getPhotos().size();
	   }
	   Globals.settings.setSongDuration(durationSeconds);
	   
	   Globals.settings.setDelay(delaySeconds);
	   
	   
	   Log.v("delay in seconds", ""+delaySeconds);
	   Log.v("ss365", "song duration in seconds: "+Globals.settings.getSongDuration());
	   
	   
		
		// The settings above are updated on every click, including a click that deselects the row.
		if (songFiles.get(position).isDirectory()){
			this.currentDir = songFiles.get(position);
			
			refreshIfExists();
		} else {

			// In multi-select mode a click toggles the row; otherwise it selects the row alone or,
			// if the row was already selected, leaves nothing selected.
			boolean isSelect = isSelected(this.songFiles.get(position));

			if (this.multiSelect) {
				if (!isSelect) {
					Log.d("msg", "not selected already");
					this.selectedFiles.add(songFiles.get(position));
				} else {
					Log.d("msg", "selected already");
					this.selectedFiles.remove(songFiles.get(position));
				}
			} else {
				if (!isSelect) {
					Log.d("msg", "in else....not selected already");
					this.selectedFiles.clear();
					this.selectedFiles.add(songFiles.get(position));
				} else {
					Log.d("msg", "in else....selected already");
					this.selectedFiles.clear();
				}
			}
			
			// Redraws the rows so their check icons follow selectedFiles.
			songAdapter.notifyDataSetChanged();
			
		}
		
	}
	
	/**
	 * Matches by absolute path, so separate File objects for the same file count as one.
	 */
	private boolean isSelected(File file) {
		boolean isSelect = false;
		for (File pressedFile : this.selectedFiles) {
			if (pressedFile.getAbsolutePath().equals(file.getAbsolutePath())) {
				isSelect = true;
				break;
			}
		}
		return isSelect;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btOk:
			
			// The first selected file becomes the music path even in multi-select mode, and the
			// selection is cleared after the callback, so later clicks start from an empty
			// selection.
			if (this.selectedFiles != null && this.selectedFiles.size() > 0) {
				Log.d("msg","name"+String.valueOf(this.selectedFiles.get(0)));
				Globals.settings.setMusicPath(this.selectedFiles.get(0).getPath());
				this.songListener.onFiles(this.selectedFiles);
				//song duration calculation
				Globals.settings.setSongDuration(durationSeconds);
				
				Log.v("song duration in seconds when cllick ok", ""+Globals.settings.getSongDuration());
				Log.v("music file path when click ok", ""+Globals.settings.getMusicPath());
			
				this.selectedFiles.clear();
			}
			/* nothing selected: clear the music path */
			else if (this.selectedFiles != null && this.selectedFiles.size() == 0) 
			{
				Log.d("msg", "music ok button click, adapter count="+songAdapter.getCount());
				Log.d("msg", "no items in selected music list");
				// With nothing selected the music path is emptied, the callback receives the empty
				// list, and a transition of 0 is replaced by 2.
				Globals.settings.setMusicPath("");
				this.songListener.onFiles(this.selectedFiles);
				//song duration calculation
				Globals.settings.setSongDuration(durationSeconds);
				
				Log.v("song duration in seconds when cllick ok", ""+Globals.settings.getSongDuration());
				songAdapter.notifyDataSetChanged();
				if(Globals.settings.getTransition() == 0)
				{
					Globals.settings.setTransition(2);
				}
				
			}

			// Both branches end by closing the dialog.
			this.dismiss();
		}
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
	/**
	 * Reads the songFiles field on each call, so it follows whichever list the search last
	 * assigned.
	 */
	private final class SongAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			Log.d("msg", "total music files="+songFiles.size());
			return songFiles.size();
		}

		@Override
		public Object getItem(int position) {
			return songFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Log.d("msg","inside getview");
			SongRowHolder holder;
			// Rows are recycled: a new row gets a holder stored as its tag, and a reused row hands
			// its holder back, though the child views are still looked up on every call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.browse_list_row, parent, false);
				
				holder = new SongRowHolder();
				convertView.setTag(holder);
				
			} else {

				holder = (SongRowHolder) convertView.getTag();
			}

			File file = songFiles.get(position);
			if (file != null) {
				

				holder.titleView = (TextView) convertView.findViewById(R.id.txtTitle_poilistRow);
				
				holder.durationView = (TextView) convertView.findViewById(R.id.txtTitle_duration);
				
				holder.selectedIcon = (ImageView) convertView
						.findViewById(R.id.imgIsSelected);
				
				
				// Only files get their check icon set; a recycled row shown for a folder keeps the
				// icon it had.
				if (!file.isDirectory()) {
					boolean select = false;
					select = isSelected(file);
					if (select) {
						Log.d("msg","setting adapter, check the item "+position);
						holder.selectedIcon
								.setImageResource(R.drawable.cbimg_selected);
					} else
					{
						Log.d("msg","setting adapter, uncheck the item "+position);
						holder.selectedIcon
						.setImageResource(R.drawable.cbimg_unselected);
					}

				}
				holder.titleView.setText(file.getName());
				
				// Relies on durations being aligned with songFiles at this position.
				holder.durationView.setText(durations.get(position).toString());
				holder.titleView.setTextColor(Color.DKGRAY);
				holder.durationView.setTextColor(Color.DKGRAY);
			}

			return convertView;

		}
	}
	/**
	 * Caches one row's views, attached to that row through setTag.
	 */
	static class SongRowHolder {
		TextView titleView;
		TextView durationView;
		ImageView selectedIcon;
		
	}

}
