/*
 * Shows a full-screen help message about tapping images, with its title and text taken from HTML
 * string resources. On close, a checked "don't show again" box stores firstTap as true in the
 * "key" preferences before the dialog is dismissed.
 */
package com.views;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Valrerex.R;

public class TapHelpDialog extends Dialog {
	private Context context;
	private CheckBox dontShowAgain;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	public TapHelpDialog(Context context) {
		super(context);
		this.context = context;

	}

	@Override
	public void show() {
		super.show();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android rejects feature requests after content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.tap_dialog);
		dontShowAgain = (CheckBox) findViewById(R.id.tap_dialog_check);

		TextView title = (TextView) findViewById(R.id.tapHelpTitle);
		TextView help = (TextView) findViewById(R.id.tapHelpText);
		// Concatenating with an empty string turns the Spanned from Html.fromHtml into plain text,
		// so the tags are stripped and any styling is dropped.
		title.setText("" + Html.fromHtml(context.getString(R.string.tap_image_title)));
		help.setText("" + Html.fromHtml(context.getString(R.string.tap_image_help)));
		prefs = context.getSharedPreferences("key", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		findViewById(R.id.tap_close).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// An unchecked box writes nothing, so an earlier true is never
								// cleared. commit still runs and simply saves no changes.
								if (dontShowAgain.isChecked() == true) {
									prefsEditor.putBoolean("firstTap",dontShowAgain.isChecked());
								}
								prefsEditor.commit();
								dismiss();
							}
						});

	}

}
