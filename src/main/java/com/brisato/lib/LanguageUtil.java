/*
 * Maps a locale to one of two language codes: CHINESE for any "zh" language, whatever its region
 * or script, and ENGLISH for everything else.
 */
package com.brisato.lib;

import android.content.Context;

import java.util.Locale;

public final class LanguageUtil {

	public static final int ENGLISH = 0;
	public static final int CHINESE = 1;

	// fromContext: the locale of the context's configuration; otherwise the default locale.
	public static int getLanguage(Context context, boolean fromContext) {
		Locale locale = fromContext ? context.getResources().getConfiguration().getLocales().get(0) : Locale.getDefault();
		return "zh".equals(locale.getLanguage()) ? CHINESE : ENGLISH;
	}
}
