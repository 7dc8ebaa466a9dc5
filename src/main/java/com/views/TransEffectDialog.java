/*
 * Full-screen dialog for choosing a slideshow transition from a radio group, where each button
 * maps to a code from 0 to 7 held in transition. onCreate inflates the layout, wires the OK and
 * preview buttons and the radio listener, and prepares an error message from the photo count and
 * delay in Globals.settings. onStart checks the radio button that matches the stored setting. On
 * OK, the choice is written to settings; if the delay allows it, the choice is passed to the
 * callback and, when it changed, to SlideShowHandler, and otherwise the error dialog is shown.
 */
package com.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.Dortara.SlideShowHandler;
import com.Valrerex.Globals;
import com.Valrerex.Preview;
import com.Valrerex.R;

public class TransEffectDialog extends Dialog implements android.view.View.OnClickListener {
	
	private Context context;
	/**
	 * Current choice as a transition code (0 none, 1 flip, 2 fade, 3 reflect, 4 sepia, 5
	 * highlight, 6 round, 7 random), starting at random.
	 */
	public int transition = 7;
	boolean ready = false;
	private MessageDialog errorDialog;
	private MessageDialog tipDialog;
	private SlideshowOptionDialog callback;
	
	/**
	 * When true, OK also pushes the choice to callback. The display-only constructor sets it to
	 * false and leaves callback null.
	 */
	boolean persistChoice = true;


	public void show(){
		super.show();
		
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(this.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
		
		this.getWindow().setAttributes(layoutParams);
				
	}
	
	public TransEffectDialog(Context ctx, SlideshowOptionDialog callBack){
		super(ctx);
		context = ctx;
		callback = callBack;
	}

	public TransEffectDialog(Context ctx, boolean displayOnly){
		super(ctx);
		context = ctx;
		persistChoice = !displayOnly;
	}

	
	public void onCreate(Bundle savedInstanceState ){
	
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.transefect);		
		findViewById(R.id.btoktrans).setOnClickListener(this);
		findViewById(R.id.btprevtrans).setOnClickListener(this);

		RadioGroup transitionGroup = (RadioGroup)findViewById(R.id.rdgroup);

		transitionGroup.setOnCheckedChangeListener(new TransitionCheckListener());

		errorDialog = new MessageDialog(context, MessageDialog.BUTTON_MODE_INFO );

		// The total length is the delay times the photo count. With a delay of 1 and 40 photos: 40
		// s, giving "0:40"; 40 / 2 = 20 photos fit at 2 s each, so 40 - 20 = 20 photos would have
		// to be removed.
		int pictures = Globals.settings.getPhotos().size ();
		int songtime = Globals.settings.getDelay () * pictures; //total length in secs of song
		int songtimemins = songtime / 60;
		// The leftover seconds. With 30 seconds: mins 0, secs 30, so adjust is "0:30".
		int songtimesecs = (songtime % 60);
		
		int songneedpictures = (songtime / 2);
		int morepictures = (pictures - songneedpictures);
		
		errorDialog.setTitle ( "Error Message" );
		errorDialog.setIconResource( R.drawable.dg_icon_error);
		String adjust = songtimemins + ":" + songtimesecs;
		// The formatted length and the removal count are also stored in the shared settings, where
		// other code can read them.
		Globals.settings.setErrorText (adjust);
		Globals.settings.setRemovePhotoCount (morepictures);
		
		int transdelay = Globals.settings.getSelectedDelay();//transition time
			// A selected delay of 0 gets the detailed message with the computed length and photo
			// count; any other value gets the generic text.
			if (transdelay == 0){
				Log.d("msg", "inside if, transition time=" + transdelay);
			errorDialog.setMessage( "Error: Delay needs to be set at equal to or " +
							"greater than 2 seconds to properly display transition effects. " +
							"If Auto-Adjust has been selected, please select a song at least "+ " " 
							+ adjust + " long, or remove" + " "+ morepictures + " "
							+"photos to enable transition effects." );
			
			}else{
				Log.d("msg", "inside else");
				errorDialog.setMessage ("Error: Delay needs to be set at equal to or " +
					"greater than 2 seconds to properly display transition effects. " +
					"If Auto-Adjust has been selected, please select a longer song, or remove photos to enable transition effects." );
				
			}
		}
	
	
	
	/**
	 * Runs each time the dialog starts, so the radio group always reflects the saved setting
	 * rather than the last unsaved choice.
	 */
	protected void onStart(){
		super.onStart();
		syncSelection();
	}
	
