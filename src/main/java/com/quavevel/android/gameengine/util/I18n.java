package com.quavevel.android.gameengine.util;

import java.util.HashMap;

/** Localized texts by key, filled from the app's string resources at start. */
public class I18n {

	private static final HashMap<String, String> texts = new HashMap<String, String>();

	public static void put(String key, String text) {
		texts.put(key, text);
	}

	/** The text for key, or the key itself when there is none. */
	public static String get(String key) {
		String text = texts.get(key);
		return text == null ? key : text;
	}

	/** The text for key with {0} filled by param. */
	public static String get(String key, String param) {
		return get(key).replace("{0}", param);
	}
}
