/*
 * Lets the user view and edit their profile. onCreate binds the form views, applies the light
 * typeface and requests the stored profile through GetInfo, using the user_id saved in
 * preferences. When that result arrives with id 1400, onTaskCompleted fills the eight edit boxes.
 * The update button copies the box texts into string fields, validates them in form order and, if
 * all pass, sends them with the user_id through UpdateProfile. Any result with a different id
 * shows a success toast and closes the screen.
 */
package com.valnobex.taha.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnobex.taha.R;
import com.valnobex.taha.backgroundtasks.GetInfo;
import com.valnobex.taha.backgroundtasks.UpdateProfile;
import com.valnobex.taha.controller.UserDataController;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.model.UserData;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends Activity implements OnTaskCompleted {
    EditText profile_firstname, profile_lastname, profile_phone, profile_address, profile_email, profile_city, profile_state, profile_zip;
    TextView fname_error, lname_error, phone_error, address_error, email_error, city_error, state_error, zip_error;
    /**
     * Snapshot of the form taken by onupdateprofileBtnClick. checkAllProfileFeilds validates these
     * strings, not the EditTexts, so they must be filled before it runs.
     */
    String first_nameString, last_nameString, phone_numberString, email_addressString, addressString, cityString, stateString, zipCodeString;
    TextView profile_name_label, profile_lastname_label, profile_phone_label, profile_email_label, profile_address_label, profile_city_label, profile_state_label, profile_zip_label, update_profile_btn;
    Typeface typefaceBold, typefaceRegular;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything runs inside one try block. If a view lookup or font load throws, the stack
        // trace is printed and the rest of setup is skipped, including the profile request.
        try {
            setContentView(R.layout.user_profile_activity);
            typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
            typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");

            profile_firstname = (EditText) findViewById(R.id.profile_firstname);
            profile_lastname = (EditText) findViewById(R.id.profile_lastname);
            profile_phone = (EditText) findViewById(R.id.profile_phone);
            profile_address = (EditText) findViewById(R.id.profile_address);
            profile_city = (EditText) findViewById(R.id.city_address);
            profile_state = (EditText) findViewById(R.id.state_address);
            profile_zip = (EditText) findViewById(R.id.profile_zip);
            profile_email = (EditText) findViewById(R.id.profile_email);
            profile_name_label = (TextView) findViewById(R.id.profile_firstname_label);
            profile_lastname_label = (TextView) findViewById(R.id.profile_lastname_label);
            profile_phone_label = (TextView) findViewById(R.id.profile_phone_label);
            profile_address_label = (TextView) findViewById(R.id.profile_address_label);
            profile_city_label = (TextView) findViewById(R.id.profile_city_label);
            profile_state_label = (TextView) findViewById(R.id.profile_state_label);
            profile_zip_label = (TextView) findViewById(R.id.profile_zip_label);
            profile_email_label = (TextView) findViewById(R.id.profile_email_label);
            update_profile_btn = (TextView) findViewById(R.id.button_update_profile);
            profile_firstname.setTypeface(typefaceRegular);
            profile_lastname.setTypeface(typefaceRegular);
            profile_address.setTypeface(typefaceRegular);
            profile_phone.setTypeface(typefaceRegular);
            profile_email.setTypeface(typefaceRegular);
            profile_name_label.setTypeface(typefaceRegular);
            profile_address_label.setTypeface(typefaceRegular);
            profile_city_label.setTypeface(typefaceRegular);
            profile_state_label.setTypeface(typefaceRegular);
            profile_zip_label.setTypeface(typefaceRegular);
            profile_phone_label.setTypeface(typefaceRegular);
            profile_email_label.setTypeface(typefaceRegular);
            profile_city.setTypeface(typefaceRegular);
            profile_state.setTypeface(typefaceRegular);
            profile_zip.setTypeface(typefaceRegular);
            profile_lastname_label.setTypeface(typefaceRegular);
            update_profile_btn.setTypeface(typefaceRegular);

            fname_error = (TextView) findViewById(R.id.firstname_error);
            lname_error = (TextView) findViewById(R.id.lastname_error);
            phone_error = (TextView) findViewById(R.id.phone_error);
            email_error = (TextView) findViewById(R.id.email_error);
            address_error = (TextView) findViewById(R.id.address_error);
            city_error = (TextView) findViewById(R.id.city_error);
            state_error = (TextView) findViewById(R.id.state_error);
            zip_error = (TextView) findViewById(R.id.zip_code_error);
            // Called last so every box and error label is bound before onTaskCompleted fills the
            // form.
            getUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getUserInfo() {
        // If no user_id is stored, the request is still sent with the default value.
        String user_id = PreferenceConnector.readString(UserProfileActivity.this, "user_id", "");
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // GetInfo reports back through onTaskCompleted on this activity, where the 1400 branch
        // fills the form.
        new GetInfo(UserProfileActivity.this, json, UserProfileActivity.this).execute();
    }

    /**
     * The unused View parameter matches the signature a layout onClick handler needs. Box texts
     * are copied into the string fields first because the validation reads those strings.
     */
    public void onupdateprofileBtnClick(View v) {
        first_nameString = profile_firstname.getText().toString();
        last_nameString = profile_lastname.getText().toString();
        phone_numberString = profile_phone.getText().toString();
        email_addressString = profile_email.getText().toString();
        addressString = profile_address.getText().toString();
        cityString = profile_city.getText().toString();
        stateString = profile_state.getText().toString();
        zipCodeString = profile_zip.getText().toString();
        // A failed check leaves one error label on screen and sends nothing.
        if (checkAllProfileFeilds()) {
            String user_id = PreferenceConnector.readString(UserProfileActivity.this, "user_id", "");
            JSONObject json = new JSONObject();

            try {
                json.put("user_id", user_id);
                json.put("firstname", first_nameString);
                json.put("lastname", last_nameString);
                json.put("phone_number", phone_numberString);
                json.put("email_address", email_addressString);
                // The address box is sent under the key street_address. Each other key carries one
                // box, plus the stored user_id.
                json.put("street_address", addressString);
                json.put("city", cityString);
                json.put("state", stateString);
                json.put("zip", zipCodeString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The result arrives in onTaskCompleted, where any id other than 1400 takes the
            // success path.
            new UpdateProfile(UserProfileActivity.this, json, UserProfileActivity.this).execute();

        }


    }

    /**
     * Checks fields in form order and stops at the first failure, so at most one error label shows
     * at a time. Blank means exactly empty, so a value of only spaces passes. Example: first name
     * "Ann" with an empty last name shows lname_error, clears and focuses the last-name box, and
     * returns false. All eight filled with an email that CommonMethod.checkEmail accepts returns
     * true.
     */
    public boolean checkAllProfileFeilds() {
        boolean flag = false;
        // All labels are hidden first, so an error from an earlier attempt doesn't stay visible
        // once that field is corrected.
        fname_error.setVisibility(View.GONE);
        lname_error.setVisibility(View.GONE);
        phone_error.setVisibility(View.GONE);
        email_error.setVisibility(View.GONE);
        address_error.setVisibility(View.GONE);
        city_error.setVisibility(View.GONE);
        state_error.setVisibility(View.GONE);
        zip_error.setVisibility(View.GONE);


        if (first_nameString.equalsIgnoreCase("")) {
            fname_error.setVisibility(View.VISIBLE);
            profile_firstname.setText("");
            profile_firstname.requestFocus();
            return flag;
        } else if (last_nameString.equalsIgnoreCase("")) {
            lname_error.setVisibility(View.VISIBLE);
            profile_lastname.setText("");
            profile_lastname.requestFocus();
            return flag;
        } else if (phone_numberString.equalsIgnoreCase("")) {
            phone_error.setVisibility(View.VISIBLE);
            profile_phone.setText("");
            profile_phone.requestFocus();
            return flag;
        } else if (email_addressString.equalsIgnoreCase("")) {
            email_error.setVisibility(View.VISIBLE);
            profile_email.setText("");
            profile_email.requestFocus();
            return flag;
        } else if (!CommonMethod.checkEmail(email_addressString)) {
            email_error.setVisibility(View.VISIBLE);
            profile_email.setText("");
            profile_email.requestFocus();
            return flag;
        } else if (addressString.equalsIgnoreCase("")) {
            address_error.setVisibility(View.VISIBLE);
            profile_address.setText("");
            profile_address.requestFocus();
            return flag;
        } else if (cityString.equalsIgnoreCase("")) {
            city_error.setVisibility(View.VISIBLE);
            profile_city.setText("");
            profile_city.requestFocus();
            return flag;
        } else if (stateString.equalsIgnoreCase("")) {
            state_error.setVisibility(View.VISIBLE);
            profile_state.setText("");
            profile_state.requestFocus();
            return flag;
        } else if (zipCodeString.equalsIgnoreCase("")) {
            zip_error.setVisibility(View.VISIBLE);
            profile_zip.setText("");
            profile_zip.requestFocus();
            return flag;
        } else {
            flag = true;
            return flag;
        }
    }

    @Override
    public void onTaskCompleted(String response, int task_id) {


        // The whole handler is in a try block. A response that can't be turned into an Info
        // object, or a null one, prints a stack trace and stops filling the form at that point.
        try {
            // 1400 is the profile-fetch result. The only other id is 1500, which UpdateProfile
            // gives when the server accepted the update; failures show their own message.
            if (task_id == 1400) {
                UserDataController userDataController = new UserDataController();
                userDataController.init(response);
                UserData.Info info = userDataController.findUserInfo();

                // The boxes start from the server's copy, and a later update sends the whole
                // profile back, not just the changed fields.
                profile_firstname.setText(info.getFirstname());
                profile_lastname.setText(info.getLastname());
                profile_phone.setText(info.getPhone_number());
                profile_email.setText(info.getEmail_address());
                profile_address.setText(info.getAddress());
                profile_city.setText(info.getCity());
                profile_state.setText(info.getState());
                profile_zip.setText(info.getZip_code());


            }
            else
            {
                // finish closes the profile screen right after the toast.
                Validate.showToast(UserProfileActivity.this,"Profile updated successfully");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
