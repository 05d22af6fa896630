package com.valnobex.taha.backgroundtasks;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valnobex.taha.R;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.util.CommonMethod;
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

public class GetAddressFromLatLong extends
        AsyncTask<Void, Void, JSONObject> {

    String LOG_TAG = "getting address from lat long";

    AlertDialog.Builder builder;

    public CommonMethod sSetconnection;

    String mCheckResponse;

    AlertDialog alert;

    InputStream is = null;
    StringBuilder sb = null;

    TransparentProgressDialog authDialog;

    InputStream mInputStreamis = null;
    String mResult = null;

    JSONArray dataArray;

    boolean activatedDriver = false;

    int onlineIdIs = 0;

    String mFormattedAddress = null;
    JSONArray jArray, jArray01;

    String driverCreatedOn;

    int driverOnlineId, driverOnlineStatusId;

    int checkPassengerResponse = 0;

    String latLongString;

    GPSTracker gpsTracker;

    /**
     * When false, no spinner is created in onPreExecute or dismissed in onPostExecute, so the
     * lookup runs without any visible UI.
     */
    boolean show = true;

    Context context;

    private OnTaskCompleted listener;

    String destinationAddress;

    /**
     * latLongString stays null here and is filled from the tracker in onPreExecute.
     */
    public GetAddressFromLatLong(GPSTracker gpsTracker,
                                 Context context, OnTaskCompleted listener, boolean show) {
        this.gpsTracker = gpsTracker;
        this.context = context;
        this.listener = listener;
        this.show = show;
    }

    /**
     * latLong is inserted verbatim into the query string, so it must already be in
     * latitude,longitude form.
     */
    public GetAddressFromLatLong(String latLong,
                                 Context context, OnTaskCompleted listener, boolean show) {
        latLongString = latLong;
        this.context = context;
        this.listener = listener;
        this.show = show;
    }

    protected void onPreExecute() {
        sSetconnection = new CommonMethod();
        if (show) {
            this.viewProgressVisible("");
        }
        // The fix is read on the UI thread just before the background step, so the lookup uses the
        // position at execute time, joined as latitude then longitude with a comma.
        if (gpsTracker != null) {
            gpsTracker.getLocation();
            latLongString = gpsTracker.getLatitude() + ","
                    + gpsTracker.getLongitude();
        }
    }

    @Override
    protected JSONObject doInBackground(Void... arg0) {
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();

        try {
            // The coordinate text is concatenated into the URL without encoding.
            String mUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng="
                    + latLongString + "&sensor=true";
            try {
                URL url = new URL(mUrl);
                Log.e("THE PLACES URL IS", "  " + url);

                conn = (HttpURLConnection) url.openConnection();
                // getInputStream throws IOException when the connection or request fails. The
                // catch below only logs it, which leaves jsonResults empty.
                InputStreamReader in = new InputStreamReader(conn.getInputStream());

                // Load the results into a StringBuilder
                int read;
                char[] buff = new char[1024];
                // Reads the whole body in chunks of up to 1024 characters until end of stream.
                while ((read = in.read(buff)) != -1) {
                    jsonResults.append(buff, 0, read);
                }
            } catch (MalformedURLException e) {
                Log.e(LOG_TAG, "Error processing Places API URL", e);
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to Places API", e);
            } finally {
                // The finally block disconnects whether reading succeeded or failed.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            try {

                // Create a JSON object hierarchy from the results
                JSONObject jsonObj;

                // An empty or truncated body makes this constructor throw JSONException. That
                // exception is logged and leaves checkPassengerResponse at 0.
                jsonObj = new JSONObject(jsonResults.toString());
                // Throws when the response has no "results" array
                jsonObj.getJSONArray("results");
                // The whole reply is re-serialised and passed on, not just the results array, so a
                // reply with an empty results array still counts as success.
                mResult = jsonObj.toString();
                checkPassengerResponse = 1;

            } catch (JSONException e) {
                Log.e(LOG_TAG, "Cannot process JSON results", e);
            }
        } catch (NullPointerException e) {
            // These outer catches only log and never change checkPassengerResponse, so the
            // listener is not called.
            Log.e(LOG_TAG + "In exception 1", " ", e);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(LOG_TAG + "In exception 2", " ", e);
        } catch (Exception e) {
            Log.e(LOG_TAG + "In exception 3", " ", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject jso) {
        if (show) {
            this.viewProgressGone();
        }
        // Only code 1 has a case, so on any failure the listener is never called and the caller
        // gets no callback.
        switch (checkPassengerResponse) {
            case 1:
                // The listener receives the full geocoding JSON text with request code 100.
                listener.onTaskCompleted(mResult, 100);
                break;
        }

    }

    public void viewProgressGone() {
        Validate.dismissProgressDialog(authDialog);
    }

    public void viewProgressVisible(String message) {
        // Only called when show is true, so authDialog stays null otherwise, and viewProgressGone
        // is then never called.
        authDialog = new TransparentProgressDialog(
                context, R.drawable.image_for_rotation);
        Validate.progressDialog(authDialog, context, message);
    }

}
