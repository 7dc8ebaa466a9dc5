package com.Dortara;

import android.content.Context;
import android.util.Log;

import com.ixleza.Frequency;
import com.ixleza.Project;
import com.valrerex.db.ProjectTableDBAdapter;

public class ProjectDbHandler {
	Context context;
	/**
	 * The adapter is static, so constructing any ProjectDbHandler replaces the adapter that every
	 * instance uses.
	 */
	private static ProjectTableDBAdapter photoDb;

	public ProjectDbHandler(Context context){
		this.context=context;
		photoDb = new ProjectTableDBAdapter(context);
	}

	public long insertProject(Project slideShow, int transitionEffect) {
		// The repeat value is always forced to Frequency.NoRemainder before the insert, whatever
		// the caller set.
		slideShow.setRepeat(Frequency.NoRemainder);
		return photoDb.insertProject(slideShow,transitionEffect);
	}

	public void updateProject(Project slideShow, int durationMultiple) {
		// Rows are located by the project's timestamp, which serves as its id.
		photoDb.updateTransitionTime(slideShow.getTimestamp(), durationMultiple);
	}

	public void updatePhotoTransition(Project project, int transitionEffectNum) {
		Log.d("msg", "in ProjectDBHandler, before calling updatePhotoTransition, trans="+transitionEffectNum);
		photoDb.updateTransitionEffect(project.getTimestamp(), transitionEffectNum);
	}

	public void updateTitle(long projectId, String title) {
		Project project = photoDb.getProject(projectId);
		project.setName(title);
		photoDb.updateProject(project, project);
	}


}
