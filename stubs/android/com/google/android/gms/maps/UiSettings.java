/* Stand-in for Google Maps for Android (not served by any registry): the map's controls. */
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean myLocationButtonEnabled = true;
	private boolean zoomControlsEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
