/*
 * Edits a slideshow by moving photos from a grid of candidates onto a strip. onCreate points
 * Globals.settings and Globals.state at Globals.project, wires the views and starts PhotoLoadTask.
 * onLoadFinished builds both adapters from the project's clips and photos. A tap appends a photo.
 * A long press replays the stored ACTION_DOWN into DragListener and routes the rest of the gesture
 * through DropDispatcher, whose onDrop inserts at the hit position. Save writes either a new named
 * slideshow or the existing project.
 */
package com.Valrerex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.Dortara.BitmapUtils;
import com.Dortara.DragListener;
import com.Dortara.DropDispatcher;
import com.Dortara.PhotoLoadTask;
import com.Dortara.SlideShowPhotoSaver;
import com.Dortara.SlideShowHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixleza.AdChecker;
import com.ixleza.Clip;
import com.ixleza.Photo;
import com.ixleza.Project;
import com.valrerex.db.PhotoRepository;
import com.valrerex.db.ProjectTableDBAdapter;
import com.views.DraggableView;
import com.views.GallaryDragDrop;
import com.views.MessageDialog;
import com.views.SlideshowOptionDialog;
import com.views.TapHelpDialog;
import com.views.adapters.GalleryAdapter;
import com.views.adapters.GridAdapter;

import java.io.File;

/**
 * Builds a slideshow: the photos to choose from in a grid, the slideshow's photos on a strip
 * below it. A tap on a photo puts it at the end of the strip; a long press drags it to a place on
 * the strip. Mode "from_phone_gallery" edits the phone-gallery slideshow (id -100, saved as a new
 * slideshow), "new_edit" the project loaded from the database (saved into that project).
 */
