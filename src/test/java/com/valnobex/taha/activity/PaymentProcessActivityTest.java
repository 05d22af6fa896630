/*
 * Robolectric test of the payment screen for trips booked and completed through
 * PubnubServiceTest.book and driver calls. open() stores the trip and driver device in preferences
 * and starts the screen with a price extra. The test checks how tip buttons and a typed tip change
 * the total, and that paying sends the amounts and note and opens the trip summary. A second trip
 * checks the pay-the-driver choice.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.PubnubServiceTest;
import com.valnobex.taha.R;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Backend;

public class PaymentProcessActivityTest extends AppTestSupport {

	private PaymentProcessActivity open(String trip) {
		// as the trip events service stores and opens the payment request (type 5, price 20)
		PreferenceConnector.writeString(app, "trip_id", trip);
		PreferenceConnector.writeString(app, "approach_device_id", "dev-201");
		return Robolectric.buildActivity(PaymentProcessActivity.class,
				new Intent(app, PaymentProcessActivity.class).putExtra("price", 20.0)).setup().get();
	}

	/**
	 * Joins the tip label and the total label with " | " so one assertion checks both.
	 */
	private static String tipAndTotal(PaymentProcessActivity pay) {
		return ((TextView) pay.findViewById(R.id.tip_edit_txt)).getText() + " | "
				+ ((TextView) pay.findViewById(R.id.total)).getText();
	}

	@Test
	public void tipsSetTheTotalPaySendsPriceTipAndNoteAndPayByDriverSendsThatChoice() throws Exception {
		logIn();
		String trip = PubnubServiceTest.book();
		driver("accept?trip_id=" + trip + "&driver_id=201");
		driver("complete?trip_id=" + trip + "&fare=20");
		PaymentProcessActivity pay = open(trip);
		assertEquals("Price : $ 20.00", ((TextView) pay.findViewById(R.id.price_edit_txt)).getText().toString());
		// Each tip button shows its share of the price: 15% of 20.00 is 3.00.
		assertEquals("15%  ( $ 3.00)", ((TextView) pay.findViewById(R.id.fifteen_per_btn)).getText().toString());

		pay.findViewById(R.id.fifteen_per_btn).performClick();
		// Each percentage replaces the earlier tip and rewrites the total, for example 20 + 3 =
		// 23.00.
		assertEquals("15% ( $ 3.00) | Total amount :  $ 23.00", tipAndTotal(pay));
		pay.findViewById(R.id.tweenty_per_btn).performClick();
		assertEquals("20%( $ 4.00) | Total amount :  $ 24.00", tipAndTotal(pay));
		pay.findViewById(R.id.tweenty_five_per_btn).performClick();
		assertEquals("25%( $ 5.00) | Total amount :  $ 25.00", tipAndTotal(pay));

		// Other: a typed tip of at most two decimals
		pay.findViewById(R.id.other_btn).performClick();
		assertEquals(View.VISIBLE, pay.findViewById(R.id.other_tip_percent_layout).getVisibility());
		EditText tip = pay.findViewById(R.id.tip_value);
		// split("") types "4", ".", "2", "x", "5", "5" one key at a time; the x and the third
		// decimal digit are refused, which leaves "4.25".
		for (String key : "4.2x55".split("")) {
			tip.getText().append(key);
		}
		assertEquals("4.25", tip.getText().toString());
		// A typed tip shows as 0.0% and is added to the price: 20 + 4.25 = 24.25.
		assertEquals("0.0% ( $ 4.25) | Total amount :  $ 24.25", tipAndTotal(pay));

		((TextView) pay.findViewById(R.id.trip_desc_edit_txt)).setText("Airport run");
		pay.findViewById(R.id.button_pay).performClick();
		TripSummayActivity summary = follow(TripSummayActivity.class);
		Map<String, Object> payment = Backend.payments().get(0);
		// The payment record carries the trip, subtotal, tip, total and note, with amounts as
		// two-decimal strings.
		assertEquals(trip + " 20.00 4.25 24.25 Airport run", payment.get("trip_id") + " " + payment.get("sub_total_amount")
				+ " " + payment.get("tip") + " " + payment.get("total_amount") + " " + payment.get("trip_payment_description"));
		assertTrue(pay.isFinishing());
		assertEquals("Payment Done", ((TextView) summary.findViewById(R.id.status_txt)).getText().toString());
		assertEquals(View.GONE, summary.findViewById(R.id.amount_paid).getVisibility());

		// pay the driver instead
		String second = PubnubServiceTest.book();
		driver("accept?trip_id=" + second + "&driver_id=201");
		driver("complete?trip_id=" + second);
		// The second trip is completed without a fare; the pay-the-driver button is found by its
		// text, and choosing it sets that trip's payment_method to "1".
		PaymentProcessActivity byDriver = open(second);
		ArrayList<View> button = new ArrayList<>();
		byDriver.getWindow().getDecorView().findViewsWithText(button, "Pay the driver instead", View.FIND_VIEWS_WITH_TEXT);
		button.get(0).performClick();
		waitFor(() -> Backend.trips().get(1).payment_method.equals("1"));
	}
}
