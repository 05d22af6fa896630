/*
 * Robolectric tests of the main map screen, driven through its views and its mMap and mPopupWindow
 * fields. Most tests log in and set a device position before building the activity, and pause the
 * controller at the end. Helpers move the camera with moveMap and check its target with
 * assertCameraAt. Screens the activity starts are checked in order with nextStarted, and a booking
 * hands its pickup to the next screen through shared preferences. The guest test runs with no
 * login and with both location providers off.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.R;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestSupport {

	/**
	 * Device position set before the activity is built; the my-location checks expect the camera
	 * to return to exactly this point.
	 */
	private static final double JFK_LAT = 40.6413, JFK_LNG = -73.7781;

	@Test
	public void movingTheMapShowsCentreAddressAndStreetDialogOpensBooking() {
		logIn();
		setDeviceLocation(JFK_LAT, JFK_LNG);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		TextView pickup = a.findViewById(R.id.pickupaddress);
		// Booking starts disabled and only becomes enabled once the address of the map centre is
		// known.
		assertFalse(a.findViewById(R.id.place_booking).isEnabled());

		moveMap(a, 40.7486, -73.9850);   // near the Empire State Building
		// Advancing the main looper two seconds lets delayed work queued by the camera move run
		// before the test polls for the address.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> a.findViewById(R.id.place_booking).isEnabled());
		assertEquals("350 5th Avenue,New York", pickup.getText().toString());

		a.findViewById(R.id.place_booking).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The street dialog splits the pickup text into its leading number "350" and the rest "5th
		// Avenue,New York".
		assertEquals("350", ((EditText) d.findViewById(R.id.street_no)).getText().toString());
		assertEquals("5th Avenue,New York", ((EditText) d.findViewById(R.id.address)).getText().toString());
		d.findViewById(R.id.button_ok).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		nextStarted(NewBookingActivity.class);
		assertEquals("350 5th Avenue,New York", PreferenceConnector.readString(app, "pickupAddress", ""));
		// The stored point is 40.7484/-73.9857, not the camera target 40.7486/-73.9850, so the
		// booking does not store the camera centre.
		assertEquals("40.7484", PreferenceConnector.readString(app, "pickupAddresslat", ""));
		assertEquals("-73.9857", PreferenceConnector.readString(app, "pickupAddresslong", ""));
		assertFalse(d.isShowing());

		pickup.performClick();
		nextStarted(AddressLookUpActivity.class);
		c.pause();
	}

	@Test
	public void streetDialogRefusesEmptyAndUnknownAddresses() {
		logIn();
		setDeviceLocation(JFK_LAT, JFK_LNG);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		a.findViewById(R.id.place_booking).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText address = d.findViewById(R.id.address);
		// Without a map move the street field starts empty, and OK on it is refused at once, so
		// the toast needs no wait.
		assertEquals("", address.getText().toString());
		d.findViewById(R.id.button_ok).performClick();
		assertEquals("Enter a street address", ShadowToast.getTextOfLatestToast());

		address.setText("Nowhere Lane");
		d.findViewById(R.id.button_ok).performClick();
		// An unknown address is refused only after an asynchronous lookup, so the toast is polled
		// for; the dialog stays open and no screen is started.
		waitFor(() -> "Please enter a valid street address".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(d.isShowing());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		c.pause();
	}

	@Test
	public void myLocationButtonAndLocateMeMoveTheCameraToTheDevice() {
		logIn();
		setDeviceLocation(JFK_LAT, JFK_LNG);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		moveMap(a, 40.7484, -73.9857);
		// The button and ongeoLocateClick (called directly with a null view) each bring the camera
		// back from midtown to the device position.
		a.findViewById(R.id.my_location).performClick();
		assertCameraAt(a, JFK_LAT, JFK_LNG);

		moveMap(a, 40.7484, -73.9857);
		a.ongeoLocateClick(null);
		assertCameraAt(a, JFK_LAT, JFK_LNG);
		c.pause();
	}

	@Test
	public void nearbyCabsOfTheFleetAreDrawnAtOnceAndOnReturn() throws Exception {
		logIn();
		setDeviceLocation(JFK_LAT, JFK_LNG);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		// Cab markers appear after setup with no user action; markers() reads each one as its
		// title and latitude.
		waitFor(() -> !a.mMap.getMarkers().isEmpty());
		// 201 Sedan and 202 SUV of fleet 1 near JFK; not 203 (Midtown) nor 204 (fleet 2)
		assertEquals(List.of("SEDAN 40.6446", "SUV 40.6604"), markers(a));

		c.pause();
		// Cab 203 is moved near JFK while the screen is paused, so the list is fetched again on
		// resume and a third marker is added after the first two.
		driver("location?driver_id=203&lat=40.645&lng=-73.78");
		c.resume();
		waitFor(() -> a.mMap.getMarkers().size() == 3);
		assertEquals(List.of("SEDAN 40.6446", "SUV 40.6604", "SEDAN 40.645"), markers(a));
		c.pause();
	}

	@Test
	public void guestIsAskedToRegisterOrLogInAndGpsAlertShowsWithProvidersOff() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With both providers off and nobody logged in, setup shows two dialogs in this order: the
		// GPS alert, then the guest prompt.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		assertEquals(2, shown.size());
		AlertDialog gps = (AlertDialog) shown.get(0);
		assertEquals("Your GPS/WiFi seems to be disabled, do you want to enable it?",
				shadowOf(gps).getMessage().toString());
		gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive GPS button opens the system location settings screen.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertGuestPrompt((AlertDialog) shown.get(1), DialogInterface.BUTTON_POSITIVE, RegistrationActivity.class);

		// For a guest the menu icon shows the same prompt instead of the menu; its neutral button
		// leads to the login screen.
		a.findViewById(R.id.menu_icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertGuestPrompt(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL, LoginActivity.class);
		assertEquals(0, a.mMap.getMarkers().size());
	}

	@Test
	public void menuOfLoggedInUserOpensItsScreens() {
		logIn();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		// A logged-in user gets no guest prompt at start.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		List<Class<? extends Activity>> screens = List.of(UserProfileActivity.class,
				ShowFareHistoryActivity.class, CreditCardDetailActivity.class, ChangePasswordActivity.class);
		// Menu rows 0 to 3 map in order onto the four screens; each pick closes the popup, so the
		// loop opens it again every time.
		for (int i = 0; i < screens.size(); i++) {
			a.findViewById(R.id.menu_icon).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(a.mPopupWindow.isShowing());
			ListView list = (ListView) a.mPopupWindow.getContentView();
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			assertFalse(a.mPopupWindow.isShowing());
			nextStarted(screens.get(i));
		}
		c.pause();
	}

	private static void moveMap(MainActivity a, double lat, double lng) {
		a.mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lng), 15)));
	}

	/**
	 * A tolerance of 1e-9 demands the exact device coordinates, not a nearby point.
	 */
	private static void assertCameraAt(MainActivity a, double lat, double lng) {
		LatLng target = a.mMap.getCameraPosition().target;
		assertEquals(lat, target.latitude, 1e-9);
		assertEquals(lng, target.longitude, 1e-9);
	}

	/**
	 * Checks the guest prompt's message and its two button labels, presses the given button and
	 * expects the given screen to start.
	 */
	private void assertGuestPrompt(AlertDialog d, int button, Class<? extends Activity> screen) {
		assertEquals(app.getString(R.string.msg_to_guest_for_registration), shadowOf(d).getMessage().toString());
		assertEquals("Register|Log in", d.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "|"
				+ d.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		nextStarted(screen);
	}

	/**
	 * Lists markers in the map's order as "TITLE latitude", for example "SEDAN 40.6446".
	 */
	private static List<String> markers(MainActivity a) {
		List<String> out = new ArrayList<>();
		for (Marker m : a.mMap.getMarkers()) {
			out.add(m.getTitle() + " " + m.getPosition().latitude);
		}
		return out;
	}
}
