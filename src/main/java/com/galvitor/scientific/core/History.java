package com.galvitor.scientific.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the entered results in the private preferences file "calcHistory": entry i under
 * "hist" + i and their count under "HistIndex", the keys HistoryDialog reads. The context is only
 * kept here, because the activity builds this before it has a base context.
 */
public class History {

	private Context context;

	public History(Context context) {
		this.context = context;
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences("calcHistory", Context.MODE_PRIVATE);
	}

	/**
	 * Adds a non-empty text as the newest entry; an empty one is ignored.
	 */
	public void enter(String text) {
		if (text.isEmpty()) {
			return;
		}
		SharedPreferences pref = getPrefs();
		int histIndex = pref.getInt("HistIndex", 0);
		pref.edit().putString("hist" + histIndex, text).putInt("HistIndex", histIndex + 1).commit();
	}

	/**
	 * Logic reports the line being edited here; the history holds entered results only, so it
	 * stays as it is.
	 */
	public void update(String text) {
	}

	public void clearHistory() {
		getPrefs().edit().clear().commit();
	}
}
