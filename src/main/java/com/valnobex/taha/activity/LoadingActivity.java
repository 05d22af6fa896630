/*
 * Shows a splash screen for three seconds and then picks the next screen from stored preference
 * flags. onCreate registers the shared base receiver, which onDestroy removes again. It then calls
 * a hidden ConnectivityManager method through reflection to switch mobile data on when the phone
 * reports it is not connected, and starts a Counter timer. When the Counter finishes it starts a
 * GetFleetId task if no fleet id is stored, then opens instructions, the main screen or login. A
 * separate helper registers with GCM and saves the registration id in preferences.
 */
package com.valnobex.taha.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;

import com.google.android.gcm.GCMRegistrar;
import com.valnobex.taha.R;
import com.valnobex.taha.backgroundtasks.GetFleetId;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends AppBaseActivity {

	EditText token_ed;

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unRegisterBaseActivityReceiver();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or Android throws when the feature
		// is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		registerBaseActivityReceiver();

		setContentView(R.layout.activity_loading);

		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean bgData = cm.getBackgroundDataSetting();
		Log.e("BackGround data is ", "-- " + bgData);

		// Passing true asks for mobile data to be on; the method below acts only when the current
		// state differs from that.
		nmSwitchMobileNetworkDataAccess(true);

		// Runs three seconds in total with one-second ticks; onTick is empty, so only onFinish
		// matters.
		new Counter(3000, 1000).start();
	}

	/**
	 * Compares the wanted state with the current data state and calls setMobileDataEnabled only
	 * when they differ. Data disconnected with swtichCellOn true invokes it with true, and data
	 * connected with false invokes it with false. The two matching cases do nothing. Any failure,
	 * such as the method not being found or a permission being denied, is caught and only printed.
	 */
	public void nmSwitchMobileNetworkDataAccess(boolean swtichCellOn) {
		boolean disable;

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		int dataState = telephonyManager.getDataState();

		try {

			// Every state other than DATA_CONNECTED, including connecting and suspended, counts as
			// off here.
			if (dataState == TelephonyManager.DATA_CONNECTED) {
				disable = false;
			} else {
				disable = true;
			}
			ConnectivityManager conman = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Hidden API, reached through reflection
			Method setMobileDataEnabledMethod = conman.getClass().getDeclaredMethod(
					"setMobileDataEnabled", Boolean.TYPE);
			if (disable && swtichCellOn) {
				setMobileDataEnabledMethod.invoke(conman, true);
			} else if ((!disable) && !swtichCellOn) {
				setMobileDataEnabledMethod.invoke(conman, false);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Inner timer whose finish callback does the routing through LoadingActivity.this. Every
	 * branch calls finish, so pressing Back never returns to the splash.
	 */
	class Counter extends CountDownTimer {

		public Counter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// A missing fleet_id_to_register reads as the empty default and starts a background
			// fetch. The navigation below does not wait for that fetch.
			if (PreferenceConnector.readString(LoadingActivity.this, "fleet_id_to_register", "").equals("")) {
				JSONObject fleetobject = new JSONObject();
				try {
					fleetobject.put("token", "taha");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				GetFleetId getFleetId = new GetFleetId(LoadingActivity.this, fleetobject);
				getFleetId.execute();
			}

			// Routing runs as follows: first_time_logged_in false goes to InstructionActivity.
			// Otherwise logged_in false goes to MainActivity. Otherwise remember_me false goes to
			// LoginActivity and true goes to MainActivity.
			if (!PreferenceConnector.readBoolean(LoadingActivity.this, "first_time_logged_in", false)) {

				startActivity(new Intent(LoadingActivity.this, InstructionActivity.class));
				finish();
			} else {

				if (!PreferenceConnector.readBoolean(LoadingActivity.this, "logged_in", false)) {
					startActivity(new Intent(LoadingActivity.this, MainActivity.class));
					finish();
				} else {

					boolean remember_me = PreferenceConnector.readBoolean(LoadingActivity.this, "remember_me", false);
					Log.e("SPLASH................", "Logged in!   " + remember_me);
					if (!remember_me) {
						Log.e("SPLASH................", "---- LOGIN ----------");
						startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
						finish();
					} else {
						Log.e("SPLASH................", "---- HOME ----------");
						startActivity(new Intent(LoadingActivity.this, MainActivity.class));
						finish();
					}
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	/**
	 * Registers with GCM when no id is stored, then reads the id again. If it is still blank, it
	 * unregisters and registers once more. Whatever id it then has, even a blank one, is saved
	 * under gcm_registration_id.
	 */
	private void getGCMRegistrationId() {

		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);

		final String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			Log.v("TAG", "Already registered");
		}

		String mRegistrationId = GCMRegistrar.getRegistrationId(this);

		Log.v("First time the reg id is", "regId - " + mRegistrationId);
		if (mRegistrationId.trim().equalsIgnoreCase("")) {
			GCMRegistrar.unregister(this);
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			mRegistrationId = GCMRegistrar.getRegistrationId(this);
			Log.v("Retry Registration with GCM", "regId - " + mRegistrationId);
		}
		PreferenceConnector.writeString(this, "gcm_registration_id", mRegistrationId);

	}
}
