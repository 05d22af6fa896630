package com.valnobex.taha.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valnobex.taha.R;
import com.valnobex.taha.controller.ApproachingCabDataController;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.model.ApproachingCabData;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.TransparentProgressDialog;
import com.valnobex.taha.util.Validate;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * This is the background task for get the location of the driver
 */
public class GetDriverLocation extends AsyncTask<Void, Void, JSONObject> {

	Context context;

	// For storing the input stream for creating the JSON object
	InputStream mInputStreamis = null;

	// for checkin the response of the web-service
	int checkResponse = 0;

	// For creating the connection
	CommonMethod sSetconnection;

	String mResult = null;

	// JSONObject with the request data
	JSONObject json;

	// Cab data parsed from the response
	ApproachingCabData approachingCabData;

	String mCheckResponse;

	// For showing the transparent progress bar
	TransparentProgressDialog authDialog;

	// Callback for the calling class
	private OnTaskCompleted listener;

	/**
	 * This task shows no progress dialog and reports no failure to the user.
	 */
	public GetDriverLocation(Context mContext, JSONObject jsonData,
			OnTaskCompleted mlistner) {
		// Declare context
		this.context = mContext;
		this.listener = mlistner;
		// Initialize json object variables
		this.json = jsonData;
	}

	@Override
	protected void onPreExecute() {
		// creating instance for the connection
		sSetconnection = new CommonMethod();
	}

	/**
	 * Codes: 1 success with parseable coordinates, 2 response flag not "1", 3 user status not "1",
	 * 5 no stream, 6 exception.
	 */
	@Override
	protected JSONObject doInBackground(Void... arg0) {
		
		PreferenceConnector.readString(context, "user_id", "");
		
		// This is for checking the parameter in URL
		Log.v("INPUT DATA  json", "  " + json);

		String mUrl = "https://www.cabservice.example/hailservices/get_driver_location";
		Log.v("url is", "" + mUrl);

		try {
			// Reading the result by making url connection
			mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);
			if (mInputStreamis != null) {
				// Converting the response into string to check for success or
				// failure
				mResult = sSetconnection.converResponseToString(mInputStreamis);
				Log.v("Result for book a cab  is:", "" + mResult);

				// An empty reply sets no code, so checkResponse stays 0 and nothing is reported.
				if (!mResult.equals("")) {
					ApproachingCabDataController approachingCabDataController = new ApproachingCabDataController();
					approachingCabDataController.init(mResult);
					if (approachingCabDataController.findUserStatus()
							.equalsIgnoreCase("1")) {
						if (approachingCabDataController.findResponse()
								.equalsIgnoreCase("1")) {
							// The parsed object is only used to check the coordinates; the
							// listener receives the raw mResult.
							approachingCabData = approachingCabDataController.FindApproachingCabDataObject();
							// a reply without coordinates is no location: parseDouble throws (code 6)
							Double.parseDouble(approachingCabData.getCab_lat());
							Double.parseDouble(approachingCabData.getCab_long());
							// checkResponse is global variable to store the
							// response
							checkResponse = 1;

						} else {
							checkResponse = 2;
						}
					} else {
						checkResponse = 3;
					}
				}
			} else {
				checkResponse = 5;
			}
		} catch (Exception e) {
			// if any error occurs
			Log.i("Exception == ", e.toString());
			checkResponse = 6;
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// Only code 1 is handled: the listener gets the reply with code 1000, and every other code
		// ends silently.
		switch (checkResponse) {
		case 1:
			listener.onTaskCompleted(mResult, 1000);
			break;
		}

	}

	@SuppressWarnings("deprecation")
    public void viewProgressGone() {
		Validate.dismissProgressDialog(authDialog);

	}

	@SuppressWarnings("deprecation")
    public void viewProgressVisible(String reason) {

		authDialog = new TransparentProgressDialog(context,
				R.drawable.image_for_rotation);
		Validate.progressDialog(authDialog, context, reason);
	}
}
