/*
 * Stand-in for the ad network's banner view com.google.android.gms.ads.AdView. There is no ad
 * network here, so every load fails with the network error code. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		if (adListener != null) {
			adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
