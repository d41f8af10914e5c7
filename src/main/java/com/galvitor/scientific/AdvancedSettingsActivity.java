package com.galvitor.scientific;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Edits the advanced preferences that PreferenceHelper reads: calculator mode, max digits,
 * vibrate, keep screen on and full screen.
 */
public class AdvancedSettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.advanced_preferences);
	}
}
