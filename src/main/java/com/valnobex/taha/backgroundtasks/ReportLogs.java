/*
 * Sends a JSON log payload to the log endpoint in the background, with no dialog and no result
 * callback. onPreExecute creates the connection helper. doInBackground posts the payload and sets
 * checkResponse to 1 for any non-empty reply, 5 when no stream comes back and 6 on an exception.
 * onPostExecute is empty, so the caller gets no feedback and the outcome appears only in the log
 * output.
 */
package com.valnobex.taha.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valnobex.taha.model.ApproachingCabData;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.TransparentProgressDialog;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Purpose: Send logs to the server.
 */
public class ReportLogs extends AsyncTask<Void, Void, JSONObject> {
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
     * No listener is taken, so callers have no way to learn whether the send succeeded.
     */
    public ReportLogs(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
    }


    @Override
    protected void onPreExecute() {
        sSetconnection = new CommonMethod();
    }


    @Override
    protected JSONObject doInBackground(Void... args) {
        PreferenceConnector.readString(context, "user_id", "");
        Log.v("INPUT DATA  json", "  " + json);
        String mUrl = "https://www.cabhail.example/services/send_log";
        Log.v("url is", "" + mUrl);
        try {

            mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);
            if (mInputStreamis != null) {
                mResult = sSetconnection.converResponseToString(mInputStreamis);
                Log.v("Result for cancel trip  is:", "" + mResult);

                // Any non-empty body counts as delivered. The content is not parsed, so a
                // server-side error reply still sets code 1.
                if (!mResult.equals("")) {
                    checkResponse = 1;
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
