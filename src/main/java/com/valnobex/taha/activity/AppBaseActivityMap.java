/*
 * Gives FragmentActivity subclasses the same finish-all broadcast and foreground flag as
 * AppBaseActivity. The flag is set true in onResume and false in onPause, so it tracks whether one
 * of these activities is showing. The subclass must register and unregister the receiver itself,
 * as in the plain base class.
 */
package com.valnobex.taha.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.valnobex.taha.sharedpreferences.PreferenceConnector;

//Separate base class for activities derived from FragmentActivity rather than Activity.
public abstract class AppBaseActivityMap extends FragmentActivity {

	/**
	 * Uses the same action string as AppBaseActivity, so one broadcast from either base closes
	 * registered activities of both kinds.
	 */
	public static final String FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION = "com.valnobex.taha.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION";
	public static final IntentFilter INTENT_FILTER = createIntentFilter();

	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();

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
	
	protected void onResume() {
		super.onResume();
		Log.e("APP IN FOREGROUND", "-------");
		// Works with onPause below. When switching screens the old activity pauses before the next
		// resumes, so the flag ends true when the next activity is of this kind.
		PreferenceConnector.writeBoolean(this, "app_in_foreground", true);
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

	protected void unRegisterBaseActivityReceiver() {
		unregisterReceiver(baseActivityReceiver);
	}

	/**
	 * This method is protected here, unlike the public one in AppBaseActivity, so only subclasses
	 * and same-package code can trigger it.
	 */
	protected void closeAllActivities() {
		Intent sendIntent = new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION);
		sendBroadcast(sendIntent);

	}

	public class BaseActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION)) {
				// Finishes the enclosing activity without logging, unlike the plain base class.
				finish();
			}
		}
	}
}
