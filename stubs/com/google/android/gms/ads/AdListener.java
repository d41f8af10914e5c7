/*
 * Stand-in for the ad network's com.google.android.gms.ads.AdListener (no ad network here, and
 * an ad network is not rebuilt): the base class the app extends. Only the members the app calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	/** Called when an ad could not load; does nothing unless overridden. */
	public void onAdFailedToLoad(int errorCode) {
	}
}
