package com.valnobex.taha.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valnobex.taha.R;
import com.valnobex.taha.controller.GetFareControler;
import com.valnobex.taha.interfaces.GetFareCallback;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.model.ApproachingCabData;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.TransparentProgressDialog;
import com.valnobex.taha.util.Validate;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * This is the background task for get the fare of the trip
 * 
 */
public class GetFareAsyncTask extends AsyncTask<Void, Void, JSONObject> {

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

	ApproachingCabData approachingCabData;
	GetFareControler getFareControler;
	String mCheckResponse;

	// For showing the transparent progress bar
	TransparentProgressDialog authDialog;

	private OnTaskCompleted listener;
	
	/**
	 * Results go to this callback; the constructor takes no OnTaskCompleted.
	 */
	GetFareCallback callback;

	public GetFareAsyncTask(Context mContext, JSONObject jsonData, GetFareCallback callback) {
		// Declare context
		this.context = mContext;
		// Initialize json object variables
		this.json = jsonData;
		this.callback= callback;
	}

	@Override
	protected void onPreExecute() {
		viewProgressVisible("");

		// creating instance for the connection
		sSetconnection = new CommonMethod();
	}

	/**
	 * Codes: 1 user status "1", 5 no stream, 6 exception. An empty reply or any other status
	 * leaves 0, which onPostExecute passes over.
	 */
	@Override
	protected JSONObject doInBackground(Void... arg0) {
		
		PreferenceConnector.readString(context, "user_id", "");
		
		// This is for checking the parameter in URL
		Log.v("INPUT DATA  json", "  " + json);

		String mUrl = "https://www.cabservice.example/hailservices/getfaredriver";
		Log.v("url is", "" + mUrl);

		try {
			// Reading the result by making url connection
			mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);
			if (mInputStreamis != null) {
				// Converting the response into string to check for success or
				// failure
				mResult = sSetconnection.converResponseToString(mInputStreamis);
				Log.v("Result for cancel trip  is:", "" + mResult);

				if (!mResult.equals("")) {
					getFareControler = new GetFareControler();
					getFareControler.init(mResult);
					// Only the user status is checked here; no separate response flag decides the
					// outcome.
					if (getFareControler.findUserStatus()
							.equalsIgnoreCase("1")) {
							// checkResponse is global variable to check the response
							checkResponse = 1;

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
		// The dialog is dismissed first so that it closes for every code, including 0.
		viewProgressGone();
		switch (checkResponse) {
		
		case 1:
			// Code 1 alone is not enough: the fare is delivered only when it is present and
			// non-empty, otherwise nothing happens.
			if (getFareControler!=null && getFareControler.findResult()!=null && getFareControler.findResult().fare!=null && 
					!getFareControler.findResult().fare.equals("")) {
				callback.getFareResult(getFareControler.findResult().fare);
			}
			break;
		case 5:
			sSetconnection.errorAndExit(context,
					"" + context.getResources().getString(R.string.error_http_connection),
					false, false);

			break;

		case 6:
			sSetconnection.errorAndExit(context,
					"" + context.getResources().getString(R.string.unexpected_error),
					false, false);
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
