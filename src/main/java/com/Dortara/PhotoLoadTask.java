/*
 * Runs as a raw AsyncTask whose doInBackground, onProgressUpdate and onPostExecute cast their
 * Object arguments and pass them to loadPhotos, updateProgress and finishLoading. loadPhotos fills
 * the first Project from a PhotoRepository. In modes 2 and 4, and in the recreate case of mode 3,
 * it holds Globals.state while it drops clips whose name matches a photo path, then wakes threads
 * waiting on that object. Replies from the listener are stored in the shared running field, which
 * the background loops poll. On success the dialog closes and onLoadFinished runs, and mode 3 then
 * shows an interstitial after one second unless a purchase is recorded.
 */
package com.Dortara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Valrerex.Globals;
import com.Valrerex.R;
import com.Valrerex.SlideShowEditor;
import com.ixleza.AdChecker;
import com.ixleza.Clip;
import com.ixleza.Photo;
import com.ixleza.Project;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.d_2;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.valrerex.db.PhotoRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads a project's clips and photos off the UI thread for mode 1, 2, 3 or 4, behind a progress
 * dialog. Code 1 carries a percentage as its second value; codes 2 to 5 are steps sent to the
 * listener, and its boolean reply becomes running. Every loop checks running and returns false
 * once it is cleared.
 */
@SuppressWarnings("rawtypes")
public class PhotoLoadTask extends AsyncTask implements AdColonyAdListener
{
	private final Activity activity;
	private PhotoRepository photoSource;
	private LoadListener listener;
	private final int mode;
	private boolean running;
	private Dialog progressDialog;
	ProgressBar progressBar;
	TextView percentText, hintText3, hintText4, hintText5;
	/**
	 * Progress counters and percentages. fetch* serves mode 1, thumb* modes 2 and 4, and phone*
	 * mode 3. loadPercent, editPercent and recreatePercent are the display values set in
	 * updateProgress.
	 */
	int totalItems, loadPercent, phonePercent, fetchPercent,
	    thumbPercent, fetchCount, thumbCount, phoneCount,
	    purchaseStatus, editPercent, recreatePercent;
	
	/**
	 * Both flags are filled in loadPhotos: hasPurchase from AdChecker.check, and recreateFlag from
	 * the recreate preferences.
	 */
	boolean hasPurchase, recreateFlag;

	private d_2 interstitialAd;
	AdRequest adRequest;
	AdChecker purchaseChecker;
	SharedPreferences purchasePrefs, recreatePrefs;
	ConnectivityManager connectivityManager;
	

	Boolean initialFlag = false;

