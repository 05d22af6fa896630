/*
 * Runs a Places text search for a free-text address on a background thread and hands the raw JSON
 * response text to the listener. onPreExecute shows a progress dialog. doInBackground downloads
 * the response into mResult and sets checkPassengerResponse to 1 only if the body parses as a JSON
 * object holding a "results" array. onPostExecute dismisses the dialog and, in that case only,
 * calls the listener with code 200. doInBackground returns null on every path, so the outcome
 * travels through the fields mResult and checkPassengerResponse, and on any failure the listener
 * is never called.
 */
package com.valnobex.taha.backgroundtasks;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valnobex.taha.R;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.TransparentProgressDialog;
import com.valnobex.taha.util.Validate;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLatLongFromAddress extends AsyncTask<Void, Void, JSONObject> {

    String addressString;

    String LOG_TAG = "getting address from lat long";
    InputStream is = null;
    StringBuilder sb = null;
    private OnTaskCompleted listener;
    Context context;
    TransparentProgressDialog authDialog;
    public CommonMethod sSetconnection;

    int driverOnlineId;
    String driverCreatedOn;
    int driverOnlineStatusId;
    String destinationAddress;

    JSONArray dataArray;

    AlertDialog.Builder builder;
    AlertDialog alert;

    JSONArray jArray;
    JSONArray jArray01;

    InputStream mInputStreamis = null;
    String mCheckResponse;
    String mResult = null;

    boolean activatedDriver = false;
    int onlineIdIs = 0;
    String mFormattedAddress = null;

    /**
     * Outcome flag written on the worker thread and read on the UI thread in onPostExecute: 0
     * means no usable response, 1 means the body parsed and contained "results".
     */
    int checkPassengerResponse = 0;

    /**
     * Only stores its arguments; nothing is shown or requested until execute() runs onPreExecute.
     */
    public GetLatLongFromAddress(String addressString, Context context, OnTaskCompleted listener)
    {

        this.addressString = addressString;
        this.context = context;
        this.listener = listener;


    }

    @Override
    protected void onPreExecute(){
        sSetconnection = new CommonMethod();


        // Shown on the UI thread before doInBackground starts, with an empty message.
        viewProgressVisible("");

    }

    @Override
    protected JSONObject doInBackground(Void... arg0) {

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();

        try {
            try {

                // The one-argument encode uses the platform default charset, so text like "12 Main
                // St" becomes "12+Main+St" in the query.
                String mUrl = "https://maps.googleapis.com/maps/api/place/textsearch/json?query="
                        + URLEncoder.encode(addressString) + "&sensor=true&key=YOUR_API_KEY";


                URL url = new URL(mUrl);
                Log.v("get lat long from address","  " + mUrl);
                conn = (HttpURLConnection) url.openConnection();
                InputStreamReader in = new InputStreamReader(conn.getInputStream());

                int read;
                char[] buff = new char[1024];
                // Reads 1024-char chunks until read returns -1 at end of stream; mResult is
                // refreshed after each chunk, so it holds all text read so far even if a later
                // read throws.
                while ((read = in.read(buff)) != -1) {
                    jsonResults.append(buff, 0, read);
                    mResult = jsonResults.toString();
                }
            } catch (MalformedURLException e) {
                Log.e(LOG_TAG, "Error processing Places API URL", e);
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error connecting to Places API", e);
            } finally {
                // conn stays null when the URL could not be built, so disconnect runs only for an
                // opened connection, after success or failure.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // If the download failed, jsonResults is empty, the JSONObject constructor throws, and
            // the task returns with checkPassengerResponse still 0.
            try {

                // Create a JSON object hierarchy from the results
                JSONObject jsonObj = new JSONObject(jsonResults.toString());

                // Used only as a check: getJSONArray throws JSONException when "results" is
                // missing or not an array, which keeps the flag at 0.
                jsonObj.getJSONArray("results");

                checkPassengerResponse=1;
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Cannot process JSON results", e);
                return null;
            }
        }
        catch(NullPointerException e){
            Log.e(LOG_TAG + "In exception 1", " ", e);
        }
        catch(ArrayIndexOutOfBoundsException e){
            Log.e(LOG_TAG + "In exception 2", " ", e);
        }
        catch(Exception e)
        {
            Log.e(LOG_TAG + "In exception 3", " ", e);
        }

        return null;
    }


    @Override
    protected void onPostExecute(JSONObject jso) {

        // Dismissed first so the dialog closes even when no callback follows.
        viewProgressGone();

        // Case 0 does nothing, so a failed search gives the caller neither a callback nor an error
        // message.
        switch (checkPassengerResponse) {
            case 0:
                break;
            case 1:
                // 200 marks this task's result for the listener; the other tasks here pass 2200,
                // 500 and 1900.
                listener.onTaskCompleted(mResult, 200);
                break;
        }

    }


    public void viewProgressGone()
    {
        Validate.dismissProgressDialog(authDialog);
    }

    public void viewProgressVisible(String message)
    {
        // A new dialog is made on each call; viewProgressGone dismisses whichever one was created
        // last.
        authDialog = new TransparentProgressDialog(context, R.drawable.image_for_rotation);
        Validate.progressDialog(authDialog, context, message);
    }
}
