/*
 * Helpers for the background tasks: an email check, HTTP POST and GET calls that hand back the
 * body stream, a reader that turns a stream into text, and a modal error dialog that can log the
 * user out. The connection helpers return null for any non-200 status or I/O failure, so callers
 * must check before passing the stream on. converResponseToString then reads that stream fully and
 * closes it.
 */
package com.valnobex.taha.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valnobex.taha.PubnubService;
import com.valnobex.taha.R;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Connection and dialog helpers shared by the background tasks.
 */
public class CommonMethod {

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

	public static boolean checkEmail(String email) {
		// matches requires the whole string to fit, so leading or trailing spaces give false. Null
		// also gives false instead of throwing.
		return email != null && EMAIL_PATTERN.matcher(email).matches();
	}

	/**
	 * Posts the JSON as the request body; returns the response stream, or null when there is none.
	 */
	public InputStream connectionEstablished(String url, JSONObject json) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			// getOutputStream throws unless doOutput is set first.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			// String.valueOf turns a null json into the text null instead of throwing.
			out.write(String.valueOf(json).getBytes("UTF-8"));
			out.close();
			// Only status 200 counts: any other code, 201 included, returns null, as does an
			// exception. The connection stays open for the caller to read the returned stream.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getInputStream() : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public InputStream connectionEstablished(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// A plain GET by default. getResponseCode is what actually sends the request here.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getInputStream() : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads to the end of the stream. On an I/O error it returns whatever was read so far,
	 * trimmed.
	 */
	public String converResponseToString(InputStream is) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line endings, so each line gets a newline back. The final trim
				// removes the last one, along with any whitespace around the body.
				sb.append(line).append("\n");
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString().trim();
	}

	/**
	 * Shows the message in a dialog. On OK, logout clears the login and stops the trip events
	 * service, and finishActivity closes the calling activity.
	 */
	public void errorAndExit(final Context context, String message, final boolean finishActivity,
			final boolean logout) {
		View layout = LayoutInflater.from(context).inflate(R.layout.errordialog, null);
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// Not cancelable, so back does not close it and the OK button is the only way out.
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.message)).setText(message);
		dialog.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Clearing the stored user id makes a later PubnubService start skip subscribing,
				// and stopping the service shuts its client down.
				if (logout) {
					PreferenceConnector.writeBoolean(context, "logged_in", false);
					PreferenceConnector.writeString(context, "user_id", "");
					context.stopService(new Intent(context, PubnubService.class));
				}
				// finish applies only when the context is an Activity. Any other context just gets
				// the dismiss.
				if (finishActivity && context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		dialog.show();
	}
}
