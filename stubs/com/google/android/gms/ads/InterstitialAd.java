/*
 * Stand-in for the ad network's com.google.android.gms.ads.InterstitialAd. There is no ad
 * network here, so nothing ever loads and nothing is shown. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		if (adListener != null) {
			adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		}
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
