/*
 * Edits or creates a project's name, photo options and reminder. onCreate fills a working copy,
 * the photo-option and reminder dialogs change only that copy, and save() validates the name. It
 * then inserts or updates the database row, copies the result back into Globals.project when
 * editing, and writes the reminder.
 */
package com.Valrerex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixleza.Frequency;
import com.ixleza.Project;
import com.valrerex.db.ProjectTableDBAdapter;
import com.views.DobDialog;
import com.views.ReminderDialog;
import com.views.remindar.ReminderDatabase;
import com.views.remindar.ReminderDate;
import com.views.remindar.ReminderService;

import java.util.Date;

/**
 * A project's name, date and age options and photo reminder. Extra "mode" "new" creates a
 * project; "edit" changes Globals.project. The dialogs work on a copy, which Save stores.
 */
public class ProjectParams extends Activity implements View.OnClickListener {

	private EditText nameText;
	private Project project;
	private boolean editMode;
	private ProjectTableDBAdapter projectStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_params);
		projectStore = new ProjectTableDBAdapter(this);
		nameText = (EditText) findViewById(R.id.etProjectName);
		// Any mode other than "edit", including a missing extra, creates a new project.
		editMode = "edit".equals(getIntent().getStringExtra("mode"));
		if (editMode) {
			// A separate copy under the same timestamp. The dialogs can change it freely, and
			// Globals.project stays as it was until Save.
			project = new Project(Globals.project.getTimestamp());
			project.copyFrom(Globals.project);
			// The same-text-for-all choice is set explicitly alongside copyFrom.
			project.setSameTextForAll(Globals.project.getSameTextForAll());
			nameText.setText(project.getName());
		} else {
			// A new project starts with id 0 and no repeat. insertProject gives it its real id at
			// Save.
			project = new Project(0);
			project.setRepeat(Frequency.NoRemainder);
		}
		findViewById(R.id.btPhotoOptions).setOnClickListener(this);
		findViewById(R.id.btReminder).setOnClickListener(this);
		findViewById(R.id.btSaveProject).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btPhotoOptions:
			new DobDialog(this, project).show();
			break;
		case R.id.btReminder:
			// restoreSelection gives the dialog the saved repeat, so Done keeps it unchanged.
			ReminderDialog reminderDialog = new ReminderDialog(this, project);
			reminderDialog.show();
			// restoreSelection runs after show().
			reminderDialog.restoreSelection();
			break;
		case R.id.btSaveProject:
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * Refuses an empty name and a name another project has, then inserts or updates the row.
	 */
	private void save() {
		String name = nameText.getText().toString().trim();
		if (name.equals("")) {
			Toast.makeText(this, "Please enter a project name", Toast.LENGTH_SHORT).show();
			return;
		}
		// In edit mode, keeping the current name skips the duplicate check. Renaming "Trip" to
		// "Trip" passes, but renaming it to "Home" is refused when a "Home" project exists.
		if ((!editMode || !name.equals(Globals.project.getName())) && projectStore.projectExists(name)) {
			Toast.makeText(this, "A project named " + name + " already exists", Toast.LENGTH_SHORT).show();
			return;
		}
		project.setName(name);
		long id;
		if (editMode) {
			// Gets both the stored project and the edited copy before the copy is written back
			// into Globals.project.
			projectStore.updateProject(Globals.project, project);
			Globals.project.copyFrom(project);
			id = Globals.project.getTimestamp();
		} else {
			// The new row's id comes back from insertProject and names the reminder and the
			// sld_<id> folder.
			id = projectStore.insertProject(project, 1);
		}
		// The reminder is written before finish, for the id just saved.
		saveReminder(id, name);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * ReminderDialog's Done stars the project and leaves its choice in the "key" preferences: the
	 * project's reminder row is written from them. No reminder deletes the rows; a repeat left
	 * unopened keeps them.
	 */
	private void saveReminder(long id, String name) {
		ReminderDatabase reminders = new ReminderDatabase(this).open();
		if (project.isStarred()) {
			SharedPreferences prefs = getSharedPreferences("key", MODE_PRIVATE);
			// With no stored start time, the reminder starts at the current time.
			String time = prefs.getString("Start_time", "" + System.currentTimeMillis());
			String status = prefs.getString("Status", "");
			String day = new ReminderDate(new Date(Long.parseLong(time))).getDayOfWeek();
			String path = "/mnt/sdcard/slideshow365/sld_" + id + "/";
			// updateReminder returning false, taken here to mean no row for this id, falls back to
			// an insert. A project therefore keeps at most one reminder row.
			if (!reminders.updateReminder("" + id, time, status, path, day, name))
				reminders.insertReminder("" + id, time, status, path, day, name);
		} else if (project.getRepeat() == Frequency.NoRemainder) {
			reminders.deleteRemindersForProject("" + id);
		}
		reminders.close();
		// The reminder service is started after every save, whether the reminder rows changed or
		// not.
		startService(new Intent(this, ReminderService.class));
	}
}
