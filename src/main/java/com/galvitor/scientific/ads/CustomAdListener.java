/*
 * Reacts to a failed ad load by hiding the given ad view, if there is one, and logging a short
 * text for the error code, tagged with the app's package name.
 */
package com.galvitor.scientific.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;

public class CustomAdListener extends AdListener {

	private View adsView;
	private Context context;

	public CustomAdListener(Context context, View adsView) {
		this.adsView = adsView;
		this.context = context;
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		// Codes other than 0 to 3 keep this empty string, so an empty message is logged.
		String message = "";
		switch (errorCode) {
        case 0:
            message = "Internal error";
            break;
        case 1:
            message = "Invalid request";
            break;
        case 2:
            message = "Network Error";
            break;
        case 3:
            message = "No fill";
            break;
		}

		if (adsView != null) {
			adsView.setVisibility(View.GONE);
		}
		Log.d(context.getPackageName(), message);
	}
	
}
