/*
 * Stand-in for the ad network's app wall ("more apps"), which is not rebuilt here: a plain screen
 * saying that the list comes from the ad network and is not part of this build.
 */
package com.galvitor.scientific;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AppWallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(32, 32, 32, 32);
		text.setText(R.string.app_wall_text);
		setContentView(text);
	}
}
