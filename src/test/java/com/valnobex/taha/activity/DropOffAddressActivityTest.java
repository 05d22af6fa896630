/*
 * Tests the drop-off map. The marker starts at the device location, and a tap moves that one
 * marker to the tapped point. Done looks up the point's address and stores it with the point's
 * coordinates, then closes the screen. A point with no place gets a toast and nothing is stored.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.R;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DropOffAddressActivityTest extends AppTestSupport {

	@Test
	public void tappedPointIsLookedUpAndStoredAsDestination() {
		setDeviceLocation(40.7510, -73.9850);
		// A fixed zoom of 15 makes the pixel-to-degree conversion below predictable.
		Constants.global_zoom_level = 15; // other map screens keep the zoom their user chose
		DropOffAddressActivity a = Robolectric.buildActivity(DropOffAddressActivity.class).setup().get();
		assertEquals(1, a.mMap.getMarkers().size());
		assertEquals(new LatLng(40.7510, -73.9850).toString(), a.mMap.getMarkers().get(0).getPosition().toString());

		// a tap 140 px left of the centre, towards Madison Square Garden
		View map = a.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		// 140 px left of the centre, on the centre row.
		float x = map.getWidth() / 2f - 140, y = map.getHeight() / 2f;
		// A down and an up at the same spot 10 ms apart are read as a tap.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// Still one marker: the tap moves it rather than adding a second.
		assertEquals(1, a.mMap.getMarkers().size());
		LatLng point = a.mMap.getMarkers().get(0).getPosition();
		assertEquals(40.7510, point.latitude, 1e-9);
		// At zoom 15 the world is 256·2^15 = 8,388,608 px wide for 360°, so 140 px is about
		// 0.006008° of longitude. Latitude stays the same because the tap is on the centre row.
		assertEquals(-73.9850 - 140 * 360 / (256 * Math.pow(2, 15)), point.longitude, 1e-9);

		a.findViewById(R.id.button_done).performClick();
		waitFor(a::isFinishing);
		assertEquals("4 Pennsylvania Plaza, New York, NY 10001, USA",
				PreferenceConnector.readString(app, "destinationAddress", ""));
		// Stored with String.valueOf, so the text must equal the marker's exact double.
		assertEquals(String.valueOf(point.latitude), PreferenceConnector.readString(app, "destinationAddressLat", ""));
		assertEquals(String.valueOf(point.longitude), PreferenceConnector.readString(app, "destinationAddressLong", ""));
	}

	@Test
	public void pointWithoutPlaceIsRefused() {
		// Done without a tap looks up the device location itself, here a point the lookup finds no
		// place for.
		setDeviceLocation(38.5, -70.0);
		DropOffAddressActivity a = Robolectric.buildActivity(DropOffAddressActivity.class).setup().get();
		a.findViewById(R.id.button_done).performClick();
		// The lookup finishes later than the click, so the test waits for the toast.
		waitFor(() -> "Invalid destination address".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals("", PreferenceConnector.readString(app, "destinationAddress", ""));
	}
}
