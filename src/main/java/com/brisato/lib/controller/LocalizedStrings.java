/*
 * Returns built-in text by index, in Chinese or English as the context's configuration locale
 * decides; an unknown index gives an empty string.
 */
package com.brisato.lib.controller;

import android.content.Context;

import com.brisato.lib.LanguageUtil;

public final class LocalizedStrings {

	public static final int LOADING = 6;

	public static String getString(Context context, int index) {
		boolean chinese = LanguageUtil.getLanguage(context, true) == LanguageUtil.CHINESE;
		switch (index) {
			case LOADING:
				return chinese ? "正在加载……" : "Loading...";
			default:
				return "";
		}
	}
}
