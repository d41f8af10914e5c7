/*
 * Stand-in for the rating prompt badabing.lib.apprater.AppRater (not served by any registry
 * reachable here). It counts the app's launches in its own private preferences; with no app
 * store here it asks the user nothing. Only the member the app calls.
 */
package badabing.lib.apprater;

import android.content.Context;
import android.content.SharedPreferences;

public class AppRater {

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		prefs.edit().putLong("launch_count", prefs.getLong("launch_count", 0) + 1).commit();
	}
}
