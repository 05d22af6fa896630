/*
 * Checks that moving the camera of the newer map screen shows the address of the new centre, with
 * no login needed.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewMainActivityTest extends AppTestSupport {

	@Test
	public void movingTheMapShowsTheAddressOfItsCentre() {
		NewMainActivity a = Robolectric.buildActivity(NewMainActivity.class).setup().get();
		TextView pickup = a.findViewById(R.id.pickupaddress);
		a.mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(40.7484, -73.9857), 15)));
		waitFor(() -> pickup.getText().length() > 0);
		// The expected text starts with a space and has no house number, unlike the "350 5th
		// Avenue,New York" that MainActivity shows.
		assertEquals(" 5th Avenue New York New York County New York", pickup.getText().toString());
	}
}
