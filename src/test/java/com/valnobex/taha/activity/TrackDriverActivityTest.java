/*
 * Follows driver 202 on TrackDriverActivity after a trip is booked and accepted. The driver_id and
 * approach_device_id preferences are written by hand. The map must hold one driver marker, placed
 * on the first resume. The marker moves on each 15-second poll and on each later resume. The
 * camera follows the driver but keeps whatever zoom the user last chose. Once the screen is
 * destroyed, no task may remain queued on the main looper.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Marker;
import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.PubnubServiceTest;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TrackDriverActivityTest extends AppTestSupport {

	@Test
	public void driverMarkerFollowsTheDriverOnResumeAndEvery15sKeepingTheUsersZoom() throws Exception {
		logIn();
		// Books a trip through PubnubServiceTest.book and has driver 202 accept it.
		driver("accept?trip_id=" + PubnubServiceTest.book() + "&driver_id=202");
		// as the trip events service stored the accepted event
		PreferenceConnector.writeString(app, "driver_id", "202");
		PreferenceConnector.writeString(app, "approach_device_id", "dev-202");
		ActivityController<TrackDriverActivity> controller = Robolectric.buildActivity(TrackDriverActivity.class).setup();
		TrackDriverActivity track = controller.get();
		waitFor(() -> !track.mMap.getMarkers().isEmpty());
		// Before the user touches the map, the camera zoom is 15.
		assertDriverAt(track, 40.6604, -73.7914, 15);

		// Zooming to 12 through animateCamera keeps the target, so every later check expects zoom
		// 12 and not 15.
		track.mMap.animateCamera(CameraUpdateFactory.zoomTo(12)); // the user zooms out
		driver("location?driver_id=202&lat=40.655&lng=-73.785");
		// Moving the main looper's clock on by 15 seconds lets the periodic poll run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		waitFor(() -> track.mMap.getMarkers().get(0).getPosition().latitude == 40.655);
		assertDriverAt(track, 40.655, -73.785, 12);

		// The location changes while the screen is paused, so only the resume can bring the marker
		// to 40.65.
		controller.pause();
		driver("location?driver_id=202&lat=40.65&lng=-73.78");
		controller.resume();
		waitFor(() -> track.mMap.getMarkers().get(0).getPosition().latitude == 40.65);
		assertDriverAt(track, 40.65, -73.78, 12);

		controller.pause().stop().destroy(); // no more polls once the screen is gone
		shadowOf(Looper.getMainLooper()).idle();
		// A next task time of zero means nothing is queued; a leftover 15-second poll would show
		// up here as a later time.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	/**
	 * Exactly one marker is allowed, so each update must replace the marker rather than add one.
	 * The camera target latitude must match to 1e-9 and the zoom must match exactly.
	 */
	private static void assertDriverAt(TrackDriverActivity track, double lat, double lng, float zoom) {
		assertEquals(1, track.mMap.getMarkers().size());
		Marker marker = track.mMap.getMarkers().get(0);
		// Joins position, title and snippet into one string so one failure shows them all, for
		// example "40.655,-73.785 Driver dev-202".
		assertEquals(lat + "," + lng + " Driver dev-202", marker.getPosition().latitude + ","
				+ marker.getPosition().longitude + " " + marker.getTitle() + " " + marker.getSnippet());
		assertEquals(lat, track.mMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(zoom, track.mMap.getCameraPosition().zoom, 0);
	}
}
