/*
 * Shows the menu for the current project, loading it from the database by the id saved in the
 * "projectId" preferences when Globals holds none. It shows a banner ad only while no purchase is
 * recorded and the ad checker allows ads. Its buttons open help, the camera, the slideshow editor
 * and the project options, each with its own request code. onActivityResult reacts to the options
 * and editor codes: a toast after saved options, and closing the menu once the project is no
 * longer open after the editor.
 */
package com.Valrerex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.Dortara.SlideshowApp;
import com.ixleza.AdChecker;
import com.ixleza.AdHelper;
import com.google.android.gms.a.e;
import com.google.android.gms.ads.AdView;
import com.valrerex.db.ProjectTableDBAdapter;
import com.views.HelpDialog;

public class ProjectMenu extends Activity implements View.OnClickListener{


	private TextView projectNameView;
	long projectId;
	SharedPreferences prefs;
	private  ProjectTableDBAdapter projectLoader;
	AdChecker adChecker;
	AdView adView;
	Boolean adsEnabled=false;


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.project_menu);
        SlideshowApp application = (SlideshowApp) getApplication();
		// Get tracker.
		application.getTracker(SlideshowApp.TrackerType.APP_TRACKER);
		projectLoader=new ProjectTableDBAdapter(this);
		prefs=getApplicationContext().getSharedPreferences("projectId", Activity.MODE_PRIVATE);
		// With no id stored, 0 is passed to the loader.
		projectId=prefs.getLong("projectId", 0L);
		// A project already held in Globals is kept even if its id differs from the stored one.
		if(Globals.project == null)
		{
			Globals.project = projectLoader.getProject(projectId);
		}
		adChecker=new AdChecker(getApplicationContext());
		adView=(AdView)findViewById(R.id.ad);
		// A missing or 0 purchase flag takes the ad path; any other value hides the ad view. If
		// not purchased but ads are disabled, the view stays visible with no ad loaded.
		if(getApplicationContext().getSharedPreferences("purchase",Activity.MODE_PRIVATE).getInt("ispurchased", 0)==0)
		{
			adsEnabled=adChecker.isEnabled();
			if(adsEnabled)
				AdHelper.getInstance(this).loadAd(this, adView);
		}
		else
		{
			adView.setVisibility(View.GONE);
		}
		projectNameView=(TextView) findViewById(R.id.txtProjectName);
		findViewById(R.id.btTakePhoto).setOnClickListener(this);
		findViewById(R.id.btCreatSlideShow).setOnClickListener(this);
		findViewById(R.id.btProjectOptions).setOnClickListener(this);
		findViewById(R.id.helpimagepm).setOnClickListener(this);

	}



	@Override
	protected void onStart() {
		e.a(this).a(this);
		// Set in onStart so the name refreshes each time the menu comes back to the foreground,
		// such as after editing project options.
		if(Globals.project!=null){
			projectNameView.setText(Globals.project.getName());
		}
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.helpimagepm:
			
			HelpDialog helpdialog=new HelpDialog(ProjectMenu.this, "existingproject.htm");
			helpdialog.setTitle("HELP");
			helpdialog.show();
			
			break;

		case R.id.btTakePhoto:
			Intent intent=new Intent(this,CameraActivity.class);
			// Request code 2 has no case in onActivityResult, so the camera's result is ignored
			// here.
			startActivityForResult(intent, 2);
			break;

		case R.id.btCreatSlideShow:
			// This requires Globals.project to be non-null at the moment of the click.
			Globals.project.setNewSlideshow(false);
			Intent slideshowEditor=new Intent(this,SlideShowEditor.class);
			slideshowEditor.putExtra("mode", "new_edit");
			startActivityForResult(slideshowEditor,4);
			break;

		case R.id.btProjectOptions:
			Intent projectParams=new Intent(this,ProjectParams.class);
			projectParams.putExtra("mode","edit");
			// Request code 1 leads to the success toast when the options screen returns RESULT_OK.
			startActivityForResult(projectParams, 1);
			break;
		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Codes match those sent from onClick: 1 for project options, 4 for the slideshow editor.
		switch (requestCode) {
		
		
		case 1:
			if(resultCode==RESULT_OK)
			{
				Toast.makeText(this, "Your settings saved succesfully", Toast.LENGTH_SHORT).show();
			}
			break;

		case 4:

			// The project is reloaded from the stored id if Globals was cleared while the editor
			// ran.
			if(Globals.project == null)
			{
				Globals.project = projectLoader.getProject(projectId);				
			}

			if(Globals.project == null)
				Log.v("project menu", "AG.loadedProject null");
			else
				Log.v("project menu", "AG.loadedProject not null");
			
			// When the editor leaves the project closed, the menu finishes and the previous screen
			// shows.
			if( !Globals.project.isOpen())
				finish();

			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}




	@Override
	protected void onStop() {
		super.onStop();
		e.a(this).c(this);
	}

}