	@Override
	protected Object doInBackground(Object[] params)
	{
		// params must be a Project array, and only index 0 is read.
		return loadPhotos((Project[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		// result is the Boolean returned by loadPhotos.
		finishLoading((Boolean) result);
	}

	@Override
	public void onProgressUpdate(Object[] values)
	{
		updateProgress((Integer[]) values);
	}

	public PhotoLoadTask(Activity activity, int mode, PhotoRepository photoSource,
			LoadListener listener)
	{
		this.photoSource    = photoSource;
		this.activity       = activity;
		this.mode           = mode;
		this.listener       = listener;
		this.running        = true;
		this.phoneCount     = 0;
		this.thumbCount     = 0;
		this.fetchCount     = 0;
		this.phonePercent   = 0;
		this.thumbPercent   = 0;
		this.fetchPercent   = 0;
		this.hasPurchase    = false;

		// This dialog is replaced by a new one in onPreExecute before anything is shown.
		progressDialog      = new Dialog(activity);
		progressDialog.setContentView(R.layout.custom_dialog);
		progressDialog.setTitle("Load Progress");
		progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressbar);
		

		AdColony.configure(activity,"version:1.0,store:google", "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");
		interstitialAd = new d_2(activity);
	    interstitialAd.a("YOUR_AD_UNIT_ID");
	    adRequest = new AdRequest.Builder().build();
	    interstitialAd.a(adRequest);			
	}

	@Override
	protected void onPreExecute()
	{
		// running is set true again before the listener is asked to start.
		running = true;
		progressDialog = new Dialog(activity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.custom_dialog);
		// The dialog cannot be cancelled, so it stays up until finishLoading dismisses it.
		progressDialog.setCancelable(false);
		progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressbar);
		hintText4 = (TextView) progressDialog.findViewById(R.id.text4);
		hintText4.setText("Retrieving thumbnails, this may");
		hintText3 = (TextView) progressDialog.findViewById(R.id.text3);
		hintText3.setText("take up to a few minutes ");
		hintText5 = (TextView) progressDialog.findViewById(R.id.text5);
		hintText5.setText("on first use...");
		percentText = (TextView) progressDialog.findViewById(R.id.text1);
		percentText.setText("0%");
		progressDialog.show();
		if (listener != null)
		{
			try
			{
				// If onLoadStarted throws, running is cleared: the loops stop at their next check
				// and finishLoading skips onLoadFinished.
				listener.onLoadStarted(this);
			}
			catch (Exception e)
			{
				this.running = false;
			}
		}
		super.onPreExecute();
	}

	@SuppressWarnings({ "unchecked", "unused" })
	protected Boolean loadPhotos(Project ... args)
	{

		connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		purchaseChecker = new AdChecker(activity);

		hasPurchase = purchaseChecker.check();

		purchasePrefs = activity.getApplicationContext()
				.getSharedPreferences("purchase", Context.MODE_PRIVATE);
		// A value of 0 means no purchase is recorded, which lets mode 3 show the interstitial in
		// finishLoading.
		purchaseStatus = purchasePrefs.getInt("ispurchased", 0);

		Log.i("ispurchased on front page", ":-" + purchaseStatus);

		if (this.mode == 1)
		{
			try
			{
				// The photo list is replaced only when the repository returns at least one file.
				// listPhotoFiles is called a second time to get the list that is set.
				if(photoSource.listPhotoFiles(Globals.state).size()>0)
					args[0].setPhotos(photoSource.listPhotoFiles(Globals.state));
				
				args[0].setClips(photoSource.loadMediaStoreImages(activity));
			}
			catch(Exception e)
			{
				// Any repository failure returns false, which closes the dialog without calling
				// onLoadFinished.
				return false;
			}
			publishProgress(new Integer[]{2});
			Iterator clipIterator = args[0].getClips().iterator();

			while (clipIterator.hasNext())
			{
				if(!this.running)
					return false;
				Clip clip = (Clip) clipIterator.next();
				publishProgress(new Integer[]{3});
				// totalItems is at least 1 inside the loop, so the division cannot fail. With 4
				// clips the percentages are 25, 50, 75 and 100.
				this.totalItems = args[0].getClips().size();
				this.fetchCount += 1;
				this.fetchPercent = (this.fetchCount*100) / totalItems;
				publishProgress(new Integer[]{1, this.fetchPercent});
				
			}
		}
		else if (this.mode == 4)
		{
			Log.i("PhonePhotoFetcher", "MODE_NEW_EDIT");
			// Holding Globals.state keeps the load and the pruning under one lock, and lets
			// notifyAll below run without an IllegalMonitorStateException.
			synchronized(Globals.state)
			{
				Log.i("PhonePhotoFetcher", Globals.state.getName());
				ArrayList<Clip> removing  = new ArrayList<Clip>();
				try
				{
					args[0].setClips(photoSource.listProjectFiles(args[0]));
					args[0].setPhotos(photoSource.loadSlideshowPhotos(args[0]));
				}
				catch(Exception e)
				{
					return false;
				}
					
				Iterator ti = args[0].getClips().iterator();
				while (ti.hasNext())
				{
					if(!this.running)
						return false;
					Clip clip = (Clip) ti.next();
					for (Photo photo : args[0].getPhotos())
					{
						// Every photo must have a non-null path here, since equals is called on
						// it. Matches are collected first and removed after the loop, so the list
						// is not changed while it is iterated.
						if (photo.getPath().equals(clip.getName()))
						{
							removing.add(clip);
						}
					}
				}
					
				args[0].getClips().removeAll(removing);
					
				try
				{
					// Clearing selected and calling notifyAll wakes threads waiting on
					// Globals.state once the pruned lists are in place.
					Globals.state.selected=false;
					Globals.state.notifyAll();
				} catch(IllegalMonitorStateException ie)
				{
					Log.e("PhonePhotoFetcher", "IllegalMonitorStateException");
				}
			}
			this.publishProgress(new Integer[]{2});
			// These passes send one code 3 per clip and one code 4 per photo with a path, and each
			// one gives the listener a chance to stop the task.
			Iterator ti = args[0].getClips().iterator();
			while(ti.hasNext())
			{
				if(!this.running)
					return false;
				Clip clip = (Clip) ti.next();
				String MediaPath = clip.getName();
				publishProgress(new Integer[]{3});
			}
			ti = args[0].getPhotos().iterator();
			while(ti.hasNext())
			{
				if(!this.running)
					return false;
				Photo photo = (Photo) ti.next();
				if (photo.getPath() !=null)
					publishProgress(new Integer[]{4});
			}
			try
			{
				List<Clip> projectPaths = photoSource.loadMediaStoreImages(this.activity);
				// Media-store images are appended after pruning, so they are never checked against
				// photo paths.
				args[0].getClips().addAll(projectPaths);
			}
			catch(Exception e)
			{
				return false;
			}
			this.publishProgress(new Integer[]{2});
			ti = args[0].getClips().iterator();
			while (ti.hasNext())
			{
				if(!this.running)
					return false;
				Clip clip = (Clip) ti.next();
				String MediaPath = clip.getName();
				String path      = null;

				// A file that exists and is at most 20000 bytes is its own thumbnail. Larger or
				// missing files map to a cached name instead: size 5120 and timestamp 42 give
				// 5120_42.jpg.
				if (MediaPath != null && new File(MediaPath).exists()
						&& new File(MediaPath).length() <= 20000)
				{
					path = MediaPath;
				}
				else
				{
					path = "/mnt/sdcard/slideshow365/.tmp/cacheThumbnail/" + clip.getSize()
							+ "_" + clip.getTimestamp() + ".jpg";
				}

				// One of the two branches always sets path, so every clip sends code 3.
				if (path != null)
				{
					publishProgress(new Integer[]{3});
				}
				this.totalItems = args[0].getClips().size();
				this.thumbCount += 1;
				try {
					this.thumbPercent = (this.thumbCount*100) / this.totalItems;
				} catch (Exception e) {
					e.printStackTrace();
				}
				publishProgress(new Integer[]{1, this.thumbPercent});
			}
		}
		else if(this.mode == 3 )
		{
			Log.i("PhonePhotoFetcher", "MODE_FROM_PHONE_GALLERY");
			recreatePrefs=activity.getSharedPreferences("recreate", Context.MODE_PRIVATE);
			// recreateFlag selects the second branch, which rebuilds the project from the
			// repository before the same photo and clip passes.
			recreateFlag=recreatePrefs.getBoolean("ifrecreate", false);

			if(!recreateFlag){

				try
				{
					args[0].setClips(photoSource.loadMediaStoreImages(activity));
				}
				catch(Exception e)
				{
					return false;
				}
				// Iterating over a copy lets each photo be removed from the project list and added
				// back without disturbing the iterator.
				Iterator ti = new ArrayList<Photo>(args[0].getPhotos()).iterator();

				while (ti.hasNext())
				{
					if(!this.running)
						return false;
					Photo photo = (Photo) ti.next();
					args[0].getPhotos().remove(photo);

					if (photo.getPath() != null)
						this.publishProgress(new Integer[]{4});
					args[0].getPhotos().add(photo);
				}
				this.publishProgress(new Integer[]{2});

				ti = args[0].getClips().iterator();

				while (ti.hasNext())
				{

					if(!this.running)
						return false;

					Clip clip = (Clip) ti.next();

					if (clip.getName() != null)
						publishProgress(new Integer[]{3});
					this.totalItems = args[0].getClips().size();
					this.phoneCount += 1;
					this.phonePercent = (this.phoneCount*100) / totalItems;
					publishProgress(new Integer[]{1, this.phonePercent});
				}
			}else{
				try
				{
					args[0].setClips(photoSource.loadMediaStoreImages(activity));
				}
				catch(Exception e)
				{
					return false;
				}
				synchronized(Globals.state)
				{
					ArrayList<Clip> removing  = new ArrayList<Clip>();
					try
					{
						args[0].setClips(photoSource.listProjectFiles(args[0]));
						args[0].setPhotos(photoSource.loadSlideshowPhotos(args[0]));
					}
					catch(Exception e)
					{
						return false;
					}
						
					Iterator ti = args[0].getClips().iterator();
					while (ti.hasNext())
					{
						if(!this.running)
							return false;
						Clip clip = (Clip) ti.next();
						for (Photo photo : args[0].getPhotos())
						{
							if (photo.getPath().equals(clip.getName()))
							{
								removing.add(clip);
							}
						}
					}
						
					args[0].getClips().removeAll(removing);
						
					try
					{
						Globals.state.selected=false;
						Globals.state.notifyAll();
					} catch(IllegalMonitorStateException ie)
					{
						Log.e("PhonePhotoFetcher", "IllegalMonitorStateException");
					}
				}
				Iterator ti = new ArrayList<Photo>(args[0].getPhotos()).iterator();

				while (ti.hasNext())
				{
					if(!this.running)
						return false;
					Photo photo = (Photo) ti.next();
					args[0].getPhotos().remove(photo);

					if (photo.getPath() != null)
						this.publishProgress(new Integer[]{4});
					args[0].getPhotos().add(photo);
				}
				this.publishProgress(new Integer[]{2});

				ti = args[0].getClips().iterator();

				while (ti.hasNext())
				{

					if(!this.running)
						return false;

					Clip clip = (Clip) ti.next();

					if (clip.getName() != null)
						publishProgress(new Integer[]{3});
					this.totalItems = args[0].getClips().size();
					this.phoneCount += 1;
					this.phonePercent = (this.phoneCount*100) / totalItems;
					publishProgress(new Integer[]{1, this.phonePercent});
				}
			}
		}
		else if(this.mode == 2)
		{
			// Mode 2 follows mode 4, except that code 3 is sent only for clips with a name and no
			// thumbnail path is worked out.
			Log.i("PhonePhotoFetcher", "MODE_EDIT");
			{
				synchronized(Globals.state)
				{
					ArrayList<Clip> removing  = new ArrayList<Clip>();
					try
					{
						args[0].setClips(photoSource.listProjectFiles(args[0]));
						args[0].setPhotos(photoSource.loadSlideshowPhotos(args[0]));
					}
					catch(Exception e)
					{
						return false;
					}
						
					Iterator ti = args[0].getClips().iterator();
					while (ti.hasNext())
					{
						if(!this.running)
							return false;
						Clip clip = (Clip) ti.next();
						for (Photo photo : args[0].getPhotos())
						{
							if (photo.getPath().equals(clip.getName()))
							{
								removing.add(clip);
							}
						}
					}
						
					args[0].getClips().removeAll(removing);
						
					try
					{
						Globals.state.selected=false;
						Globals.state.notifyAll();
					} catch(IllegalMonitorStateException ie)
					{
						Log.e("PhonePhotoFetcher", "IllegalMonitorStateException");
					}
				}
				this.publishProgress(new Integer[]{2});
				Iterator ti = args[0].getClips().iterator();
				while(ti.hasNext())
				{
					if(!this.running)
						return false;
					Clip clip = (Clip) ti.next();
					if (clip.getName() != null)
						publishProgress(new Integer[]{3});
				}
				ti = args[0].getPhotos().iterator();
				while(ti.hasNext())
				{
					if(!this.running)
						return false;
					Photo photo = (Photo) ti.next();
					if (photo.getPath() !=null)
						publishProgress(new Integer[]{4});
				}
				try
				{
					List<Clip> projectPaths = photoSource.loadMediaStoreImages(this.activity);
					args[0].getClips().addAll(projectPaths);
				}
				catch(Exception e)
				{
					return false;
				}
				this.publishProgress(new Integer[]{2});
				ti = args[0].getClips().iterator();
				while (ti.hasNext())
				{
					if(!this.running)
						return false;
					Clip clip = (Clip) ti.next();

					if (clip.getName() != null)
						publishProgress(new Integer[]{3});
					this.totalItems = args[0].getClips().size();
					this.thumbCount += 1;
					try {
						this.thumbPercent = (this.thumbCount*100) / this.totalItems;
					} catch (ArithmeticException e) {
						e.printStackTrace();
					}
					publishProgress(new Integer[]{1, this.thumbPercent});
				}
			}
		}
		
		// Code 5 marks completion. A mode outside 1 to 4 skips straight to here and returns true.
		publishProgress(new Integer[]{5});
		return true;
	}

	/**
	 * Runs on the UI thread. The bar and text change only for code 1, whose second value is the
	 * percentage.
	 */
	public void updateProgress(Integer... values)
	{

		if(this.mode == 3 ){
			if (values[0] == 1)
			{
				// The bar gets the raw value. The text for a value of 50 is 50/10 = 5.0, times 100
				// = 500, divided by 10 = 50.
				recreatePercent = (int) (values[1]/10F*100F)/10;
				progressBar.setProgress(values[1]);
				String text = String.format("%1$d%%", recreatePercent);
				percentText.setText(text);
			}
		}else if(this.mode == 1 ){
			if (values[0] == 1)
			{
				this.loadPercent = (int) (values[1]/10F*100F)/10;
				progressBar.setProgress(values[1]);
				String text = String.format("%1$d%%", this.loadPercent);
				percentText.setText(text);
			}
		}else if (this.mode == 4)
		{
			if (values[0] == 1)
			{
				this.editPercent = (int) (values[1]/10F*100F)/10;

				progressBar.setProgress(values[1]);
				String text = String.format("%1$d%%", this.editPercent);
				percentText.setText(text);
			}
		} 
		else if (this.mode == 2) {
			if (values[0] == 1) {
				this.editPercent = (int) (values[1] / 10F * 100F) / 10;
				progressBar.setProgress(values[1]);
				String text = String.format("%1$d%%", this.editPercent);
				percentText.setText(text);
			}
		}
		// For codes 2 to 5 the listener's reply replaces running, and the background loops see it
		// at their next check after this runs on the UI thread. A listener exception also clears
		// running.
		try
		{
			if (values[0] == 1)
			{
			}
			else if (values[0] == 2) 
			{
				if (this.listener != null)
					this.running = this.listener.onLoadProgress(this, values[0]);
			}
			else if (values[0] == 3 || values[0] == 4)
			{
				if (this.listener != null)
					this.running = this.listener.onLoadProgress(this, values[0]);
			}
			else if (values[0] == 5) 
			{
				if (this.listener != null)
					this.running = this.listener.onLoadProgress(this, values[0]);
			}
		}
		catch (Exception e)
		{
			this.running = false;
		}
		super.onProgressUpdate(values);
	}

	protected void finishLoading(Boolean result)
	{
		Log.i("PhonePhotoFetcher", "PhonePhotoFetcher Task stopped");
		// A stopped or failed task dismisses the dialog but does not call onLoadFinished.
		if (!this.running || !result)
		{
			if (this.progressDialog.isShowing())
				this.progressDialog.dismiss();
			super.onPostExecute(result);
			return;
		}
		if (this.progressDialog != null)
		{
			if (this.progressDialog.isShowing())
				this.progressDialog.dismiss();
			System.gc();
		}

		// An exception from onLoadFinished is printed, and the rest of this method still runs.
		if (this.listener != null)
		{
			try
			{
				this.listener.onLoadFinished(this);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		Log.i("ishowwrong",""+activity.getSharedPreferences("wrongorient", Context.MODE_PRIVATE).getBoolean("wrongisShow", false));



		Log.v("countafteredit",""+activity.getSharedPreferences("createnewss",Context.MODE_PRIVATE).getInt("createnewss", 0));

		Log.v("mode",""+this.mode);

		// Only mode 3 waits one second on a separate thread, then shows the interstitial on the UI
		// thread when purchaseStatus is 0.
		if(this.mode == 3)
		{
			Thread timerThread = new Thread() {
				@Override
				public void run() {
					try {
						sleep(1000);
						activity.runOnUiThread(new Runnable() {
						     @Override
						     public void run() {
						    	 if(purchaseStatus==0){
						    		 SlideShowEditor.showInterstitialAd();
						    	 }
						     }
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};

			timerThread.start();


		}


		super.onPostExecute(result);
	}

	public int getMode()
	{
		return this.mode;
	}

	/**
	 * A throwing onLoadStarted, or an onLoadProgress that returns false or throws, stops the task.
	 * onLoadFinished runs only after a successful load.
	 */
	public interface LoadListener
	{
		public void onLoadStarted(PhotoLoadTask task) throws Exception;
		public boolean onLoadProgress(PhotoLoadTask task, int number) throws Exception;
		public void onLoadFinished(PhotoLoadTask task) throws Exception;
	}

	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) {
	}
}
