/*
 * Tests the pickup search screen. Typed text yields suggestions from the lookup, and Book proceeds
 * only for a suggestion the user picked whose text is still what the box shows. A successful pick
 * stores the address and its coordinates as strings, starts the booking screen and finishes the
 * search screen. The two helpers wait for the adapter and click a popup row through the private
 * popup field, because Robolectric's window is never visible.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.R;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AddressLookUpActivityTest extends AppTestSupport {

	/**
	 * Expected first suggestion for the accented query, compared as whole text including its
	 * accented characters.
	 */
	private static final String ZOCALO = "Plaza de la Constitución, Centro, Cuauhtémoc, 06000 Ciudad de México, CDMX, Mexico";

	@Test
	public void typedTextGivesSuggestionsAndThePickedOneOpensBooking() {
		AddressLookUpActivity a = Robolectric.buildActivity(AddressLookUpActivity.class).setup().get();
		AutoCompleteTextView search = a.findViewById(R.id.search_edit);
		// Book with an empty box shows the toast and starts nothing.
		a.findViewById(R.id.book_trip_btn).performClick();
		assertEquals("Please enter location address.", ShadowToast.getTextOfLatestToast());

		search.setText("5th Ave, NY");
		ListAdapter suggestions = suggestions(search);
		// The two suggestions must come back in this order; the pick below relies on row 1.
		assertEquals(2, suggestions.getCount());
		assertEquals("350 5th Ave, New York, NY 10118, USA", suggestions.getItem(0));
		assertEquals("1000 5th Ave, New York, NY 10028, USA", suggestions.getItem(1));

		// Picking a row copies its text into the box.
		pick(search, 1);
		assertEquals("1000 5th Ave, New York, NY 10028, USA", search.getText().toString());
		a.findViewById(R.id.book_trip_btn).performClick();
		nextStarted(NewBookingActivity.class);
		assertTrue(a.isFinishing());
		// Coordinates are stored as strings, so they are compared as text with four decimals.
		assertEquals("1000 5th Ave, New York, NY 10028, USA", PreferenceConnector.readString(app, "pickupAddress", ""));
		assertEquals("40.7794", PreferenceConnector.readString(app, "pickupAddresslat", ""));
		assertEquals("-73.9632", PreferenceConnector.readString(app, "pickupAddresslong", ""));
	}

	@Test
	public void bookingTakesOnlyAPickedSuggestionForTheTextShown() {
		AddressLookUpActivity a = Robolectric.buildActivity(AddressLookUpActivity.class).setup().get();
		AutoCompleteTextView search = a.findViewById(R.id.search_edit);
		search.setText("Cuauhtémoc");
		assertEquals(ZOCALO, suggestions(search).getItem(0));
		// Showing suggestions is not enough; without a pick, Book is refused with the same toast.
		a.findViewById(R.id.book_trip_btn).performClick();   // nothing picked
		assertEquals("Please enter location address.", ShadowToast.getTextOfLatestToast());

		pick(search, 0);
		search.setText("5th Ave");   // edited after the pick
		a.findViewById(R.id.book_trip_btn).performClick();
		// The box no longer matches the picked suggestion, so no screen starts and no pickup
		// address is stored.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("", PreferenceConnector.readString(app, "pickupAddress", ""));
	}

	/**
	 * Waits for the suggestions the screen puts into the box and opens their list (the framework
	 * opens it itself only in a visible window, which Robolectric's window never is).
	 */
	static ListAdapter suggestions(AutoCompleteTextView view) {
		// The adapter stays null until the screen's first suggestions arrive.
		waitFor(() -> view.getAdapter() != null);
		view.showDropDown();
		return view.getAdapter();
	}

	/** Clicks a row of the suggestion list, as the user's tap does. */
	static void pick(AutoCompleteTextView view, int position) {
		// mPopup is read by reflection because the box offers no public access to its list.
		// performItemClick runs the box's own item handling, which replaces the text and calls the
		// screen's listener.
		ListView list = ReflectionHelpers.<ListPopupWindow>getField(view, "mPopup").getListView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
