/*
 * Lets the user pick a drop-off point on a Google map and turns it into a street address before
 * closing. The map starts centred on the GPS fix with a marker, and the selected coordinates
 * default to that fix. Each tap on the map replaces the marker and the selection. Pressing done
 * runs GetCurrentAddress, which sends the "lat,long" string as a Places text-search query and
 * takes the formatted address of the first result. On success it writes the address and
 * coordinates to shared preferences under the destination keys and finishes; otherwise it shows a
 * toast and stays open.
 */
package com.valnobex.taha.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valnobex.taha.R;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.Constants;
import com.valnobex.taha.util.GPSTracker;
import com.valnobex.taha.util.TransparentProgressDialog;
import com.valnobex.taha.util.Validate;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropOffAddressActivity extends AppBaseActivityMap {

	GoogleMap mMap;
	GPSTracker gpsTracker;
	/**
	 * These stay 0 until a GPS fix or a map tap sets them.
	 */
	double selected_lat = 0, selected_long = 0;
	/**
	 * Built as "lat,long", so a latitude of 12.5 and a longitude of 77.25 give "12.5,77.25". It
	 * stays null when there is no fix and no tap.
	 */
	String latLongString;
	
	public static final String LOG_TAG = "Passenger Hailing App";
	
	TextView done_Btn, label_txt;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dropoff_map);
		
		registerBaseActivityReceiver();

		Typeface typefaceBold = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Semibold.ttf");
		Typeface typefaceRegular = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Light.ttf");
		
		done_Btn = (TextView) findViewById(R.id.button_done);
		label_txt = (TextView) findViewById(R.id.toplabel);
		
		done_Btn.setTypeface(typefaceRegular);
		label_txt.setTypeface(typefaceBold);

		mMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		mMap.setMyLocationEnabled(true);
		
		
		gpsTracker = new GPSTracker(this);
		if (gpsTracker.canGetLocation()) {
			double mLat, mLong;
			
			mLat = gpsTracker.getLatitude();
			mLong = gpsTracker.getLongitude();
			CameraPosition cp = new CameraPosition.Builder()
			.target(new LatLng(mLat, mLong))
			.zoom(Constants.global_zoom_level).build();
					mMap.addMarker(new MarkerOptions()
					.position(new LatLng(mLat, mLong))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.map_marker_dropoff)));
			
					mMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(cp));
		}
		
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			
			public void onMapClick(LatLng point) {
				// Clearing first keeps exactly one drop-off marker on the map.
				mMap.clear();
				mMap.addMarker(new MarkerOptions()
				.position(point)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.map_marker_dropoff)));
				
				selected_lat = point.latitude;
				selected_long = point.longitude;
				
				latLongString = selected_lat+","+selected_long;
			}
		});
		
		// Seeds the selection from GPS so that done works even when the user never taps the map.
		gpsTracker = new GPSTracker(this);
		if (gpsTracker.canGetLocation()) {
			selected_lat = gpsTracker.getLatitude();
			selected_long = gpsTracker.getLongitude();
			
			latLongString = selected_lat+","+selected_long;
		}

	}
	
	/**
	 * Each press starts a new lookup task.
	 */
	public void onDoneClick(View v) {
		
		new GetCurrentAddress().execute();

	}
	
	/**
	 * Results are passed through fields rather than the return value. checkPassengerResponse
	 * starts at 0 and becomes 1 only after an address has been read, and onPostExecute branches on
	 * that flag.
	 */
	class GetCurrentAddress extends AsyncTask<Void, Void, JSONObject> {

		/** NETWORK **/
		public CommonMethod sSetconnection;
		Context context;

		InputStream is = null;
		StringBuilder sb = null;
		InputStream mInputStreamis = null;
		String mResult = null, mCheckResponse;

		boolean activatedDriver = false;
		String mFormattedAddress = null;
		
		/** JSON PARSING **/
		JSONArray jArray, jArray01, dataArray;
		int driverOnlineId, onlineIdIs = 0, driverOnlineStatusId;
		String destinationAddress, driverCreatedOn;
		
		/** POPUP DIALOG **/
		AlertDialog.Builder builder;
		AlertDialog alert;
		TransparentProgressDialog authDialog;
		
		/** FOR CHECKING **/
		int checkPassengerResponse = 0;
		
		@Override
		protected void onPreExecute() {
			context = DropOffAddressActivity.this;
			sSetconnection = new CommonMethod();

			// Runs on the UI thread, so the progress dialog is showing before the network work
			// starts.
			viewProgressVisible("");
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			HttpURLConnection conn = null;
			StringBuilder jsonResults = new StringBuilder();
			try {
				try {
					String mUrl = "https://maps.googleapis.com/maps/api/place/textsearch/json?"
							+ "query="+latLongString
							+ "&sensor=true"
							+ "&key=YOUR_PLACES_API_KEY";

					URL url = new URL(mUrl);
					// Log the request without the API key
					Log.e("THE PLACES URL IS", "  " + mUrl.substring(0, mUrl.indexOf("&key=")));
					conn = (HttpURLConnection) url.openConnection();
					InputStreamReader in = new InputStreamReader(conn.getInputStream());
					// Load the results into a StringBuilder
					int read;
					char[] buff = new char[1024];
					// Reads the response in chunks of up to 1024 characters until read returns -1.
					while ((read = in.read(buff)) != -1) {
						jsonResults.append(buff, 0, read);
					}
				} catch (MalformedURLException e) {
					Log.e(LOG_TAG, "Error processing Places API URL", e);
				} catch (IOException e) {
					Log.e(LOG_TAG, "Error connecting to Places API", e);
				} finally {
					// Disconnects on both the success and the failure path.
					if (conn != null) {
						conn.disconnect();
					}
				}

				// Create a JSON object hierarchy from the results
				try {
					// If the request failed, nothing was read and parsing throws JSONException, so
					// the flag stays 0.
					JSONObject jsonObj = new JSONObject(jsonResults.toString());
					JSONArray predsJsonArray = jsonObj.getJSONArray("results");
					Log.v("RESULT FOR PLACES URL IS",
							" " + jsonObj);
					
					// Take the formatted address of the first result
					mFormattedAddress = predsJsonArray.getJSONObject(0)
							.getString("formatted_address");
					

					// getJSONObject(0) throws when results is empty, so zero matches also leave
					// the flag at 0. The flag is set only after the address has been read.
					checkPassengerResponse = 1;

				} catch (JSONException e) {
					Log.e(LOG_TAG, "Cannot process JSON results", e);
				}
			} catch (NullPointerException e) {
				Log.e(LOG_TAG + "In exception 1", " ", e);
			} catch (ArrayIndexOutOfBoundsException e) {
				Log.e(LOG_TAG + "In exception 2", " ", e);
			} catch (Exception e) {
				Log.e(LOG_TAG + "In exception 3", " ", e);
			}

			// Always returns null, because onPostExecute relies on the fields instead.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject jso) {
		
			// The dialog is dismissed first, on both the success and the failure branch.
			viewProgressGone();
			
			if (checkPassengerResponse == 1) {
				/** SAVE FORMATTED ADDRESS **/
				
				PreferenceConnector.writeString(context, "destinationAddress", mFormattedAddress); 
				// Coordinates are stored as text by concatenation, so 12.5 becomes "12.5".
				PreferenceConnector.writeString(context, "destinationAddressLat", selected_lat+"");
				PreferenceConnector.writeString(context, "destinationAddressLong", selected_long+"");
				
				DropOffAddressActivity.this.finish();
				
			} else {
				Toast.makeText(
						context,
						"Invalid destination address", Toast.LENGTH_SHORT)
						.show();
			}
		}
		
		public void viewProgressGone() {
			Validate.dismissProgressDialog(authDialog);
		}

		/**
		 * A new dialog is made on every run and kept in authDialog, so viewProgressGone dismisses
		 * the same instance.
		 */
		public void viewProgressVisible(String message) {
			/** PROGRESS BAR ANIMATION **/
			authDialog = new TransparentProgressDialog(context, R.drawable.image_for_rotation);
			Validate.progressDialog(authDialog, context, message);
		}
		

	}

}
