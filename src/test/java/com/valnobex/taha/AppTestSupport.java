package com.valnobex.taha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import stubserver.Backend;
import stubserver.StubServer;

/**
 * Runs each test under Robolectric with the replacement server started once and its state reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected Application app;

	@Before
	public void startServer() {
		StubServer.startOnce();
		// Server state is reset before each test, so one test's bookings, acks or password changes
		// never reach the next.
		Backend.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper, letting background tasks work, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// The limit is 15 s of real time; a condition already true returns after one idle, without
		// sleeping.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in time");
			}
			try {
				// Background threads run in real time while the paused main looper only runs their
				// posted results on idle, hence the sleep between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a test failure rather than being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/** The next activity the app started, checked to be of the given class. */
	protected Intent nextStarted(Class<? extends Activity> expected) {
		// This takes the intent off the queue, so the next call sees the activity started after
		// it.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits for the app to start an activity of the given class, and brings it up. */
	protected <T extends Activity> T follow(Class<T> expected) {
		// Peek leaves the intent queued, so nextStarted can still check and take it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(expected, nextStarted(expected)).setup().get();
	}

	/** Logs the seed's passenger in, as the login screen stores it. */
	protected void logIn() {
		// These must match the server's seed passenger: user 101 in fleet 1 with this email.
		PreferenceConnector.writeString(app, "user_id", "101");
		PreferenceConnector.writeString(app, "fleet_id", "1");
		PreferenceConnector.writeString(app, "user_email", "jane.doe@example.com");
		PreferenceConnector.writeBoolean(app, "logged_in", true);
	}

	/** Puts the device at the given point, its GPS on. */
	protected void setDeviceLocation(double lat, double lng) {
		// Permissions are granted first so the app's location requests are not refused.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowLocationManager locationManager = shadowOf(
				(LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		locationManager.simulateLocation(location);
	}

	/** Calls one of the server's driver endpoints, playing the driver's app. */
	protected static String driver(String pathAndQuery) throws Exception {
		try (InputStream in = new URL("http://www.hailing-backend.example/driver/" + pathAndQuery).openStream()) {
			// The "\A" delimiter makes the whole body one token; an empty body makes next() throw.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}
}
