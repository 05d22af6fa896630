/*
 * Collects an email and password, checks them locally and passes them to a LoginUser background
 * task, which reports back through onTaskCompleted. On success that callback starts PubnubService
 * and parses the response with ResponseDataController. It then stores logged_in, the user id, the
 * fleet id and two feature flags in preferences and opens MainActivity. The remember-me checkbox
 * decides whether the password is kept, and onResume reads the same preference keys to prefill the
 * form. The device's ANDROID_ID is saved at creation, and the base receiver lives from onCreate to
 * onDestroy.
 */
package com.valnobex.taha.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.valnobex.taha.PubnubService;
import com.valnobex.taha.R;
import com.valnobex.taha.backgroundtasks.LoginUser;
import com.valnobex.taha.controller.ResponseDataController;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.TransparentProgressDialog;

public class LoginActivity extends AppBaseActivity implements OnTaskCompleted {

	private EditText mEmail_ed, mPassword_ed;
	private CheckBox mRemwmberMe_cb;
	private TextView mEmailError_tv, mPasswordError_tv, mLogin_btn, mRegister_btn, mLogin_FB_btn, mLogin_Gmail_btn;

	/**
	 * Trimmed copies of the fields, taken when login is clicked. onTaskCompleted saves these
	 * values, not the field text at callback time.
	 */
	private String mEmailString, mPasswordString;

	TransparentProgressDialog progressDialog;

