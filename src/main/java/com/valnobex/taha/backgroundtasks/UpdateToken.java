/*
 * Sends the device token as JSON to the server in the background, with no dialog and no callback.
 * doInBackground classifies the reply like the profile update: user status first, then the
 * response field. It stores 1, 2, 3, 5 or 6 in checkResponse, or leaves 0 for an empty reply.
 * onPostExecute is empty, so the status is not acted on, and the outcome is visible only in the
 * log output.
 */
package com.valnobex.taha.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valnobex.taha.controller.ResponseDataController;
import com.valnobex.taha.model.ApproachingCabData;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.TransparentProgressDialog;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Purpose: Update the device token on the server.
 */
public class UpdateToken extends AsyncTask<Void, Void, JSONObject> {
    CommonMethod sSetconnection;
    String mResult = null;
    InputStream mInputStreamis = null;
    int checkResponse = 0;
    Context context;
    JSONObject json;
    TransparentProgressDialog authDialog;
    ApproachingCabData approachingCabData;

    String mCheckResponse;

    /**
     * No listener is taken, so callers cannot learn whether the token update was accepted.
     */
    public UpdateToken(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
    }


    @Override
    protected void onPreExecute() {
        sSetconnection = new CommonMethod();
    }


    @Override
    protected JSONObject doInBackground(Void... args) {
        Log.v("INPUT DATA  json", "  " + json);
        String mUrl = "https://www.cabhail.example/hailservices/updateToken";
        Log.v("url is", "" + mUrl);
        try {

            mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);
            if (mInputStreamis != null) {
                mResult = sSetconnection.converResponseToString(mInputStreamis);
                Log.v("Result for cancel trip  is:", "" + mResult);

                if (!mResult.equals("")) {
                    ResponseDataController responseDataController = new ResponseDataController();
                    responseDataController.init(mResult);
                    // A user status other than "1" gives code 3 before the response field is read.
                    // For example, status "0" with response "1" still yields 3.
                    if (responseDataController.findUserStatus().equalsIgnoreCase("1")) {
                        if (responseDataController.findResponse().equalsIgnoreCase("1")) {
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
            Log.i("Exception == ", e.toString());
            checkResponse = 6;
        }
        return null;
    }


    @Override
    protected void onPostExecute(JSONObject result) {

    }
}
