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

public class ChangePassword extends AsyncTask<Void, Void, JSONObject> {
    protected void onPreExecute() {
        this.viewProgressVisible("");
        // doInBackground uses this helper, and AsyncTask always runs onPreExecute before it.
        sSetconnection = new CommonMethod();
    }

    TransparentProgressDialog authDialog;

    CommonMethod sSetconnection;
    String mResult = null;
    InputStream mInputStreamis = null;
    private OnTaskCompleted listener;
    /**
     * Codes set here: 1 changed, 2 response other than 1, 3 user status other than 1, 5 no stream,
     * 6 exception. A value of 0 shows nothing.
     */
    int checkResponse = 0;
    Context context;
    JSONObject json;
    String mCheckResponse;
    ApproachingCabData approachingCabData;

    public ChangePassword(Context context, JSONObject json,
                          OnTaskCompleted listener) {

        this.context = context;
        this.listener = listener;
        this.json = json;

    }

    @Override
    protected JSONObject doInBackground(Void... arg0) {

        PreferenceConnector.readString(context, "user_id",
                "");

        String mUrl = "https://www.hailing-backend.example/hailservices/changepassword";
        Log.v("url is", "" + mUrl);

        try {

            mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);
            if (mInputStreamis != null) {
                mResult = sSetconnection
                        .converResponseToString(mInputStreamis);
                Log.v("Result for cancel trip  is:", "" + mResult);
                // An empty reply leaves the code at 0, so onPostExecute only dismisses the
                // spinner.
                if (mResult.equals("")) {

                } else {

                    ResponseDataController responseDataController = new ResponseDataController();
                    responseDataController.init(mResult);

                    // User status is checked first, ignoring case. A status other than "1" gives 3
                    // whatever the response is. With status "1", the response decides, for example
                    // "1" gives 1 and "0" gives 2.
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

            // Any failure inside the try, including one while parsing the reply, ends up as code
            // 6.
            Log.i("Exception == ", e.toString());
            checkResponse = 6;
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject jso) {
        this.viewProgressGone();


        switch (checkResponse) {
            case 1:
                // Only success reaches the listener, so callers must pass a non-null listener. The
                // caller receives the unparsed reply text.
                listener.onTaskCompleted(mResult, 1300);
                break;
            case 2:
                // A user status of 1 with any response other than 1 is shown to the user as a
                // wrong old password.
                sSetconnection.errorAndExit(context,
                        "old password is not correct", false, false);
                break;

            case 3:
                // This is the only case passing true as the last errorAndExit flag.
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
     * Closes the dialog created in viewProgressVisible.
     */
    public void viewProgressGone() {
        Validate.dismissProgressDialog(authDialog);
    }

    public void viewProgressVisible(String message) {

        // A new dialog is built per run, and onPreExecute passes an empty message.
        authDialog = new TransparentProgressDialog(context,
                R.drawable.image_for_rotation);
        Validate.progressDialog(authDialog, context, message);
    }
}
