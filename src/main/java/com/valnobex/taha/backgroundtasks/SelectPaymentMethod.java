/*
 * Posts the chosen payment method as JSON to the server and reports the result. A spinner is shown
 * in onPreExecute. doInBackground stores a status in checkResponse based on whether a stream came
 * back and on the parsed response field. onPostExecute dismisses the spinner, then either passes
 * the raw reply to the listener or shows an error message through the helper. No flag suppresses
 * the dialog or the callbacks here, so every outcome except an empty reply is shown to the user.
 */
package com.valnobex.taha.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valnobex.taha.R;
import com.valnobex.taha.controller.ResponseDataController;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.model.ApproachingCabData;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.TransparentProgressDialog;
import com.valnobex.taha.util.Validate;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Purpose: Send the selected payment method.
 */
public class SelectPaymentMethod extends AsyncTask<Void, Void, JSONObject> {
    CommonMethod sSetconnection;
    String mResult = null;
    InputStream mInputStreamis = null;
    /**
     * Set to 1 on success, 2 when the response field is not "1", 5 when no stream comes back and 6
     * on an exception. An empty body leaves it at 0, so onPostExecute shows nothing and does not
     * call the listener.
     */
    int checkResponse = 0;
    Context context;
    private OnTaskCompleted listener;
    JSONObject json;
    TransparentProgressDialog authDialog;
    ApproachingCabData approachingCabData;

    String mCheckResponse;


    public SelectPaymentMethod(Context context, JSONObject json, OnTaskCompleted listener) {
        this.context = context;
        this.listener = listener;
        this.json = json;
    }


    @Override
    protected void onPreExecute() {
        // The dialog is kept in authDialog so that onPostExecute can dismiss the same instance.
        viewProgressVisible("");

        sSetconnection = new CommonMethod();
    }


    @Override
    protected JSONObject doInBackground(Void... args) {
        PreferenceConnector.readString(context, "user_id", "");
        Log.v("INPUT DATA  json", "  " + json);
        String mUrl = "https://www.cabhail.example/hailservices/pushPaymentMethod";
        Log.v("url is", "" + mUrl);
        try {

            mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);
            if (mInputStreamis != null) {
                mResult = sSetconnection.converResponseToString(mInputStreamis);
                Log.v("Result for update profile  is:", "" + mResult);

                if (!mResult.equals("")) {
                    ResponseDataController responseDataController = new ResponseDataController();
                    responseDataController.init(mResult);
                    // The comparison ignores case, and "1" is the only value treated as success.
                    if (responseDataController.findResponse().equalsIgnoreCase("1")) {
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
            checkResponse = 6;
        }
        return null;
    }


    @Override
    protected void onPostExecute(JSONObject result) {
        // Runs before the switch so the spinner never stays up behind an error dialog.
        viewProgressGone();
        switch (checkResponse) {
            case 1:
                // The listener receives the raw JSON string with the fixed code 1800 and must
                // parse it itself.
                listener.onTaskCompleted(mResult, 1800);
                break;
            case 2:
                sSetconnection.errorAndExit(context, "Please try again!!", false, false);
                break;
            case 3:
                sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.user_deactivated), false, true);
                break;
            case 4:
                sSetconnection.errorAndExit(context, " " + context.getResources().getString(R.string.error_string_conversion), true, false);
                break;
            case 5:
                sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.error_http_connection), false, false);
                break;
            case 6:
                sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.unexpected_error), false, false);
                break;
            case 7:
                sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.category_not_found), false, false);
                break;
            case 8:
                sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.invalid_keyword), true, false);
                break;
            default:
                break;
        }
    }

    /*
    * Progress Dialog
    * */
    public void viewProgressGone() {
        Validate.dismissProgressDialog(authDialog);
    }

    public void viewProgressVisible(String msg) {
        // This constructor takes no text. The empty msg from onPreExecute is passed on to
        // Validate.progressDialog.
        authDialog = new TransparentProgressDialog(context, R.drawable.image_for_rotation);
        Validate.progressDialog(authDialog, context, msg);
    }
}
