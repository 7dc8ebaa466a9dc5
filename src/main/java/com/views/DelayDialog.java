/*
 * Lets the user pick the seconds between slideshow photos, from 1 to 5 or auto adjust, and writes
 * the choice into Globals.settings. The calling SlideshowOptionDialog supplies the music file that
 * auto adjust needs and a PathCallback. onStart checks the radio button for the stored selection,
 * and the radio listener keeps the delay field in step with the checked button. The OK button
 * stores the result, refreshes the caller's delay label and may call the callback.
 */
package com.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.Dortara.SlideShowHandler;
import com.Valrerex.Globals;
import com.Valrerex.R;
import com.ixleza.PathCallback;

import java.io.File;

/* Opened from the options dialog to select the delay time between photos */

public class DelayDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Working choice in seconds, with 0 meaning auto adjust. setDelay and the radio listener
	 * overwrite it, and onClick reads it on OK.
	 */
	public int delay = 2;
	private Context context;
	private SlideshowOptionDialog options;
	private MessageDialog warningDialog;
	RadioButton selectCurrentDelay;
	/**
	 * Seconds computed by auto adjust, held only between computing them and storing them in
	 * settings.
	 */
	private int  computedDelay;
	/**
	 * Called from OK with the stored delay as text when the choice differs from it; the caller's
	 * implementation refreshes its buttons.
	 */
	private PathCallback listener ;
	
	public DelayDialog(Context context, SlideshowOptionDialog options,PathCallback delayListener) {
		super(context);
		this.context = context;
		this.options =options;
		listener=delayListener;
	}
	
	@Override
	public void show(){
		// The window is only ready after super.show(), so its attributes are copied and stretched
		// to fill the screen afterwards.
		super.show();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);
	}
		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.dg_photo_transition_option);	
		this.findViewById(R.id.btokdelayoption).setOnClickListener(this);
		RadioGroup delayGroup = (RadioGroup) this.findViewById(R.id.radiogroup);
		delayGroup.setOnCheckedChangeListener(new DelayRadioListener());
		this.findViewById(R.id.btAutoAdjusthelp).setOnClickListener(this);
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the checked button follows the stored selection each time the
		// dialog opens. Checking a button also fires DelayRadioListener, which resets the delay
		// field, so a stored auto adjust with no song opens the warning at once. A stored value
		// outside 0 to 5 checks nothing, and the field keeps what setDelay gave it.
		checkCurrentDelay();
	}

	public void checkCurrentDelay(){
		
		// Only 0 to 5 have a button. The selected delay keeps 0 for auto adjust, while the delay
		// holds the computed seconds.
		switch(Globals.settings.getSelectedDelay()){
		case 0:
			((RadioButton) this.findViewById(R.id.rbtAutoAdjust)).setChecked(true);
			break;
		case 1:
			((RadioButton) this.findViewById(R.id.rb_1sec)).setChecked(true);
			break;
		case 2:
			((RadioButton) this.findViewById(R.id.rb_2sec)).setChecked(true);
			break;
		case 3:
			((RadioButton) this.findViewById(R.id.rb_3sec)).setChecked(true);
			break;
		case 4:
			((RadioButton) this.findViewById(R.id.rb_4sec)).setChecked(true);
			break;
		case 5:
			((RadioButton) this.findViewById(R.id.rb_5sec)).setChecked(true);
			break;
		}
	}
		
	
	public void setDelay(int delay){
		this.delay=delay;
	}
	
	/*Listener for radiogroup*/
	private final class DelayRadioListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch(checkedId){
			
			case R.id.rbtAutoAdjust:
				// Auto adjust needs an existing song from the options dialog, because OK divides
				// that song's duration over the photos.
				File musicFile=options.getMusicFile();
			
				if (musicFile == null || musicFile.exists() == false) {
					warningDialog= new MessageDialog(context,MessageDialog.BUTTON_MODE_INFO);
					warningDialog.setMessage("You must select a song first to enable this feature");
					warningDialog.setButtonClickListener(new MessageDialog.ButtonClickListener() {
						@Override
						public void onButtonClick(int whichButton, int type, MessageDialog dialog) {
				 		 	// Closing the warning checks 2 sec, which runs this listener again and
				 		 	// sets delay to 2. Until then, delay keeps its earlier value.
				 		 	selectCurrentDelay=(RadioButton)findViewById(R.id.rb_2sec);
				 		 	selectCurrentDelay.setChecked(true);
		 			  }
				});

				 warningDialog.show();
				}
				else{
				delay=0;
				}
				
			break;
			case R.id.rb_1sec:
				delay=1;
			break;
			case R.id.rb_2sec:
				delay=2;
			break;
			case R.id.rb_3sec:
				delay=3;
			break;
			case R.id.rb_4sec:
				delay=4;
			break;
			case R.id.rb_5sec:
				delay=5;
			break;
			default:
				// An unknown id falls back to the 2 second default.
				delay=2;
			break;
			}
			
			
		}
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btokdelayoption:
				if(delay==0){
					// auto adjust: spread the song duration over the photos
					if(Globals.settings.getSongDuration()!=0 && Globals.settings.getPhotos().size()>0){
						// This is integer division over the photos plus one, so a 63 s song with
						// 20 photos gives 63 / 21 = 3 s. With no song duration or no photos, the
						// stored delay is left unchanged.
						computedDelay = (((Globals.settings.getSongDuration()) / (Globals.settings.getPhotos().size() + 1)));
						Globals.settings.setDelay(computedDelay);
					}
					options.updateDelayLabel();
				}else{
					Globals.settings.setDelay(delay);
					options.updateDelayLabel();
				}
				// With a fixed delay, the stored value was just set to delay, so this branch comes
				// from auto adjust: the choice 0 differs from the computed seconds. Only then is
				// SlideShowHandler called and the caller notified.
				if (delay!=Globals.settings.getDelay()) {
					new SlideShowHandler(context).setTransition(Globals.settings,delay);
					Globals.settings.setSelectedDelay(delay);
					listener.onPath(""+Globals.settings.getDelay());
				}
				else {
					Globals.settings.setSelectedDelay(delay);
				}
				
				Log.d("msg","DelayDialog Ok button, getDelay="+Globals.settings.getDelay());
				dismiss();
				break;
		
		case R.id.btAutoAdjusthelp:
			// Auto adjust help opens an info message on top and leaves this dialog open.
			MessageDialog message=new MessageDialog(context,MessageDialog.BUTTON_MODE_INFO);
			message.setMessage(context.getResources().getString(R.string.autohelp));
			message.show();
			break;
		}
	}

	
	
	
}
