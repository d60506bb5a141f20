package com.calsavo.callr;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {

	/**
	 * Applies the language and region (empty for none) to the app's resources.
	 */
	public static void setLocale(Context context, String language, String country) {
		Locale locale = new Locale(language, country);
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
