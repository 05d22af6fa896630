/*
 * Drives the trip events service against the stub server. A trip is booked over HTTP, and the
 * service is started and awaited until it listens on the passenger's channel. Driver endpoints are
 * then called to push each kind of event in turn. For every event the test waits until the app has
 * opened a screen and the server has recorded one more acknowledgement, then checks the intent
 * extras and what was written to preferences. All events run in one test because they share the
 * booked trip, the stored driver fields and the running service.
 */
package com.valnobex.taha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valnobex.taha.activity.NotificationRecievedActivity;
import com.valnobex.taha.activity.PaymentProcessActivity;
import com.valnobex.taha.activity.ShowArrivedMessageActivity;
import com.valnobex.taha.activity.TripSummayActivity;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.CommonMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import stubserver.Backend;
import stubserver.PubSub;

public class PubnubServiceTest extends AppTestSupport {

	private ServiceController<PubnubService> service;

	@After
	public void stopEvents() {
		// Null when the test failed before startEvents returned, or never started the service.
		if (service != null) {
			service.destroy();
		}
	}

	/** Books a trip for now at JFK on the server's book endpoint, as the booking screen posts it. */
	public static String book() throws Exception {
		// Uses the current moment as the pickup time.
		return book("JFK", new Date());
	}

	/** Books a trip from the named place (near JFK) at the given time, as the booking screen posts it. */
	public static String book(String place, Date pickup) throws Exception {
		// Date and time are sent as separate strings, the time on a 12-hour clock with an AM/PM
		// marker, so 14:05 goes out as "02:05 PM". The place name fills both address fields, with
		// " drop" appended for the destination.
		JSONObject json = new JSONObject().put("user_id", "101").put("pickup_lat", "40.6413111")
				.put("pickup_long", "-73.7781391").put("pickup_address", place).put("destination_address", place + " drop")
				.put("pickup_date", new SimpleDateFormat("yyyy-MM-dd").format(pickup))
				.put("pickup_time", new SimpleDateFormat("hh:mm aa").format(pickup)).put("cab_type_id", "1");
		// The request goes through the app's own CommonMethod. An answer without "trip_id" makes
		// getString throw a JSONException, which fails the calling test.
		CommonMethod http = new CommonMethod();
		return new JSONObject(http.converResponseToString(http.connectionEstablished(
				"https://www.taxi-service.example/hailservices/book_a_cab_new", json))).getString("trip_id");
	}

	/** Starts the trip events service as the system would and waits until it listens. */
	public static ServiceController<PubnubService> startEvents() {
		// startCommand passes no flags and start id 1. Subscribing does not finish before
		// startCommand returns, so the wait keeps the test from calling driver endpoints before
		// user 101's channel has a listener.
		ServiceController<PubnubService> service = Robolectric.buildService(PubnubService.class).create()
				.startCommand(0, 1);
		waitFor(() -> PubSub.listening(PubSub.channel("101")));
		return service;
	}

	/**
	 * The acknowledgement count is taken before the driver call so the wait can demand a new one;
	 * waiting for the screen alone could return before the app acknowledged.
	 * getNextStartedActivity consumes the intent, so the next event's wait sees only its own
	 * screen.
	 */
	private Intent event(String driverCall, Class<?> screen) throws Exception {
		int acks = Backend.acks().size();
		driver(driverCall);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null && Backend.acks().size() > acks);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * A missing key reads as "", so absent values still compare cleanly.
	 */
	private String pref(String key) {
		return PreferenceConnector.readString(app, key, "");
	}

	@Test
	public void eachTripEventIsStoredAcknowledgedAndOpensItsScreenUntilStopped() throws Exception {
		// logIn must come before startEvents, because the service's wait looks for a listener on
		// the channel of user 101, which logIn stores.
		logIn();
		String trip = book();
		service = startEvents();

		// The accept event is type 1. Its trip, driver and device ids are expected both as extras
		// and in preferences, joined with "|" so one failure shows all four values.
		Intent accepted = event("accept?trip_id=" + trip + "&driver_id=201", TripSummayActivity.class);
		assertEquals("1", accepted.getStringExtra("type"));
		assertEquals(trip, accepted.getStringExtra("trip_id"));
		assertEquals("201", accepted.getStringExtra("driver_id"));
		assertEquals("dev-201", accepted.getStringExtra("device_id"));
		assertEquals("1|" + trip + "|201|dev-201", pref("notification_type_id") + "|" + pref("trip_id") + "|"
				+ pref("driver_id") + "|" + pref("approach_device_id"));
		// Index 0 is this event's acknowledgement, because Backend.reset emptied the list before
		// the test.
		Map<String, Object> ack = Backend.acks().get(0);
		assertEquals("101|" + trip + "|1", ack.get("user_id") + "|" + ack.get("trip_id") + "|" + ack.get("type"));

		// driver arrived: its message, OK closes it
		event("arrive?trip_id=" + trip, ShowArrivedMessageActivity.class);
		// The arrival event records type 7 but carries no extras worth checking; the message comes
		// from the screen itself.
		assertEquals("7", pref("notification_type_id"));
		// A fresh instance is built without the event's intent, so the message text must come from
		// the screen's own layout.
		ShowArrivedMessageActivity arrived = Robolectric.buildActivity(ShowArrivedMessageActivity.class).setup().get();
		assertEquals("Your driver has arrived. Please go to the pickup point.",
				((TextView) arrived.findViewById(R.id.message)).getText().toString());
		ArrayList<View> ok = new ArrayList<>();
		arrived.getWindow().getDecorView().findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
		// The first view whose text matches "OK" is clicked, and the screen must finish in
		// response.
		ok.get(0).performClick();
		assertTrue(arrived.isFinishing());

		// payment request: the price as a double; payment done: the price as text
		assertEquals("3", event("complete?trip_id=" + trip + "&fare=23.5", TripSummayActivity.class).getStringExtra("type"));
		// The complete event (type 3) stores the fare formatted with two decimals, so 23.5 becomes
		// "23.50". The payment request then hands over the same fare as a double, and the paid
		// event (type 4) passes the stored text.
		assertEquals("23.50", pref("price"));
		Intent request = event("request_payment?trip_id=" + trip, PaymentProcessActivity.class);
		// Compared with a tolerance of 0.001 because the extra is a double.
		assertEquals(23.5, request.getDoubleExtra("price", 0), 0.001);
		Intent paid = event("paid?trip_id=" + trip, TripSummayActivity.class);
		assertEquals("4|23.50", paid.getStringExtra("type") + "|" + paid.getStringExtra("price"));

		// any other message opens the notification screen
		event("notify?user_id=101&type=9", NotificationRecievedActivity.class);
		// An unknown type 9 leaves the trip, driver and device preferences exactly as the accept
		// event stored them.
		assertEquals(trip + "|201|dev-201", pref("trip_id") + "|" + pref("driver_id") + "|" + pref("approach_device_id"));
		// Built separately from the event's intent, like the arrival screen above.
		NotificationRecievedActivity note = Robolectric.buildActivity(NotificationRecievedActivity.class).setup().get();
		ArrayList<View> found = new ArrayList<>();
		note.getWindow().getDecorView().findViewsWithText(found, "new notification", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());

		// stopped: no more events are taken
		service.destroy();
		// Counted after destroy. The loop then idles about one second (50 rounds of 20 ms), since
		// an event that never comes can only be checked after a fixed time.
		int acks = Backend.acks().size();
		driver("notify?user_id=101&type=9");
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// peek leaves the queue untouched; null means no event reached the app after the service
		// was destroyed.
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertEquals(acks, Backend.acks().size());
	}
}
