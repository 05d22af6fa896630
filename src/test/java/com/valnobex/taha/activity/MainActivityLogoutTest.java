/*
 * Tests logout from the main menu. It must clear the server's logged-in flag, stop the trip events
 * service and clear the local session. It also opens login marked as coming from the main screen,
 * and finishes both the main screen and another screen left open.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.PubnubService;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Backend;

public class MainActivityLogoutTest extends AppTestSupport {

	@Test
	public void menuLogoutLogsOutEverywhereAndOpensLogin() {
		logIn();
		Backend.User jane = Backend.user("jane.doe@example.com");
		// Set true on the server so the test can see logout clear it.
		jane.logged_in = true;
		setDeviceLocation(40.6446, -73.7822);
		// Left open beforehand to check that logout finishes other screens too.
		ShowArrivedMessageActivity other = Robolectric.buildActivity(ShowArrivedMessageActivity.class).setup().get();
		// The loop right after drains the intents both screens started on creation, so only
		// logout's intent remains.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		while (shadowOf(app).getNextStartedActivity() != null) continue;   // what the screens started themselves

		main.mMenuIcon.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = (ListView) main.mPopupWindow.getContentView();
		// The Logout row is found by its text, so the menu's order does not matter.
		int logout = 0;
		while (!"Logout".equals(menu.getAdapter().getItem(logout))) logout++;
		menu.performItemClick(menu.getAdapter().getView(logout, null, menu), logout, logout);

		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent login = nextStarted(LoginActivity.class);
		assertTrue(login.getBooleanExtra("isLoginScreenComingFromMainActivity", false));
		assertFalse(jane.logged_in);
		assertEquals(PubnubService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(PreferenceConnector.readBoolean(app, "logged_in", true));
		// The default "?" tells a missing key from a stored empty one; logout must leave the user
		// id stored as "".
		assertEquals("", PreferenceConnector.readString(app, "user_id", "?"));
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
	}
}
