/*
 * Tests the change-password form. Three invalid inputs each show exactly one error label and send
 * nothing. A wrong old password brings the server's message in a dialog and leaves the password
 * unchanged. The right one changes it, shows a toast and closes the screen. Every outcome is
 * checked by logging in to the server directly with the login helper.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.R;
import com.valnobex.taha.util.CommonMethod;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordActivityTest extends AppTestSupport {

	@Test
	public void checksTheFieldsAndChangesThePasswordWithTheRightOldOne() throws Exception {
		logIn();
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// {old, new, confirm} -> the one label shown, nothing sent
		String[][] bad = {{"", "n3w-pass", "n3w-pass"}, {"secret123", "", ""}, {"secret123", "n3w-pass", "n3w-Pass"}};
		// Row i must show label i: empty old password, empty new password, then a confirmation
		// that differs only in letter case, so the match is case-sensitive.
		int[] labels = {R.id.op_error, R.id.np_error, R.id.cp_error};
		// The same screen is reused, so each round also checks that the previous round's label was
		// hidden again.
		for (int round = 0; round < bad.length; round++) {
			submit(a, bad[round]);
			for (int i = 0; i < labels.length; i++)
				assertEquals("round " + round, i == round, a.findViewById(labels[i]).getVisibility() == View.VISIBLE);
			// No dialog means no request went out.
			assertEquals(null, ShadowDialog.getLatestDialog());
		}

		submit(a, new String[] {"wrong-one", "n3w-pass", "n3w-pass"});
		// The wait also requires the message view, since the dialog can exist before its content
		// is in place.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
		assertEquals("old password is not correct",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		// "1" is a successful login, so the refused change left the old password working.
		assertEquals("1", login("secret123"));

		submit(a, new String[] {"secret123", "n3w-pass", "n3w-pass"});
		waitFor(a::isFinishing);
		assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
		assertEquals("1", login("n3w-pass"));
		// After the change the old password gets "0".
		assertEquals("0", login("secret123"));
	}

	/**
	 * All three fields are set on every call so no value lingers from an earlier round.
	 */
	private static void submit(ChangePasswordActivity a, String[] values) {
		((EditText) a.findViewById(R.id.old_password)).setText(values[0]);
		((EditText) a.findViewById(R.id.new_password)).setText(values[1]);
		((EditText) a.findViewById(R.id.confirm_passwrod)).setText(values[2]);
		a.findViewById(R.id.button_change_password).performClick();
	}

	/** The server's answer ("response") to a login of the seed passenger with this password. */
	private static String login(String password) throws Exception {
		// Posts the login straight to the server, independent of any screen.
		CommonMethod c = new CommonMethod();
		JSONObject rq = new JSONObject().put("email", "jane.doe@example.com").put("password", password);
		return new JSONObject(c.converResponseToString(
				c.connectionEstablished("https://www.hailapp.example/hailservices/passengerLogin", rq))).getString("response");
	}
}
