/*
 * Help screen with a WebView that shows one of two bundled HTML pages, the help text or the FAQ.
 * The two top buttons switch the page and swap their own background images to mark which one is
 * active, and OK closes the screen. Each switch reloads the asset and applies the same WebView
 * settings again: JavaScript, zoom, file access and the smallest text size.
 */
package com.Valrerex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.Dortara.SlideshowApp;
import com.google.android.gms.a.e;

public class FrontPageHelp extends Activity implements OnClickListener{

	Button helpButton;
	Button faqButton;
	Button okButton;
	WebView helpWebView;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		    
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.frontpagehelp);
        SlideshowApp application = (SlideshowApp) getApplication();
		application.getTracker(SlideshowApp.TrackerType.APP_TRACKER);
		
		helpButton = (Button)findViewById(R.id.helpfront);
        faqButton = (Button)findViewById(R.id.faqfront);
        okButton = (Button)findViewById(R.id.helpok);
        
        helpButton.setOnClickListener(this);
        faqButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        helpWebView = (WebView)findViewById(R.id.webviewhelp);
		helpWebView.loadUrl("file:///android_asset/helptext.htm");
		WebSettings webSettings = helpWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
		
	}
	
	 public void onClick(View view ) {	          
		// These are three separate ifs, but a view has only one id, so at most one branch runs per
		// click.
		if(view.getId()==R.id.helpfront) {
	    	helpButton.setBackgroundResource(R.drawable.help);
	    	faqButton.setBackgroundResource(R.drawable.help_faq_new);

	    	helpWebView.loadUrl("file:///android_asset/helptext.htm");
			helpWebView = (WebView)findViewById(R.id.webviewhelp);
			WebSettings webSettings = helpWebView.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setSupportZoom(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
	    }	 
		if (view.getId()==R.id.faqfront) {
			// FAQ selected: the help button takes the help__faq image, while the FAQ button keeps
			// help_faq_new as in the help branch.
			helpButton.setBackgroundResource(R.drawable.help__faq);
			faqButton.setBackgroundResource(R.drawable.help_faq_new);

			helpWebView.loadUrl("file:///android_asset/helpfaq.htm");
			WebSettings webSettings = helpWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setTextSize(WebSettings.TextSize.SMALLEST);

		}
		// OK only closes the screen; nothing is returned to the caller.
		if (view.getId()==R.id.helpok) {
			finish();
		}
	 }
	 
	 @Override
		protected void onStart(){
			super.onStart();
			e.a(this).a(this);
		}
		
		@Override
		protected void onStop(){
			super.onStop();
			e.a(this).c(this);
		}
}
