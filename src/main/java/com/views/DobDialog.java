/*
 * Shows a dialog where the user turns on appending an age and a date to a Project and picks a
 * birth or start date. Ticking the age box opens a DatePickerDialog. Its listener puts the picked
 * day into birthDate and the text view. Nothing reaches the Project until Done is pressed, which
 * copies both box states and the date, and clears the saved date when the age box is off. onStart
 * loads the Project's values into the boxes before the age-box listener is set, and two help icons
 * open info MessageDialogs.
 */
package com.views;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import com.Valrerex.R;
import com.ixleza.Project;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DobDialog extends Dialog implements View.OnClickListener {

	private Project settings;

	private Context context;

	private TextView dobText;

	private CheckBox changeCheckBox;

	private CheckBox dateCheckBox;

	/**
	 * Date chosen in this session, or the Project's saved date after loadSettings or
	 * showDatePicker; it is written to the Project only by Done.
	 */
	protected Date birthDate;

	private String dobString;

	@Override
	protected void onStop() {
		super.onStop();
		this.dismiss();
	}

	public DobDialog(Context context, Project settings) {
		super(context);
		this.context = context;
		this.settings = settings;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.photo_options);

		changeCheckBox = (CheckBox) findViewById(R.id.chage);
		dateCheckBox = (CheckBox) findViewById(R.id.chdate);

		dobText = (TextView) findViewById(R.id.text_dob);

		findViewById(R.id.imgHelpDate).setOnClickListener(this);

		findViewById(R.id.imgHelpAge).setOnClickListener(this);

		findViewById(R.id.btnDone).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each flag is written only when its box differs from the Project's
						// current value.
						if (changeCheckBox.isChecked() != settings.isAgeAppended()) {
							settings.setAgeAppended(changeCheckBox.isChecked());

						}
						if (dateCheckBox.isChecked() != settings.isDateAppended()) {
							settings.setDateAppended(dateCheckBox.isChecked());
						}
						// A null birthDate never overwrites the saved date, and the comparison is
						// by reference, so handing back the same Date object is skipped.
						if (settings.getCreatedDate() != birthDate
								&& birthDate != null) {
							settings.setCreatedDate(birthDate);
							Log.v("dob on click", birthDate.toString());
						}
						// This runs after the steps above, so an unticked age box clears any date
						// just saved and empties the shown text.
						if (!changeCheckBox.isChecked()) {
							dismiss();
							settings.setCreatedDate(null);
							dobText.setText("");
						}

						dismiss();

					}
				});

	}

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The deprecated Date constructor takes the year minus 1900 and a zero-based month,
			// which is how the picker already reports monthOfYear, so the month needs no shift.
			birthDate = new Date(year - 1900, monthOfYear, dayOfMonth);
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
			dobString = df.format(birthDate);
			Log.v("dob", dobString);
			dobText.setText(dobString);
		}
	};

	/**
	 * Opens at the saved date, or at today when none is saved; the picked day only reaches
	 * birthDate and the text through dateSetListener.
	 */
	public void showDatePicker() {
		birthDate = settings.getCreatedDate();

		Calendar calendar = Calendar.getInstance();
		if (birthDate != null) {
			calendar.setTime(birthDate);
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePicker = new DatePickerDialog(context,
				dateSetListener, year, month, day);

		datePicker.setMessage("Please enter the subjects birthday or start date");

		datePicker.show();

	}

	public void loadSettings() {

		// Whatever this branch does to the boxes, the last two calls leave both matching the
		// Project's flags, so the branch's lasting effect is loading birthDate.
		if (settings.getCreatedDate() != null) {
			birthDate = settings.getCreatedDate();
			changeCheckBox.setChecked(settings.isAgeAppended());
			changeCheckBox.setChecked(true);
			dateCheckBox.setChecked(true);
		}
		dateCheckBox.setChecked(settings.isDateAppended());
		changeCheckBox.setChecked(settings.isAgeAppended());

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Settings are loaded before the listener below is set, so on the first start restoring a
		// ticked age box does not open the picker; only ticking the box opens it, unticking does
		// not.
		loadSettings();
		changeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton change_age,
					boolean isCheck) {

				if (isCheck) {
					showDatePicker();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {

		// Both help icons share this setup and differ only in the message string; a click from any
		// other view shows nothing.
		MessageDialog messageDialog = new MessageDialog(context, MessageDialog.BUTTON_MODE_INFO);
		messageDialog.setIconResource(R.drawable.help_icon);

		messageDialog.setSelfClose(true);
		switch (v.getId()) {
		case R.id.imgHelpDate:
			messageDialog.setMessage(context.getResources().getString(
					R.string.DateHelpString));
			messageDialog
					.setButtonClickListener(new MessageDialog.ButtonClickListener() {
						@Override
						public void onButtonClick(int which, int id,
								MessageDialog mesgDialog) {
							mesgDialog.dismiss();
						}
					});
			messageDialog.show();
			break;
		case R.id.imgHelpAge:
			messageDialog.setMessage(context.getResources().getString(
					R.string.AgeHelpString));
			messageDialog
					.setButtonClickListener(new MessageDialog.ButtonClickListener() {
						@Override
						public void onButtonClick(int which, int id,
								MessageDialog mesgDialog) {
							mesgDialog.dismiss();
						}
					});
			messageDialog.show();
			break;
		default:
			break;
		}
	}
}
