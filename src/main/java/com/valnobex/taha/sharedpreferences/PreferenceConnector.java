/*
 * Static string and boolean accessors over one private SharedPreferences file shared by the whole
 * app, so the same key read anywhere sees the last write made by any caller.
 */
package com.valnobex.taha.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in one SharedPreferences file.
 */
public class PreferenceConnector {

	public static final String PREF_NAME = "taha_preferences";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void writeString(Context context, String key, String value) {
		// commit writes synchronously before returning, so a read right after it sees the value.
		// The catch is that it blocks the calling thread for the disk write.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static String readString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void writeBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean readBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}
}
