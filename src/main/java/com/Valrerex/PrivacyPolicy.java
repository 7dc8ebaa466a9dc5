/*
 * Shows the privacy policy full screen and records the user's answer as an int under "isprivacy"
 * in the "privacy" preferences. The accept button is enabled and disabled to follow the agree
 * checkbox. Accepting stores 1 and closes without setting a result, so the caller gets the default
 * RESULT_CANCELED. Declining, by button or by Back, stores 0 and returns result code 1, which lets
 * the caller tell the two outcomes apart.
 */
package com.Valrerex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.Dortara.SlideshowApp;
import com.google.android.gms.a.e;

public class PrivacyPolicy  extends Activity implements View.OnClickListener{

	Button acceptButton,cancelButton;
	CheckBox agreeCheckBox;
	/**
	 * Result returned to the caller when the policy is declined.
	 */
	int resultCode=1;
	SharedPreferences prefs;
	SharedPreferences.Editor  prefsEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.privacypolicy);
        SlideshowApp application = (SlideshowApp) getApplication();
		// Get tracker.
		application.getTracker(SlideshowApp.TrackerType.APP_TRACKER);
		
		prefs=getApplicationContext().getSharedPreferences("privacy", Activity.MODE_PRIVATE);
		acceptButton=(Button) findViewById(R.id.privacyok);
		cancelButton=(Button) findViewById(R.id.privacycancel);
		agreeCheckBox=(CheckBox)findViewById(R.id.chagree);
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Unchecking disables accept again, so a stored 1 always follows a checked box.
				if(checked)
					acceptButton.setEnabled(true);
				else 
					acceptButton.setEnabled(false);
			}
		});
		acceptButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.privacyok)
		{
			prefsEditor=prefs.edit();
			prefsEditor.putInt("isprivacy", 1);
			// commit writes synchronously, so the value is saved before the activity closes.
			prefsEditor.commit();
			finish();
			
		}
		if(v.getId() == R.id.privacycancel)
		{
            prefsEditor=prefs.edit();
			prefsEditor.putInt("isprivacy", 0);
			prefsEditor.commit();
			setResult(resultCode);
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		// Back counts as declining: it stores 0 and returns the same result code as the cancel
		// button.
		prefsEditor=prefs.edit();
		prefsEditor.putInt("isprivacy", 0);
		prefsEditor.commit();
		setResult(resultCode);
		finish();
		Log.i("Privacy Policy", "onBackPressed");
		super.onBackPressed();
	}
	@Override
	protected void onStart() {
		super.onStart();
		e.a(this).a(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		e.a(this).c(this);
	
	}



}
