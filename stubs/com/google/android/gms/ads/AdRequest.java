/*
 * Stand-in for the ad network's com.google.android.gms.ads.AdRequest (no ad network here): an
 * empty request built by its Builder. Only the members the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

	/** Network error code, passed to AdListener.onAdFailedToLoad when nothing can load. */
	static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
