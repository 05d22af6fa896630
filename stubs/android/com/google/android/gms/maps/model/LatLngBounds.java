/* Stand-in for Google Maps for Android (not served by any registry): the box around points. The
 * app only hands points to its Builder, so it keeps none. */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

	public static final class Builder {

		public Builder include(LatLng point) {
			// Drops the point, unlike Google Maps, which widens the bounds.
			return this;
		}
	}
}
