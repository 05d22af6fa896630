/*
 * Posts a caller-built JSON request to the server's RoamPay credentials endpoint in the background
 * and passes the raw response text to the listener with code 2200 when the server reports status
 * "1". doInBackground records the outcome in checkResponse (1 success, 2 any other status, 5 no
 * stream, 6 exception, 0 empty body) and returns null, and onPostExecute branches on that field.
 * The progress dialog comes from the caller and is dismissed here only on failure; on success it
 * is left as it was.
 */
package com.valnobex.taha.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.valnobex.taha.controller.ResponseDataController;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.TransparentProgressDialog;

import java.io.InputStream;

import org.json.JSONObject;

public class GetRoamPayLoginDetails extends AsyncTask<Void, Void, JSONObject> {


    String mResult = null;

    InputStream mInputStreamis = null;

    int checkResponse = 0;
    Boolean check = false;
    String fleet_id;
    String roampay;

    Context context;
    private OnTaskCompleted listener;

    private Object emailString;
    private Object passwordString;


    TransparentProgressDialog pd;
    TransparentProgressDialog authDialog;
    String mCheckResponse;


    CommonMethod sSetconnection;

    JSONObject json;


    /**
     * json is sent as given; pd must be non-null because every failure path in onPostExecute
     * dismisses it.
     */
    public GetRoamPayLoginDetails(Context context, JSONObject json, OnTaskCompleted listener, TransparentProgressDialog pd) {

        this.context = context;
        this.listener = listener;
        this.pd = pd;
        this.json = json;

    }

    @Override
    protected void onPreExecute() {
        // Created on the UI thread before doInBackground, which needs it for the connection and
        // for reading the response.
        sSetconnection = new CommonMethod();

    }

    @Override
    protected JSONObject doInBackground(Void... arg0) {

        Log.v("INPUT DATA  json", "  " + json);

        String mUrl = "https://www.hailapp.example/hailservices/getRoamCredentials";
        Log.v("url is", "" + mUrl);


        try {
            mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);

            // A null stream stands for a failed connection and becomes code 5.
            if (mInputStreamis != null) {


                mResult = sSetconnection.converResponseToString(mInputStreamis);


                // An empty body leaves checkResponse at 0, which onPostExecute treats like any
                // other failure.
                if (!mResult.equals("")) {
                    ResponseDataController responseDataController = new ResponseDataController();
                    responseDataController.init(mResult);

                    // This task reads the "status" value through findStatus, while LoginUser and
                    // Logout test findResponse.
                    if (responseDataController.findStatus().equalsIgnoreCase("1")) {

                        checkResponse = 1;
                    } else {

                        checkResponse = 2;
                    }
                }

            } else {

                checkResponse = 5;
            }

        } catch (Exception e) {
            Log.i("Exception == ", e.toString());
            // Any exception from connecting, reading or parsing ends as 6.
            checkResponse = 6;
        }

        return null;

    }

    @Override
    protected void onPostExecute(JSONObject jso) {


        // Every code other than 1 (0, 2, 5 or 6) gets the same toast after the caller's dialog is
        // dismissed.
        if (checkResponse == 1) {
            listener.onTaskCompleted(mResult, 2200);
        } else {
            pd.dismiss();
            Toast.makeText(context, "Not able to fetch RoamPay Login details", Toast.LENGTH_LONG).show();
        }

    }


}
