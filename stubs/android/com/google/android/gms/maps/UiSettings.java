/* Stand-in for Google Maps for Android (not served by any registry): the map's controls, which a
 * plain solid view doesn't draw. */
package com.google.android.gms.maps;

public final class UiSettings {

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
