/*
 * Robolectric tests of the booking screen: start() stores a pickup in preferences as the main
 * screen would, then builds the activity. The tests drive the vehicle and passenger spinners, the
 * drop-off suggestions, the fare button and the now/later pickers, then press OK and read the trip
 * stored by the Backend stub. They cover a booking for now, a booking for later, a guest, a cancel
 * and an empty pickup. A few helpers handle the picker dialogs, the latest toast's text and the
 * spinner items.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.R;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;
import stubserver.Google;

public class NewBookingActivityTest extends AppTestSupport {

	/**
	 * Pickup text written by start(); the screen shows it and sends it unchanged as the trip's
	 * pickup address.
	 */
	private static final String EMPIRE = "350 5th Ave, New York, NY 10118, USA";
	private static final String GRAND_CENTRAL = "89 E 42nd St, New York, NY 10017, USA";

	/**
	 * Writes the pickup address and its coordinates as strings before building the activity, so
	 * the screen opens with that pickup.
	 */
	private NewBookingActivity start() {
		PreferenceConnector.writeString(app, "pickupAddress", EMPIRE);
		PreferenceConnector.writeString(app, "pickupAddresslat", "40.7484");
		PreferenceConnector.writeString(app, "pickupAddresslong", "-73.9857");
		return Robolectric.buildActivity(NewBookingActivity.class).setup().get();
	}

	@Test
	public void bookingForNowWithDropOffAndFareMakesTripAndOpensTripSummary() {
		logIn();
		NewBookingActivity a = start();
		assertEquals(EMPIRE, ((TextView) a.findViewById(R.id.pickup_address)).getText().toString());
		Spinner vehicles = a.findViewById(R.id.spinner_vehicle), passengers = a.findViewById(R.id.spinner_passenger);
		// The vehicle list arrives asynchronously and is complete at four entries: a "VEHICLE"
		// heading followed by three types.
		waitFor(() -> vehicles.getAdapter().getCount() == 4);
		assertEquals(List.of("VEHICLE", "Sedan", "SUV", "Wheelchair Van"), items(vehicles.getAdapter()));
		assertEquals("1", passengers.getSelectedItem());

		AutoCompleteTextView dropoff = a.findViewById(R.id.dropoff_address);
		dropoff.setText("Grand Central");
		// Typing a place name fills the suggestions, and picking one writes its address and
		// coordinates to the destination preferences.
		assertEquals(List.of(GRAND_CENTRAL), items(AddressLookUpActivityTest.suggestions(dropoff)));
		AddressLookUpActivityTest.pick(dropoff, 0);
		assertEquals(GRAND_CENTRAL, dropoff.getText().toString());
		assertEquals(GRAND_CENTRAL, PreferenceConnector.readString(app, "destinationAddress", ""));
		assertEquals("40.7527", PreferenceConnector.readString(app, "destinationAddressLat", ""));
		assertEquals("-73.9772", PreferenceConnector.readString(app, "destinationAddressLong", ""));

		TextView fare = a.findViewById(R.id.get_fare_edittext);
		a.findViewById(R.id.get_fare_button).performClick();
		waitFor(() -> fare.getText().length() > 0);
		double km = Google.km(40.7484, -73.9857, 40.7527, -73.9772);
		// Fare is 3.00 plus 1.75 per km as given by Google.km, shown with two decimals; a distance
		// of 2 km would give 3.0 + 3.5 = "$ 6.50".
		assertEquals(String.format(Locale.US, "$ %.2f", 3.0 + 1.75 * km), fare.getText().toString());

		// Spinner positions 2 and 3 reach the trip as cab_type_id "2" and no_of_passengers "3".
		vehicles.setSelection(2);
		passengers.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.button_ok).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		nextStarted(TripSummayActivity.class);
		Backend.Trip t = Backend.trips().get(0);
		assertEquals(List.of("101", "0", EMPIRE, GRAND_CENTRAL, "2", "3"),
				List.of(t.user_id, t.status, t.pickup_address, t.dropoff_address, t.cab_type_id, t.no_of_passengers));
		assertEquals(40.7527, t.drop_lat, 1e-9);
		// After booking, the new trip id is saved and the destination coordinates are cleared for
		// the next booking.
		assertEquals(t.trip_id, PreferenceConnector.readString(app, "trip_id", ""));
		assertEquals("", PreferenceConnector.readString(app, "destinationAddressLat", "x"));
		assertEquals(app.getString(R.string.msg_for_current_booking), toast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void laterPickersSetDateAndTimeAndFutureBookingShowsMessage() {
		logIn();
		NewBookingActivity a = start();
		Spinner vehicles = a.findViewById(R.id.spinner_vehicle);
		waitFor(() -> vehicles.getAdapter() != null);
		View pickers = a.findViewById(R.id.pickup_pickers_container);
		// Later shows the date and time pickers and Now hides them; the test ends on Later, so the
		// booking is made for the future.
		a.findViewById(R.id.txt_later).performClick();
		assertEquals(View.VISIBLE, pickers.getVisibility());
		a.findViewById(R.id.txt_now).performClick();
		assertEquals(View.GONE, pickers.getVisibility());
		a.findViewById(R.id.txt_later).performClick();

		Calendar day = Calendar.getInstance(), past = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(a, day);
		past.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(a, past);   // refused: the date picked before stays the booking date
		assertEquals("Pickup date cannot be less than current date", ShadowToast.getTextOfLatestToast());
		assertTrue(((TextView) a.findViewById(R.id.txt_pickup_date)).getText().toString()
				.endsWith(new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(day.getTime())));

		a.findViewById(R.id.txt_pickup_time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Picker time 10:30 is shown as "10:30:00 AM".
		time.updateTime(10, 30);
		clickOk(time);
		assertEquals("10:30:00 AM", ((TextView) a.findViewById(R.id.txt_pickup_time)).getText().toString());

		a.findViewById(R.id.button_ok).performClick();
		waitFor(() -> !Backend.trips().isEmpty() && a.isFinishing());
		Backend.Trip t = Backend.trips().get(0);
		// The server gets the date as dd-MM-yyyy and the time as "10:30 AM", not in the formats
		// shown on screen.
		assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime()), t.pickup_date);
		assertEquals("10:30 AM", t.pickup_time);
		assertEquals(app.getString(R.string.msg_after_future_booking), toast());
		// A future booking ends with its own toast and starts no other screen.
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void guestPromptNoDropOffFareMapCancelAndEmptyPickup() {
		NewBookingActivity a = start();
		// Without logIn, OK only shows the guest prompt.
		a.findViewById(R.id.button_ok).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.msg_to_guest_for_registration), shadowOf(prompt).getMessage().toString());

		// With no drop-off, the fare request is refused with a toast.
		a.findViewById(R.id.get_fare_button).performClick();
		assertEquals(" Please fill drop off Address ", toast());

		a.onMapClick(null);
		nextStarted(DropOffAddressActivity.class);

		PreferenceConnector.writeString(app, "destinationAddress", GRAND_CENTRAL);
		PreferenceConnector.writeString(app, "destinationAddressLat", "40.7527");
		// Cancel closes the screen and empties the destination preferences written just before, so
		// a later booking starts without a drop-off.
		a.findViewById(R.id.button_cancel).performClick();
		assertTrue(a.isFinishing());
		assertEquals("", PreferenceConnector.readString(app, "destinationAddress", "x"));
		assertEquals("", PreferenceConnector.readString(app, "destinationAddressLat", "x"));

		logIn();
		// An empty stored pickup makes OK show the pickup error label and send no trip, even for a
		// logged-in user.
		PreferenceConnector.writeString(app, "pickupAddress", "");
		NewBookingActivity b = Robolectric.buildActivity(NewBookingActivity.class).setup().get();
		waitFor(() -> ((Spinner) b.findViewById(R.id.spinner_vehicle)).getAdapter() != null);
		b.findViewById(R.id.button_ok).performClick();
		assertEquals(View.VISIBLE, b.findViewById(R.id.pickup_address_error).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Backend.trips().isEmpty());
	}

	/**
	 * Opens the date picker from the date label, sets the given day and confirms it.
	 */
	private static void pickDate(NewBookingActivity a, Calendar day) {
		a.findViewById(R.id.txt_pickup_date).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		clickOk(d);
	}

	/**
	 * Presses the positive button, then drains the main looper so the picker callback has updated
	 * the screen before the caller asserts.
	 */
	private static void clickOk(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the latest toast's text from its view cast to TextView, so it only suits toasts whose
	 * view is a TextView.
	 */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/**
	 * Copies the adapter's items in position order into an immutable list so one assertion can
	 * compare them all; List.of rejects null items.
	 */
	private static List<Object> items(Adapter adapter) {
		Object[] out = new Object[adapter.getCount()];
		for (int i = 0; i < out.length; i++) {
			out[i] = adapter.getItem(i);
		}
		return List.of(out);
	}
}
