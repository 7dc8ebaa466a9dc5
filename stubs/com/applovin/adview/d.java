/*
 * Stand-in for the AppLovin SDK's interstitial dialog under its obfuscated name d (an ad service,
 * not rebuilt): shows the ad it is given, is clicked when its caller reports the user did so, and
 * hides when dismissed.
 */
package com.applovin.adview;

import com.applovin.c.a_2;
import com.applovin.c.b;
import com.applovin.c.c;

public class d {

	private b clickListener;
	private c displayListener;
	private a_2 shown;

	public void a(b listener) {
		clickListener = listener;
	}

	public void a(c listener) {
		displayListener = listener;
	}

	/** Sets the load listener for the dialog's own loads: this stand-in makes none. */
	public void a(com.applovin.c.d listener) {
	}

	/** Shows the ad (the SDK's showAndRender); without one nothing shows. */
	public void a(a_2 ad) {
		if (ad == null || shown != null)
			return;
		shown = ad;
		if (displayListener != null)
			displayListener.adDisplayed(ad);
	}

	/** Whether an ad is showing (the SDK's isShowing). */
	public boolean b() {
		return shown != null;
	}

	/** Hides the shown ad (the SDK's dismiss). */
	public void c() {
		a_2 ad = shown;
		if (ad == null)
			return;
		shown = null;
		if (displayListener != null)
			displayListener.adHidden(ad);
	}

	/** The user clicked the shown ad. */
	public void onUserClicked() {
		if (shown != null && clickListener != null)
			clickListener.adClicked(shown);
	}
}
