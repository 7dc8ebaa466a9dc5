/*
 * Stand-in for the Google Mobile Ads SDK's banner view (an ad service, not rebuilt): an empty view
 * that keeps the last request it was asked to load; no ad is fetched or drawn.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private AdRequest request;

	/**
	 * Ad size and unit attributes are ignored, unlike the SDK.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	/** The request last passed to loadAd, null while none was. */
	public AdRequest getRequest() {
		return request;
	}
}
