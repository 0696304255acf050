// Stand-in for the ad service, not the real library: only what the app calls.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a plain grey placeholder, 50dp high, where the ad banner would be; loads nothing.
 */
public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setBackgroundColor(Color.LTGRAY);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int)(50 * activity.getResources().getDisplayMetrics().density)));
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
