/*
 * Posts a JSON payload of card payment details to the payment-saving endpoint on a background
 * thread and reports the outcome on the UI thread. onPreExecute can show a spinner and creates the
 * CommonMethod helper. doInBackground performs the request and stores a numeric status in
 * checkResponse. onPostExecute reads that status and either hands the raw response to the listener
 * or shows an error. The showLoader flag gates the spinner and every callback, so a task built
 * with false sends the request and reports nothing. Fields written on the worker thread are read
 * afterwards on the UI thread, which relies on AsyncTask running these steps in order.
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
 * Purpose: Save the details of a card payment.
 */
public class MakePaymentMethod extends AsyncTask<Void, Void, JSONObject> {
    CommonMethod sSetconnection;
    String mResult = null;
    InputStream mInputStreamis = null;
    /**
     * Status code passed from doInBackground to onPostExecute. It stays 0 when the server returns
     * an empty body, which falls to the switch's default branch and shows nothing.
     */
    int checkResponse = 0;
    Context context;
    private OnTaskCompleted listener;
    JSONObject json;
    TransparentProgressDialog authDialog;
    ApproachingCabData approachingCabData;

    String mCheckResponse;
    /**
     * When false, no dialog is shown and neither the listener nor an error dialog is called, even
     * on success.
     */
    boolean showLoader;

    public MakePaymentMethod(Context context, JSONObject json, OnTaskCompleted listener, boolean showLoader) {
        this.context = context;
        this.listener = listener;
        this.json = json;
        this.showLoader = showLoader;
    }


    @Override
    protected void onPreExecute() {
        if (showLoader)
            viewProgressVisible("");

        // The helper must exist before doInBackground, which opens the connection with it;
        // onPostExecute later shows error dialogs through it.
        sSetconnection = new CommonMethod();
    }


    @Override
    protected JSONObject doInBackground(Void... args) {
        PreferenceConnector.readString(context, "user_id", "");
        Log.v("INPUT DATA  json  MakePaymentMethod", "  " + json);
        String mUrl = "https://www.cabhail.example/hailservices/makeCardPayments";
        Log.v("url is MakePaymentMethod", "" + mUrl);
        try {

            // A null stream is treated as a connection failure (code 5). Any exception during the
            // request or while parsing gives code 6.
            mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);
            if (mInputStreamis != null) {
                mResult = sSetconnection.converResponseToString(mInputStreamis);
                Log.v("Result for MakePaymentMethod  is:", "" + mResult);

                if (!mResult.equals("")) {
                    ResponseDataController responseDataController = new ResponseDataController();
                    responseDataController.init(mResult);
                    // Only a response field equal to "1", ignoring case, counts as success. Any
                    // other value, such as "0", gives code 2 and the "Please try again!!" message.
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
        // The return value is not used; the outcome travels through mResult and checkResponse
        // instead.
        return null;
    }


    @Override
    protected void onPostExecute(JSONObject result) {
        // The spinner is dismissed before the switch, so it is already gone when an error dialog
        // appears.
        if (showLoader)
            viewProgressGone();
        switch (checkResponse) {
            case 1:
                if (showLoader)
                    listener.onTaskCompleted(mResult, 1800);
                break;
            case 2:
                if (showLoader)
                    sSetconnection.errorAndExit(context, "Please try again!!", false, false);
                break;
            case 3:
                if (showLoader)
                    sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.user_deactivated), false, true);
                break;
            case 4:
                if (showLoader)
                    sSetconnection.errorAndExit(context, " " + context.getResources().getString(R.string.error_string_conversion), true, false);
                break;
            case 5:
                if (showLoader)
                    sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.error_http_connection), false, false);
                break;
            case 6:
                if (showLoader)
                    sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.unexpected_error), false, false);
                break;
            case 7:
                if (showLoader)
                    sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.category_not_found), false, false);
                break;
            case 8:
                if (showLoader)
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
        // The dialog always shows this fixed status text; the msg passed from onPreExecute is
        // empty.
        authDialog = new TransparentProgressDialog(context, R.drawable.image_for_rotation, "Payment Done. Saving paymnet details.");
        Validate.progressDialog(authDialog, context, msg);
    }
}
