/*
 * Stand-in for Google Play Services' ad banner, which can't be had here: a plain view that shows a
 * solid banner of the requested size once loadAd is called. It fetches and shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (adSize.width * density));
		setMinimumHeight((int) (adSize.height * density));
		setBackgroundColor(0xFF3F6FB5);
	}

	// A solid banner has nothing to pause, resume or free
	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
