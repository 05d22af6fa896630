/*
 * Tests the card form. The number's leading digits choose the card logo and drive a validity error
 * that blocks sending. A month over 12 is cleared, and each empty field shows its own error. A
 * number the server refuses brings a dialog and leaves the stored card untouched. A valid number
 * registers the card, clears the number field and never appears in the log.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

public class CreditCardDetailActivityTest extends AppTestSupport {

	/**
	 * FIELDS and ERRORS are parallel arrays.
	 */
	private static final int[] FIELDS = {R.id.card_holder_first_name, R.id.card_holder_last_name, R.id.card_number,
			R.id.card_cvv, R.id.card_expiration_month, R.id.card_expiration_year};
	/**
	 * Month and year share one error label, so rounds are matched by label id, not by index.
	 */
	private static final int[] ERRORS = {R.id.cc_first_name_error, R.id.cc_last_name_error, R.id.cc_number_error,
			R.id.cc_cvv_error, R.id.cc_expiry_error, R.id.cc_expiry_error};

	@Test
	public void cardTypeMonthAndFieldChecksThenRegistersTheCard() {
		logIn();
		CreditCardDetailActivity a = Robolectric.buildActivity(CreditCardDetailActivity.class).setup().get();
		View validity = a.findViewById(R.id.cc_number_error_validity);
		// Same order as FIELDS: first name, last name, number, CVV, month, year.
		String[] card = {"Jane", "Doe", "4012888888881881", "123", "7", "2030"};

		// unknown first digits: generic logo and the validity error, which blocks sending
		fill(a, card);
		// Typed key by key so the field reacts to each digit, as it would to a real user.
		type(a, R.id.card_number, "1234567812345670");
		assertEquals(R.drawable.free, logo(a));
		assertEquals(View.VISIBLE, validity.getVisibility());
		// With the validity error showing, the click sends nothing and empties the number field.
		click(a, "Update card");
		assertEquals("", text(a, R.id.card_number));
		// A prefix alone picks the logo and hides the validity error: "4" gives Visa, "51"
		// Mastercard, "37" American Express, "6011" Discover.
		for (String[] digits : new String[][] {{"4", "" + R.drawable.visa}, {"51", "" + R.drawable.mastercard},
				{"37", "" + R.drawable.american_express}, {"6011", "" + R.drawable.discover_card}}) {
			type(a, R.id.card_number, digits[0]);
			assertEquals(digits[0], Integer.parseInt(digits[1]), logo(a));
			assertEquals(View.GONE, validity.getVisibility());
		}

		// Month 13 is removed from the field and flagged with the expiry error.
		type(a, R.id.card_expiration_month, "13");
		assertEquals("", text(a, R.id.card_expiration_month));
		assertEquals(View.VISIBLE, a.findViewById(R.id.cc_expiry_error).getVisibility());

		// Each round refills all six fields and empties one, so exactly that field's label must
		// show; emptying month or year shows the shared expiry label.
		for (int empty = 0; empty < FIELDS.length; empty++) {
			fill(a, card);
			((EditText) a.findViewById(FIELDS[empty])).setText("");
			click(a, "Update card");
			for (int i = 0; i < FIELDS.length; i++)
				assertEquals("round " + empty, ERRORS[i] == ERRORS[empty], a.findViewById(ERRORS[i]).getVisibility() == View.VISIBLE);
		}

		// a Visa number the server refuses (Luhn); tasks run one after another, so none sent before reached it
		fill(a, card);
		// Differs from the valid number only in the last digit, which fails the Luhn check.
		type(a, R.id.card_number, "4012888888881882");
		click(a, "Update card");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("Invalid credit card number",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		Backend.User jane = Backend.user("jane.doe@example.com");
		// The stored card keeps its earlier last four digits.
		assertEquals("1111", jane.card_last4);

		type(a, R.id.card_number, card[2]);
		click(a, "Update card");
		waitFor(a::isFinishing);
		// The toast uses a custom view, so its text is read from that view.
		assertEquals(a.getString(R.string.card_updated),
				((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		// The server stores the last four digits and the card type label.
		assertEquals("1881|Visa Card", jane.card_last4 + "|" + jane.card_type);
		assertEquals("", text(a, R.id.card_number));
		// Searches every captured log message for either full card number.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains(card[2]) || item.msg.contains("4012888888881882"));
	}

	private static void fill(CreditCardDetailActivity a, String[] values) {
		for (int i = 0; i < FIELDS.length; i++) ((EditText) a.findViewById(FIELDS[i])).setText(values[i]);
	}

	/** Types the text one key at a time into an emptied field. */
	private static void type(CreditCardDetailActivity a, int id, String text) {
		EditText field = a.findViewById(id);
		field.setText("");
		// Each append fires the field's text watchers, just as a key press would.
		for (char c : text.toCharArray()) field.append(String.valueOf(c));
	}

	private static int logo(CreditCardDetailActivity a) {
		// getCreatedFromResId gives the resource the drawable was loaded from, so logos are
		// compared by resource id.
		return shadowOf(((ImageView) a.findViewById(R.id.card_image)).getDrawable()).getCreatedFromResId();
	}

	private static String text(CreditCardDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks by visible text and demands exactly one match, so an ambiguous label fails the test.
	 */
	static void click(android.app.Activity a, String text) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(text, 1, found.size());
		found.get(0).performClick();
	}
}
