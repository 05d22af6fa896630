/*
 * Posts a caller-built JSON body to the passenger notification log endpoint on a background thread
 * and reads the reply as text. Nothing is shown to the user or reported back, because onPreExecute
 * and onPostExecute are empty. The outcome is kept only in checkResponse and the log.
 */
package com.valnobex.taha.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valnobex.taha.model.ApproachingCabData;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.TransparentProgressDialog;

import java.io.InputStream;

import org.json.JSONObject;

public class AcknowledgeNotification extends AsyncTask<Void, Void, JSONObject> {
    protected void onPreExecute() {

    }

    Context context;
    TransparentProgressDialog authDialog;
    JSONObject json;
    String mResult = null;
    InputStream mInputStreamis = null;
    CommonMethod sSetconnection;

    String mCheckResponse;
    int checkResponse = 0;
    ApproachingCabData approachingCabData;

    public AcknowledgeNotification(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
        // The helper is created in the constructor, so it already exists when doInBackground runs,
        // even though onPreExecute does nothing.
        sSetconnection = new CommonMethod();

    }
    @Override
    protected JSONObject doInBackground(Void... arg0) {

        Log.v("INPUT DATA  json", "  " + json);

        String mUrl = "https://www.hailing-backend.example/hailservices/updatePassengerNotificationLog";
        Log.v("Acknowledge url is" , "" + mUrl);
        try {
            // A null stream counts as a failed connection and sets code 5. Any exception thrown
            // while connecting or reading sets code 6. In every case the method returns null.
            mInputStreamis = sSetconnection.connectionEstablished(mUrl,
                    json);
            if (mInputStreamis != null) {
                mResult = sSetconnection
                        .converResponseToString(mInputStreamis);
                Log.v("Result for Acknowledge  is:", "" + mResult);
                mResult.equals("");
            } else
                checkResponse = 5;
        } catch (Exception e) {
            Log.i("Exception == ", e.toString());
            checkResponse = 6;
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject jso) {


    }

}