	/**
	 * Read from the launching intent's extras. When true, opening registration or finishing a
	 * login closes this screen; otherwise it stays on the back stack.
	 */
	boolean isLoginScreenComingFromMainActivity = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unRegisterBaseActivityReceiver();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.login);
		// Must follow setContentView, since the views are looked up here and setCustomFonts then
		// uses them.
		bindControls();
		getDeviceId_2();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isLoginScreenComingFromMainActivity = bundle.getBoolean("isLoginScreenComingFromMainActivity", false);
		}
		progressDialog = new TransparentProgressDialog(this, R.drawable.image_for_rotation);

		registerBaseActivityReceiver();

	}

	public void bindControls() {

		mEmail_ed = (EditText) findViewById(R.id.et_email);
		mPassword_ed = (EditText) findViewById(R.id.et_password);
		mEmailError_tv = (TextView) findViewById(R.id.email_error);
		mPasswordError_tv = (TextView) findViewById(R.id.password_error);
		mRemwmberMe_cb = (CheckBox) findViewById(R.id.cb_rememberme);
		mLogin_btn = (TextView) findViewById(R.id.button_login);
		mRegister_btn = (TextView) findViewById(R.id.button_register);

		setCustomFonts();
	}

	public void setCustomFonts() {

		// Both font files must exist under assets/fonts; createFromAsset fails at runtime if
		// either is missing.
		Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
		Typeface typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");

		mEmail_ed.setTypeface(typefaceRegular);
		mPassword_ed.setTypeface(typefaceRegular);
		mLogin_btn.setTypeface(typefaceBold);
		mRegister_btn.setTypeface(typefaceBold);
		mRemwmberMe_cb.setTypeface(typefaceRegular);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With remember_me set, both stored values fill the form. Otherwise only the checkbox is
		// cleared and the fields keep whatever text they hold.
		Boolean remember_me = PreferenceConnector.readBoolean(this, "remember_me", false);

		if (remember_me) {
			String email_txt = PreferenceConnector.readString(this, "user_email", "");
			String password_txt = PreferenceConnector.readString(this, "password", "");
			mEmail_ed.setText(email_txt);
			mPassword_ed.setText(password_txt);
			mRemwmberMe_cb.setChecked(true);
		} else {
			mRemwmberMe_cb.setChecked(false);
		}
	}

	/**
	 * Hides old error labels, reads the trimmed input and starts LoginUser only if checkAll
	 * passes. This activity is passed as the listener, so the result comes back to
	 * onTaskCompleted.
	 */
	public void onLoginClick(View v) {

		clearAll();
		mEmailString = mEmail_ed.getText().toString().trim();
		mPasswordString = mPassword_ed.getText().toString().trim();

		if (checkAll()) {
			LoginUser loginuser = new LoginUser(this, mEmailString, mPasswordString, this, true);
			loginuser.execute();
		}
	}

	public void onRegisterClick(View v) {
		startActivity(new Intent(this, RegistrationActivity.class));
		if (isLoginScreenComingFromMainActivity)
			finish();
	}

	public void clearAll() {
		mEmailError_tv.setVisibility(View.GONE);
		mPasswordError_tv.setVisibility(View.GONE);
	}

	/**
	 * Checks in a fixed order and stops at the first failure, so at most one error label shows:
	 * blank email, then an email that CommonMethod.checkEmail rejects, then blank password. The
	 * failing field is cleared and focused. For example, with both fields empty, only the email
	 * error appears.
	 */
	public boolean checkAll() {
		boolean val = false;
		if (mEmailString.equalsIgnoreCase("")) {
			mEmailError_tv.setVisibility(View.VISIBLE);
			mEmail_ed.setText("");
			mEmail_ed.requestFocus();
		} else if (!CommonMethod.checkEmail(mEmailString)) {

			mEmailError_tv.setVisibility(View.VISIBLE);
			mEmail_ed.setText("");
			mEmail_ed.requestFocus();
		} else if (mPasswordString.equalsIgnoreCase("")) {
			mPasswordError_tv.setVisibility(View.VISIBLE);
			mPassword_ed.setText("");
			mPassword_ed.requestFocus();
		} else
			val = true;

		return val;
	}

	// Using android_id settings.Secure.ANDROID_ID //
	public void getDeviceId_2() {

		// ANDROID_ID comes from the system's secure settings and is written under device_id each
		// time this screen is created.
		String device_id_2 = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		PreferenceConnector.writeString(this, "device_id", device_id_2);
		Log.v("device_id", " " + device_id_2);

	}

	/**
	 * Same GCM flow as on the splash screen: it registers if no id is stored, retries once with
	 * unregister and register if the id is still blank, then saves the result.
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

	/**
	 * PubnubService is started before parsing, so it runs even if parsing then throws. Any
	 * exception is only printed, which leaves the user on this screen with the preferences that
	 * were written before the failure.
	 */
	@Override
	public void onTaskCompleted(String response, int task_id) {
		try {
			Intent pubnubIntent = new Intent(this, PubnubService.class);
			startService(pubnubIntent);
			ResponseDataController responseDataController = new ResponseDataController();
			responseDataController.init(response);

			String user_id = responseDataController.findUserId();
			String fleet_id = responseDataController.findFleetId();
			responseDataController.findTokenString();
			PreferenceConnector.writeBoolean(this, "logged_in", true);
			PreferenceConnector.writeString(this, "user_id", user_id);
			PreferenceConnector.writeString(this, "fleet_id", fleet_id);

			PreferenceConnector.writeBoolean(this, "isPayByDriverOptionEnabled", responseDataController.isPayByDriverOptionEnabled());
			PreferenceConnector.writeBoolean(this, "isFutureOrdersEnabled", responseDataController.isFutureOrdersOptionEnabled());

			// The email is saved either way. The password is kept only when the box is checked,
			// and an unchecked box blanks any password stored earlier.
			if (mRemwmberMe_cb.isChecked()) {
				PreferenceConnector.writeString(this, "user_email", mEmailString);
				PreferenceConnector.writeString(this, "password", mPasswordString);
				PreferenceConnector.writeBoolean(this, "remember_me", true);
			} else {
				PreferenceConnector.writeString(this, "user_email", mEmailString);
				PreferenceConnector.writeString(this, "password", "");
				PreferenceConnector.writeBoolean(this, "remember_me", false);
			}
			// FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and removes the
			// activities above it.
			startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			if (isLoginScreenComingFromMainActivity)
				finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
