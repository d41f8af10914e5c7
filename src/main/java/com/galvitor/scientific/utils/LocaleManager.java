package com.galvitor.scientific.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Stores the chosen language and applies it to the given context and to the application, so that
 * every screen opened afterwards shows it.
 */
public class LocaleManager {

	public static void changeLocale(Context context, Locale locale) {
		PreferenceHelper.setLang(context, locale);
		Locale.setDefault(locale);
		updateResources(context.getResources(), locale);
		updateResources(context.getApplicationContext().getResources(), locale);
	}

	private static void updateResources(Resources resources, Locale locale) {
		Configuration config = new Configuration(resources.getConfiguration());
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
