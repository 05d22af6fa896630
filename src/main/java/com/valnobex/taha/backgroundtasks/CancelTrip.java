package com.valnobex.taha.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valnobex.taha.R;
import com.valnobex.taha.controller.ApproachingCabDataController;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.model.ApproachingCabData;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.TransparentProgressDialog;
import com.valnobex.taha.util.Validate;

import java.io.InputStream;

import org.json.JSONObject;

public class CancelTrip extends AsyncTask<Void, Void, JSONObject> {


    protected void onPreExecute() {
        this.viewProgressVisible("");
        // doInBackground depends on this helper, and onPreExecute is guaranteed to run first on
        // the UI thread.
        sSetconnection = new CommonMethod();
    }

    TransparentProgressDialog authDialog;

    CommonMethod sSetconnection;
    String mResult = null;
    InputStream mInputStreamis = null;
    private OnTaskCompleted listener;
    int checkResponse = 0;
    Context context;
    JSONObject json;
    String mCheckResponse;
    ApproachingCabData approachingCabData;
    /**
     * The sole constructor always overwrites this default with its argument.
     */
    boolean closeActivity = true;

    public CancelTrip(Context context, JSONObject json,
                      OnTaskCompleted listener, boolean closeActivity) {

        this.context = context;
        this.listener = listener;
        this.json = json;
        this.closeActivity = closeActivity;
    }


    @Override
    protected JSONObject doInBackground(Void... arg0) {

        PreferenceConnector.readString(context, "user_id",
                "");

        Log.v("INPUT DATA  json", "  " + json);

        String mUrl = "https://www.hailing-backend.example/hailservices/cancel_trip";
        Log.v("url is", "" + mUrl);

        try {

            mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);
            if (mInputStreamis != null) {
                mResult = sSetconnection
                        .converResponseToString(mInputStreamis);
                Log.v("Result for cancel trip  is:", "" + mResult);
                // An empty reply leaves checkResponse at 0, so no case matches and only the
                // spinner is hidden.
                if (mResult.equals("")) {

                } else {

                    // Only the user status and response fields of the parsed reply are read here.
                    ApproachingCabDataController approachingCabDataController = new ApproachingCabDataController();
                    approachingCabDataController.init(mResult);

                    // Any user status other than "1" (ignoring case) gives code 3. With status
                    // "1", a response of "1" gives 1 and anything else, such as "0", gives 2.
                    if (approachingCabDataController.findUserStatus()
                            .equalsIgnoreCase("1")) {

                        if (approachingCabDataController.findResponse()
                                .equalsIgnoreCase("1")) {
                            checkResponse = 1;
                        } else {
                            checkResponse = 2;
                        }

                    } else {
                        checkResponse = 3;
                    }

                }
            } else
                checkResponse = 5;
        } catch (Exception e) {

            // Any exception in the try, including one raised while parsing, becomes code 6.
            Log.i("Exception == ", e.toString());
            checkResponse = 6;
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject jso) {
        // The spinner is hidden first, so any dialog or listener callback runs without it.
        this.viewProgressGone();


        switch (checkResponse) {


            case 1:
                // When closeActivity is true, the user sees a fixed confirmation. When it is
                // false, the listener receives the raw reply with request code 1200, so the
                // listener must be non-null in that case.
                if (closeActivity){
                    sSetconnection.errorAndExit(context,
                            "Your trip has been canceled", true, false);
                }else{
                    listener.onTaskCompleted(mResult, 1200);
                }

                break;

            // Reached when the user status is 1 but the response field is not 1.
            case 2:
                sSetconnection.errorAndExit(context, "" + context.getResources()
                        .getString(R.string.failure), false, false);
                break;


            // This is the only case that passes true as the last errorAndExit flag.
            case 3:
                sSetconnection.errorAndExit(context, "" + context.getResources()
                        .getString(R.string.user_deactivated), false, true);
                break;

            case 4:

                sSetconnection.errorAndExit(context, " " + context.getResources()
                        .getString(R.string.error_string_conversion), true,
                        false);

                break;

            case 5:
                sSetconnection.errorAndExit(context, "" + context.getResources()
                        .getString(R.string.error_http_connection), false,
                        false);
                break;

            case 6:
                sSetconnection.errorAndExit(context, "" + context.getResources()
                        .getString(R.string.unexpected_error), false, false);


                break;

            case 7:
                sSetconnection.errorAndExit(context, "" + context.getResources()
                        .getString(R.string.category_not_found), false, false);
                break;

            case 8:
                sSetconnection.errorAndExit(context, "" + context.getResources()
                        .getString(R.string.invalid_keyword), true, false);


                break;
        }


    }

    /**
     * Dismisses the dialog that viewProgressVisible stored in authDialog.
     */
    public void viewProgressGone() {
        Validate.dismissProgressDialog(authDialog);
    }

    public void viewProgressVisible(String message) {

        // A fresh dialog is created each run, with the empty message passed by onPreExecute.
        authDialog = new TransparentProgressDialog(context,
                R.drawable.image_for_rotation);
        Validate.progressDialog(authDialog, context, message);
    }
}
