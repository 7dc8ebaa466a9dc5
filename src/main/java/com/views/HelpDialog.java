/*
 * Loads a named page from the app's assets into a WebView that fills the dialog, once the dialog
 * is first created.
 */
package com.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows one of the app's help pages, an .htm file in its assets, in a dialog.
 */
public class HelpDialog extends Dialog {

	private final String page;

	public HelpDialog(Context context, String page) {
		super(context);
		this.page = page;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView helpView = new WebView(getContext());
		// page is a file name relative to the assets folder, such as "help.htm".
		helpView.loadUrl("file:///android_asset/" + page);
		setContentView(helpView);
	}
}
