/*
 * Shows a yes/no prompt before a new project is created. Yes opens ProjectParams in "new" mode and
 * closes this screen, while No or Back just close it. If the checkbox is ticked when Yes is
 * pressed, dialogshow=1 is saved in the "createnewproject" preferences, and FrontPage then goes
 * straight to ProjectParams from then on.
 */
package com.Valrerex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.Dortara.SlideshowApp;
import com.google.android.gms.a.e;

public class CreateNewProjectDialog extends Activity {
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	int dialogShow;
	private CheckBox dontKeepCheckBox;
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.createnewprojectdialog);
        
        SlideshowApp application = (SlideshowApp) getApplication();
		application.getTracker(SlideshowApp.TrackerType.APP_TRACKER);
		
		dontKeepCheckBox = (CheckBox) findViewById(R.id.chkdontkeepnewproject);
		
		// This is the same preferences file and key that FrontPage checks on its new-project
		// button, so a value written here changes where that button leads.
		preferences = getApplicationContext().getSharedPreferences("createnewproject", Context.MODE_PRIVATE);
		editor = preferences.edit();		
		dialogShow = preferences.getInt("dialogshow", 0);
		
		findViewById(R.id.btnyes).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {						
				// Both branches launch ProjectParams the same way; only the checked branch first
				// persists the flag. commit() writes synchronously, so the value is stored before
				// FrontPage can read it again.
				if(dontKeepCheckBox.isChecked()){
					editor.putInt("dialogshow", 1);
					Log.i("kepactivitycount","1");					
					editor.commit();
					
					// finish() only marks the activity to close once control returns to the
					// framework, so the launch below still goes ahead.
					finish();
					Intent intent = new Intent(CreateNewProjectDialog.this, ProjectParams.class);
			        intent.putExtra("mode", "new");
			        startActivityForResult(intent, 1);
				}else{
					finish();
					Intent intent = new Intent(CreateNewProjectDialog.this, ProjectParams.class);
			        intent.putExtra("mode", "new");
			        startActivityForResult(intent, 1);
				}
			}
		});
		
		findViewById(R.id.btnno).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No leaves the preference unchanged, so this prompt appears again on the next
				// new-project tap.
				finish();
			}
		});
	}
	
	public void onBackPressed() {
		finish();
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
