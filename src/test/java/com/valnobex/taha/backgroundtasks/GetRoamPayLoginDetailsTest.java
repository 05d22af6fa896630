/*
 * Runs GetRoamPayLoginDetails for a fleet id with the listener recording each callback. For fleet
 * 1 the listener gets an id and a result, and ResponseDataController parses the result into the
 * RoamPay username and password. For fleet 2 the listener is not called, the caller's progress
 * dialog is dismissed and a toast is shown.
 */
package com.valnobex.taha.backgroundtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.R;
import com.valnobex.taha.controller.ResponseDataController;
import com.valnobex.taha.util.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GetRoamPayLoginDetailsTest extends AppTestSupport {

	@Test
	public void handsTheFleetsCredentialsToItsListenerElseToasts() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> got = new ArrayList<>();
		// The listener stores "id result", joined by one space.
		new GetRoamPayLoginDetails(screen, new JSONObject().put("fleet_id", "1"), (result, id) -> got.add(id + " " + result), null)
				.execute();
		waitFor(() -> !got.isEmpty());
		// The first four characters are the id passed to the listener.
		assertEquals("2200", got.get(0).substring(0, 4));
		ResponseDataController reply = new ResponseDataController();
		// substring(5) skips the four-character id and the space, leaving the result body for the
		// parser.
		reply.init(got.get(0).substring(5));
		assertEquals("taha_roam r0am-Pass-1", reply.findRoamPayUsername() + " " + reply.findRoamPaypassword());

		// fleet 2 has none: the caller's progress dialog goes and a toast tells
		TransparentProgressDialog pd = new TransparentProgressDialog(screen, R.drawable.image_for_rotation);
		pd.show();
		new GetRoamPayLoginDetails(screen, new JSONObject().put("fleet_id", "2"), (result, id) -> got.add(result), pd).execute();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Not able to fetch RoamPay Login details", ShadowToast.getTextOfLatestToast());
		assertFalse(pd.isShowing());
		// Only the fleet 1 entry is present, so the listener was not called for fleet 2.
		assertEquals(1, got.size());
	}
}
