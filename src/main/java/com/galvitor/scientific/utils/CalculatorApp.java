/*
 * Applies the saved language through LocaleManager when the app process starts, and again after
 * each configuration change.
 */
package com.galvitor.scientific.utils;

import android.app.Application;
import android.content.res.Configuration;

public class CalculatorApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		LocaleManager.changeLocale(getApplicationContext(), PreferenceHelper.getLang(getApplicationContext()));
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Called after super, so the saved language is applied on top of the new configuration.
		LocaleManager.changeLocale(getApplicationContext(), PreferenceHelper.getLang(getApplicationContext()));
	}
}
