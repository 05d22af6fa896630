/*
 * Tests the login form. Valid credentials log the user in on the server, store the user, the fleet
 * and four flags, and start the trip events service and the map. With remember-me checked, a new
 * login screen comes up refilled. Invalid input shows one error label and sends nothing, and a
 * wrong password gets a dialog while nothing is stored.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.PubnubService;
import com.valnobex.taha.R;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;

public class LoginActivityTest extends AppTestSupport {

	@Test
	public void rightCredentialsLogInRememberedAndOpenMap() {
		// Set as the splash screen stores it on a first run.
		PreferenceConnector.writeString(app, "fleet_id_to_register", "1");
		logInWith(screen(), "jane.doe@example.com", "secret123", true);

		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		nextStarted(MainActivity.class);
		// Login also starts the trip events service, checked as the next started service.
		assertEquals(PubnubService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(Backend.user("jane.doe@example.com").logged_in);
		assertEquals("101", PreferenceConnector.readString(app, "user_id", ""));
		assertEquals("1", PreferenceConnector.readString(app, "fleet_id", ""));
		// All four flags must be true after this login.
		for (String flag : new String[] {"logged_in", "remember_me", "isPayByDriverOptionEnabled", "isFutureOrdersEnabled"})
			assertTrue(flag, PreferenceConnector.readBoolean(app, flag, false));

		// A new instance reads back the remembered email, password and checkbox.
		LoginActivity again = screen();
		assertEquals("jane.doe@example.com", text(again, R.id.et_email));
		assertEquals("secret123", text(again, R.id.et_password));
		assertTrue(((CheckBox) again.findViewById(R.id.cb_rememberme)).isChecked());
	}

	@Test
	public void checksSendNothingAndWrongPasswordIsRefused() {
		LoginActivity activity = screen();
		// Rows: empty email, email without a dotted domain, empty password; labels lists the label
		// each row must show.
		String[][] cases = {{"", "secret123"}, {"jane.doe@example", "secret123"}, {"jane.doe@example.com", ""}};
		int[] labels = {R.id.email_error, R.id.email_error, R.id.password_error};
		for (int i = 0; i < cases.length; i++) {
			logInWith(activity, cases[i][0], cases[i][1], false);
			assertEquals(View.VISIBLE, activity.findViewById(labels[i]).getVisibility());
			// The other label must be hidden, which also proves the previous round's label was
			// cleared on the reused screen.
			assertEquals(View.GONE, activity.findViewById(labels[i] == R.id.email_error ? R.id.password_error : R.id.email_error).getVisibility());
			assertNull("a request was sent", ShadowDialog.getLatestDialog());
		}

		logInWith(activity, "jane.doe@example.com", "wrong-pass", false);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
		assertEquals(activity.getString(R.string.wrong_username_password),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		// No screen opens and the logged-in flag stays false.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(PreferenceConnector.readBoolean(app, "logged_in", false));
	}

	private static LoginActivity screen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Every field is set on each call so no earlier value carries over.
	 */
	private static void logInWith(LoginActivity activity, String email, String password, boolean remember) {
		((EditText) activity.findViewById(R.id.et_email)).setText(email);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		((CheckBox) activity.findViewById(R.id.cb_rememberme)).setChecked(remember);
		activity.findViewById(R.id.button_login).performClick();
	}

	private static String text(LoginActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
