/*
 * Collects the slideshow options (song, delay between photos and transition) and applies them to
 * Globals.settings on OK. Each option button opens its own dialog and passes this one in:
 * SongPickerDialog reports back through onFiles, DelayDialog writes settings itself and calls back
 * through delayListener to reRefresh, and TransEffectDialog is given the current transition. OK
 * sets a recreate flag in shared preferences and runs applyOptions. applyOptions derives the
 * stored delay, may update the music path, checks that Flip and Fade get at least 2 s per photo,
 * and then either shows an error or saves the transition. The public mode field selects extra
 * steps for modes 2 and 3.
 */
package com.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.Dortara.SlideShowHandler;
import com.Valrerex.AddTextonImages;
import com.Valrerex.Globals;
import com.Valrerex.R;
import com.ixleza.FileListCallback;
import com.ixleza.PathCallback;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class SlideshowOptionDialog extends Dialog implements android.view.View.OnClickListener, FileListCallback{
		
		/**
		 * Working delay in seconds, with 0 for auto adjust. applyOptions recomputes it from
		 * settings before using it.
		 */
		public int delay=2;
		private MediaPlayer player;
		public File musicFile;
		private int photoCount=0;
		private int songDuration=0;
		private Activity activity;
		private Button  musicButton,delayButton ;
		/**
		 * Set by the caller; applyOptions does extra work only for the values 2 and 3.
		 */
		public int mode;
		private MessageDialog errorDialog;
		private DelayDialog delayDialog;
		private TransEffectDialog transitionDialog;
		private PathCallback delayListener;
		/**
		 * Current transition code from 0 to 7, as labelled by updateTransitionLabel; the default 7
		 * shows Random Transition.
		 */
		public int transition=7;
		

		
		
		public SlideshowOptionDialog() {
			super(null);
			setTitle("Options");
		}
		
		public SlideshowOptionDialog(Activity activity) {
			super(activity);
			this.activity = activity;
			setTitle("Options");
			
			}
		
		@Override
		public void show(){
			// The window is ready only after super.show(); it is then widened to the full screen
			// width while its height follows the content.
			super.show();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(getWindow().getAttributes());
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			getWindow().setAttributes(params);
		}
				
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.slideshowoption);
			musicButton=(Button)this.findViewById(R.id.btAddMusic);
			musicButton.setOnClickListener(this);
			delayButton=(Button)this.findViewById(R.id.btSetDelay);
			delayButton.setOnClickListener(this);
			this.findViewById(R.id.btokoption).setOnClickListener(this);
			this.findViewById(R.id.btSetDOB).setOnClickListener(this);
			this.findViewById(R.id.btTrans).setOnClickListener(this);
			// musicButton must be found before this call, because updateDelayLabel reads its text.
			updateDelayLabel();
			updateTransitionLabel();
			 // Built here and handed to each DelayDialog. String.equalsIgnoreCase(null) is false
			 // for every string, so each callback with a path refreshes the buttons.
			 delayListener = new PathCallback() {
					@Override
					public void onPath(String path) {
						if (path.equalsIgnoreCase(null) == false) {
							reRefresh();
						}
					}};
			
		}
		
		
		public void reRefresh(){
			Log.d("msg","inside repopulate");
			// Any missing piece shows the Add Music prompt: no file, a file gone from disk, or no
			// stored path.
			if (musicFile == null || musicFile.exists() == false || Globals.settings.getMusicPath()==null||Globals.settings.getMusicPath().equals("")) {
				
				Log.d("msg","set music file, file null");
				musicButton.setText("Add Music");
			}	
			else{
				Log.d("msg","set music file, file not null");
					musicButton.setText(""+musicFile.getName());
			}
			// updateDelayLabel next writes to the same btSetDelay button, so this bare number is
			// replaced at once.
			delayButton.setText(""+Globals.settings.getSelectedDelay());
			updateDelayLabel();
			updateTransitionLabel();
		}
		
		public void updateDelayLabel(){
			if(Globals.settings.getDelay()>0){
			((TextView)findViewById(R.id.btSetDelay)).setText("Delay : "+Globals.settings.getDelay()+" sec");
			}
			else{
				((TextView)findViewById(R.id.btSetDelay)).setText("Delay : Auto adjust");
			}
			// With no song chosen, auto adjust cannot run, so a stored 0 is shown as the 2 second
			// default. This check reads the button text, so the music label must be set first.
			if(musicButton.getText().toString().equalsIgnoreCase("Add Music") && Globals.settings.getDelay()==0){
				((TextView)findViewById(R.id.btSetDelay)).setText("Delay : 2 sec");
			}
				
			
		}
		public void updateTransitionLabel(){
			// Codes outside 0 to 7 leave the label unchanged.
			switch (transition) {
			case 0:
				((TextView)findViewById(R.id.btTrans)).setText("Transition and Effects");
				break;
			case 1:
				((TextView)findViewById(R.id.btTrans)).setText("Flip");
				break;
			case 2:
				((TextView)findViewById(R.id.btTrans)).setText("Fade");
				break;
			case 3:
				((TextView)findViewById(R.id.btTrans)).setText("Reflection");
				break;
			case 4:
				((TextView)findViewById(R.id.btTrans)).setText("Sepia");
				break;
			case 5:
				((TextView)findViewById(R.id.btTrans)).setText("Highlight");
				break;
			case 6:
				((TextView)findViewById(R.id.btTrans)).setText("Round Corner");
				break;
			case 7:
				((TextView)findViewById(R.id.btTrans)).setText("Random Transition");
				break;

			default:
				break;
			}
		}
		
	/*	On click for the option buttons; Add Music launches the song picker dialog */
	
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
			
			case R.id.btAddMusic:
				// This dialog is the FileListCallback, so the picked song comes back through
				// onFiles. The current song is passed as the starting path.
				SongPickerDialog songbrowser=new SongPickerDialog(activity,this);
				songbrowser.setMultiSelect(false);
				songbrowser.setTitle(activity.getResources().getString(R.string.txt_header_dialog_browser_music));
				if(musicFile!=null){
				songbrowser.setCurrentPath(musicFile.getPath());
				}
				songbrowser.show();
				break;
				
			case R.id.btSetDelay:
				delayDialog=new DelayDialog(activity,this,delayListener);
				// Seeds the working delay, although DelayDialog's onStart then resets it from the
				// stored selection.
				delayDialog.setDelay(delay);
				delayDialog.setTitle(activity.getResources().getString(R.string.txt_header_dialog_setdelay));
				delayDialog.show();
				break;	
			
			case R.id.btTrans:
				transitionDialog = new TransEffectDialog(activity,this);
				transitionDialog.setTransition(transition);
				transitionDialog.show();
				transitionDialog.setTitle(activity.getResources().getString(R.string.txt_header_dialog_seTrans));
				break;
				
			case R.id.btokoption:
				
				for (int i = 0; i < Globals.settings.getPhotos().size(); i++) {
					Log.v("photo list path", ""+Globals.settings.getPhotos().get(i).getPath());
					Log.v("photo text", ""+Globals.settings.getPhotos().get(i).getLabel());
	 				 
	 			 }
				// commit writes synchronously, so the flag is saved before applyOptions runs.
				SharedPreferences recreate=activity.getSharedPreferences("recreate", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=recreate.edit();
				editor.putBoolean("ifrecreate", true);
				editor.commit();
				Log.v("if recreate",""+recreate.getBoolean("ifrecreate", false));
				applyOptions();
				// Closes this dialog even when applyOptions has shown an error dialog on top.
				dismiss();
				break;
				
			case R.id.btSetDOB:
				Intent bdPicture=new Intent(activity,AddTextonImages.class);
				activity.startActivity(bdPicture);
				break;
			}
		}
			public void setMusicPath(String path){
				// Only an existing file is kept; a null or missing path clears the song.
				if(path!=null && new File(path).exists()){
					musicFile=new File(path);
				}
				else {
					musicFile=null;
				}
			}
			
			
			public void setDelay(int delay) {
				this.delay=delay;
				Log.d("msg", "SlideshowOptionDialog...in setTransitionTime, delay="+delay);
			}
			
			public void setTransition(int transition){
				this.transition =transition;
				Log.d("msg", "SlideshowOptionDialog...in setTrans, delay="+transition);
			}
			public File getMusicFile(){
				return musicFile;
			}
			@Override
			public void onFiles(List<File> files) {
				Log.d("msg", "in onBrowserItemSelect");
				// Only the first file is used because the picker is single-select. A null or empty
				// list keeps the current song but still refreshes the labels.
				if (files != null && files.size() > 0) {
					if (files.get(0) != null) {
						musicFile = files.get(0);
					}
				}
				reRefresh();
			
			}
			
			public void applyOptions() {
				
				// A new player is made on every call and released at the end of this method.
				player = new MediaPlayer();
				Log.d("msg", "slideshow option ok click, transition effect="+Globals.settings.getTransition());
				
				errorDialog=new MessageDialog(activity,MessageDialog.BUTTON_MODE_INFO);
				
				photoCount = Globals.settings.getPhotos().size();
				songDuration = Globals.settings.getSongDuration();
				Log.v("song duration in seconds when cllick ok slideshowoptions",""+Globals.settings.getSongDuration());
				// A selected delay of 0 stays auto adjust; otherwise the working delay is the choice.
				delay=Globals.settings.getSelectedDelay()==0 ? 0 : Globals.settings.getDelay();
				// With no photos, the stored delay is left as it was.
				if(photoCount>0){
				if (delay==0){
						
						// auto adjust: spread the song duration over the photos
							int autoDelay = (((songDuration) / (photoCount + 1)));
							// For example, a 63 s song with 20 photos stores 63 / 21 = 3 s.
							Globals.settings.setDelay(autoDelay);
							
					}
					else {
						Globals.settings.setDelay(delay);
					}
				}
				
				
				// The music path changes only when the timestamp is not -100 and an existing file
				// differs from the stored path. An empty or null stored path is left unchanged.
				if (Globals.settings.getTimestamp() != -100L) {
					Log.d("msg", "inside slideshow option dialog, ok click, in condition virtual id media gallery");
					if (musicFile != null
							&& musicFile.exists() == true
							&& musicFile.getPath().equals(
									Globals.settings.getMusicPath()) == false) {
						Log.d("msg",
								"inside slideshow option dialog, ok click, music file path="+Globals.settings.getMusicPath());
						
						if (Globals.settings.getMusicPath() != null && Globals.settings.getMusicPath().equals("") == false) {
							Globals.settings.setMusicPath(musicFile.getPath());
						}
					}
				}
				
				// In mode 3, a delay that differs from the stored one is passed to
				// SlideShowHandler. Either way the working delay becomes the selected delay,
				// keeping 0 for auto adjust.
				if (delay!=Globals.settings.getDelay() && mode==3) {
					new SlideShowHandler(activity).setTransition(Globals.settings,
							delay);
					Globals.settings.setSelectedDelay(delay);
					Log.d("msg", " Ok button click, inside transition if: "+Globals.settings.getDelay());
				}else {
					Globals.settings.setSelectedDelay(delay);
					Log.d("msg", " Ok button click, inside transition else");
				}

				if (Globals.settings.getMusicPath() != null && Globals.settings.getMusicPath().equals("") == false) {
		 			 try {
		 				
		 				// Loads and prepares the song so its duration can be read. Failures are
		 				// printed and the method carries on with the player unprepared.
		 				player.setDataSource(Globals.settings.getMusicPath());
		 				Log.d("msg1","music file path 1="+Globals.settings.getMusicPath());
		 				
						player.prepare();
						Log.d("msg1","duration="+player.getDuration()/1000);
		 				
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
		 			Log.v("Delay in seconds",""+Globals.settings.getSongDuration());
		 		}
				
				if(mode==2){
					// Mode 2 with a stored delay of 0 spreads the song, minus 3 s, over the
					// photos: 63000 ms and 20 photos give 60 / 20 = 3 s. With no photos the
					// division throws; the exception is caught and the delay stays 0.
					if (Globals.settings.getDelay()==0){
						try{
					int	sec =(player.getDuration()-3000)/1000;
					Globals.settings.setDelay(sec/Globals.settings.getPhotos().size());
						}catch (ArithmeticException e) {
								e.printStackTrace();
						}
					}

				}
				
				Log.d("msg1","music file path 2="+Globals.settings.getMusicPath());
				Log.d("msg1","music file duration="+Globals.settings.getSongDuration());
				Log.d("msg1","total photos="+Globals.settings.getPhotos().size());
				Log.d("msg1", "transition effect="+Globals.settings.getTransition());
				Log.d("msg1","delay="+Globals.settings.getSelectedDelay());
				Log.d("msg1","mode="+mode);
				
				// Flip (1) and Fade (2) require a delay of at least 2 s.
				if ((Globals.settings.getTransition() == 1 || Globals.settings.getTransition() == 2)
						&& Globals.settings.getDelay() < 2 && Globals.settings.getPhotos().size() > 0) {
					Log.d("msg1","inside error condition, total photos="+Globals.settings.getPhotos().size());
					int totalPhoto = Globals.settings.getPhotos().size();
					// This gives 0 unless the selected delay times the photo count reaches 60000.
					// secSong is the song length needed at 2 s a photo plus 3 s, and above 60 it
					// is split into minutes and seconds: 40 photos give 83 s, shown as 1:23, while
					// 20 photos give 0:43.
					int minSong = (Globals.settings.getSelectedDelay()* totalPhoto) / 1000 / 60;
					int secSong = totalPhoto * 2 + 3;
					if (secSong > 60) {
						minSong = secSong / 60;
						secSong = secSong % 60;
					}
					
			 			 try {
				 				// With no song there is nothing to load; the player stays empty.
				 				if (Globals.settings.getMusicPath() != null)
				 				player.setDataSource(Globals.settings.getMusicPath());
				 			} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
			 			
			 			// This is the number of photos beyond what fits at 2 s each after the 3 s
			 			// reserve, from the stored song length. For example, 40 photos and a 63 s song give
			 			// 40 - 30 = 10.
			 			int removePhoto = totalPhoto- ((Globals.settings.getSongDuration()*1000-3000) / 2000);
			 			Log.v("remove photo",""+removePhoto);
			 			errorDialog.setTitle("Error Message");
						errorDialog.setIconResource(R.drawable.dg_icon_error);
						// Seconds are not zero-padded, so 63 s reads 1:3.
						String duration= minSong + ":" + secSong;
						if(Globals.settings.getTransition()==1){
						// Only auto adjust adds the song length and photo count hints, because
						// only then would a longer song or fewer photos raise the delay.
						if(Globals.settings.getDelay()==0){
			 		    errorDialog.setMessage("Error: Delay needs to be set at equal to or greater than 2 seconds to properly display Flip effect.  If Auto-Adjust has been selected, please select a song at least  "+duration+" long, or remove "+removePhoto+" photos to enable transition effects.");
			 		    }else{
			 		    	errorDialog.setMessage("Error: Delay needs to be set at equal to or greater than 2 seconds to properly display Flip effect.  ");	
			 		    }
						}else{
							if(Globals.settings.getDelay()==0){
						errorDialog.setMessage("Error: Delay needs to be set at equal to or greater than 2 seconds to properly display Fade effects.  If Auto-Adjust has been selected, please select a song at least  "+duration+" long, or remove "+removePhoto+" photos to enable transition effects.");
							}else{
								errorDialog.setMessage("Error: Delay needs to be set at equal to or greater than 2 seconds to properly display Fade effects.  ");	
							}	
						}
						// The same length text and removal count are also kept in settings
						// alongside the message.
						Globals.settings.setErrorText(duration);
						Globals.settings.setRemovePhotoCount(removePhoto);
						errorDialog.show();
					}
					else {
						// No error, so the dialog closes straight away.
						dismiss();
					}
					// The transition is saved only when the selected delay is at least 2, or when it
					// is 0 and the delay is at least 2. In mode 3 a changed transition is also sent
					// to SlideShowHandler.
					if(Globals.settings.getSelectedDelay() >=2){
						if(transition!=Globals.settings.getTransition() && mode==3){
							// Called before setTransition so that the comparison above sees the
							// old transition.
							new SlideShowHandler(activity).onOptionOkClick(Globals.settings, transition);
						}
						Globals.settings.setTransition(transition);
						dismiss();
					}
                   else if(Globals.settings.getSelectedDelay()==0 && Globals.settings.getDelay() >=2){
			 				   if(transition!=Globals.settings.getTransition() && mode==3){
					   			new SlideShowHandler(activity).onOptionOkClick(Globals.settings, transition);
					   			Globals.settings.setTransition(transition);
			 				   }else{
			 					  Globals.settings.setTransition(transition);
			 				   }
			 		 dismiss();
			 			}
			 		
				// Reached on every path, with or without an error, and frees the player made at
				// the top.
				player.release();
		
				}
				DatePickerDialog.OnDateSetListener dateListener =
				new DatePickerDialog.OnDateSetListener() {

				            @Override
				            public void onDateSet(DatePicker view, int year, 
				                                          int monthOfYear, int dayOfMonth) {
				            	// Date takes the year minus 1900 and a zero-based month, which
				            	// matches DatePicker's monthOfYear.
				            	Globals.settings.setCreatedDate(new Date(year - 1900, monthOfYear, dayOfMonth));
				            }
				        };

}
