/* Stand-in for Google Maps for Android (not served by any registry): a marker's image. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
