/*
 * Shows a map and keeps a pickup address label in step with the map centre. Each camera change
 * starts a GetAddressFromLatLong task, which sends the centre coordinates to the Google Geocoding
 * web service. The task builds one line from chosen components of the first result and writes it
 * to pickup_address on the main thread. Tasks are never cancelled, so several can run at once
 * while the map moves, and the label shows whichever finishes last. The base receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.valnobex.taha.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.valnobex.taha.R;
import com.valnobex.taha.controller.GoogleDestinationAddressController;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.model.GoogleDestinationAddress;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.GPSTracker;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMainActivity extends AppBaseActivityMap {

	GoogleMap mMap;

	double currentLat = 0.0f, currentLong = 0.0f;

	GPSTracker gpsTracker;

	TextView pickup_address;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_activity_main);

		registerBaseActivityReceiver();

		pickup_address = (TextView) findViewById(R.id.pickupaddress);

		// The layout must contain a map fragment with id map, because it is looked up straight
		// after setContentView.
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(true);

		// Fires after every camera move, zoom included, so each pan or zoom starts a new network
		// request.
		mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition arg0) {
				LatLng latlng = arg0.target;
				double mLat = latlng.latitude;
				double mLong = latlng.longitude;

				Log.e("Map moved to ---- " + latlng, "----------- " + arg0.zoom);
				// Builds the latitude,longitude pair the geocode URL expects, for example a centre
				// of 24.7, 46.6 becomes "24.7,46.6".
				String latlongString = "" + mLat + "," + mLong;
				new GetAddressFromLatLong(latlongString, NewMainActivity.this).execute();
			}
		});
	}

	/**
	 * Reverse-geocodes one coordinate string off the main thread. doInBackground fills
	 * picked_address and checkPassengerResponse, and onPostExecute reads them on the main thread.
	 */
	public class GetAddressFromLatLong extends AsyncTask<Void, Void, JSONObject> {

		AlertDialog.Builder builder;

		boolean show = true;

		String LOG_TAG = "getting address from lat long";

		Context context;

		JSONArray jArray, jArray01;
		InputStream is = null;
		StringBuilder sb = null;

		JSONArray dataArray;
		String mCheckResponse;
		InputStream mInputStreamis = null;

		int driverOnlineId;
		String driverCreatedOn;
		String mResult = null;
		AlertDialog alert;
		boolean activatedDriver = false;
		int onlineIdIs = 0;
		int driverOnlineStatusId;

		String destinationAddress;
		String latLongString;

		GPSTracker gpsTracker;

		String mFormattedAddress = null;
		int checkPassengerResponse = 0;

		private OnTaskCompleted listener;
		public CommonMethod sSetconnection;
		/**
		 * Starts empty, and each kept component is appended with a leading space, so a filled
		 * address always begins with a space.
		 */
		String picked_address = "";

		public GetAddressFromLatLong(String latlng, Context context) {
			this.latLongString = latlng;
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {

			HttpURLConnection conn = null;
			StringBuilder jsonResults = new StringBuilder();

			// Network errors are logged inside the inner block and leave jsonResults empty.
			// Parsing that empty text then throws JSONException, which the outer handler logs, so
			// the label stays unchanged.
			try {
				try {
					String get_address_from_lat_long = "https://maps.googleapis.com/maps/api/geocode/json?latlng=";
					String get_address_params2 = "&sensor=true";

					String mUrl = get_address_from_lat_long + latLongString + get_address_params2;

					URL url = new URL(mUrl);
					Log.e("THE PLACES URL IS", "  " + url);
					conn = (HttpURLConnection) url.openConnection();
					InputStreamReader in = new InputStreamReader(conn.getInputStream());

					int read;
					char[] buff = new char[1024];
					// Reads the whole body in 1024-character chunks with the platform's default
					// charset.
					while ((read = in.read(buff)) != -1) {
						jsonResults.append(buff, 0, read);
					}
				} catch (MalformedURLException e) {
					Log.e(LOG_TAG, "Error processing Places API URL", e);
				} catch (IOException e) {
					Log.e(LOG_TAG, "Error connecting to Places API", e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}

				JSONObject jsonObj = new JSONObject(jsonResults.toString());
				// Throws JSONException when the reply has no results array, which ends the work
				// before the flag is set.
				JSONArray predsJsonArray = jsonObj.getJSONArray("results");
				Log.v("RESULT FOR PLACES URL IS", " " + jsonObj);

				mResult = jsonObj.toString();

				GoogleDestinationAddressController googleDestinationAddressController = new GoogleDestinationAddressController();
				googleDestinationAddressController.init(mResult);

				String mMessage = googleDestinationAddressController.findStatus();

				// Only status OK fills the address. Any other status still sets the flag below, so
				// the label is then set to an empty string.
				if (mMessage.equalsIgnoreCase("OK")) {

					ArrayList<GoogleDestinationAddress.result> mAddress = googleDestinationAddressController.findAddress();

					// Only the first result is used. An empty result list makes get(0) throw, and
					// the general catch below logs it.
					ArrayList<GoogleDestinationAddress.result.AddressComponents> addressComponents = mAddress.get(0)
							.get_addresscomponents();

					// Join the wanted parts of the first result into one line, skipping the street number
					int length = addressComponents.size();
					for (int i = 0; i < length; i++) {
						ArrayList<String> types = addressComponents.get(i).getTypes();

						// A component is dropped if it carries street_number, even when it also
						// has a kept type. Kept parts follow the response order, and types such as
						// country or postal_code are left out. For example, a route "Main St" and
						// a locality "Springfield" give " Main St Springfield".
						if (!types.contains("street_number")) {

							if (types.contains("route")) {
								picked_address += " " + addressComponents.get(i).getLongname();
							} else if (types.contains("neighborhood")) {
								picked_address += " " + addressComponents.get(i).getLongname();
							} else if (types.contains("locality")) {
								picked_address += " " + addressComponents.get(i).getLongname();
							} else if (types.contains("administrative_area_level_2")) {
								picked_address += " " + addressComponents.get(i).getLongname();
							} else if (types.contains("administrative_area_level_1")) {
								picked_address += " " + addressComponents.get(i).getLongname();
							}
						}
					}
				}
				// Set after any reply that parsed this far, whatever its status. An exception
				// above skips it, so onPostExecute then leaves the label as it was.
				checkPassengerResponse = 1;
			} catch (JSONException e) {
				Log.e(LOG_TAG, "Cannot process JSON results", e);
			} catch (NullPointerException e) {
				Log.e(LOG_TAG + "In exception 1", " ", e);
			} catch (ArrayIndexOutOfBoundsException e) {
				Log.e(LOG_TAG + "In exception 2", " ", e);
			} catch (Exception e) {
				Log.e(LOG_TAG + "In exception 3", " ", e);
			}
			// The returned object is not read; onPostExecute works from the task's own fields
			// instead.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject jso) {

			// Runs on the main thread, which is why the TextView can be updated here.
			if (checkPassengerResponse == 1) {
				pickup_address.setText(picked_address);
			}
		}
	}
}
