/*
 * Stand-in for the ad SDK's banner view, so that the app's screens build and run without the ad
 * service: it takes the app's calls and shows no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	/**
	 * Ignores the size and ad unit id.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/** Asks no ad service; the view stays empty. */
	public void loadAd(AdRequest request) {
	}
}
