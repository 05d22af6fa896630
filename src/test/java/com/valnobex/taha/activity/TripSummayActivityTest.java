/*
 * Plays whole trips through TripSummayActivity against Backend. In the step helper, a driver call
 * such as accept, begin, complete or paid produces an event that starts a new summary screen, and
 * that screen is built from the started intent. The first test books from NewBookingActivity, then
 * follows the driver's approach, a call, tracking, arrival and a cancel. The second test checks
 * that a begun trip refuses a cancel, then covers the payment choice, the ratings post, and the
 * fleet setting that skips the payment dialog. The events field holds the trip events service
 * across steps and is destroyed after each test.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.PubnubService;
import com.valnobex.taha.PubnubServiceTest;
import com.valnobex.taha.R;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Backend;

public class TripSummayActivityTest extends AppTestSupport {

	/**
	 * Set only by tests that start the events service; it stays null otherwise.
	 */
	private ServiceController<PubnubService> events;

	@After
	public void stopEvents() {
		// The null check covers a test that failed or returned before starting the events service.
		if (events != null) {
			events.destroy();
		}
	}

	/** Plays a driver step and brings up the trip summary its event opens. */
	private ActivityController<TripSummayActivity> step(String driverCall) throws Exception {
		// The driver call makes the events service start a summary screen; wait for that start,
		// then build the activity from the started intent so its extras arrive.
		driver(driverCall);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(TripSummayActivity.class, nextStarted(TripSummayActivity.class)).setup();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The latest error dialog's message, or null while the latest dialog is another one. */
	private static String dialogText() {
		// Null when no dialog has shown yet, or when the latest dialog has no R.id.message view.
		TextView message = ShadowDialog.getLatestDialog() == null ? null
				: (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
		return message == null ? null : message.getText().toString();
	}

	@Test
	public void bookedNowThenDriverOnTheWayArrivesAndCanBeCalledOrTracked() throws Exception {
		logIn();
		// The pickup address and its coordinates are stored as strings.
		PreferenceConnector.writeString(app, "pickupAddress", "John F. Kennedy International Airport");
		PreferenceConnector.writeString(app, "pickupAddresslat", "40.6413111");
		PreferenceConnector.writeString(app, "pickupAddresslong", "-73.7781391");
		NewBookingActivity booking = Robolectric.buildActivity(NewBookingActivity.class).setup().get();
		// The booking waits until the vehicle spinner holds more than one entry, so the vehicle
		// list has loaded.
		waitFor(() -> ((Spinner) booking.findViewById(R.id.spinner_vehicle)).getCount() > 1);
		booking.findViewById(R.id.button_ok).performClick();
		TripSummayActivity waiting = follow(TripSummayActivity.class);
		assertEquals("Waiting for a driver to accept", text(waiting, R.id.status_txt));
		// The trip id is taken from Backend's first trip, the one just booked.
		String trip = Backend.trips().get(0).trip_id;
		events = PubnubServiceTest.startEvents();
		// Driver 201's location is set before the accept, so the first summary already has a
		// position and a distance to show.
		driver("location?driver_id=201&lat=40.6503&lng=-73.7781391");
		ActivityController<TripSummayActivity> controller = step("accept?trip_id=" + trip + "&driver_id=201");
		TripSummayActivity summary = controller.get();
		assertEquals("Driver on the way", text(summary, R.id.status_txt));
		waitFor(() -> text(summary, R.id.driver_name).equals("Carlos Rivera"));
		assertEquals("Taha Cabs|7185550201|Car # T-2041", text(summary, R.id.company_name) + "|"
				+ text(summary, R.id.contact_number) + "|" + text(summary, R.id.vehicle_number));
		// the driver is 1 km (2 mins) from the pickup: momentarily; his marker on the map
		waitFor(() -> text(summary, R.id.duration_txt).equals("Vehicle will arrive momentarily. Please be ready."));
		// The first marker is the driver's, at the latitude set above.
		Marker marker = summary.mMap.getMarkers().get(0);
		assertEquals(40.6503, marker.getPosition().latitude, 1e-6);
		// The driver picture must differ from the ic_driver drawable.
		assertNotEquals(summary.getResources().getDrawable(R.drawable.ic_driver).getConstantState(),
				((android.widget.ImageView) summary.findViewById(R.id.driver_image)).getDrawable().getConstantState());

		// 15 s later the driver's new place and arrival time
		driver("location?driver_id=201&lat=40.672&lng=-73.8324");
		// The 15-second poll picks up the driver's new location, which is farther away, so a
		// minute count appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		waitFor(() -> text(summary, R.id.duration_txt).startsWith("Arriving in: "));
		assertEquals("Arriving in: 11 mins", text(summary, R.id.duration_txt));
		assertEquals(40.672, summary.mMap.getMarkers().get(0).getPosition().latitude, 1e-6);

		summary.findViewById(R.id.contact_number).performClick();
		// Clicking the contact number queues a dial intent for the driver's number; taking it here
		// also clears it from the queue.
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:7185550201", dial.getAction() + " " + dial.getData());
		summary.findViewById(R.id.button_seeonmap).performClick();
		nextStarted(TrackDriverActivity.class);

		// driver arrived: the message screen over the summary, then "Driver Arrived"; cancel still works
		controller.pause();
		driver("arrive?trip_id=" + trip);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		nextStarted(ShowArrivedMessageActivity.class);
		controller.resume();
		assertEquals("Driver Arrived", text(summary, R.id.status_txt));
		summary.findViewById(R.id.button_cancel).performClick();
		// The cancel must reach Backend, where the trip's status becomes "2".
		waitFor(() -> Backend.trips().get(0).status.equals("2"));
		waitFor(() -> "Your trip has been canceled".equals(dialogText()));
		// Pressing OK on the cancel dialog finishes the summary.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		assertTrue(summary.isFinishing());
	}

	@Test
	public void begunTripCannotBeCancelledCompletedAsksHowToPayAndPaidTakesRatings() throws Exception {
		logIn();
		String trip = PubnubServiceTest.book();
		// The trip is accepted before the events service starts.
		driver("accept?trip_id=" + trip + "&driver_id=201");
		events = PubnubServiceTest.startEvents();

		TripSummayActivity begun = step("begin?trip_id=" + trip).get();
		assertEquals("Trip has begun", text(begun, R.id.status_txt));
		begun.findViewById(R.id.button_cancel).performClick();
		// Cancelling after the trip has begun shows the failure dialog, and Backend's status stays
		// "4".
		waitFor(() -> begun.getString(R.string.failure).equals(dialogText()));
		assertEquals("4", Backend.trips().get(0).status);

		// A fare of 23.5 is shown later as "$ 23.50".
		TripSummayActivity completed = step("complete?trip_id=" + trip + "&fare=23.5").get();
		assertEquals("Trip Completed", text(completed, R.id.status_txt));
		// The dialog field holds the payment choice shown on completion.
		assertTrue(completed.dialog.isShowing());
		// Choosing to pay the driver records payment_method "1".
		completed.dialog.findViewById(R.id.pay_with_driver).performClick();
		waitFor(() -> text(completed, R.id.status_txt).equals("Waiting for Payment"));
		assertFalse(completed.dialog.isShowing());
		assertEquals("1", Backend.trips().get(0).payment_method);

		TripSummayActivity paid = step("paid?trip_id=" + trip).get();
		assertEquals("Payment Done|$ 23.50", text(paid, R.id.status_txt) + "|" + text(paid, R.id.amount_paid));
		assertEquals(View.VISIBLE, paid.findViewById(R.id.rating_layout).getVisibility());
		// Bars 0 to 3 get ratings i + 2, that is 2, 3, 4 and 5, which come back as car 2.0, driver
		// 3.0, customer 4.0 and overall 5.0.
		int[] bars = {R.id.car_cleanliness_rating, R.id.driver_cleanliness_rating, R.id.customer_service_rating,
				R.id.overall_service_rating};
		for (int i = 0; i < 4; i++) {
			((RatingBar) paid.findViewById(bars[i])).setRating(i + 2);
		}
		((TextView) paid.findViewById(R.id.notes)).setText("Smooth ride");
		paid.findViewById(R.id.button_rating_done).performClick();
		waitFor(() -> Backend.ratings().size() == 1);
		Map<String, Object> rating = Backend.ratings().get(0);
		// User 101 is the logged-in rider, and device dev-201 belongs to driver 201.
		assertEquals("{trip_id=" + trip + ", user_id=101, device_id=dev-201, car_rating=2.0, driver_rating=3.0, "
				+ "customer_rating=4.0, overall_rating=5.0, notes=Smooth ride}", rating.toString());
		waitFor(() -> "Thanks for your ratings !!".equals(dialogText()));
		// Cancel hides the rating panel.
		paid.findViewById(R.id.button_rating_cancel).performClick();
		assertEquals(View.GONE, paid.findViewById(R.id.rating_layout).getVisibility());

		// pay by driver off for the fleet: the completion sends pay by phone at once
		PreferenceConnector.writeBoolean(app, "isPayByDriverOptionEnabled", false);
		String second = PubnubServiceTest.book();
		// The accept step's summary screen is built but not used further.
		step("accept?trip_id=" + second + "&driver_id=202");
		TripSummayActivity phone = step("complete?trip_id=" + second).get();
		waitFor(() -> text(phone, R.id.status_txt).equals("Waiting for Payment"));
		// The second trip is Backend's entry 1, and payment method "0" means pay by phone.
		assertEquals("0", Backend.trips().get(1).payment_method);
		assertFalse(phone.dialog.isShowing());
		// Close finishes the screen.
		phone.findViewById(R.id.button_close).performClick();
		assertTrue(phone.isFinishing());
	}
}
