/*
 * Looks up the last known location once, at construction, trying the GPS provider first and the
 * network provider only when GPS gave none. getLatitude and getLongitude read that cached fix and
 * return 0 when there is none, so callers check canGetLocation first.
 */
package com.valnobex.taha.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location from the GPS or network provider.
 */
public class GPSTracker {

	private final Context mContext;
	private Location location;
	private boolean canGetLocation = false;

	public GPSTracker(Context context) {
		this.mContext = context;
		getLocation();
	}

	public Location getLocation() {
		try {
			LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				// The null check keeps the first fix found, and a later call never replaces an
				// existing one.
				if (location == null && manager.isProviderEnabled(provider)) {
					location = manager.getLastKnownLocation(provider);
				}
			}
		} catch (SecurityException e) {
			// A missing location permission lands here and leaves location as it was.
			e.printStackTrace();
		}
		canGetLocation = location != null;
		return location;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}
}
