/* Stand-in for Google Maps for Android (not served by any registry): makes marker images. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	/**
	 * Ignores resourceId and never loads or checks it.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
