/*
 * Static helpers: a long toast with a custom text view, a log report, a connectivity check, a card
 * brand guess from the number's prefix, and hiding the soft keyboard.
 */
package com.valnobex.taha.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.valnobex.taha.backgroundtasks.ReportLogs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Toasts, connectivity, card type, keyboard and log report helpers.
 */
public class Util {

	public static void setCustomToast(String message, Context context, int gravity, int textSize) {
		TextView textView = new TextView(context);
		textView.setText(message);
		textView.setTextSize(textSize);
		// These padding values are pixels, not dp.
		textView.setPadding(20, 20, 20, 20);
		Toast toast = new Toast(context);
		toast.setView(textView);
		toast.setGravity(gravity, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Gathers the app's log (logcat -d) under the header and sends it with ReportLogs.
	 */
	public static void systemLogs(Context context, String header) {
		String log = "";
		try {
			// logcat -d dumps the current buffer and exits, so the stream ends and the read below
			// completes.
			Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-d" });
			log = new CommonMethod().converResponseToString(process.getInputStream());
		} catch (Exception e) {
			// Any failure leaves log empty, and the report is still sent with just the header.
			e.printStackTrace();
		}
		JSONObject json = new JSONObject();
		try {
			json.put("header", header);
			json.put("logs", log);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new ReportLogs(context, json).execute();
	}

	public static boolean isInternetConnectionAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network at all.
		return info != null && info.isConnected();
	}

	/**
	 * The card's type from its first digits, or "Unknown".
	 */
	public static String CardType(String number) {
		// Checked in order, with whole-string matches: 4111... gives Visa, 5500... Master, 3782...
		// American Express, and 6011... or 65... Discover. The bare prefixes 5, 6, 60 and 601
		// match only when they are the entire string, so a partly typed number still gets a brand.
		if (number.matches("4.*")) {
			return "Visa Card";
		} else if (number.matches("5|5[1-5].*")) {
			return "Master Card";
		} else if (number.matches("3[47].*")) {
			return "American Express Card";
		} else if (number.matches("6|60|601|6011.*|64.*|65.*")) {
			return "Discover Card";
		}
		return "Unknown";
	}

	public static void hideSoftKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to hide from, so nothing is done.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
