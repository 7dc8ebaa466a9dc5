/*
 * Dialog button handler that closes its dialog and opens Sharedialog from the CreateVideo
 * activity.
 */
package com.views;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class ShareButtonListener implements View.OnClickListener {

	Dialog dialog;
	CreateVideo activity;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		
		Intent intent = new Intent(activity, Sharedialog.class);

		activity.startActivity(intent);
	
	}

}
