/* Stand-in for Google Maps for Android (not served by any registry): a camera move. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	/** The new target, or null to keep the current one. */
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition current) {
		return new CameraPosition(target != null ? target : current.target, zoom);
	}
}
