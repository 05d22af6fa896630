/*
 * Keeps one Pubnub subscription to the channel of the user id stored in preferences, and turns
 * each JSON message into stored trip state, a server acknowledgement and a started activity.
 * onStartCommand subscribes only while no client exists and a user id is stored. The client's
 * callback hands each JSONObject message to the main thread through the handler, where onTripEvent
 * runs. onTripEvent writes the event fields to preferences, sends an AcknowledgeNotification, then
 * picks the screen from the event type. onDestroy shuts the client down and clears the field, so a
 * later start subscribes again.
 */
package com.valnobex.taha;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubException;
import com.valnobex.taha.activity.NotificationRecievedActivity;
import com.valnobex.taha.activity.PaymentProcessActivity;
import com.valnobex.taha.activity.ShowArrivedMessageActivity;
import com.valnobex.taha.activity.TripSummayActivity;
import com.valnobex.taha.backgroundtasks.AcknowledgeNotification;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscribes to the passenger's trip event channel and turns each event into the stored trip
 * state, an acknowledgement to the server and the screen of that event.
 */
public class PubnubService extends Service {

	public static final String PUBLISH_KEY = "demo";
	public static final String SUBSCRIBE_KEY = "demo";

	private Pubnub pubnub;
	/**
	 * Bound to the main looper, so onTripEvent, which starts activities and writes preferences,
	 * runs on the UI thread whichever thread the callback arrives on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Gives one channel per user: for user id 42 this is passenger_42.
	 */
	public static String channelName(String userId) {
		return "passenger_" + userId;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String userId = PreferenceConnector.readString(this, "user_id", "");
		// The null check stops repeated start commands from opening a second subscription. An
		// empty stored user id skips subscribing, but the service is still kept sticky.
		if (pubnub == null && !userId.equals("")) {
			pubnub = new Pubnub(PUBLISH_KEY, SUBSCRIBE_KEY);
			pubnub.setCacheBusting(false);
			try {
				pubnub.subscribe(channelName(userId), new Callback() {
					@Override
					public void successCallback(String channel, final Object message) {
						// Messages that are not a JSONObject, such as plain strings or arrays, are
						// dropped here.
						if (message instanceof JSONObject) {
							handler.post(new Runnable() {
								public void run() {
									onTripEvent((JSONObject) message);
								}
							});
						}
					}
				});
			} catch (PubnubException e) {
				Log.e("PubnubService", "subscribe failed", e);
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed. The intent may
		// then be null, and this method never reads it.
		return START_STICKY;
	}

	void onTripEvent(JSONObject event) {
		// optString gives an empty string for a missing key, so an event without a type falls
		// through to NotificationRecievedActivity. Only price falls back to null, which lets the
		// later checks tell a missing price from a present one.
		String type = event.optString("type");
		String tripId = event.optString("trip_id");
		String driverId = event.optString("driver_id");
		String deviceId = event.optString("device_id");
		String price = event.optString("price", null);

		PreferenceConnector.writeString(this, "notification_type_id", type);
		// Trip fields are overwritten only when the event carries trip_id, so events without one
		// keep the stored trip.
		if (event.has("trip_id")) {
			PreferenceConnector.writeString(this, "trip_id", tripId);
			PreferenceConnector.writeString(this, "driver_id", driverId);
			PreferenceConnector.writeString(this, "approach_device_id", deviceId);
		}
		if (price != null) {
			PreferenceConnector.writeString(this, "price", price);
		}

		JSONObject ack = new JSONObject();
		try {
			ack.put("user_id", PreferenceConnector.readString(this, "user_id", ""));
			ack.put("trip_id", tripId);
			ack.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The acknowledgement goes out for every event, before the screen is chosen. It uses the
		// stored user id, not one taken from the event.
		new AcknowledgeNotification(this, ack).execute();

		Intent intent;
		// Types 1 to 4 share the trip summary screen. Only type 4 also passes the price, with NA
		// when it is absent.
		if (type.equals("1") || type.equals("2") || type.equals("3") || type.equals("4")) {
			intent = new Intent(this, TripSummayActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("trip_id", tripId);
			intent.putExtra("driver_id", driverId);
			intent.putExtra("device_id", deviceId);
			if (type.equals("4")) {
				intent.putExtra("price", price == null ? "NA" : price);
			}
		} else if (type.equals("7")) {
			intent = new Intent(this, ShowArrivedMessageActivity.class);
		} else if (type.equals("5")) {
			intent = new Intent(this, PaymentProcessActivity.class);
			// The payment screen gets the price as a double, or 0 when it is absent; for example
			// "12.50" becomes 12.5.
			intent.putExtra("price", price == null ? 0 : Double.parseDouble(price));
		} else {
			intent = new Intent(this, NotificationRecievedActivity.class);
		}
		// Needed because the activity is started from a service context, which has no task of its
		// own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		if (pubnub != null) {
			pubnub.shutdown();
			pubnub = null;
		}
		super.onDestroy();
	}
}
