/*
 * A thin wrapper over ProjectTableDBAdapter that updates project rows by the project's timestamp
 * or id. The adapter is static, so each new handler replaces the one used by every instance.
 */
package com.Dortara;

import android.content.Context;
import android.util.Log;

import com.ixleza.Frequency;
import com.ixleza.Project;
import com.valrerex.db.ProjectTableDBAdapter;

public class ProjectDbHandler {
	Context context;
	private static ProjectTableDBAdapter projectTable;

	public ProjectDbHandler(Context context){
		this.context=context;
		projectTable = new ProjectTableDBAdapter(context);
	}

	public long insertProject(Project slideShow, int transitionEffect) {
		// Every inserted project has its repeat forced to Frequency.NoRemainder.
		slideShow.setRepeat(Frequency.NoRemainder);
		return projectTable.insertProject(slideShow,transitionEffect);
	}

	public void updateProject(Project slideShow, int durationMultiple) {
		// Passes the value to updateTransitionTime, keyed by the project's timestamp.
		projectTable.updateTransitionTime(slideShow.getTimestamp(), durationMultiple);
	}

	public void updatePhotoTransition(Project project, int transitionEffectNum) {
		Log.d("msg", "in ProjectDBHandler, before calling updatePhotoTransition, trans="+transitionEffectNum);
		projectTable.updateTransitionEffect(project.getTimestamp(), transitionEffectNum);
	}

	public void updateTitle(long projectId, String title) {
		// Loads the row and then writes it back, passing the same object as both arguments.
		Project project = projectTable.getProject(projectId);
		project.setName(title);
		projectTable.updateProject(project, project);
	}


}
