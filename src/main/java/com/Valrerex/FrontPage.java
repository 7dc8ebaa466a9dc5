/*
 * Home screen: lists the open projects from ProjectTableDBAdapter and routes to the new-slideshow,
 * new-project, saved-slideshow, help, ad-removal and coupon screens. Before it launches a project
 * screen it fills the static Globals.project; onActivityResult then reads that state, acts on the
 * returned project and sets it back to null. onCreate also shows the privacy policy until it is
 * accepted and deletes the slideshow folder while the isdelete flag is unset. When the system
 * destroys activities on leave, it also schedules DontKeepActivity unless the user opted out
 * there. Preference files written by CreateNewProjectDialog and DontKeepActivity decide which
 * screen some buttons open.
 */
package com.Valrerex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.Dortara.BitmapUtils;
import com.Dortara.SlideShowPhotoSaver;
import com.Dortara.SlideshowApp;
import com.ixleza.AdChecker;
import com.ixleza.AdHelper;
import com.ixleza.Frequency;
import com.ixleza.Project;
import com.google.android.gms.a.e;
import com.google.android.gms.ads.AdView;
import com.valrerex.db.PhotoRepository;
import com.valrerex.db.ProjectTableDBAdapter;
import com.views.MessageDialog;
import com.views.adapters.ProjectListAdapter;
import com.views.remindar.ReminderDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FrontPage extends Activity implements OnClickListener{

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the coupon
	 * screen uses the literal 41, and 2000 is also handled there.
	 */
	private static final int ACTIVITY_ProjectParams_NEW = 1;
	private static final int ACTIVITY_ProjectMenu = 3;
	private static final int ACTIVITY_SavedSlideShowList = 4;
	private static final int ACTIVITY_SlideShowEditor = 40;

	/**
	 * Filled from AdChecker in onCreate; when true, onStart skips loading the banner.
	 */
	Boolean purchased = false;

	SharedPreferences purchasePrefs;
	SharedPreferences keepActivityPrefs;
	SharedPreferences createProjectPrefs;
	
	SharedPreferences createSlideshowPrefs;

	Timer timer;
	/**
	 * Value of the system setting always_finish_activities; 1 means each activity is destroyed as
	 * soon as the user leaves it.
	 */
	int alwaysFinishActivities;
	
	Context context;
	int adStatus;
	AdChecker adHelper;
	AdView adView;
	ImageView removeAdsImage;
	ImageView helpImage;

	//Database
	private ProjectTableDBAdapter projectManager;
	private ReminderDatabase reminder;
	
	private ListView projectList;
	private ArrayList<Project> projects;
	private ProjectListAdapter projectAdapter;

	/**
	 * Position of the project opened from the list, or -1 when none is selected; it is reset after
	 * ProjectMenu or the editor returns.
	 */
	private int selectedIndex = -1;

	private Button couponButton = null;
	int privacyPolicyRequest = 1;
	boolean adsEnabled = true;	
	
	SharedPreferences projectIdPrefs;
	SharedPreferences recreatePrefs;
	boolean recreate;

	private SharedPreferences deletePrefs;
	private boolean isDeleted = false;
	File slideshowDir;
		
	/**
	 * Deletes a file or a directory tree depth first: each child directory is emptied and removed
	 * by the recursive call, each file is deleted, then the argument itself is deleted. Only the
	 * final delete's result is returned. False therefore means the top entry remains, for example
	 * because it did not exist or because a child could not be removed and left it non-empty.
	 * listFiles returning null (not a directory, or unreadable) skips the loop.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.exists()) {
			File[] list = fileOrDirectory.listFiles();
			if (list != null) {
				for (int i = 0; i < list.length; i++) {
					// call recursively
					if (list[i].isDirectory())
						deleteRecursive(list[i]);
					else
						list[i].delete();
				}
			}						
		}		
		return fileOrDirectory.delete();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		overridePendingTransition(R.anim.fade_in, 0);
		setContentView(R.layout.activity_test_ad);

		context = this;
				
		SlideshowApp application = (SlideshowApp) getApplication();
		application.getTracker(SlideshowApp.TrackerType.APP_TRACKER);

		//adColony
		com.jirbo.adcolony.f.a(this, "version:1.0,store:google", "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");

		adHelper = new AdChecker(getApplicationContext());
		adView = (AdView) findViewById(R.id.ad);
		
		// StrictMode exists from API 9. permitAll lets the main thread do disk and network work,
		// such as the database queries below, without policy penalties.
		if(Build.VERSION.SDK_INT>8)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		removeAdsImage=(ImageView)findViewById(R.id.removeads);
		removeAdsImage.setOnClickListener(this);
		recreatePrefs = getApplicationContext().getSharedPreferences("recreate",Context.MODE_PRIVATE);
		recreate = recreatePrefs.getBoolean("ifrecreate", false);
											
		purchased=adHelper.isPurchased();
		purchasePrefs = getApplicationContext().getSharedPreferences("purchase", Context.MODE_PRIVATE);
		
		couponButton = (Button)findViewById(R.id.bt_coupon_code);		
		couponButton.setOnClickListener(this);
		
		keepActivityPrefs = getApplicationContext().getSharedPreferences("keepactivity", Context.MODE_PRIVATE);
		createProjectPrefs = getApplicationContext().getSharedPreferences("createnewproject", Context.MODE_PRIVATE);
		
		Log.i("slideshow", "ispurchased on front page:-"+purchasePrefs.getInt("ispurchased", 0));
		projectIdPrefs = getApplicationContext().getSharedPreferences("projectId", Context.MODE_PRIVATE);
		createSlideshowPrefs =getApplicationContext().getSharedPreferences("createnewss", Context.MODE_PRIVATE);
		// Until the privacy policy is accepted it opens first; its cancel (result 1) closes this screen.
		if(getSharedPreferences("privacy", MODE_PRIVATE).getInt("isprivacy", 0)!=1)
			startActivityForResult(new Intent(this, PrivacyPolicy.class), privacyPolicyRequest);
		
		// Root of the app's folder on external storage; DeleteFilesTask removes it in the
		// background.
		slideshowDir = new File(Environment.getExternalStorageDirectory()+"/slideshow365/");
		deletePrefs = getSharedPreferences("delete",MODE_PRIVATE);
		isDeleted = deletePrefs.getBoolean("isdelete", false);
		
		// The flag is set to true right after the task starts, not when it finishes, so this
		// deletion is started only on the first launch, even if it is cut short.
		if(!isDeleted){
			new DeleteFilesTask().execute(this);
		}
		
		Editor editor = deletePrefs.edit();
		editor.putBoolean("isdelete", true);
		editor.commit();
		
		findViewById(R.id.bt_new_slideshow).setOnClickListener(this);
		findViewById(R.id.bt_new_project).setOnClickListener(this);
		findViewById(R.id.btSavedSlideShow).setOnClickListener(this);
		
		//ImageView
		helpImage=(ImageView)findViewById(R.id.helpimagefr);
		helpImage.setOnClickListener(this);
		
		projectList = (ListView) findViewById(R.id.lstCurrentProjects);
		
		reminder=new ReminderDatabase(this);
		//Get all data about the already created project from ProjectTableDBAdapter
		projectManager = new ProjectTableDBAdapter(this);
		// Loaded here and again in onResume, which rebuilds the adapter every time the screen
		// comes back.
		projects = projectManager.getOpenProjects();
		projectAdapter = new ProjectListAdapter(FrontPage.this, projects, false);
		//refresh the data in existed project
		projectAdapter.notifyDataSetChanged();					
		//apply adapter for listview
		projectList.setAdapter(projectAdapter);
		//set On Click Listener for clicking on list item
		projectList.setOnItemClickListener(new ProjectClickListener());
		//set On Click Listener for long clicking on list item for project deletion
		projectList.setOnItemLongClickListener(new ProjectLongClickListener());
		
		// Reads the developer option that destroys each activity once it leaves the screen; 0 is
		// returned when the setting is absent.
		alwaysFinishActivities = Settings.System.getInt(getContentResolver(), "always_finish_activities", 0);
		Log.i("Always keep activities", ""+alwaysFinishActivities);
		
		if (alwaysFinishActivities==1) {
			boolean keepChecked = keepActivityPrefs.getBoolean("keepcheckbox", false);
			Log.i("keepcount on FrontPage", ""+keepActivityPrefs.getInt("kepactivitycount", 0));
	       // keepcheckbox becomes true only when the user ticks the checkbox in DontKeepActivity.
	       // Until then, every launch with the option on shows that screen again.
	       if (!keepChecked) {
			timer = new Timer();
			// Runs once on the Timer's own thread after 1000 ms and launches DontKeepActivity from
			// there. It then cancels the timer so that thread ends.
			timer.schedule(new TimerTask()
			{
				@Override
				public void run() 
				{					
					Intent intent = new Intent(FrontPage.this, com.Valrerex.DontKeepActivity.class);
					startActivity(intent);
					timer.cancel();

				}
			}, 1000);
	    }
	}
}
		
	/**
	 * When adStatus is 0, a banner is loaded into adView unless the app is purchased. Any other
	 * status hides the ad view, the remove-ads image and the coupon button.
	 */
	@Override
	protected void onStart(){
		e.a(this).a(this);
		super.onStart();
		if (adStatus==0) {
		
		if(!purchased)
		{
		
		 AdHelper.getInstance(context).loadAd(context,adView);
		}
		}
		else{
			removeAdsImage.setVisibility(View.INVISIBLE);
			adView.setVisibility(View.GONE);
			couponButton.setVisibility(View.INVISIBLE);
			couponButton.setVisibility(View.GONE);
			
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();

		// A fresh query and a new adapter on every resume show projects added, deleted or closed
		// in other screens. onActivityResult runs before this, so its notifyDataSetChanged acts on
		// the old list.
		projectManager = new ProjectTableDBAdapter(this);
		projects = projectManager.getOpenProjects();
		
		//For refreshing on reopen
		if(projectList!=null)
		{
			projectAdapter = new ProjectListAdapter(FrontPage.this, projects, false);
			projectAdapter.notifyDataSetChanged();					
			projectList.setAdapter(projectAdapter);
		}
			
	}

	public void onClick(View view) {
		Intent intent=null;

		switch (view.getId()) {
		case R.id.removeads:

			if (adStatus==0) {
				intent = new Intent(FrontPage.this, RemoveAllAds.class);
				startActivity(intent);
			}

			break;
		case R.id.helpimagefr:
			intent = new Intent(FrontPage.this, FrontPageHelp.class);
			startActivity(intent);
			break;

		case R.id.bt_new_slideshow:
			
			// Counts how many gallery slideshows have been started; the count is stored under
			// createnewss.
			int count = createSlideshowPrefs.getInt("createnewss",0);
			Log.v("value of count", ""+count);
			Editor editor = createSlideshowPrefs.edit();
			editor.putInt("createnewss", count+1);
			editor.commit();
			Log.v("countafteredit", ""+createSlideshowPrefs.getInt("createnewss",0));
			
			// Clears the system thumbnail folder in the background while the editor opens.
			new DeleteThumbsTask().execute(this);
					
			editor = recreatePrefs.edit();
			editor.putBoolean("ifrecreate", false);
			editor.commit();
			
			// The gallery slideshow is not a stored project. It uses the fixed id -100 and preset
			// settings (delay 2, Camera folder, Comic Sans MS) and reaches SlideShowEditor through
			// Globals.project. startActivity delivers no result, so no onActivityResult case runs
			// for it.
			Globals.project = new Project(-100L);
			Globals.project.setName("__MEDIA GALLERY__");
			Globals.project.setSelectedDelay(2);        
			Globals.project.setRepeat(Frequency.NoRemainder);
			Globals.project.setFolder("Camera");
			Globals.project.setFont("Comic Sans MS");
			Globals.project.setSameTextForAll(false);
			
			intent = new Intent(FrontPage.this, SlideShowEditor.class);
			intent.putExtra("mode", "from_phone_gallery");
			startActivity(intent);
			break;
		case R.id.btSavedSlideShow:
			intent = new Intent(FrontPage.this, SavedSlideShowList.class);
			intent.putExtra("task", "none");
			// Returns to the ACTIVITY_SavedSlideShowList case, which only clears Globals.project.
			startActivityForResult(intent, ACTIVITY_SavedSlideShowList);
			break;

		case R.id.bt_new_project:				
			
			// dialogshow 1 is stored by CreateNewProjectDialog when its checkbox is ticked. Both
			// routes use the same request code, so the result lands in the same case.
			if(createProjectPrefs.getInt("dialogshow", 0)==1)
			{
				intent = new Intent(FrontPage.this, ProjectParams.class);
			    intent.putExtra("mode", "new");
			    startActivityForResult(intent, ACTIVITY_ProjectParams_NEW);
			}else{
				
				intent = new Intent(FrontPage.this, com.Valrerex.CreateNewProjectDialog.class);
			    intent.putExtra("mode", "new");
			    startActivityForResult(intent, ACTIVITY_ProjectParams_NEW);
			}
			break;
		case R.id.bt_coupon_code:
			// On return, case 41 hides the coupon and remove-ads controls if ispurchased is 1.
			startActivityForResult(new Intent(this, UnlockAdsForFree.class), 41);
			break;
		}		
	}

	/**
	 * A long press asks for confirmation. On Yes it deletes the project, identified by its
	 * timestamp id and the sld_<id> source path, deletes that project's reminders, and drops the
	 * row from the adapter.
	 */
	private final class ProjectLongClickListener implements OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

			MessageDialog dialog = new MessageDialog(FrontPage.this, MessageDialog.BUTTON_MODE_YESNO);
			dialog.setMessage("Would you like to delete this project?");
			dialog.setSelfClose(true);
			dialog.setIconResource(R.drawable.dg_icon_delete);
			dialog.setButtonClickListener(new MessageDialog.ButtonClickListener()
			{
				@Override
				public void onButtonClick(int whichButton, int buttonMode, MessageDialog dialog) 
				{
					if (whichButton == MessageDialog.BUTTON_YES) 
					{
						// The project's timestamp serves as its id in the project table and, as a
						// string, in the reminder table.
						long projectId = FrontPage.this.projects.get(position).getTimestamp();
						Project selectedProject = new Project(projectId);
						selectedProject.setSourcePath("sld_" + projectId);
						projectManager.deleteProject(selectedProject);


						// open() returns the database object to use, so the field is reassigned;
						// onDestroy closes it.
						reminder = reminder.open();
						reminder.deleteRemindersForProject(""+projectId);
						projectAdapter.removeItem(position);
					}
				}
			});
			dialog.show();
			return true;
		}
	}

	/**
	 * Opening a project loads its full record and photos into Globals.project and marks it open.
	 * It also saves its id under projectId, so onActivityResult can reload the project if
	 * Globals.project has been cleared in the meantime.
	 */
	private final class ProjectClickListener implements OnItemClickListener 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{

			Globals.project = projectManager.getProject(projects.get(position).getTimestamp());                    
			// Makes sure the project's folder exists before its photos are loaded.
			File dir = new File("/mnt/sdcard/slideshow365/"+Globals.project.getFolder());

			if (!dir.exists())
			{
				dir.mkdirs();
			}

			PhotoRepository photoRepository = new PhotoRepository(FrontPage.this);
			Globals.project.setPhotos(photoRepository.loadSlideshowPhotos(Globals.project));
			Log.i("getProject_slideShowPhoto_list()", ""+Globals.project.getPhotos().size());
			Globals.project.setOpen(true);
			Editor editor = projectIdPrefs.edit();
			editor.putLong("projectId", projects.get(position).getTimestamp());
			editor.commit();
			Log.v("shared pref project id", ""+projectIdPrefs.getLong("projectId", 0));

			//store selected items for current project
			selectedIndex = position;

			if (selectedIndex != -1) {                
				Intent intent = new Intent(FrontPage.this, ProjectMenu.class);
				startActivityForResult(intent, ACTIVITY_ProjectMenu);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i("onActivityResult", "resultCode:" + resultCode + "requestCode:" + requestCode);          

		// These two checks run before and apart from the switch. privacyPolicyRequest equals
		// ACTIVITY_ProjectParams_NEW, so a resultCode of 1 finishes this screen and also reaches
		// that case.
		if(requestCode==2000)
		{
			Intent intent = new Intent(FrontPage.this, SlideShowEditor.class);
			intent.putExtra("mode", "from_phone_gallery");
			startActivity(intent);
		}
		if(resultCode==1&&requestCode==privacyPolicyRequest)
		{
			Log.i("onActivityResult", ""+resultCode);
			finish();
		}

		switch (requestCode) 
		{
		case ACTIVITY_ProjectParams_NEW:

			Log.i("ACTIVITY_ProjectParams_NEW", "resultCode:" + resultCode + "requestCode:" + requestCode);
			// A refresh is requested only for RESULT_OK; onResume rebuilds the list afterwards in
			// any case.
			if (resultCode == RESULT_OK)
			{
					Log.i("FrontPage", "getCount:" + projectAdapter.getCount());
					projectAdapter.notifyDataSetChanged();
			}
			// Clears any project left behind by ProjectParams, whatever the result.
			Globals.project = null;
			break;

		case ACTIVITY_ProjectMenu:
			Log.i("ACTIVITY_ProjectMenu", "resultCode:" + resultCode + "requestCode:" + requestCode);
			// Falls back to the id saved when the project was clicked, or to 0 if none was saved.
			if(Globals.project==null)
			{
				long projectId = projectIdPrefs.getLong("projectId", 0);
				Globals.project=projectManager.getProject(projectId);
			}
			// An archived project loses its slideshow folder unless an edit is in progress.
			if (!Globals.isEditing&&Globals.project.isArchived()) 
			{
				SlideShowPhotoSaver.deleteSlideShowDir(Globals.project);
			}
			if (Globals.project.isSlideshow())
			{                    	
				if(projectAdapter==null)
				{
					Log.i("FrontPage", "Null");
				}
				else
				{
					Log.i("FrontPage", "Not Null");
				}				
				// A slideshow that ProjectMenu closed sends the user on to the saved-slideshow
				// list.
				if(!Globals.project.isOpen())
				{  			
					startActivityForResult(new Intent(this, SavedSlideShowList.class), ACTIVITY_SavedSlideShowList);
				} 
			}

			selectedIndex = -1;
			Globals.project= null;

			break;

		case ACTIVITY_SlideShowEditor:
			Log.i("ACTIVITY_SlideShowEditor", "resultCode:" + resultCode + "requestCode:" + requestCode);
			// Globals.project must be set when this result arrives; it is cleared right after.
			if (Globals.project.isSlideshow())
			{
				Log.i("ACTIVITY_SlideShowEditor inside if", "resultCode:" + resultCode + "requestCode:" + requestCode);
				startActivity(new Intent(this, SavedSlideShowList.class));
			}
			selectedIndex = -1;
			Globals.project = null;            
			break;

		case ACTIVITY_SavedSlideShowList:	
			Log.i("ACTIVITY_SavedSlideShowList", "resultCode:" + resultCode + "requestCode:" + requestCode);
			 Globals.project = null;
			 break;
			 
		case 41:
			// Hides the coupon button and the remove-ads image once the stored purchase flag is 1.
			if (purchasePrefs.getInt("ispurchased", 0)==1) {
				couponButton.setVisibility(View.GONE);	
				removeAdsImage.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy(){	
		Log.v("front page", "ondestroy");
		// reminder is set in onCreate; the null check covers a destroy that happens before that
		// point.
		if (reminder != null) {
			reminder.close();
		}
		super.onDestroy();
	}
	@Override
	public void onStop(){
		super.onStop();		
		e.a(this).c(this);
	}

	@Override
	protected void onRestart(){
		super.onRestart();
	}

	/**
	 * Deletes the DCIM thumbnail folder off the main thread through deleteRecursive; the boolean
	 * result is ignored.
	 */
	class DeleteThumbsTask extends AsyncTask<Context, Void, Void> {
		@Override
		protected Void doInBackground(Context... params) {
			File directory = new File("/mnt/sdcard/DCIM/.thumbnails");
			deleteRecursive(directory);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.i("FrontPage: DeleteThumbs", "onPostExecute");
		}

	}

	/**
	 * Deletes slideshowDir off the main thread through BitmapUtils.deleteDirectory.
	 */
	class DeleteFilesTask extends AsyncTask<Context, Void, Void>{

		@Override
		protected Void doInBackground(Context... params) {
			BitmapUtils.deleteDirectory(slideshowDir);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.i("FrontPage: DeleteFiles", "onPostExecute");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}



	}

}
