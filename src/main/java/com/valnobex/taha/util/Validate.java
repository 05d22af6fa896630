/*
 * Static UI helpers for the screens: showing and hiding a TransparentProgressDialog, a short
 * toast, a plain alert, a register-or-log-in prompt and a blocking image download.
 */
package com.valnobex.taha.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.valnobex.taha.activity.LoginActivity;
import com.valnobex.taha.activity.RegistrationActivity;

import java.io.InputStream;
import java.net.URL;

/**
 * Progress, toast and alert helpers of the screens.
 */
public class Validate {

	public static void progressDialog(TransparentProgressDialog dialog, Context context, String message) {
		// The message is set before show, so the dialog opens already showing it.
		dialog.setMessage(message);
		dialog.show();
	}

	public static void dismissProgressDialog(TransparentProgressDialog dialog) {
		// A null dialog, or one not showing, is ignored, so this can be called more than once.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showAlertBox(Context context, String message, String title, boolean cancelable,
			boolean showCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message).setCancelable(cancelable)
				.setPositiveButton("OK", null);
		if (showCancel) {
			builder.setNegativeButton("Cancel", null);
		}
		builder.show();
	}

	/**
	 * Asks a guest to register or log in: Register opens RegistrationActivity, Log in LoginActivity.
	 */
	public static void showRegisterAlertBox(final Context context, String message, String title) {
		// Register and Log in each start their screen with the given context. Cancel only closes
		// the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("Register", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(context, RegistrationActivity.class));
					}
				}).setNeutralButton("Log in", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(context, LoginActivity.class));
					}
				}).setNegativeButton("Cancel", null).show();
	}

	/**
	 * Reads over the network and blocks, so it belongs off the main thread. Any exception gives
	 * null.
	 */
	public static Drawable getRemoteImage(URL url) {
		try {
			InputStream is = url.openStream();
			Drawable drawable = Drawable.createFromStream(is, "src");
			is.close();
			return drawable;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
