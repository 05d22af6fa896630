/*
 * Robolectric tests of the sign-up form. fill() writes every field from one table and types the
 * card number digit by digit, and submit() presses Register. One test signs up fully and checks
 * the saved login. Another breaks one field at a time and expects that field's error label and no
 * request. Others check the card logo per leading digit, the terms dialog, and the error dialogs
 * for a taken email and a refused card.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.PubnubService;
import com.valnobex.taha.R;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;

public class RegistrationActivityTest extends AppTestSupport {

	private static final String EMAIL = "ann.lee@example.com", VISA = "4111111111111111";
	/**
	 * Inputs in the order fill() writes its values; each position pairs with LABELS, where both
	 * expiration fields share cc_expiry_error.
	 */
	private static final int[] FIELDS = {R.id.et_first_name, R.id.et_last_name, R.id.et_phone, R.id.et_email,
			R.id.et_address, R.id.et_city, R.id.et_state, R.id.et_zip_code, R.id.et_password1, R.id.et_password2,
			R.id.card_holder_first_name, R.id.card_holder_last_name, R.id.card_number, R.id.card_cvv,
			R.id.card_expiration_month, R.id.card_expiration_year};
	private static final int[] LABELS = {R.id.firstname_error, R.id.lastname_error, R.id.phone_error, R.id.email_error,
			R.id.address_error, R.id.city_error, R.id.state_error, R.id.zip_code_error, R.id.password_error,
			R.id.confirmpassword_error, R.id.cc_first_name_error, R.id.cc_last_name_error, R.id.cc_number_error,
			R.id.cc_cvv_error, R.id.cc_expiry_error, R.id.cc_expiry_error};

	@Test
	public void completeFormSignsUpAndLogsIn() {
		// The fleet chosen before registration is sent with the sign-up and saved as the user's
		// fleet_id.
		PreferenceConnector.writeString(app, "fleet_id_to_register", "2");
		RegistrationActivity activity = screen();
		fill(activity, EMAIL, VISA);
		submit(activity);

		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// Sign-up opens the map screen and starts PubnubService, and it saves the new user id, the
		// fleet and the logged-in flag.
		nextStarted(MainActivity.class);
		assertEquals(PubnubService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Backend.User user = Backend.user(EMAIL);
		assertNotNull(user);
		assertEquals("2", user.fleet_id);
		assertEquals(user.user_id, PreferenceConnector.readString(app, "user_id", ""));
		assertEquals("2", PreferenceConnector.readString(app, "fleet_id", ""));
		assertTrue(PreferenceConnector.readBoolean(app, "logged_in", false));
	}

	@Test
	public void eachCheckShowsItsLabelAndSendsNothing() {
		RegistrationActivity activity = screen();
		// Sixteen empty-field cases plus seven bad-value cases, 23 in all; each one refills the
		// form first so only one field is wrong at a time.
		Object[][] cases = new Object[FIELDS.length + 7][];
		for (int i = 0; i < FIELDS.length; i++)
			cases[i] = new Object[] {FIELDS[i], "", LABELS[i]};
		cases[FIELDS.length] = new Object[] {R.id.et_email, "ann.lee@example", R.id.email_error};
		cases[FIELDS.length + 1] = new Object[] {R.id.et_password2, "other123", R.id.confirmpassword_error};
		cases[FIELDS.length + 2] = new Object[] {R.id.card_expiration_year, "9", R.id.cc_expiry_error};
		cases[FIELDS.length + 3] = new Object[] {R.id.card_number, "9", R.id.cc_number_error_validity};
		// PASS1234 against pass1234 still shows the confirm error, so the passwords are compared
		// case by case.
		cases[FIELDS.length + 4] = new Object[] {R.id.et_password2, "PASS1234", R.id.confirmpassword_error};
		cases[FIELDS.length + 5] = new Object[] {R.id.card_expiration_year, "203", R.id.cc_expiry_error};
		cases[FIELDS.length + 6] = new Object[] {R.id.card_expiration_year, "2020", R.id.cc_expiry_error};
		for (Object[] c : cases) {
			fill(activity, EMAIL, VISA);
			((EditText) activity.findViewById((Integer) c[0])).setText((String) c[1]);
			submit(activity);
			// The resource entry name labels the assertion, so a failure names the error label
			// that stayed hidden.
			assertEquals(activity.getResources().getResourceEntryName((Integer) c[2]), View.VISIBLE, activity.findViewById((Integer) c[2]).getVisibility());
		}
		fill(activity, EMAIL, VISA);
		((CheckBox) activity.findViewById(R.id.cb_tos)).setChecked(false);
		submit(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cb_error).getVisibility());
		// No dialog appeared in any case, which the test takes to mean no request was sent.
		assertNull("a request was sent", ShadowDialog.getLatestDialog());
	}

	@Test
	public void cardDigitsSetCardLogo() {
		RegistrationActivity activity = screen();
		// Leading digits choose the logo: 4 Visa, 5 Mastercard, 37 American Express, 6 Discover,
		// and any other (here 9) the free image plus the validity label.
		String[] digits = {"4", "5", "37", "6", "9"};
		int[] logos = {R.drawable.visa, R.drawable.mastercard, R.drawable.american_express, R.drawable.discover_card, R.drawable.free};
		for (int i = 0; i < digits.length; i++) {
			type(activity, digits[i]);
			ImageView logo = activity.findViewById(R.id.card_image);
			assertEquals(digits[i], logos[i], shadowOf(logo.getDrawable()).getCreatedFromResId());
			assertEquals(digits[i], i == 4 ? View.VISIBLE : View.GONE,
					activity.findViewById(R.id.cc_number_error_validity).getVisibility());
		}
	}

	@Test
	public void termsLinkOpensTermsDialog() {
		screen().findViewById(R.id.button_tos).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView web = dialog.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("<h2>Terms and Conditions</h2>"));
	}

	@Test
	public void takenEmailAndRefusedCardGiveTheirMessages() {
		RegistrationActivity activity = screen();
		fill(activity, "jane.doe@example.com", VISA);
		submit(activity);
		// This email is already registered, so sign-up is refused with a dialog; its OK closes it
		// before the next attempt.
		assertEquals(activity.getString(R.string.email_already_exists), message());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();

		// A card number that differs only in its last digit passes the form checks but is refused
		// after submission, and no user or screen results.
		fill(activity, EMAIL, "4111111111111112");
		submit(activity);
		assertEquals("Invalid credit card number", message());
		assertNull(Backend.user(EMAIL));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private static RegistrationActivity screen() {
		return Robolectric.buildActivity(RegistrationActivity.class).setup().get();
	}

	/** Fills the form as a user would, typing the card number digit by digit. */
	private static void fill(RegistrationActivity activity, String email, String card) {
		// The card number slot stays empty here; type() enters it afterwards so the card watcher
		// sees each digit.
		String[] values = {"Ann", "Lee", "2125550199", email, "1 Main St", "New York", "NY", "10001", "pass1234",
				"pass1234", "Ann", "Lee", "", "123", "12", "2031"};
		for (int i = 0; i < FIELDS.length; i++)
			((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
		type(activity, card);
		((CheckBox) activity.findViewById(R.id.cb_tos)).setChecked(true);
	}

	private static void type(RegistrationActivity activity, String card) {
		EditText number = activity.findViewById(R.id.card_number);
		// Clearing first makes each call start a fresh number instead of appending to the last
		// one.
		number.setText("");
		for (char c : card.toCharArray())
			number.append(String.valueOf(c));
	}

	private static void submit(RegistrationActivity activity) {
		activity.findViewById(R.id.button_register).performClick();
	}

	/** Waits for the error dialog and gives its message. */
	private static String message() {
		// Polls until a dialog with a message view exists, because the refusal only arrives after
		// the request completes.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}
}
