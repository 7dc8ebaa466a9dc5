/*
 * Lists saved slideshows and runs one of five actions on a chosen one. onResume reloads the list
 * from the database every time. A tap opens a dialog of ACTIONS, whose index is passed to
 * onAction. onAction re-reads the project and its photos, then plays it, hands it to the editor or
 * CreateVideo through Globals, or renames or deletes it and reloads the list.
 */
package com.Valrerex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.Dortara.SlideShowHandler;
import com.ixleza.Project;
import com.valrerex.db.PhotoRepository;
import com.valrerex.db.ProjectTableDBAdapter;
import com.views.CreateVideo;
import com.views.MessageDialog;
import com.views.adapters.SavedSlideListAdapter;

import java.util.ArrayList;

/**
 * The saved slideshows. A chosen one can be played, edited, made into a video, renamed or
 * deleted.
 */
public class SavedSlideShowList extends Activity {

	/**
	 * The order matters: the index of each entry is the action number that onAction's switch cases
	 * expect.
	 */
	private static final String[] ACTIONS = { "Play", "Edit", "Create Video", "Rename", "Delete" };

	private ProjectTableDBAdapter projectManager;
	private ArrayList<Project> slideshows;
	private ListView slideshowList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savedslideshowlist);
		projectManager = new ProjectTableDBAdapter(this);
		slideshowList = (ListView) findViewById(R.id.lstSavedSlideShows);
		slideshowList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(SavedSlideShowList.this)
						.setTitle(slideshows.get(position).getName())
						.setItems(ACTIONS, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the timestamp is passed on, so onAction works from a fresh
								// database read rather than the listed object.
								onAction(slideshows.get(position).getTimestamp(), which);
							}
						}).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every return, so renamed, deleted and newly saved slideshows show.
		slideshows = projectManager.getSlideshowProjects();
		slideshowList.setAdapter(new SavedSlideListAdapter(this, slideshows,
				projectManager.getSlideshowVideoInfo(), null, false));
	}

	private void onAction(long projectId, int action) {
		// Reloaded with its photos each time, so every action sees the stored state.
		final Project slideshow = projectManager.getProject(projectId);
		slideshow.setPhotos(new PhotoRepository(this).loadSlideshowPhotos(slideshow));
		switch (action) {
		case 0:
			// SlideShow reads the photos from Globals.settings. The extras from playIntent carry
			// the rest of the options.
			Globals.settings = slideshow;
			startActivity(SlideShowEditor.playIntent(this, slideshow));
			break;
		case 1:
			// The editor copies Globals.project into Globals.settings and Globals.state.
			// "new_edit" makes it load the project's files and save back into this project.
			Globals.project = slideshow;
			Intent editor = new Intent(this, SlideShowEditor.class);
			editor.putExtra("mode", "new_edit");
			startActivity(editor);
			break;
		case 2:
			// CreateVideo works on Globals.settings and reads its id from prefs "projectId".
			Globals.settings = slideshow;
			getSharedPreferences("projectId", Context.MODE_PRIVATE).edit().putLong("projectId", projectId).commit();
			startActivity(new Intent(this, CreateVideo.class));
			break;
		case 3:
			MessageDialog rename = new MessageDialog(this, MessageDialog.BUTTON_MODE_INPUT);
			rename.setInputPrompt("New name");
			rename.setInputDefault(slideshow.getName());
			// The dialog stays open on its own buttons, so an empty name can show an error. Every
			// branch of the listener dismisses it itself.
			rename.setSelfClose(false);
			rename.setButtonClickListener(new MessageDialog.ButtonClickListener() {
				@Override
				public void onButtonClick(int whichButton, int buttonMode, MessageDialog dialog) {
					if (whichButton != MessageDialog.BUTTON_YES) {
						dialog.dismiss();
					} else if (dialog.getInput().equals("")) {
						dialog.showInputError("Please enter a name");
					} else {
						new SlideShowHandler(SavedSlideShowList.this).renameSlideShow(slideshow, dialog.getInput());
						dialog.dismiss();
						// Calling onResume directly reloads the list so the new name appears.
						onResume();
					}
				}
			});
			rename.show();
			break;
		case 4:
			MessageDialog delete = new MessageDialog(this, MessageDialog.BUTTON_MODE_YESNO);
			delete.setMessage("Would you like to delete this slideshow?");
			delete.setIconResource(R.drawable.dg_icon_delete);
			// Here the dialog closes itself on either button. The listener only handles Yes.
			delete.setSelfClose(true);
			delete.setButtonClickListener(new MessageDialog.ButtonClickListener() {
				@Override
				public void onButtonClick(int whichButton, int buttonMode, MessageDialog dialog) {
					if (whichButton == MessageDialog.BUTTON_YES) {
						projectManager.deleteProject(slideshow);
						onResume();
					}
				}
			});
			delete.show();
			break;
		}
	}
}