public class SlideShowEditor extends Activity implements PhotoLoadTask.LoadListener,
		DragListener.BitmapProvider, DropDispatcher.DropCallback, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Static, so the static showInterstitialAd can reach the ad created by the last editor
	 * instance.
	 */
	static InterstitialAd interstitialAd;
	private static AdChecker adChecker;

	// PhotoLoadTask's mode: 3 loads the phone's photos, 4 a project's files and photos too
	private int mode;
	private GridView grid;
	private GallaryDragDrop strip;
	private DraggableView dragView;
	private GridAdapter gridAdapter;
	private GalleryAdapter galleryAdapter;
	private DragListener dragListener;
	private DropDispatcher dropDispatcher;
	/**
	 * A copy of the last ACTION_DOWN on the grid. The long-click callback gets no MotionEvent, so
	 * this copy is replayed to start the drag.
	 */
	private MotionEvent downEvent;
	/**
	 * True from a long press until the gesture ends or the drag bitmap cannot be loaded. While it
	 * is set, onTouch consumes grid touches.
	 */
	private boolean dragging;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slideshow_editor);
		// the editor's pieces read the project it edits under these names
		Globals.settings = Globals.project;
		Globals.state = Globals.project;
		Globals.isEditing = true;
		// Any mode other than "from_phone_gallery", including none, loads the project's own files.
		mode = "from_phone_gallery".equals(getIntent().getStringExtra("mode")) ? 3 : 4;

		grid = (GridView) findViewById(R.id.gallery);
		strip = (GallaryDragDrop) findViewById(R.id.slideStrip);
		dragView = (DraggableView) findViewById(R.id.dragView);
		dragListener = new DragListener(strip, this, this);
		dropDispatcher = new DropDispatcher(this);
		// The strip is the only drop target, so only drops on it reach onDrop.
		dropDispatcher.addDropTarget(strip);
		grid.setOnItemClickListener(this);
		grid.setOnItemLongClickListener(this);
		// The touch listener sees every grid touch, including the ACTION_DOWN that precedes a long
		// press.
		grid.setOnTouchListener(this);
		findViewById(R.id.btEditorSave).setOnClickListener(this);
		findViewById(R.id.btEditorPlay).setOnClickListener(this);
		findViewById(R.id.btEditorOptions).setOnClickListener(this);

		// Both statics are replaced by each new editor.
		adChecker = new AdChecker(this);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.a("YOUR_AD_UNIT_ID");
		interstitialAd.loadAd(new AdRequest.Builder().build());

		// Loads into Globals.project. The results reach the grid and strip only when
		// onLoadFinished runs.
		new PhotoLoadTask(this, mode, new PhotoRepository(this), this).execute(new Project[] { Globals.project });
	}

	/** Plays the slideshow: SlideShow shows Globals.settings' photos with these extras. */
	static Intent playIntent(Context context, Project slideshow) {
		// The date of birth is added only when the project has a created date. Other extras are
		// always set, even when musicFile is null.
		Intent play = new Intent(context, SlideShow.class);
		play.putExtra("isDateAppended", slideshow.isDateAppended());
		play.putExtra("isAgeAppended", slideshow.isAgeAppended());
		if (slideshow.getCreatedDate() != null)
			play.putExtra("dob", slideshow.getCreatedDate().getTime());
		play.putExtra("transitionTime", slideshow.getSelectedDelay());
		play.putExtra("musicFile", slideshow.getMusicPath());
		return play;
	}

	/** Shows the loaded interstitial, unless the remove-ads purchase is owned. */
	public static void showInterstitialAd() {
		// When interstitialAd is set, adChecker has been set by the same onCreate.
		if (interstitialAd != null && adChecker.shouldShowAds())
			interstitialAd.b();
	}

	@Override
	public void onLoadStarted(PhotoLoadTask task) {
	}

	@Override
	public boolean onLoadProgress(PhotoLoadTask task, int number) {
		// Always true, whatever the progress number.
		return true;
	}

	@Override
	public void onLoadFinished(PhotoLoadTask task) {
		// The grid shows the project's clips and the strip its photos. Both adapters hold the
		// project's own lists, so edits to them reach the project.
		gridAdapter = new GridAdapter(this, Globals.project.getClips(), null);
		grid.setAdapter(gridAdapter);
		galleryAdapter = new GalleryAdapter(this, Globals.project.getPhotos());
		strip.setAdapter(galleryAdapter);
	}

	/** Moves the grid's photo at position onto the strip at stripPosition. */
	private void addPhoto(int position, int stripPosition) {
		// The clip is read before it is removed. The photo keeps the clip's name and timestamp.
		Clip clip = gridAdapter.getMedia(position);
		Photo photo = new Photo(clip.getName());
		photo.setTimestamp(clip.getTimestamp());
		// Removing the clip from the project's list takes it out of the grid, so a photo can be on
		// the strip only once.
		Globals.project.getClips().remove(position);
		gridAdapter.notifyDataSetChanged();
		galleryAdapter.insertItem(photo, stripPosition);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the tap help shows until its box is ticked
		if (!getSharedPreferences("key", Context.MODE_PRIVATE).getBoolean("firstTap", false))
			new TapHelpDialog(this).show();
		// getCount() is one past the last index: with 3 photos on the strip, the new one goes in
		// at 3.
		addPhoto(position, galleryAdapter.getCount());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position identifies the dragged clip later in getDragBitmap and onDrop.
		dragView.setDragItemId(position);
		Globals.state.setDragSourceId(parent.getId());
		dragging = true;
		// downEvent may have come from this gesture's ACTION_DOWN, recorded in onTouch.
		dragListener.onTouch(dragView, downEvent);
		return true;
	}

	/** Grid touches: once a long press starts a drag, the rest of the gesture moves and drops it. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// obtain makes a copy because the event passed in may be recycled after this call.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			downEvent = MotionEvent.obtain(event);
		// Without a drag, returning false leaves scrolling and clicks to the grid.
		if (!dragging)
			return false;
		// The dispatcher sees each event before the listener, so the drop is checked against the
		// position before the listener moves the dragged view.
		dropDispatcher.onTouch(dragView, event);
		dragListener.onTouch(dragView, event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			dragging = false;
		return true;
	}

	@Override
	public Bitmap getDragBitmap(int viewId, int dragItemId, MotionEvent event) {
		// The clip's name is used as its file path. The bitmap is scaled into a square of
		// image_width on each side.
		String path = gridAdapter.getMedia(dragItemId).getName();
		int size = (int) getResources().getDimension(R.dimen.image_width);
		Bitmap bitmap = BitmapUtils.loadScaledBitmap(path, BitmapUtils.getExifDegree(new File(path)), size, size);
		// a photo that cannot be read is not dragged
		dragging = bitmap != null;
		return bitmap;
	}

	@Override
	public void onDrop(int draggedResouce, int dropResource, int hitValue, DraggableView draggedView, int x, int y) {
		// A hit value of -8 appends at the end. Any other negative value inserts at 0, and a hit
		// of 2 inserts at index 2.
		addPhoto(draggedView.getDragItemId(), hitValue == -8 ? galleryAdapter.getCount() : Math.max(hitValue, 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btEditorSave:
			saveSlideShow();
			break;
		case R.id.btEditorPlay:
			// Plays the current edits without saving them.
			startActivity(playIntent(this, Globals.settings));
			break;
		case R.id.btEditorOptions:
			SlideshowOptionDialog options = new SlideshowOptionDialog(this);
			// The dialog gets the load mode and the current delay, transition and music path.
			options.mode = mode;
			options.setDelay(Globals.settings.getSelectedDelay());
			options.setTransition(Globals.settings.getTransition());
			options.setMusicPath(Globals.settings.getMusicPath());
			options.show();
			break;
		}
	}

	/**
	 * The phone-gallery slideshow becomes a new, closed slideshow, which from then on is saved as
	 * that slideshow; a project gets its photos copied into its folder and its photo rows replaced.
	 */
	private void saveSlideShow() {
		// Globals.settings is the same object as Globals.project since onCreate.
		final Project project = Globals.settings;
		// Reindexing runs before either save path, so the stored photos follow the order on the
		// strip.
		project.reindexPhotos();
		project.setSlideshow(true);
		// -100 marks the phone-gallery slideshow. It is saved under a new name, and the rest of
		// the work waits for the name dialog.
		if (project.getTimestamp() == -100L) {
			// a new slideshow is saved under a name of its own, as the saved list and CreateVideo find it
			MessageDialog nameDialog = new MessageDialog(this, MessageDialog.BUTTON_MODE_INPUT);
			nameDialog.setInputPrompt("Name of the slideshow");
			nameDialog.setSelfClose(false);
			nameDialog.setButtonClickListener(new MessageDialog.ButtonClickListener() {
				@Override
				public void onButtonClick(int whichButton, int buttonMode, MessageDialog dialog) {
					String name = dialog.getInput();
					if (whichButton != MessageDialog.BUTTON_YES) {
						dialog.dismiss();
					} else if (name.equals("") || new ProjectTableDBAdapter(SlideShowEditor.this).projectExists(name)) {
						dialog.showInputError("Please enter a name not in use");
					} else {
						dialog.dismiss();
						project.setName(name);
						new SlideShowHandler(SlideShowEditor.this).saveSlideShow(project, project.getPhotos(), new SlideShowPhotoSaver(SlideShowEditor.this), mode);
						// Set after the save, so later saves use the new slideshow's thumbnail
						// folder.
						project.setFolder(project.getSourcePath() + "/.thumbnail/");
						Toast.makeText(SlideShowEditor.this, "Slideshow saved", Toast.LENGTH_SHORT).show();
					}
				}
			});
			nameDialog.show();
		} else {
			// The folder must exist before the photos are copied into it.
			new File("/mnt/sdcard/slideshow365/" + project.getFolder()).mkdirs();
			PhotoRepository photoRepository = new PhotoRepository(this);
			// The old photo rows are deleted first, so the rows written below replace them rather
			// than add to them.
			photoRepository.deletePhotos(project.getTimestamp());
			SlideShowHandler handler = new SlideShowHandler(this);
			handler.editSlideShowPhotos(project, project.getPhotos(), new SlideShowPhotoSaver(this));
			ProjectTableDBAdapter store = new ProjectTableDBAdapter(this);
			store.saveSlideshow(project, project.getPhotos(), project.getName(), photoRepository);
			// the options: song, delay, effect, then date/age and birth date
			if (project.getMusicPath() != null)
				store.updateMusicFilePath(project.getTimestamp(), project.getMusicPath());
			handler.setTransition(project, project.getSelectedDelay());
			handler.onOptionOkClick(project, project.getTransition());
			// Gets the project as both old and new.
			store.updateProject(project, project);
			Toast.makeText(this, "Slideshow saved", Toast.LENGTH_SHORT).show();
		}
	}
}
