/*
 * Robolectric test of the trip history screen, read through its booking_list_layout and
 * no_bookings_txt fields. Trips are booked through PubnubServiceTest.book and moved on by driver
 * calls before the screen is built. row() turns each list row into one comparable string. opened()
 * taps a row or button and reports what the started screen received, either through the booking
 * preferences or the intent extras.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.R;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Backend;

import static com.valnobex.taha.PubnubServiceTest.book;

public class ShowFareHistoryActivityTest extends AppTestSupport {

	/** A row as "status pickup date-and-time-or-dash [cancel x] [in-progress *]". */
	private static String row(ShowFareHistoryActivity history, int i) {
		// The date counts only when its container is visible, and a ColorDrawable background equal
		// to the in-progress colour adds " *".
		View row = history.booking_list_layout.getChildAt(i);
		View when = row.findViewById(R.id.datetime_container);
		return ((TextView) row.findViewById(R.id.trip_status)).getText() + " "
				+ ((TextView) row.findViewById(R.id.pickup_address)).getText() + " "
				+ (when.getVisibility() == View.VISIBLE ? ((TextView) row.findViewById(R.id.date_and_time)).getText() : "-")
				+ (row.findViewById(R.id.cancel_trip).getVisibility() == View.VISIBLE ? " x" : "")
				+ (((ColorDrawable) row.getBackground()).getColor()
						== history.getResources().getColor(R.color.booking_list_bg_in_progress) ? " *" : "");
	}

	private static List<String> rows(ShowFareHistoryActivity history) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < history.booking_list_layout.getChildCount(); i++) {
			rows.add(row(history, i));
		}
		return rows;
	}

	/**
	 * With expectedType null, the tap must open a new booking, and the result joins the prefilled
	 * pickup, its latitude and the destination. Otherwise it must open the trip summary with that
	 * notification type, and the result joins the intent's type, trip, driver and device.
	 */
	private String opened(View tapped, String expectedType) {
		tapped.performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (expectedType == null) {
			assertEquals(NewBookingActivity.class.getName(), intent.getComponent().getClassName());
			return PreferenceConnector.readString(app, "pickupAddress", "") + "|"
					+ PreferenceConnector.readString(app, "pickupAddresslat", "") + "|"
					+ PreferenceConnector.readString(app, "destinationAddress", "");
		}
		assertEquals(TripSummayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(expectedType, PreferenceConnector.readString(app, "notification_type_id", ""));
		return intent.getStringExtra("type") + "|" + intent.getStringExtra("trip_id") + "|"
				+ intent.getStringExtra("driver_id") + "|" + intent.getStringExtra("device_id");
	}

	@Test
	public void listsTripsWithStatusAndPickupTimeCancelsBooksAgainAndOpensTripsInProgress() throws Exception {
		logIn();
		ShowFareHistoryActivity none = Robolectric.buildActivity(ShowFareHistoryActivity.class).setup().get();
		// With no trips yet, the empty-list text becomes visible.
		waitFor(() -> none.no_bookings_txt.getVisibility() == View.VISIBLE);

		long now = System.currentTimeMillis();
		// 48 * 3,600,000 ms is two days; a trip two days out shows date and time, one two hours
		// out shows only its time.
		Date inTwoDays = new Date(now + 48 * 3600_000L), inTwoHours = new Date(now + 2 * 3600_000L);
		book("Later", inTwoDays);
		book("Soon", inTwoHours);
		String[] trips = new String[4];
		// Per trip: the accepting driver and an optional next step, giving Accepted, Arrived,
		// Begun and Completed.
		String[][] steps = {{"201"}, {"202", "arrive"}, {"203", "begin"}, {"201", "complete"}};
		for (int i = 0; i < 4; i++) {
			trips[i] = book(new String[] {"Accepted", "Arrived", "Begun", "Done"}[i], new Date());
			driver("accept?trip_id=" + trips[i] + "&driver_id=" + steps[i][0]);
			if (steps[i].length > 1) {
				driver(steps[i][1] + "?trip_id=" + trips[i]);
			}
		}

		ShowFareHistoryActivity history = Robolectric.buildActivity(ShowFareHistoryActivity.class).setup().get();
		waitFor(() -> history.booking_list_layout.getChildCount() == 6);
		String time = new SimpleDateFormat("hh:mm aa").format(inTwoHours);
		String dateTime = new SimpleDateFormat("MM/dd/yyyy").format(inTwoDays) + "     "
				+ new SimpleDateFormat("hh:mm aa").format(inTwoDays);
		// Rows are newest first; waiting, accepted and arrived trips show the cancel x, begun and
		// completed ones do not, and only trips with a driver on the way or aboard get the
		// in-progress mark.
		assertEquals(List.of("Completed Done -", "Picked up by driver Begun - *", "Driver Arrived Arrived - x *",
				"Accepted by driver Accepted - x *", "Waiting Soon " + time + " x", "Waiting Later " + dateTime + " x"),
				rows(history));
		assertEquals(View.GONE, history.no_bookings_txt.getVisibility());

		// cancel on a row cancels that trip and reloads the list
		history.booking_list_layout.getChildAt(4).findViewById(R.id.cancel_trip).performClick();
		waitFor(() -> history.booking_list_layout.getChildCount() == 6 && row(history, 4).startsWith("Cancelled"));
		assertEquals("Cancelled Soon -", row(history, 4));
		// Row 4 is the second trip booked, backend index 1, now with status "2".
		assertEquals("2", Backend.trips().get(1).status);

		// book again, or a finished row: its addresses for a new booking; a trip in progress: its summary
		assertEquals("Later|40.6413111|Later drop",
				opened(history.booking_list_layout.getChildAt(5).findViewById(R.id.book_again), null));
		assertEquals("Done|40.6413111|Done drop", opened(history.booking_list_layout.getChildAt(0), null));
		// Accepted, Arrived and Begun rows open the summary with notification types 1, 7 and 2,
		// carrying the accepting driver and that driver's device.
		assertEquals("1|" + trips[0] + "|201|dev-201", opened(history.booking_list_layout.getChildAt(3), "1"));
		assertEquals("7|" + trips[1] + "|202|dev-202", opened(history.booking_list_layout.getChildAt(2), "7"));
		assertEquals("2|" + trips[2] + "|203|dev-203", opened(history.booking_list_layout.getChildAt(1), "2"));
		// Opening a new booking or a summary finishes the history screen.
		assertTrue(history.isFinishing());
	}
}
