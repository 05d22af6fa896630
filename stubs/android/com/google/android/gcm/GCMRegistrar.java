/*
 * Stand-in for Google's push registration service (GCM), which can't be had here. It issues no
 * registration ids: getRegistrationId always answers "", as before a first registration.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}

	/**
	 * Does nothing, whereas the real registrar starts a registration request.
	 */
	public static void register(Context context, String... senderIds) {
	}

	public static void unregister(Context context) {
	}
}
