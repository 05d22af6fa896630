/*
 * Logs the passenger out by posting the stored user id and device id, with device type "A", to the
 * logout endpoint while a progress dialog is shown. doInBackground keeps the raw response in
 * mResult and sets checkResponse: 1 when the response flag is "1", 2 otherwise, 5 with no stream,
 * 6 on exception, 0 for an empty body. onPostExecute dismisses the dialog and either calls the
 * listener with code 1900 or shows an error through CommonMethod.errorAndExit. Unlike LoginUser,
 * the dialog and messages always appear.
 */
package com.valnobex.taha.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valnobex.taha.R;
import com.valnobex.taha.controller.ResponseDataController;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.TransparentProgressDialog;
import com.valnobex.taha.util.Validate;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Logout extends AsyncTask<Void, Void, JSONObject> {


    String mResult = null;

    InputStream mInputStreamis = null;

    int checkResponse = 0;
    String user_id;
    String fleet_id;



    Context context;
    private OnTaskCompleted listener;



    TransparentProgressDialog authDialog;
    String mCheckResponse;


    CommonMethod sSetconnection;



    /**
     * listener must be non-null, since a successful logout calls it.
     */
    public Logout(Context context, OnTaskCompleted listener) {

        this.context = context;
        this.listener = listener;
        this.listener = listener;


    }

    @Override
    protected void onPreExecute() {
        this.context = context;

        // Both the dialog and the CommonMethod are set up on the UI thread before doInBackground
        // needs them.
        viewProgressVisible("");
        sSetconnection = new CommonMethod();

    }

    @Override
    protected JSONObject doInBackground(Void... arg0) {

        String device_id = PreferenceConnector.readString(context, "device_id", "");
        String user_id = PreferenceConnector.readString(context, "user_id", "");
        user_id = PreferenceConnector.readString(context, "user_id", "");
        // The stored "device_id" preference is sent as device_token; it is "" when nothing is
        // stored.
        String device_token = PreferenceConnector.readString(context, "device_id", "");

        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user_id);
            json.put("device_token", device_token);
            json.put("device_type", "A");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Log.v("INPUT DATA  json", "  " + json);

        String mUrl = "https://www.hailapp.example/hailservices/passengerLogout";
        Log.v("url is", "" + mUrl);


        try {
            // A null stream means the connection failed and becomes code 5.
            mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);

            if (mInputStreamis != null) {


                mResult = sSetconnection.converResponseToString(mInputStreamis);

                Log.v("Result for logo  is:", "" + mResult);


                // An empty body leaves checkResponse at 0.
                if (!mResult.equals("")) {
                    ResponseDataController responseDataController = new ResponseDataController();
                    responseDataController.init(mResult);

                    if (responseDataController.findResponse().equalsIgnoreCase("1")) {
                        user_id = responseDataController.findUserId();
                        fleet_id= responseDataController.findFleetId();

                        checkResponse = 1;
                    } else {

                        // Any flag other than "1" is reported with the wrong-username-or-password
                        // text, the same message a failed login shows.
                        checkResponse = 2;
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
    protected void onPostExecute(JSONObject jso) {


        viewProgressGone();
        // Code 0 has no case, so the dialog closes with no message and no callback.
        switch (checkResponse) {
            case 1:
                // 1900 marks a logout result for the listener.
                listener.onTaskCompleted(mResult, 1900);
                break;

            case 2:
                sSetconnection.errorAndExit(context, context.getResources().getString
                        (R.string.wrong_username_password), false, true);
                break;
            case 3:
                sSetconnection.errorAndExit(context, context.getResources().getString
                        (R.string.user_deactivated), false, true);
                break;

            case 4:
                sSetconnection.errorAndExit(context, " " +
                                context.getResources().getString(R.string.error_string_conversion),
                        true, false);
                break;

            case 5:
                sSetconnection.errorAndExit(context, "" + context.getResources().getString
                        (R.string.error_http_connection), false, false);
                break;

            case 6:
                sSetconnection.errorAndExit(context, "" + context.getResources().getString
                        (R.string.unexpected_error), false, false);
                break;

            case 7:
                sSetconnection.errorAndExit(context, "" + context.getResources(). getString
                        (R.string.category_not_found), false, false);
                break;

            case 8:
                sSetconnection.errorAndExit(context, "" + context.getResources(). getString
                        (R.string.invalid_keyword), true, false);
                break;
        }


    }

    public void viewProgressGone()
    {
        // Dismisses the dialog created in onPreExecute; it runs on every completion, before the
        // result is handled.
        Validate.dismissProgressDialog(authDialog);
    }

    public void viewProgressVisible(String message)
    {
        authDialog = new TransparentProgressDialog(context, R.drawable.image_for_rotation);
        Validate.progressDialog(authDialog, context, message);
    }

}
