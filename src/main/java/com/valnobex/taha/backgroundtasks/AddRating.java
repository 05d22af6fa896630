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

public class AddRating extends AsyncTask<Void, Void, JSONObject> {
    protected void onPreExecute() {
        this.viewProgressVisible("");
        // doInBackground uses this helper, and AsyncTask runs onPreExecute on the UI thread before
        // it, so creating the helper here guarantees it is ready.
        sSetconnection = new CommonMethod();
    }

    TransparentProgressDialog authDialog;

    CommonMethod sSetconnection;
    String mResult = null;
    InputStream mInputStreamis = null;
    private OnTaskCompleted listener;
    /**
     * Outcome code written by doInBackground and read by onPostExecute: 1 saved, 2 response other
     * than 1, 3 user status other than 1, 5 no response stream, 6 exception. A value of 0 matches
     * no case, so no message is shown.
     */
    int checkResponse = 0;
    Context context;
    JSONObject json;
    String mCheckResponse;
    ApproachingCabData approachingCabData;

    public AddRating(Context context, JSONObject json,
                     OnTaskCompleted listener) {

        this.context = context;
        this.listener = listener;
        this.json = json;

    }

    @Override
    protected JSONObject doInBackground(Void... arg0) {

        PreferenceConnector.readString(context, "user_id",
                "");

        Log.v("INPUT DATA  json", "  " + json);

        String mUrl = "https://www.hailing-backend.example/hailservices/rating";
        Log.v("url is", "" + mUrl);

        try {

            mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);
            if (mInputStreamis != null) {
                mResult = sSetconnection
                        .converResponseToString(mInputStreamis);
                Log.v("Result for cancel trip  is:", "" + mResult);
                // An empty reply leaves checkResponse at 0, so onPostExecute only hides the
                // spinner.
                if (mResult.equals("")) {

                } else {

                    ResponseDataController responseDataController = new ResponseDataController();
                    responseDataController.init(mResult);

                    // User status is checked first, ignoring case. Any status other than "1" gives
                    // code 3, whatever the response field says. Only with status "1" does the
                    // response field choose between 1 and 2; for example, status "1" with response
                    // "0" yields 2.
                    if (responseDataController.findUserStatus()
                            .equalsIgnoreCase("1")) {

                        if (responseDataController.findResponse()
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

            // Any exception inside the try, including one raised while the controller parses the
            // reply, ends up as code 6.
            Log.i("Exception == ", e.toString());
            checkResponse = 6;
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject jso) {
        // The spinner is dismissed before the switch, so it is gone before any message dialog
        // appears, whatever the code.
        this.viewProgressGone();


        // Each code leads to exactly one errorAndExit call. Code 3 is the only case that passes
        // true as the last flag.
        switch (checkResponse) {


            case 1:
                sSetconnection.errorAndExit(context,
                        "Thanks for your ratings !!", true, false);
                break;




            case 2:
                sSetconnection.errorAndExit(context,
                        "Ratings not saved", false, false);
                break;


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
     * Closes the dialog that viewProgressVisible created for this run.
     */
    public void viewProgressGone() {
        Validate.dismissProgressDialog(authDialog);
    }

    public void viewProgressVisible(String message) {

        // A new dialog is built on each run. The message is passed through unchanged, and
        // onPreExecute supplies an empty string.
        authDialog = new TransparentProgressDialog(context,
                R.drawable.image_for_rotation);
        Validate.progressDialog(authDialog, context, message);
    }
}
