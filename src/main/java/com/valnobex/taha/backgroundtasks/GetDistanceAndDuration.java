package com.valnobex.taha.backgroundtasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;

import com.valnobex.taha.controller.GoogleDurationController;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.util.CommonMethod;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:-This is the background task for get the distance and duration
 * between passenger and driver
 * 
 */

public class GetDistanceAndDuration extends AsyncTask<Void, Void, JSONObject> {

	// For showing the progress dialog box
	ProgressDialog authDialog;
	InputStream is = null;
	StringBuilder sb = null;
	// JSONArray object of jobs
	JSONArray jArray;
	// JSONArray object of jobId
	JSONArray jArray01;

	// CommonMethod object for creating the url connection
	CommonMethod sSetconnection;

	JSONArray dataArray;

	// For storing the reponse of the web service
	String mResult = null;

	// Storing the response of web-service in the Boolean form
	boolean activatedDriver = false;

	String mDistance;
	String mDuration;
	String originLat;
	String originLong;
	String destLat;
	String destLong;
	String driverCreatedOn;
	String mCheckResponse;
	int driverOnlineId, driverOnlineStatusId;
	int onlineIdIs = 0;
	InputStream mInputStreamis = null;
	int checkPassengerResponse = 0;
	private Context context;
	private LocationManager mLocationManager;
	private OnTaskCompleted listener;

	public GetDistanceAndDuration(Context act, String originLat,
			String originLong, String destLat, String destLongs,
			OnTaskCompleted mlistners) {
		// Assigning activity reference to context
		this.context = act;
		mLocationManager = (LocationManager) act
				.getSystemService(Context.LOCATION_SERVICE);
		this.originLat = originLat;
		this.originLong = originLong;
		this.destLat = destLat;
		// The destLongs argument is kept as destLong, the name used when the URL is built.
		this.destLong = destLongs;
		this.listener = mlistners;
	}

	/**
	 * This task shows no progress dialog.
	 */
	@Override
	protected void onPreExecute() {
		
		// creating object for common method to check the connection between url
		// and parameter
		sSetconnection = new CommonMethod();
	}

	@Override
	protected JSONObject doInBackground(Void... arg0) {
		
		// Coordinates are inserted as given, e.g. origins=12.97,77.59&destinations=12.93,77.62.
		String mUrl = "https://maps.googleapis.com/maps/api/distancematrix/json?origins=" + originLat
				+ "," + originLong + "&destinations=" + destLat + "," + destLong + "&sensor=false";
		Log.v("URL for the distance and time", "===" + mUrl);
		try {

			// The overload without a JSON body is used, so every parameter travels in the query
			// string.
			mInputStreamis = sSetconnection
					.connectionEstablished(mUrl);
			Log.v("mInputStreamis", "===" + mUrl);
			if (mInputStreamis != null) {
				mResult = sSetconnection.converResponseToString(mInputStreamis);
				Log.v("mResult for the distance and time", "===" + mResult);
				if (!mResult.equals("")) {
					GoogleDurationController googleDurationController = new GoogleDurationController();
					googleDurationController.init(mResult);
					String mStatus = googleDurationController
							.findStatus();
					Log.v("mStatus1==>", "=="+ mStatus);

					// Distance and duration are read even when the status is not OK, but they are
					// delivered only for code 1.
					mDistance = googleDurationController.findDistance();
					Log.e("mDistance for the distance and time==>", "=="+ mDistance);
					mDuration = googleDurationController.findDuration();
					Log.e("mDuration for the distance and time==>", "=="+ mDuration);
					// Status "OK" in any letter case gives 1; any other status or an empty reply
					// gives 3; no stream gives 2; an exception gives 6.
					checkPassengerResponse = "OK".equalsIgnoreCase(mStatus) ? 1 : 3;
					
				} else {
					checkPassengerResponse = 3;
				}
		
				
			} else {
				checkPassengerResponse = 2;
			}

		} catch (Exception e) {
			Log.v("Exception", e.toString());
			checkPassengerResponse = 6;
		}
		return null;

	}

	@Override
	protected void onPostExecute(JSONObject result) {

		// Only success reaches the listener, with mDuration and code 1100; other codes end
		// silently and mDistance is not passed on.
		if (checkPassengerResponse == 1) {
			listener.onTaskCompleted(mDuration,
					1100);
		}
	}

}
