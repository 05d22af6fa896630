/*
 * Shows a map whose center marks the pickup point: each camera move stores the center coordinates
 * and, after a quiet period, runs a reverse-geocoding task whose response (task id 100) fills the
 * pickup text and enables booking. The booking button opens a dialog for the street number and
 * address, and its OK button saves them with the coordinates in preferences and starts a forward
 * lookup; a successful response (id 200) stores the resolved coordinates and opens the booking
 * screen. While the activity is resumed and a user id is stored, a Timer posts a nearby-cabs
 * request to the main thread every minute, and the background task fills three parallel arrays
 * that showNearByCabs turns into markers; onPause cancels the timer. Logged-in users get a popup
 * menu that opens profile, fare history, card and password screens or logs out, and the logout
 * result (id 1900) stops the service, clears the login state and returns to the login screen.
 */
package com.valnobex.taha.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.LatLngBounds.Builder;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valnobex.taha.PubnubService;
import com.valnobex.taha.R;
import com.valnobex.taha.backgroundtasks.GetAddressFromLatLong;
import com.valnobex.taha.backgroundtasks.GetLatLongFromAddress;
import com.valnobex.taha.backgroundtasks.Logout;
import com.valnobex.taha.controller.GoogleDestinationAddressController;
import com.valnobex.taha.controller.NearbyCabsDataController;
import com.valnobex.taha.controller.ResponseDataController;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.model.GoogleDestinationAddress;
import com.valnobex.taha.model.NearByCabsData;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.Constants;
import com.valnobex.taha.util.GPSTracker;
import com.valnobex.taha.util.TransparentProgressDialog;
import com.valnobex.taha.util.Util;
import com.valnobex.taha.util.Validate;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppBaseActivityMap implements
		OnTaskCompleted {
	/**
	 * Set once in onCreate from the map fragment; the camera, marker and my-location calls all go
	 * through it afterwards.
	 */
	GoogleMap mMap;
	/**
	 * Last known device position. It stays 0 until the location button, onResume,
	 * ongeoLocateClick, the location listener or the nearby-cabs task writes a fix.
	 */
	double currentLat = 0, currentLong = 0;
	GPSTracker gpsTracker;
	ScrollView touch_layout;
	/**
	 * Street number from the last reverse-geocode response. It is shown with picked_address in the
	 * pickup text and prefills the street dialog.
	 */
	String streetnumber = "";
	TextView pickup_address;
	ImageView place_booking;
	/**
	 * The street-number dialog built by showStreetDialog; the id 200 branch of onTaskCompleted
	 * dismisses it when the lookup succeeds.
	 */
	Dialog dialog;
	/**
	 * Parallel arrays of equal length, where index i describes one cab. GetNearByCabs replaces all
	 * three on a successful response from its background thread, and showNearByCabs reads them on
	 * the main thread.
	 */
	String[] nearby_vehicle_type;
	double[] nearby_lats;
	double[] nearby_longs;
	ImageView myLocationButton;
	/**
	 * Created by startTimerForUpdateLocation and initializeTimerTask, and cancelled by
	 * stoptTimerForUpdateLocation, so a new pair exists for each resume.
	 */
	TimerTask timerTask;
	Timer timer;
	/**
	 * Created with the activity on the main thread, so runnables posted to it from the Timer
	 * thread run on the UI thread.
	 */
	final Handler handler = new Handler();
	LayoutInflater mLayoutInflater;
	PopupWindow mPopupWindow;
	ImageView mMenuIcon;

	/**
	 * Used only to debounce locationRunnable: each camera change removes the pending run and posts
	 * a new one.
	 */
	Handler mHandler = new Handler();
	/**
	 * latlongString holds "lat,long" for the reverse geocode; for example, a camera target of
	 * 12.5, 77.25 gives "12.5,77.25". The two pickup strings hold the same values separately for
	 * the preferences.
	 */
	String latlongString = "",pickup_lat_String,pickup_long_String;
	/**
	 * Comma-joined route, neighborhood and region names from the last reverse-geocode response,
	 * without the street number.
	 */
	String picked_address = "";
	/*
	 * The runnable that performs the geoCode function after the latitudes and
	 * longitudes are set from the map and calls the GetAddressFromLatLong class
	 */
	public Runnable locationRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on mHandler's thread, which is the main thread, so the AsyncTask is started
			// from the UI thread as it requires.
			try {
				GetAddressFromLatLong mTask = new GetAddressFromLatLong(
						latlongString, MainActivity.this, MainActivity.this,
						false);
				mTask.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Typeface typefaceBold, typefaceRegular;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
		
	}
	@Override
	public void onBackPressed() {
		// Finishes this activity directly instead of calling the default back handling.
		Log.e("Here", " ---finishing activity--- ");
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Registered here and unregistered in onDestroy.
		registerBaseActivityReceiver();
		// Both typefaces are loaded once and reused for the pickup text and for every control of
		// the street dialog.
		typefaceBold = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Semibold.ttf");
		typefaceRegular = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Light.ttf");
		pickup_address = (TextView) findViewById(R.id.pickupaddress);
		place_booking = (ImageView) findViewById(R.id.place_booking);
		
		myLocationButton = (ImageView) findViewById(R.id.my_location);
		myLocationButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The map's my-location layer is enabled in onResume. Until it has a fix
					// getMyLocation returns null and the tap does nothing.
					if (mMap != null) {
						/* Updating the camera to current location's Coordinates */
						Location myLocation = mMap.getMyLocation();
						if (myLocation != null) {
							double mLat = myLocation.getLatitude();
							double mLong = myLocation.getLongitude();
							currentLat = mLat;
							currentLong = mLong;
							CameraPosition cp = new CameraPosition.Builder()
									.target(new LatLng(mLat, mLong))
									.zoom(Constants.global_zoom_level).build();
							mMap.animateCamera(CameraUpdateFactory
									.newCameraPosition(cp));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		pickup_address.setTypeface(typefaceRegular);
		// Booking stays disabled until the first reverse-geocode response reaches the id 100
		// branch of onTaskCompleted.
		place_booking.setEnabled(false);
		mMenuIcon = (ImageView) findViewById(R.id.menu_icon);
		mMenuIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Guests get the registration prompt instead of the menu.
					if (PreferenceConnector.readBoolean(MainActivity.this,
							"logged_in", false)) {
						popupWindowForMenu();
					} else {
						Validate.showRegisterAlertBox(MainActivity.this,
								getString(R.string.msg_to_guest_for_registration),"");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		/* Checking the GPS and network location providers */
		final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The prompt appears only when both the GPS and the network provider are off; either one
		// alone is enough to skip it.
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !manager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			buildAlertMessageNoGps();
		}
		/*
		 * Get the map and set its camera to current location with zoom
		 * controlled.
		 */
		mMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		// The built-in button is hidden because myLocationButton does the same job with its own
		// icon.
		mMap.getUiSettings().setMyLocationButtonEnabled(false);
		mMap.getUiSettings().setZoomControlsEnabled(false);
		gpsTracker = new GPSTracker(MainActivity.this);
		mMap.setOnCameraChangeListener(new OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition arg0) {
				try {
					/* Cancel any pending geocoding request */
					mHandler.removeCallbacks(locationRunnable);
				} catch (Exception e) {
				}
				/* Reading the values of the latitude and longitude */
				LatLng latlng = arg0.target;
				double mLat = latlng.latitude;
				double mLong = latlng.longitude;
				/*
				 * Setting the global variable latlongstring variable in the form
				 * of comma separated String
				 */
				Log.e("Map moved to ---- " + latlng, "----------- "
						+ arg0.zoom);
				// With a center of 12.5, 77.25 the two strings become "12.5" and "77.25", and
				// latlongString becomes "12.5,77.25".
				pickup_lat_String = String.valueOf(mLat);
				pickup_long_String = String.valueOf(mLong);
				latlongString = String.valueOf(mLat) + ","
						+ String.valueOf(mLong);
				/*
				 * Now the geocoding service is called after specified time so
				 * that after the camera has moved.
				 */
				mHandler.postDelayed(locationRunnable, 2000);
			}
		});
		// PubnubService runs only for logged-in users; guests are prompted to register.
		if (PreferenceConnector.readBoolean(MainActivity.this,
				"logged_in", false)) {
			startService(new Intent(MainActivity.this, PubnubService.class));
		} else {
			Validate.showRegisterAlertBox(this, getString(R.string.msg_to_guest_for_registration),"");
		}
	}
	public void onReportLogsClick(View v){
		// Does nothing for guests. Otherwise it sends the system logs tagged with the stored user
		// email.
		if(PreferenceConnector.readBoolean(MainActivity.this, "logged_in", false)){
			Util.setCustomToast("Sending logs...", MainActivity.this, 17, 16);
			String user = PreferenceConnector.readString(MainActivity.this, "user_email", "");
			Util.systemLogs(MainActivity.this, "Passenger :  "+user);
		}
	}
	public void showStreetDialog(final Context cntx) {
		// Builds a new non-cancelable dialog on each call and stores it in the dialog field, which
		// the id 200 branch later dismisses.
		dialog = new Dialog(cntx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.enter_street_number_dialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView okButton = (TextView) dialog.findViewById(R.id.button_ok);
		final EditText street_no = (EditText) dialog
				.findViewById(R.id.street_no);
		final EditText address = (EditText) dialog.findViewById(R.id.address);
		// Prefills from the last geocode only when the pickup text is not the placeholder
		// "Street".
		if (!pickup_address.getText().toString().trim()
				.equalsIgnoreCase("Street")) {
			street_no.setText(streetnumber);
			address.setText(picked_address);
		}
		TextView streetlabel = (TextView) dialog.findViewById(R.id.streetlabel);
		TextView addresslabel = (TextView) dialog
				.findViewById(R.id.addresslabel);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local variable shadows the field, so editing the dialog never changes the
				// stored streetnumber.
				String streetnumber = street_no.getText().toString().trim();
				String pickupaddress = address.getText().toString().trim();
				// An empty address or the placeholder "Street" is rejected with a toast, and the
				// dialog stays open.
				if (pickupaddress.equalsIgnoreCase("Street")
						|| pickupaddress.equalsIgnoreCase("")
						|| pickupaddress.equalsIgnoreCase(" ")) {
					Validate.showToast(MainActivity.this,
							"Enter a street address");
				} else {
					// A non-empty street number is prepended with a space; for example, "12" and
					// "Main Rd" give "12 Main Rd".
					if (!streetnumber.equalsIgnoreCase("") && !streetnumber.equalsIgnoreCase(" ")) {
						pickupaddress = streetnumber + " " + pickupaddress;
					}
					Log.e("Dialog ok click", "----------");
					pickup_address.setText(pickupaddress);
					// Saves the address and the current map-center coordinates. A successful
					// forward lookup in the id 200 branch later overwrites the coordinates.
					PreferenceConnector.writeString(cntx, "pickupAddress", pickupaddress);
					PreferenceConnector.writeString(cntx, "pickupAddresslat", pickup_lat_String);
					PreferenceConnector.writeString(cntx, "pickupAddresslong", pickup_long_String);
					// The dialog stays open while this runs and is closed only when the lookup
					// status is OK.
					GetLatLongFromAddress mTask = new GetLatLongFromAddress(
							pickupaddress, MainActivity.this, MainActivity.this);
					mTask.execute();
				}
			}
		});
		TextView cancelButton = (TextView) dialog
				.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard first, so it does not stay on screen after the dialog is
				// gone.
				InputMethodManager imm = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				Log.e("Dismiss dialog", "----------");
				dialog.dismiss();
			}
		});
		street_no.setTypeface(typefaceRegular);
		address.setTypeface(typefaceRegular);
		okButton.setTypeface(typefaceRegular);
		cancelButton.setTypeface(typefaceRegular);
		addresslabel.setTypeface(typefaceBold);
		streetlabel.setTypeface(typefaceBold);
		// now that the dialog is set up, it's time to show it
		dialog.show();
	}

	@Override
	protected void onResume() {
		// Shows the card-registration warning at most once per flag set, because the flag is
		// cleared right after. Then it moves the camera to the device position.
		super.onResume();
		try {
			if (PreferenceConnector.readBoolean(MainActivity.this,
					"logged_in", false)) {
				boolean showPopUp = PreferenceConnector.readBoolean(MainActivity.this, "showPopUp", false);
				if(showPopUp){
					Validate.showAlertBox(MainActivity.this, "Credit Card could not be successfully registered with the Gateway. Please submit another credit card with your profile.", "", false, false);
					PreferenceConnector.writeBoolean(MainActivity.this, "showPopUp", false);
				}
			}
			/* Updating the camera to current location's Coordinates */
			gpsTracker = new GPSTracker(MainActivity.this);
			mMap.setMyLocationEnabled(true);
			mMap.getUiSettings().setMyLocationButtonEnabled(false);
			/*
			 * If current location is not available then getMyLocation will be
			 * null.
			 */
			Location myLocation = mMap.getMyLocation();
			if (gpsTracker.canGetLocation()) {
				double mLat = gpsTracker.getLatitude();
				double mLong = gpsTracker.getLongitude();
				currentLat = mLat;
				currentLong = mLong;
				CameraPosition cp = new CameraPosition.Builder()
						.target(new LatLng(mLat, mLong)).zoom(Constants.global_zoom_level)
						.build();
				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
			}
			// When both the tracker and the map layer have a fix, this second animation runs last
			// and sets the camera and currentLat/currentLong.
			if (myLocation != null) {
				double mLat = myLocation.getLatitude();
				double mLong = myLocation.getLongitude();
				currentLat = mLat;
				currentLong = mLong;
				CameraPosition cp = new CameraPosition.Builder()
						.target(new LatLng(mLat, mLong)).zoom(Constants.global_zoom_level)
						.build();
				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
			}
			// The nearby-cabs timer runs only when a user id is stored. Logout clears that id, so
			// later resumes do not restart the timer.
			if (!PreferenceConnector.readString(MainActivity.this,
					"user_id", "").equals(""))
				startTimerForUpdateLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onBookNowClick(View v) {
		showStreetDialog(MainActivity.this);
	}

	public void ongeoLocateClick(View v) {
		// Updating the camera to current location's Coordinates
		gpsTracker = new GPSTracker(MainActivity.this);
		if (gpsTracker.canGetLocation()) {
			double mLat = gpsTracker.getLatitude();
			double mLong = gpsTracker.getLongitude();
			currentLat = mLat;
			currentLong = mLong;
			CameraPosition cp = new CameraPosition.Builder()
					.target(new LatLng(mLat, mLong)).zoom(15).build();
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
		}
	}

	/* Converts a dd-MM-yyyy date string into the "MMMM dd, yyyy" form */
	public String changeDateFormat(String dateString) {
		// The input is returned unchanged when anything fails. For example, a string with fewer
		// than three "-"-separated parts, or a part that does not parse, makes the outer catch
		// swallow the error. The month is parsed as an int, which drops a leading zero, then the
		// date is rebuilt as d/M/y, reformatted as yyyy-MM-dd, parsed again and printed with the
		// full month name.
		String fromdateformat = dateString;
		try {
			Date date = null;
			String month = dateString.split("-")[1];
			String year = dateString.split("-")[2];
			String day = dateString.split("-")[0];
			SimpleDateFormat mdateformat = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat fromUser = new SimpleDateFormat("dd/MM/yyyy");
			int changedMonth = Integer.parseInt(month);
			String fromdate = day + "/" + changedMonth + "/" + year;
			Log.d("from date from dialog calender isss", fromdate);
			String reformattedStr = null;
			String formattedToDate = null;
			try {
				reformattedStr = mdateformat.format(fromUser.parse(fromdate));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			try {
				date = mdateformat.parse(reformattedStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Log.i("date", date + "");
			mdateformat.applyPattern("MMMM dd, yyyy");
			fromdateformat = mdateformat.format(date);
			Log.e("date to be print in new pattern iss...........",
					fromdateformat);
			Log.i("formatted date of date picker issssssx", reformattedStr
					+ "   " + formattedToDate);
		} catch (Exception e) {

		}
		return fromdateformat;
	}

	public void showNearByCabs() {
		try {
			// Clears everything drawn on the map first, so markers from the previous refresh do
			// not pile up.
			mMap.clear();
			// If no successful response has filled the arrays yet, reading the length throws, and
			// the catch leaves the map cleared.
			int size = nearby_lats.length;
			Builder builder = new LatLngBounds.Builder();
			for (int i = 0; i < size; i++) {
				Double d_lat = nearby_lats[i];
				Double d_lng = nearby_longs[i];
				// Customized marker
				BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				// One marker per index, titled with the upper-cased vehicle type. A cab whose
				// coordinates came back empty was stored as 0, 0 and is placed there.
				mMap.addMarker(new MarkerOptions()
						.position(new LatLng(d_lat, d_lng))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.map_marker_nearby_cab1))
						.title(nearby_vehicle_type[i].toUpperCase()).snippet(""));
				LatLng position = new LatLng(d_lat, d_lng);
				builder.include(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Logout button clicked. */

	public void onLogoutClick() {
		// Runs the Logout background task with this activity as its callback.
		new Logout(MainActivity.this, this).execute();
	}

	@Override
	public void onTaskCompleted(String response, int task_id) {
		if (task_id == 100) {// Geocoding
			// An empty or null response is ignored, so the pickup text and the booking state stay
			// as they were.
			if (response == null || response.equals("")) {
			} else {
				GoogleDestinationAddressController googleDestinationAddressController = new GoogleDestinationAddressController();
				googleDestinationAddressController.init(response);
				String mMessage = googleDestinationAddressController.findStatus();
				// When the status is not OK the address fields keep their earlier values, yet the
				// text is still refreshed and booking enabled below.
				if (mMessage.equalsIgnoreCase("OK")) {
					/* Parse the response data */
					ArrayList<GoogleDestinationAddress.result> mAddress = googleDestinationAddressController
							.findAddress();
					// Only the first result is used.
					ArrayList<GoogleDestinationAddress.result.AddressComponents> addressComponents = mAddress
							.get(0).get_addresscomponents();
					int length = addressComponents.size();
					picked_address = "";
					streetnumber = "";
					// Components are taken in response order. Because of the else-if chain, a
					// component with several types counts only for the first matching type. For
					// example, street_number "12", route "Main Rd", neighborhood "Oldtown" and a
					// region "North" give "12 Main Rd,Oldtown,North".
					for (int i = 0; i < length; i++) {
						ArrayList<String> types = addressComponents.get(i)
								.getTypes();
						if (types.contains("street_number")) {
							streetnumber = addressComponents.get(i)
									.getLongname();
						} else if (types.contains("route")) {
							if (picked_address.trim().equalsIgnoreCase("")) {
								picked_address = addressComponents.get(i)
										.getLongname();
							} else {
								picked_address = picked_address
										+ ","
										+ addressComponents.get(i).getLongname();
							}
						} else if (types.contains("neighborhood")) {
							if (picked_address.trim().equalsIgnoreCase("")) {
								picked_address = addressComponents.get(i)
										.getLongname();
							} else {
								picked_address = picked_address
										+ ","
										+ addressComponents.get(i).getLongname();
							}
						} else if (types.contains("locality")) {
							/* Locality is left out of the pickup address */
						} else if (types
								.contains("administrative_area_level_1")) {
							if (picked_address.trim().equalsIgnoreCase("")) {
								picked_address = addressComponents.get(i)
										.getLongname();
							} else {
								picked_address = picked_address
										+ ","
										+ addressComponents.get(i).getLongname();
							}
						}
					}
				}
				// With no street_number component the text starts with a single space.
				pickup_address.setText(streetnumber + " " + picked_address);
				place_booking.setEnabled(true);
			}
		} else if (task_id == 200) {
			try {
				if (response != null && !response.equals("")) {
					JSONObject mJsonObject = new JSONObject(response);
					if (mJsonObject.has("results")) {
						JSONArray mJsonArray = mJsonObject
								.getJSONArray("results");
						// A status other than OK shows a toast and leaves the dialog open for
						// another try.
						if (mJsonObject.getString("status").equalsIgnoreCase(
								"OK")) {
							// dialog is the field set by showStreetDialog; this branch
							// assumes that dialog was created.
							if(dialog.isShowing()){
								dialog.dismiss();
							}
							mJsonArray.getJSONObject(0)
									.getString("formatted_address");
							// Reads lat and lng as strings from results[0].geometry.location,
							// replacing the map-center values the dialog stored, and then opens
							// the booking screen.
							pickup_lat_String = mJsonArray.getJSONObject(0)
									.getJSONObject("geometry")
									.getJSONObject("location").getString("lat");
							pickup_long_String = mJsonArray.getJSONObject(0)
									.getJSONObject("geometry")
									.getJSONObject("location").getString("lng");
							PreferenceConnector.writeString(MainActivity.this,
									"pickupAddresslat",
									pickup_lat_String);
							PreferenceConnector.writeString(MainActivity.this,
									"pickupAddresslong",
									pickup_long_String);
							Intent intent = new Intent(MainActivity.this,NewBookingActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(this,"Please enter a valid street address", Toast.LENGTH_SHORT).show();
						}

					}
				}
			} catch (JSONException e) {
				// Malformed JSON is only printed, so the dialog stays open.
				e.printStackTrace();
			}
		} else if (task_id == 500) {
			// Clears the remember_me flag before closing every activity and opening the login
			// screen.
			PreferenceConnector.writeBoolean(MainActivity.this, "remember_me", false);
			closeAllActivities();
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
		} else if (task_id == 1900) {
			// Stops the service and clears logged_in and user_id. This hides the menu for guests
			// and keeps onResume from restarting the timer.
			stopService(new Intent(MainActivity.this, PubnubService.class));
			PreferenceConnector.writeBoolean(MainActivity.this, "logged_in", false);
			PreferenceConnector.writeString(MainActivity.this, "user_id", "");
			closeAllActivities();
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			// The extra tells the login screen that it was opened from here.
			intent.putExtra("isLoginScreenComingFromMainActivity", true);
			startActivity(intent);

		}else if (task_id == 2200) {
			Log.e("Login details for Roampay from web :: ", "::: received");
			ResponseDataController responseDataController = new ResponseDataController();
			responseDataController.init(response);
			responseDataController.findRoamPayUsername();
			responseDataController.findRoamPaypassword();
			Log.e("GOTO ROAMPAY", "-----------------");
		}
	}

	/** Build Alert dialog if the location providers are disabled */

	private void buildAlertMessageNoGps() {
		// Non-cancelable: Yes opens the system location settings and No only closes the alert.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"Your GPS/WiFi seems to be disabled, do you want to enable it?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog, final int id) {
								startActivity(new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						dialog.cancel();

					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Start New AddressLookUpScreen.
	 * 
	 * @param view
	 */
	public void startAddressLookUpScreen(View view) {

		try {
			Intent addressLookupIntent = new Intent(this,
					AddressLookUpActivity.class);
			startActivity(addressLookupIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class GetNearByCabs extends AsyncTask<Void, Void, JSONObject> {

		/**
		 * Only the two progress methods below use authDialog.
		 */
		TransparentProgressDialog authDialog;
		String user_id, fleet_id;
		Context context;
		CommonMethod sSetconnection;
		/**
		 * checkResponse carries the outcome from doInBackground to onPostExecute; the returned
		 * JSONObject is always null.
		 */
		String mResult = null;
		InputStream mInputStreamis = null;
		int checkResponse = 0;
		String mCheckResponse;

		@Override
		protected void onPreExecute() {
			// Set on the UI thread before doInBackground runs, so the background code can read
			// preferences through it.
			context = MainActivity.this;
			sSetconnection = new CommonMethod();
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {
			String user_id = PreferenceConnector.readString(context,
					"user_id", "");
			String fleet_id = PreferenceConnector.readString(context,"fleet_id", "");
			// Reads the tracker on the background thread and overwrites the shared
			// currentLat/currentLong.
			double mLat = gpsTracker.getLatitude();
			double mLong = gpsTracker.getLongitude();
			currentLat = mLat;
			currentLong = mLong;
			// The request body has the form
			// {"user_lat":12.5,"user_long":77.25,"fleet_id":"…","user_id":"…"}, with the ids read
			// from preferences and empty when absent.
			JSONObject json = new JSONObject();
			try {
				// The device's position: "user_lat" carries currentLat and "user_long" currentLong.
				json.put("user_lat", currentLat);
				json.put("user_long", currentLong);
				json.put("fleet_id", fleet_id);
				json.put("user_id", user_id);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			Log.v("INPUT DATA  json", "  " + json);
			String mUrl = "https://www.hailservice.example/hailservices/get_nearby_cabs";
			Log.v("url is", "" + mUrl);

			try {
				// A null stream sets code 5, and any exception sets code 6.
				mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);

				if (mInputStreamis != null) {
					mResult = sSetconnection.converResponseToString(mInputStreamis);
					Log.v("Result for nearby cabs  is:", "" + mResult);
					// An empty body leaves checkResponse at 0, which onPostExecute ignores.
					if (!mResult.equals("")) {

						/* Performing Json Parsing of the data from Server */
						NearbyCabsDataController nearbyCabsDataController = new NearbyCabsDataController();
						nearbyCabsDataController.init(mResult);
						/* User Status check here */
						String mMessageuserStatus = nearbyCabsDataController.findUserStatus();
						if (mMessageuserStatus.equalsIgnoreCase("1")) {
							/* No authentication error. check response */
							String mMessageresponse = nearbyCabsDataController.findResponse();
							if (mMessageresponse.equalsIgnoreCase("1")) {
								/* Data is found successfully */
								ArrayList<NearByCabsData.NearbyCabs> nearByCabsList = nearbyCabsDataController.findNearByCabs();
								int size = nearByCabsList.size();
								// The arrays are replaced with new ones of the list size. An empty
								// list gives empty arrays, so showNearByCabs clears the map and
								// adds no markers.
								nearby_vehicle_type = new String[size];
								nearby_lats = new double[size];
								nearby_longs = new double[size];
								for (int i = 0; i < size; i++) {
									nearby_vehicle_type[i] = nearByCabsList.get(i).getVehicle_type();
									// An empty coordinate becomes 0. A value that does not parse
									// throws, which sets code 6 after the arrays have already been
									// replaced.
									if (!(nearByCabsList.get(i).getCab_lat().equalsIgnoreCase("")) && !(nearByCabsList.get(i).getCab_lat().equalsIgnoreCase(null))) {
										nearby_lats[i] = Double.parseDouble(nearByCabsList.get(i).getCab_lat());
									} else {
										nearby_lats[i] = 0;
									}
									if (!(nearByCabsList.get(i).getCab_long().equalsIgnoreCase("")) && !(nearByCabsList.get(i).getCab_long().equalsIgnoreCase(null))) {
										nearby_longs[i] = Double.parseDouble(nearByCabsList.get(i).getCab_long());
									} else {
										nearby_longs[i] = 0;
									}
								}
								// Codes: 1 found, 2 no data, 3 user deactivated, 5 no stream, 6
								// exception; only 1 and 3 are acted on.
								checkResponse = 1;
								return null;
							} else {
								/* Unable to get data for nearby cabs */
								checkResponse = 2;
								return null;
							}
						} else {
							/* User is deactivated */
							checkResponse = 3;
							return null;
						}
					}
				} else {
					checkResponse = 5;
					return null;
				}
			} catch (Exception e) {
				Log.i("Exception == ", e.toString());
				checkResponse = 6;
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject jso) {

			// Codes 0, 2, 5 and 6 leave the map as it is until the next tick.
			switch (checkResponse) {
			case 1:
				/* Show the nearby cabs */
				showNearByCabs();
				break;
			case 3:
				/* User is deactivated */
				sSetconnection.errorAndExit(context, ""
						+ context.getResources().getString(
								R.string.user_deactivated), false, true);
				break;
			default:
				break;
			}
		}

		/**
		 * Hides the progress dialog.
		 */
		public void viewProgressGone() {
			Validate.dismissProgressDialog(authDialog);
		}

		/**
		 * Shows the progress dialog.
		 * 
		 * @param task
		 *            The String Data of Content of progress Bar message.
		 */
		public void viewProgressVisible(String task) {
			authDialog = new TransparentProgressDialog(context,R.drawable.image_for_rotation);
			Validate.progressDialog(authDialog, context, task);
		}
	}

	/** Timer task to be executed show nearby cabs image */
	public void startTimerForUpdateLocation() {
		// Creates a new Timer on each call. onResume calls it and onPause cancels it, so at most
		// one timer runs while the activity is in front.
		try {
			timer = new Timer();
			initializeTimerTask();
			// Runs the TimerTask immediately, then every 1 min
			timer.schedule(timerTask, 0, 60000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Cancel the timer task */
	public void stoptTimerForUpdateLocation() {
		// Null checks allow calling this before the timer was ever started.
		try {
			if (timerTask != null)
				timerTask.cancel();
			if (timer != null)
				timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Initialise the timer class */
	public void initializeTimerTask() {
		timerTask = new TimerTask() {
			// Runs on the Timer's own thread, while an AsyncTask must be started from the UI
			// thread, so the work is posted to handler.
			public void run() {
				// post to the main thread to start the nearby cabs request
				handler.post(new Runnable() {
					public void run() {
						try {
							if (Util.isInternetConnectionAvailable(
									MainActivity.this)) {
								GetNearByCabs mTask = new GetNearByCabs();
								mTask.execute();
							} else {
								// Without a connection the timer is cancelled for good; the
								// requests resume only when the next onResume starts a new timer.
								if (timerTask != null)
									timerTask.cancel();
								if (timer != null)
									timer.cancel();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		};
	}

	/**
	 * Caches a row's TextView through setTag, so a recycled row skips findViewById.
	 */
	public class ViewHolderForPopup {
		public TextView textview;
	}

	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location loc) {
			String longitude = "Longitude: " + loc.getLongitude();
			Log.v("TAG", longitude);
			String latitude = "Latitude: " + loc.getLatitude();
			Log.v("TAG", latitude);
			currentLat = loc.getLatitude();
			currentLong = loc.getLongitude();
			CameraPosition cp = new CameraPosition.Builder()
					.target(new LatLng(currentLat, currentLong)).zoom(15).build();
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Stops the nearby-cabs requests while the activity is not in front.
			stoptTimerForUpdateLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PopupWindow popupWindowForMenu() {
		// Builds a new popup on each call. If a step throws, the partly set up window is still
		// returned.
		try {
			/* Creating the PopupWindow */
			mPopupWindow = new PopupWindow(MainActivity.this);
			/* Clearing the default background. */
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
			/*
			 * Creating the ListView object and setting show of selected list
			 * item
			 */
			ListView menuListView = new ListView(this) {				
				@Override
				protected void onMeasure(int widthMeasureSpec,
						int heightMeasureSpec) {					
					// Forces the width to the widest row plus padding, so the WRAP_CONTENT popup
					// is as wide as its longest menu item.
					super.onMeasure(
								MeasureSpec.makeMeasureSpec(
										meathureWidthByChilds()
												+ getPaddingLeft()
												+ getPaddingRight(),
										MeasureSpec.EXACTLY),
								heightMeasureSpec);				
				}

				// Measures each adapter row with no size limit and reuses the previous row view as
				// convertView. For example, rows of 120, 180 and 150 px give 180.
				public int meathureWidthByChilds() {					
					int maxWidth = 0;
					View view = null;
					for (int i = 0; i < getAdapter().getCount(); i++) {
						view = getAdapter().getView(i, view, this);
						view.measure(MeasureSpec.UNSPECIFIED,
								MeasureSpec.UNSPECIFIED);
						if (view.getMeasuredWidth() > maxWidth) {
							maxWidth = view.getMeasuredWidth();
						}
					}
					return maxWidth;
				}
			};

			menuListView.setCacheColorHint(Color.TRANSPARENT);
			menuListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// The click handler matches rows to screens by index 0 to 4, so the order of
			// R.array.menu_option must match it.
			menuListView.setAdapter(menuAdapter(getResources()
					.getStringArray(
							R.array.menu_option)));
			menuListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					try {
						// Dismisses the popup before any screen opens or logout starts.
						mPopupWindow.dismiss();
						if (position == 0) { /* Profile */
							startActivity(new Intent(MainActivity.this,
									UserProfileActivity.class));
						} else if (position == 1) { /* Fare history */
							startActivity(new Intent(MainActivity.this,
									ShowFareHistoryActivity.class));
						} else if (position == 2) { /* Credit card */
							startActivity(new Intent(MainActivity.this,
									CreditCardDetailActivity.class));
						} else if (position == 3) { /* Change Password */
							startActivity(new Intent(MainActivity.this,
									ChangePasswordActivity.class));
						} else if (position == 4) { /* Logout */
							onLogoutClick();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			/* Setting the attributes of the popup window */
			mPopupWindow.setFocusable(true);
			mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setContentView(menuListView);
			// Anchors the popup right below the menu icon.
			mPopupWindow.showAsDropDown(mMenuIcon, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPopupWindow;
	}

	private ArrayAdapter<String> menuAdapter(String[] menuArray) {
		// The inflater is stored in a field because getView in the adapter below uses it.
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				MainActivity.this, R.layout.menu_listview_single_item,
				menuArray) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				String itemName = getItem(position);
				ViewHolderForPopup viewHolderPoup;
				// Inflates a row only when there is no view to recycle; otherwise it reuses the
				// holder stored in the tag.
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(
							R.layout.menu_listview_single_item, null);
					viewHolderPoup = new ViewHolderForPopup();
					viewHolderPoup.textview = (TextView) convertView
							.findViewById(R.id.menu_txt);
					convertView.setTag(viewHolderPoup);
				} else {
					viewHolderPoup = (ViewHolderForPopup) convertView.getTag();
				}
				viewHolderPoup.textview.setText(itemName);
				Animation animation = AnimationUtils.loadAnimation(
						MainActivity.this, R.anim.anim_popup_slide_in);
				// The slide-in animation plays on every bind, including rows that are recycled
				// while scrolling.
				animation.setDuration(500);
				convertView.startAnimation(animation);
				return convertView;
			}
		};
		return adapter;
	}
	
}
