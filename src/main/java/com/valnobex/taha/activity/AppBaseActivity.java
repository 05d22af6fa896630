/*
 * Base for plain activities that can all be closed at once by one broadcast. A subclass calls
 * registerBaseActivityReceiver to join. closeAllActivities then sends
 * FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION, and every registered activity finishes, including the
 * sender if it is registered. onPause records in preferences that the app is not in the
 * foreground.
 */
package com.valnobex.taha.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.valnobex.taha.sharedpreferences.PreferenceConnector;

public abstract class AppBaseActivity extends Activity {

	public static final String FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION = "com.valnobex.taha.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION";
	/**
	 * Built once at class load, and it matches only the finish-all action.
	 */
	public static final IntentFilter INTENT_FILTER = createIntentFilter();

	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
	private static PendingIntent intent;
	/**
	 * Defines intent filters for broadcast intents that this broadcast receiver
	 * needs to "know" about
	 */
	private static IntentFilter createIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION);
		return filter;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		Log.e("APP IN BACKGROUND", "-------");
		PreferenceConnector.writeBoolean(this, "app_in_foreground", false);

	}

	protected void registerBaseActivityReceiver() {
		registerReceiver(baseActivityReceiver, INTENT_FILTER);
	}

	/**
	 * Must follow a matching registerBaseActivityReceiver call on the same instance, because
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	protected void unRegisterBaseActivityReceiver() {
		unregisterReceiver(baseActivityReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void closeAllActivities() {
		Intent sendIntent = new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION);
		sendBroadcast(sendIntent);
	}

	public class BaseActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION)) {
				Log.e("Context for finishing the activity", " " + context);
				// This is an inner class, so finish() ends the enclosing activity that registered
				// this receiver.
				finish();
			}
		}
	}
}
