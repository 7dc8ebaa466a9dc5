package com.Dortara;

import android.content.Context;
import android.util.Log;

import com.Valrerex.settings.Settings;
import com.ixleza.Frequency;
import com.ixleza.Photo;
import com.ixleza.Project;
import com.valrerex.db.SlideshowEffects;

import java.util.ArrayList;

/**
 * Handles slideshow actions and sends them to ProjectDbHandler and SlideShowPhotoSaver.
 */
public class SlideShowHandler {
	Context context;
	SlideshowEffects effects;
	private ProjectDbHandler projectDb;

	public SlideShowHandler(Context context) {
		this.context = context;
		effects = new SlideshowEffects();
		projectDb = new ProjectDbHandler(context);
	}

	/**
	 * Photos can only be saved after the insert. They are keyed by the timestamp and source path
	 * that the insert result sets.
	 */
	public long saveSlideShow(Project project, ArrayList<Photo> photos, SlideShowPhotoSaver photoSaver, int duration) {
		project.setRepeat(Frequency.NoRemainder);
		long projectId = projectDb.insertProject(project, duration);
		for (int i = 0; photos != null && i < photos.size(); i++) {
			Log.v("saveNewSlideShow", "" + photos.get(i).getPath());
			Log.v("saveNewSlideShow", "" + photos.get(i).getLabel());
		}
		// The new row id becomes both the timestamp and the source path. For example, id 42 gives
		// "sld_42".
		project.setTimestamp(projectId);
		project.setSourcePath("sld_"+projectId);
		// An empty or null list still leaves the project row inserted.
		if (photos!= null && photos.size() > 0) {
			photoSaver.savePhotos(photos, project);

		}
		return projectId;

	}

	public void editSlideShowPhotos(Project project, ArrayList<Photo> photos,SlideShowPhotoSaver photoSaver) {
		// Photos are kept in the project folder first, so copyPhotos can then fill the source path
		// from that folder.
		photoSaver.editPhotosFromDirectory(photos, project);
		SlideShowPhotoSaver.copyPhotos(project);
	}

	public void setTransition(Project project, int selectedTransition) {
		// Values outside 0 to 5 fall back to 2. For example, 7 is stored as 2.
		if (selectedTransition < 0 || selectedTransition > 5)
			selectedTransition = 2;

		projectDb.updateProject(project, selectedTransition);

	}

	public void onOptionOkClick(Project project, int transitionEffect) {
				Log.d("msg", "slideshow option ok click, transition effect="+Settings.getTransitionEffect());
		// Values outside 0 to 9 fall back to 0.
		if (transitionEffect < 0 || transitionEffect > 9)
			transitionEffect = 0;

		projectDb.updatePhotoTransition(project, transitionEffect);

	}

	public void renameSlideShow(Project project, String newTitle) {
		projectDb.updateTitle(project.getTimestamp(), newTitle);
	}

}
