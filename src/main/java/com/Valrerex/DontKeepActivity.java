/*
 * Asks the user to turn off the system option that destroys activities as soon as they are left,
 * and counts how often it has been shown. The count is kept in the "keepactivity" preferences
 * under "kepactivitycount" and is written back from the button and from Back. The opt-out checkbox
 * appears only after two earlier showings. Ticking it stores keepcheckbox=true, which FrontPage
 * reads to stop launching this screen; leaving it unticked opens the system developer settings.
 */
package com.Valrerex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.Dortara.SlideshowApp;
import com.google.android.gms.a.e;

public class DontKeepActivity extends Activity {
	private CheckBox keepCheckBox;
	SharedPreferences keepActivityPrefs;
	SharedPreferences.Editor editor;
	int count;
	int savedCount;
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dontkeepactivity);
        
        SlideshowApp application = (SlideshowApp) getApplication();
		application.getTracker(SlideshowApp.TrackerType.APP_TRACKER);
		
		keepCheckBox = (CheckBox) findViewById(R.id.chkdontkeep);
		keepActivityPrefs = getApplicationContext().getSharedPreferences("keepactivity", Context.MODE_PRIVATE);
		editor = keepActivityPrefs.edit();
		
		savedCount = keepActivityPrefs.getInt("kepactivitycount", 0);		
	    // count is the number of this showing. For example, on the first visit the stored value is
	    // 0, so count is 1, and 1 is what gets saved.
	    count = savedCount + 1;
	    
	    Log.i("kepactivitycount", ""+count);	    
	    
	    // A savedCount of 0 or 1 hides the box, so it first appears on the third showing, when
	    // savedCount is 2 and count is 3.
	    if (savedCount<2) {
	    	keepCheckBox.setVisibility(View.GONE);
		}else {
			keepCheckBox.setVisibility(View.VISIBLE);
		}
	    
		findViewById(R.id.btndontkeep).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
										
				if(keepCheckBox.isChecked())
				{					
					editor.putInt("kepactivitycount", count);				
					Log.i("kepactivitycount", ""+count);
					editor.putBoolean("keepcheckbox", keepCheckBox.isChecked());
					editor.commit();
					
					finish();
				}else {					
					// Unticked: the count is still saved, then the developer settings screen opens
					// so the user can change the option there.
					editor.putInt("kepactivitycount", count);
					editor.commit();
					Log.i("kepactivitycount", ""+count);
					Log.i("ok click", ""+keepActivityPrefs.getInt("kepactivitycount", 0));
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
			        startActivity(intent);
			        finish();
				}
			}
		});
	}
	
	public void onBackPressed() {
		// Back also stores the count, so leaving this way still moves toward showing the checkbox.
		editor.putInt("kepactivitycount", count);
		editor.commit();		
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		e.a(this).a(this);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		e.a(this).c(this);
	}
}
