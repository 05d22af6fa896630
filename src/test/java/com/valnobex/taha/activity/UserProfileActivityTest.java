/*
 * Loads the logged-in user's profile into UserProfileActivity, then checks validation and the
 * update. FIELDS and ERRORS are parallel arrays, so index i pairs an input with its error label.
 * Each round fills every field with the edited values, then breaks one field. Only that field's
 * label may show, and no dialog may appear. A final valid update finishes the screen and moves the
 * Backend record to the new email.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

public class UserProfileActivityTest extends AppTestSupport {

	/**
	 * Both arrays are in the same order as the seed and edited value arrays below.
	 */
	private static final int[] FIELDS = {R.id.profile_firstname, R.id.profile_lastname, R.id.profile_phone,
			R.id.profile_email, R.id.profile_address, R.id.city_address, R.id.state_address, R.id.profile_zip};
	private static final int[] ERRORS = {R.id.firstname_error, R.id.lastname_error, R.id.phone_error,
			R.id.email_error, R.id.address_error, R.id.city_error, R.id.state_error, R.id.zip_code_error};

	@Test
	public void loadsChecksAndUpdatesTheProfile() {
		logIn();
		UserProfileActivity a = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		// The profile loads asynchronously; the zip field, last in the arrays, is the one waited
		// on.
		waitFor(() -> text(a, R.id.profile_zip).equals("10118"));
		String[] seed = {"Jane", "Doe", "2125550101", "jane.doe@example.com", "350 5th Ave", "New York", "NY", "10118"};
		for (int i = 0; i < FIELDS.length; i++) assertEquals(seed[i], text(a, FIELDS[i]));

		String[] edited = {"Janet", "Dough", "2125550199", "janet.dough@example.com", "1 Wall St", "Brooklyn", "NJ", "07001"};
		int dialogs = ShadowDialog.getShownDialogs().size();
		// There are nine rounds, numbered 0 to 8. Rounds 0 to 7 blank the field at their own
		// index. Round 8 gives the email, index 3, a malformed value.
		for (int round = 0; round <= FIELDS.length; round++) {
			// each field left empty in turn, then (last round) the email malformed
			int bad = round < FIELDS.length ? round : 3;
			fill(a, edited);
			((EditText) a.findViewById(FIELDS[bad])).setText(round < FIELDS.length ? "" : "janet.dough@");
			a.findViewById(R.id.button_update_profile).performClick();
			for (int i = 0; i < ERRORS.length; i++)
				assertEquals("round " + round + " label " + i, i == bad, a.findViewById(ERRORS[i]).getVisibility() == View.VISIBLE);
			// An unchanged count of shown dialogs is taken as proof that no update was sent.
			assertEquals("nothing sent", dialogs, ShadowDialog.getShownDialogs().size());
		}
		// After the malformed email in round 8, the screen has emptied the email field.
		assertEquals("", text(a, R.id.profile_email));

		// The form is refilled because the email field was emptied.
		fill(a, edited);
		a.findViewById(R.id.button_update_profile).performClick();
		waitFor(a::isFinishing);
		assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
		// The record is found under its new email, and the old email finds nothing.
		Backend.User u = Backend.user("janet.dough@example.com");
		assertEquals(String.join("|", edited), String.join("|", u.firstname, u.lastname, u.phone_number,
				u.email_address, u.address, u.city, u.state, u.zip_code));
		assertTrue(Backend.user("jane.doe@example.com") == null);
	}

	/**
	 * Fills every field, so values must have as many entries as FIELDS.
	 */
	private static void fill(UserProfileActivity a, String[] values) {
		for (int i = 0; i < FIELDS.length; i++) ((EditText) a.findViewById(FIELDS[i])).setText(values[i]);
	}

	private static String text(UserProfileActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
