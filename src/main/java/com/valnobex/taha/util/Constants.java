package com.valnobex.taha.util;

/**
 * Map zoom levels shared by the map screens, and the card gateway's codes and messages.
 */
public class Constants {

	/**
	 * Not final, so a change made by one screen is seen by all of them.
	 */
	public static float global_zoom_level = 15;
	public static float small_map_zoom = 14;

	/**
	 * Gateway codes are compared as strings, so the leading zero of "05" matters.
	 */
	public static final String expiredCard = "54";
	public static final String expiredCardMsg = "Your credit card has expired.";
	public static final String InvalidCardExpiry = "80";
	public static final String InvalidCardExpiryMsg = "The card's expiry date is not valid.";
	public static final String Declined = "05";
	public static final String InsufficientFunds = "51";
	public static final String InsufficientFundsMsg = "The card has insufficient funds.";
	public static final String unknownSystemError = "96";
}
