/*
 * Tests where the splash screen leads. Each launch advances the main looper's clock three seconds
 * so its delayed navigation runs. On a first run, with no fleet id stored, it opens the
 * instructions and later stores the fleet id from its built-in token. Later runs go to the map, or
 * to login when logged in without remember-me.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoadingActivityTest extends AppTestSupport {

	@Test
	public void firstRunStoresFleetIdOfBuiltInTokenAndOpensInstructions() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		nextStarted(InstructionActivity.class);
		// The fleet id arrives later than the navigation, so the test waits for it instead of
		// reading it at once.
		waitFor(() -> !PreferenceConnector.readString(app, "fleet_id_to_register", "").equals(""));
		assertEquals("1", PreferenceConnector.readString(app, "fleet_id_to_register", ""));
	}

	@Test
	public void laterRunsRouteByLoginAndRememberMe() {
		// With a fleet id and the first-time flag set, the instructions are skipped.
		PreferenceConnector.writeString(app, "fleet_id_to_register", "1");
		PreferenceConnector.writeBoolean(app, "first_time_logged_in", true);
		splash();
		nextStarted(MainActivity.class);

		PreferenceConnector.writeBoolean(app, "logged_in", true);
		splash();
		// A stored login without remember-me asks for the password again.
		nextStarted(LoginActivity.class);

		PreferenceConnector.writeBoolean(app, "remember_me", true);
		splash();
		nextStarted(MainActivity.class);
	}

	/**
	 * Builds a fresh splash screen each time, since one instance navigates only once.
	 */
	private void splash() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}
}
