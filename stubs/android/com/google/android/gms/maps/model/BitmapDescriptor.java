/* Stand-in for Google Maps for Android (not served by any registry): a marker's image, which a
 * plain solid map doesn't draw. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