	public void syncSelection(){
		int trans = Globals.settings.getTransition();
		switch ( trans){
			case 0:
				RadioButton rb = (RadioButton)findViewById( R.id.rb_none);
				rb.setChecked( true );
				break;
			case 1:
				rb = (RadioButton)findViewById( R.id.rb_flip);
				rb.setChecked( true );
				// setChecked fires the group listener, which for flip and fade creates and shows
				// tipDialog; closing it here keeps the tip from appearing when only a saved choice
				// is being restored.
				if (tipDialog.isShowing()){
					tipDialog.dismiss();
					}
				break;
			case 2:
				rb = (RadioButton)findViewById( R.id.rb_fade);
				rb.setChecked( true );
				if (tipDialog.isShowing()){
					tipDialog.dismiss();
					}
				break;
			case 3:
				rb = (RadioButton)findViewById( R.id.rb_reflect);
				rb.setChecked( true );
				break;
			case 4:
				rb = (RadioButton)findViewById( R.id.rb_sepia);
				rb.setChecked( true );
				break;
			case 5:
				rb = (RadioButton)findViewById( R.id.rb_highlight);
				rb.setChecked( true );
				break;
			case 6:
				rb = (RadioButton)findViewById( R.id.rb_round);
				rb.setChecked( true );
				break;
			case 7:
				rb = (RadioButton)findViewById( R.id.rb_random);
				rb.setChecked( true );
				break;
		}
	}
		
		public void showAnimationTip(){
			tipDialog = new MessageDialog(context, MessageDialog.BUTTON_MODE_INFO );
			tipDialog.setTitle( "TIP");
			tipDialog.setMessage("Animated effects such as Flip and Fade will only be viewable on this device. " +
					"If you plan on sharing this video with others, please select another transition effect.");
			tipDialog.setButtonClickListener( new MessageDialog.ButtonClickListener(){

				@Override
				public void onButtonClick(int whichButton, int buttonMode,
						MessageDialog dlg) {
					dlg.dismiss();
				}
				
			});
			tipDialog.show();

	}

	/**
	 * Changes only the field; the radio selection is not updated until syncSelection or a user
	 * check.
	 */
	public void setTransition(int trans) {
		transition = trans;
	
		Log.d("msg", "inside TransEffectDialog, in setTrans, trans=" + trans);
	}

	/**
	 * Maps radio ids to transition codes. Only the flip and fade choices also show the tip dialog.
	 */
	public class TransitionCheckListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			switch( checkedId){
				case R.id.rb_none:
					transition = 0;
					break;
				case R.id.rb_fade:
					transition = 2;
					showAnimationTip();
					break;
				case R.id.rb_flip:
					transition = 1;
					showAnimationTip();
					break;
				case R.id.rb_reflect:
					transition = 3;
					break;
				case R.id.rb_sepia:
					transition = 4;
					break;
				case R.id.rb_highlight:
					transition = 5;
					break;
				case R.id.rb_round:
					transition = 6;
					break;
				case R.id.rb_random:
					transition = 7;
					break;

			}
			
		}
		
	}

	
	public void onClick(View v){
		switch ( v.getId()){
			case R.id.btoktrans:
				// The old value is kept so the handler below is called only when the choice
				// actually changed; settings are updated before the delay check, so an invalid
				// choice is stored as well.
				int savedTransition = Globals.settings.getTransition();
				Globals.settings.setTransition(transition);
				if(Globals.settings.getSelectedDelay() >= 2){
					if(persistChoice){
						callback.setTransition(transition);
						callback.updateTransitionLabel();
					}
					if( transition != savedTransition)
					{
						new SlideShowHandler(context).onOptionOkClick(Globals.settings, transition);
						Globals.settings.setTransition(transition);
					}else{
						Globals.settings.setTransition(transition);
					}
					dismiss();
				}else if ((Globals.settings.getSelectedDelay() == 0) && (Globals.settings.getDelay() >= 2)){
					if(persistChoice){
						callback.setTransition(transition);
						callback.updateTransitionLabel();
					}
					if( transition != savedTransition)
					{
						new SlideShowHandler(context).onOptionOkClick(Globals.settings, transition);
						Globals.settings.setTransition(transition);
					}else{
						Globals.settings.setTransition(transition);
					}
					dismiss();
				}else{
					errorDialog.show();
				}
					
				// Runs on every OK path, so the dialog also closes when the error dialog is shown.
				dismiss();
				break;
			case R.id.btprevtrans:
				Intent preview = new Intent ( context, Preview.class );
				// The preview receives the current, possibly unsaved, transition code under the
				// "trans" extra.
				preview.putExtra( "trans", transition );
				context.startActivity ( preview );
				break;
		}
	}
	
}
