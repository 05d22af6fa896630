/*
 * Collects a passenger's personal, address, password and payment card details on one form, checks
 * them locally, and posts them as JSON to a registration endpoint from a background task. Text
 * watchers on the card number and expiry fields react while the user types: they set the card type
 * string and show or hide the expiry and card-validity error views, which the final check later
 * reads. A click on the create-account view copies every field into string fields and runs
 * clearAll, then checkAll. Only when checkAll passes does it show the progress dialog and start
 * RegisterUser, which reads those string fields from its worker thread. RegisterUser turns the
 * server reply into a numeric code in doInBackground and acts on it in onPostExecute; on success
 * it stores the user and fleet ids and opens the main screen. onTaskCompleted handles two callback
 * task ids, one carrying a card token result and one carrying account credentials.
 */
package com.valnobex.taha.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valnobex.taha.PubnubService;
import com.valnobex.taha.R;
import com.valnobex.taha.controller.ResponseDataController;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.Constants;
import com.valnobex.taha.util.TransparentProgressDialog;
import com.valnobex.taha.util.Util;
import com.valnobex.taha.util.Validate;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows Registration Screen UI
 * 
 */
public class RegistrationActivity extends AppBaseActivity implements OnTaskCompleted {
	
	// Spinners
	Spinner fleetSpinner;
	/**
	 * Single-entry placeholder lists. The fleet spinner is hidden in onCreate, and the fleet id
	 * sent to the server comes from preferences instead.
	 */
	String[] fleet_names = {"Select A Fleet"};
	String[] fleet_ids = {"NA"};
	
	// Edit Texts
	EditText  ed_first_name, ed_last_name, ed_phone_number, ed_email_address, ed_street_address, ed_city_address, ed_state_address, ed_zip_code_address, ed_password, ed_confirm_password, ed_card_holder_first_name, ed_card_holder_last_name, ed_card_number, ed_cvv, ed_expiry_month, ed_expiry_year;
	// TextView
	
	TextView txt_card_holder_first_name, txt_card_holder_last_name, txt_card_number, txt_cvv, txt_expiry_card, txt_terms,cc_disclaimer;
	
	// Check box
	CheckBox cb_terms_and_conditions;
	
	// Buttons
	TextView  button_register;
	
	// Image View
	ImageView CardImage;
	
	// Other
	String first_nameString, last_nameString, phone_numberString, emailAddressString, streetAddressString, cityString, zipCodeString, stateString;
	/**
	 * Together with the line above, these hold trimmed snapshots of the form taken in
	 * onCreateAccountClick. checkAll and the RegisterUser task read them, so they stay null until
	 * the first submit.
	 */
	String passwordString, confirm_passwordString, card_holder_first_nameString, card_holder_last_nameString, card_numberString, cvvString;
	String expiry_monthString, expiry_yearString;
	/**
	 * Error labels shown by checkAll or by the text watchers. clearAll hides all of them except
	 * the card-validity label before each submit.
	 */
	TextView fname_error, lname_error, phone_error, email_error, address_error, city_error, state_error, zipcode_error, password_error, confirmpassword_error, cc_first_name_error, cc_last_name_error,cc_number_error_validity, cc_number_error, cc_cvv_error, cc_expiry_error, cb_error,fleet_error;

	/**
	 * Filled only by the 2200 branch of onTaskCompleted from the parsed response.
	 */
	private  String username="";
	private  String password="";
	/**
	 * Set by the card-number watcher to visa, mastercard, amex or discover and sent as card_type.
	 * When the prefix is not recognised it keeps its previous value, or null.
	 */
	String card_typeString;
	/**
	 * Sent as roam_token with the card data after registration. The 2100 branch of onTaskCompleted
	 * sets it either to "0" or to the callback result.
	 */
	String roampay_tokenString;
	/**
	 * Single dialog shown before registration starts. It is dismissed in
	 * RegisterUser.onPostExecute and by the card-failure branches of onTaskCompleted.
	 */
	TransparentProgressDialog progressDialog;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBaseActivityReceiver in onCreate, so the receiver registered through
		// the base class is released when the activity goes away.
		unRegisterBaseActivityReceiver();
		
	}
	
	public void onReportLogsClick(View v) {
		Util.setCustomToast("Sending logs...", RegistrationActivity.this, Gravity.CENTER, 16);
		// The log tag uses the email captured at the last submit. Before any submit the field is
		// null, so Java string concatenation appends the text "null".
		Util.systemLogs(RegistrationActivity.this, "Passenger :  "+emailAddressString);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration);
		registerBaseActivityReceiver();
				
		// Spinner
		fleetSpinner = (Spinner) findViewById(R.id.spin_fleet);
		fleetSpinner.setVisibility(View.GONE);
		
		
		// Edit Text
		ed_first_name = (EditText) findViewById(R.id.et_first_name);
		ed_last_name = (EditText) findViewById(R.id.et_last_name);
		ed_phone_number = (EditText) findViewById(R.id.et_phone);
		ed_email_address = (EditText) findViewById(R.id.et_email);
		ed_street_address = (EditText) findViewById(R.id.et_address);
		ed_city_address = (EditText) findViewById(R.id.et_city);
		ed_state_address = (EditText) findViewById(R.id.et_state);
		ed_zip_code_address = (EditText) findViewById(R.id.et_zip_code);
		ed_password = (EditText) findViewById(R.id.et_password1);
		ed_confirm_password = (EditText) findViewById(R.id.et_password2);
		
		// Text View
		txt_card_holder_first_name = (TextView) findViewById(R.id.txt_card_holder_first_name);
		txt_card_holder_last_name = (TextView) findViewById(R.id.txt_card_holder_last_name);
		txt_card_number = (TextView) findViewById(R.id.txt_card_number);
		txt_cvv = (TextView) findViewById(R.id.txt_card_cvv);
		txt_expiry_card = (TextView) findViewById(R.id.txt_expiry_date);
		
		txt_terms = (TextView) findViewById(R.id.button_tos);
		
		txt_terms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Any exception from building the terms dialog is printed here, so the click
					// never crashes the screen.
					showTermsConditionDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		
		ed_card_holder_first_name = (EditText) findViewById(R.id.card_holder_first_name);
		ed_card_holder_last_name = (EditText) findViewById(R.id.card_holder_last_name);
		ed_card_number = (EditText) findViewById(R.id.card_number);
		ed_cvv = (EditText) findViewById(R.id.card_cvv);
		ed_expiry_month = (EditText) findViewById(R.id.card_expiration_month);
		ed_expiry_year = (EditText) findViewById(R.id.card_expiration_year);
		cb_terms_and_conditions =(CheckBox) findViewById(R.id.cb_tos);
		
		// Buttons
		button_register = (TextView) findViewById(R.id.button_register);
		
		// Card validity error and card image view
		cc_number_error_validity = (TextView) findViewById(R.id.cc_number_error_validity);
		CardImage = (ImageView) findViewById(R.id.card_image);
		
		
		// Error Text View
		fname_error = (TextView) findViewById(R.id.firstname_error);
		lname_error = (TextView) findViewById(R.id.lastname_error);
		phone_error = (TextView) findViewById(R.id.phone_error);
		email_error = (TextView) findViewById(R.id.email_error);
		address_error = (TextView) findViewById(R.id.address_error);
		city_error = (TextView) findViewById(R.id.city_error);
		state_error = (TextView) findViewById(R.id.state_error);
		zipcode_error = (TextView) findViewById(R.id.zip_code_error);
		password_error = (TextView) findViewById(R.id.password_error);
		confirmpassword_error = (TextView) findViewById(R.id.confirmpassword_error);
		cc_first_name_error = (TextView) findViewById(R.id.cc_first_name_error);
		cc_last_name_error = (TextView) findViewById(R.id.cc_last_name_error);
		cc_number_error = (TextView) findViewById(R.id.cc_number_error);
		cc_cvv_error = (TextView) findViewById(R.id.cc_cvv_error);
		cc_expiry_error = (TextView) findViewById(R.id.cc_expiry_error);
		cb_error = (TextView) findViewById(R.id.cb_error);
		fleet_error  = (TextView) findViewById(R.id.fleet_error);
		cc_disclaimer = (TextView) findViewById(R.id.cc_disclaimer);
	
		
		// The semibold face goes on labels, the disclaimer and the register button; the light face
		// goes on inputs and the terms texts.
		Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
		Typeface typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");

		
		// Set Fonts
		 ed_first_name.setTypeface(typefaceRegular);
		 ed_last_name.setTypeface(typefaceRegular); 
		 ed_phone_number.setTypeface(typefaceRegular); 
		 ed_email_address.setTypeface(typefaceRegular);
		 ed_street_address.setTypeface(typefaceRegular); 
		 ed_password.setTypeface(typefaceRegular);
		 ed_confirm_password.setTypeface(typefaceRegular); 

		 txt_card_holder_first_name.setTypeface(typefaceBold);
		 txt_card_holder_last_name.setTypeface(typefaceBold);
		 txt_card_number.setTypeface(typefaceBold);
		 txt_cvv.setTypeface(typefaceBold); 
		 txt_expiry_card.setTypeface(typefaceBold);
		 
		 txt_terms.setTypeface(typefaceRegular);
		 
		 cb_terms_and_conditions.setTypeface(typefaceRegular);
		 
		 ed_card_holder_first_name.setTypeface(typefaceRegular);
		 ed_card_holder_last_name.setTypeface(typefaceRegular);
		 
		 ed_city_address.setTypeface(typefaceRegular);
		 ed_state_address.setTypeface(typefaceRegular);
		 ed_zip_code_address.setTypeface(typefaceRegular);
		 cc_disclaimer.setTypeface(typefaceBold);
		 
		 ed_card_number.setTypeface(typefaceRegular);
		 ed_cvv.setTypeface(typefaceRegular);
		 ed_expiry_month.setTypeface(typefaceRegular);
		 ed_expiry_year.setTypeface(typefaceRegular);
		 
		 button_register.setTypeface(typefaceBold);
		 // Created once and reused for every submit and every onTaskCompleted result.
		 progressDialog = new TransparentProgressDialog(RegistrationActivity.this, R.layout.progresslayout);
		
		 ed_expiry_month.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				String month = s.toString();
				
				
				
				// Blank or single-space text is skipped, which also covers the re-entry caused by
				// setText("") below. Otherwise the text is parsed as a number: 13 is cleared,
				// refocused and flagged, while 12 or less hides the error.
				if(!month.equalsIgnoreCase("") && !month.equalsIgnoreCase(" ")){
					if(Integer.parseInt(month) > 12 ){
						
						ed_expiry_month.setText("");
						ed_expiry_month.requestFocus();
						
						cc_expiry_error.setVisibility(View.VISIBLE);
					}else{
						cc_expiry_error.setVisibility(View.GONE);
					}
				}
				
			}
		});
		 
		 ed_expiry_year.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					final Calendar calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					
				
					
					
					// Only a full four-digit year is compared with the current calendar year. If
					// the current year is Y, typing Y-1 shows the error, while Y or later leaves
					// the error view as it was. Any other length hides the error.
					if(s.toString().length() == 4){
						
						int enterted_year = Integer.parseInt(s.toString());
						if(enterted_year < year){
							cc_expiry_error.setVisibility(View.VISIBLE);
						}
					}else{
						cc_expiry_error.setVisibility(View.GONE);
					}
					
				}
			});
		 
		 ed_card_number.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// The type is looked up only while the field holds one or two characters.
					// Typing a full number fixes the type from the first two digits, and deleting
					// back to two digits repeats the lookup.
					final String CreditCardNumber = ed_card_number.getText().toString();
					// The card type is detected from the first digits only
					if(CreditCardNumber.length()<3 && CreditCardNumber.length()>0){
						final String cardTypeString= Util.CardType(CreditCardNumber);
						Log.e("Registeration","card Type:"+cardTypeString);
						
						// The label from Util.CardType is matched case-insensitively against four
						// names, each of which picks an image and the lowercase type sent to the
						// server.
						if(cardTypeString.equalsIgnoreCase("Visa Card")){
					 		cc_number_error_validity.setVisibility(View.GONE);
							CardImage.setImageResource(R.drawable.visa);
							card_typeString="visa";
						}else if(cardTypeString.equalsIgnoreCase("Master Card")){ 
					 		CardImage.setImageResource(R.drawable.mastercard);
					 		cc_number_error_validity.setVisibility(View.GONE);
					 		card_typeString="mastercard";
						}else if(cardTypeString.equalsIgnoreCase("American Express Card")){
							CardImage.setImageResource(R.drawable.american_express);
					 		cc_number_error_validity.setVisibility(View.GONE);
					 		card_typeString="amex";
						}else if(cardTypeString.equalsIgnoreCase("Discover Card")){
							CardImage.setImageResource(R.drawable.discover_card); 
					 		cc_number_error_validity.setVisibility(View.GONE);
					 		card_typeString="discover";
						}else{
							// An unmatched prefix leaves card_typeString untouched and shows the
							// validity label. checkAll treats that visible label as a blocking
							// error.
							CardImage.setImageResource(R.drawable.free); 
					 		cc_number_error_validity.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		 
	 }
	
	
	
	/**
	 * Validates the entered fields and shows the first error found.
	 * @return true when all fields are valid, false otherwise.
	 */
	public boolean checkAll() {
		// Each branch shows one error, clears its field and focuses it, so the first failing field
		// in form order wins and later fields go unchecked. Because every value was trimmed,
		// whitespace-only input counts as empty.
		boolean value = false;
	  	if( first_nameString.equalsIgnoreCase("")){
	  		fname_error.setVisibility(View.VISIBLE);
	  		ed_first_name.setText("");
	 		ed_first_name.requestFocus();
	 	}else if( last_nameString.equalsIgnoreCase("")){
	 		lname_error.setVisibility(View.VISIBLE);
	 		ed_last_name.setText("");
	 		ed_last_name.requestFocus();
	 	}else if( phone_numberString.equalsIgnoreCase("")){
	 		phone_error.setVisibility(View.VISIBLE);
	 		ed_phone_number.setText("");
	 		ed_phone_number.requestFocus();
	 	}else if( emailAddressString.equalsIgnoreCase("")){
	 		email_error.setVisibility(View.VISIBLE);
	 		ed_email_address.setText("");
	 		ed_email_address.requestFocus();
	 	}else if( !CommonMethod.checkEmail(emailAddressString)){
	 		email_error.setVisibility(View.VISIBLE);
	 		ed_email_address.setText("");
	 		ed_email_address.requestFocus();
	 	}else if( streetAddressString.equalsIgnoreCase("")){
	 		address_error.setVisibility(View.VISIBLE);
	 		ed_street_address.setText("");
	 		ed_street_address.requestFocus();
	 	}else if( cityString.equalsIgnoreCase("")){
	 		city_error.setVisibility(View.VISIBLE);
	 		ed_city_address.setText("");
	 		ed_city_address.requestFocus();
	 	}else if( stateString.equalsIgnoreCase("")){
	 		state_error.setVisibility(View.VISIBLE);
	 		ed_state_address.setText("");
	 		ed_state_address.requestFocus();
	 	}else if( zipCodeString.equalsIgnoreCase("")){
	 		zipcode_error.setVisibility(View.VISIBLE);
	 		ed_zip_code_address.setText("");
	 		ed_zip_code_address.requestFocus();
	 	}else if( streetAddressString.equalsIgnoreCase("")){
	 		address_error.setVisibility(View.VISIBLE);
	 		ed_street_address.setText("");
	 		ed_street_address.requestFocus();
	 	}else if( streetAddressString.equalsIgnoreCase("")){
	 		address_error.setVisibility(View.VISIBLE);
	 		ed_street_address.setText("");
	 		ed_street_address.requestFocus();
	 	}else if( passwordString.equalsIgnoreCase("")){
	 		password_error.setVisibility(View.VISIBLE);
	 		ed_password.setText("");
	 		ed_password.requestFocus();
	 	}
	 	else if( confirm_passwordString.equalsIgnoreCase("")){
	 		confirmpassword_error.setVisibility(View.VISIBLE);
	 		ed_confirm_password.setText("");
	 		ed_confirm_password.requestFocus();
	 	}else if( !confirm_passwordString.equals(passwordString) ){
	 		confirmpassword_error.setVisibility(View.VISIBLE);
	 		ed_confirm_password.setText("");
	 		ed_confirm_password.requestFocus();
	 	}else if( card_holder_first_nameString.equalsIgnoreCase("")){
	 		cc_first_name_error.setVisibility(View.VISIBLE);
	 		ed_card_holder_first_name.setText("");
	 		ed_card_holder_first_name.requestFocus();
	 			 	}else if( card_holder_last_nameString.equalsIgnoreCase("")){
	 		cc_last_name_error.setVisibility(View.VISIBLE);
	 		ed_card_holder_last_name.setText("");
	 		ed_card_holder_last_name.requestFocus();
	 	}else if( card_numberString.equalsIgnoreCase("")){
	 		cc_number_error.setVisibility(View.VISIBLE);
	 		ed_card_number.setText("");
	 		ed_card_number.requestFocus();
	 	}else if( cvvString.equalsIgnoreCase("")){
	 		cc_cvv_error.setVisibility(View.VISIBLE);
	 		ed_cvv.setText("");
	 		ed_cvv.requestFocus();
	 	}else if( expiry_monthString.equalsIgnoreCase("")){
	 		cc_expiry_error.setVisibility(View.VISIBLE);
	 		ed_expiry_month.setText("");
	 		ed_expiry_month.requestFocus();
	 	}else if( expiry_yearString.equalsIgnoreCase("")){
	 		ed_expiry_year.setText("");
	 		cc_expiry_error.setVisibility(View.VISIBLE);
	 		ed_expiry_year.requestFocus();
	 	}else if((!expiry_yearString.equalsIgnoreCase("")) && (expiry_yearString.length()<4 || Integer.parseInt(expiry_yearString) < Calendar.getInstance().get(Calendar.YEAR))){
	 		ed_expiry_year.setText("");
	 		cc_expiry_error.setVisibility(View.VISIBLE);
	 		ed_expiry_year.requestFocus();
	 	}
	 	else if( !cb_terms_and_conditions.isChecked()){
	 		cb_error.setVisibility(View.VISIBLE);
	 			cb_error.requestFocus();
	 	}else{
	 		// The validity label left visible by the card-number watcher works as a pending flag.
	 		// While it is visible the card number is cleared and the result stays false, even
	 		// though every field passed.
	 		if(cc_number_error_validity.getVisibility()==View.VISIBLE){
	 			cc_number_error_validity.setVisibility(View.VISIBLE);
	 			ed_card_number.setText("");
		 		ed_card_number.requestFocus();
	 		}else{
	 			value =true;
	 		}
	 	}
		// true only when every branch above was skipped and the validity label is hidden.
		return value;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Clears all error views.
	 */
	public void clearAll() {
		// Runs before each check, so only errors from the current submit show. The card-validity
		// label is not reset here, because checkAll reads the state the watcher gave it.
		fname_error.setVisibility(View.GONE);
		lname_error.setVisibility(View.GONE);
		phone_error.setVisibility(View.GONE);
		email_error.setVisibility(View.GONE);
		address_error.setVisibility(View.GONE);
		password_error.setVisibility(View.GONE);
		confirmpassword_error.setVisibility(View.GONE);
		cc_first_name_error.setVisibility(View.GONE);
		cc_last_name_error.setVisibility(View.GONE);
		cc_number_error.setVisibility(View.GONE);
		cc_cvv_error.setVisibility(View.GONE);
		cc_expiry_error.setVisibility(View.GONE);
		fleet_error.setVisibility(View.GONE);
		cb_error.setVisibility(View.GONE);
		
		city_error.setVisibility(View.GONE);
		state_error.setVisibility(View.GONE);
		zipcode_error.setVisibility(View.GONE);
	}


	/************************************************************************************************
	 * function onCreateAccountClick()
	 * @param v the clicked view
	 *
	 * Called when Create Account Button is clicked.
	 ***********************************************************************************************/
	public void onCreateAccountClick(View v) {
		
		// Hiding old errors first means a field fixed since the last attempt no longer shows its
		// label.
		clearAll();
		
		// These fields must be filled before checkAll and RegisterUser run, since both read them
		// rather than the views.
		first_nameString = ed_first_name.getText().toString().trim();
		last_nameString = ed_last_name.getText().toString().trim();
		phone_numberString = ed_phone_number.getText().toString().trim();
		streetAddressString = ed_street_address.getText().toString().trim();
		cityString  = ed_city_address.getText().toString().trim();
		stateString = ed_state_address.getText().toString().trim();
		zipCodeString = ed_zip_code_address.getText().toString().trim();		
		emailAddressString = ed_email_address.getText().toString().trim();		
		passwordString = ed_password.getText().toString().trim();		
		confirm_passwordString = ed_confirm_password.getText().toString().trim();		
		card_holder_first_nameString= ed_card_holder_first_name.getText().toString().trim();		
		card_holder_last_nameString = ed_card_holder_last_name.getText().toString().trim();		
		card_numberString = ed_card_number.getText().toString().trim();		
		cvvString = ed_cvv.getText().toString().trim();		
		expiry_monthString= ed_expiry_month.getText().toString().trim();
		expiry_yearString= ed_expiry_year.getText().toString().trim();
		
		if(checkAll()){
 			// Shown before the task starts and dismissed at the start of
 			// RegisterUser.onPostExecute for every result code.
 			progressDialog.show();
			String fleet_id = PreferenceConnector.readString(RegistrationActivity.this, "fleet_id_to_register", "");
			JSONObject jso = new JSONObject();
			try {
				jso.put("fleet_id", fleet_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A fresh task instance is needed for each attempt, because an AsyncTask can execute
			// only once.
			new RegisterUser().execute();
		}
	}


	@Override
	public void onBackPressed() {
		// Closes this screen directly instead of using the default back behaviour.
		finish();
		
	}

	@Override
	public void onTaskCompleted(String result, int task_id) {

		// Task 2100 carries a card token result and task 2200 carries account credentials. Other
		// ids are ignored.
		switch (task_id) {
		case 2100 :
			
			
			Log.e("Token String is :: ", "::: "+result);
			// Result "0" and the expired, invalid-expiry, declined and insufficient-funds
			// constants each show a toast and dismiss the dialog without registering. "0" also
			// moves focus to the card holder's first name.
			if(result.equalsIgnoreCase("0")){
			progressDialog.dismiss();	
			ed_card_holder_first_name.requestFocus();
			Util.setCustomToast(getString(R.string.failed_to_register_card), RegistrationActivity.this, Gravity.CENTER, 16);
			
			}else if(result.equalsIgnoreCase(Constants.expiredCard)){
				Util.setCustomToast(Constants.expiredCardMsg, RegistrationActivity.this, Gravity.CENTER, 25);
				progressDialog.dismiss();
				
			}else if(result.equalsIgnoreCase(Constants.InvalidCardExpiry)){
				Util.setCustomToast(Constants.InvalidCardExpiryMsg, RegistrationActivity.this, Gravity.CENTER, 25);
				progressDialog.dismiss();
			}else if(result.equalsIgnoreCase(Constants.Declined)){
				Util.setCustomToast(getString(R.string.failed_to_register_card), RegistrationActivity.this, Gravity.CENTER, 25);
				progressDialog.dismiss();
			}else if(result.equalsIgnoreCase(Constants.InsufficientFunds)){
				Util.setCustomToast(Constants.InsufficientFundsMsg, RegistrationActivity.this, Gravity.CENTER, 25);
				progressDialog.dismiss();
			}else if(result.equalsIgnoreCase(Constants.unknownSystemError)){
				// On an unknown system error, registration still goes ahead, with the token set to
				// "0".
				roampay_tokenString ="0";
				Log.e("Need to start Background service","----unknownSystemError----");
				new RegisterUser().execute();
			}else{
				// Any result that matches none of the codes above is taken as the token itself,
				// and registration starts with it.
				roampay_tokenString = result;
				new RegisterUser().execute();
			}
			
			
			break;
			
			case 2200 :
				 
				 // The reply is parsed only to pull out a username and password into the fields;
				 // no other action follows.
				 ResponseDataController responseDataController = new ResponseDataController();
				 responseDataController.init(result); 
				 username = responseDataController.findRoamPayUsername();
				 password =responseDataController.findRoamPaypassword();
				 
				 Log.e("GOTO ROAMPAY", "-----------------");
			
			break;
		}

	}




	/**
	 * Runs registration off the UI thread. doInBackground posts the form and records the outcome
	 * in checkResponse, and onPostExecute acts on it on the UI thread.
	 */
	public class RegisterUser extends AsyncTask<Void, Void, JSONObject> {
		TransparentProgressDialog authDialog;
		Context context;
		String mResult = null;
		InputStream mInputStreamis = null;
		CommonMethod sSetconnection;
		/**
		 * Outcome code read by onPostExecute. It stays 0 when the server returns an empty body,
		 * and then the default case only leaves the dialog dismissed.
		 */
		int checkResponse = 0;
		String msg = "";
		String fleet_id;
		String  mCheckResponse;
		String user_id;

		@Override
		protected void onPreExecute() {
			// Uses the outer activity as context, both for preferences and for the error dialogs.
			context = RegistrationActivity.this;
			sSetconnection = new CommonMethod();
		}

		/**
		 * Sends the registration data to the server and stores the result code.
		 */
		@Override
		protected JSONObject doInBackground(Void... arg0) {
			

			final String device_id=PreferenceConnector.readString(context, "device_id", "");
			final String registration_id=PreferenceConnector.readString(context, "gcm_registration_id", "");

			// Defaults to an empty string when no fleet was stored. The same value is saved as
			// fleet_id on success.
			fleet_id=PreferenceConnector.readString(context,"fleet_id_to_register","");

				JSONObject json = new JSONObject();

				try {
					json.put("firstname",first_nameString);
					json.put("lastname",last_nameString);
					json.put("phone_number", phone_numberString);
					json.put("email_address",  emailAddressString);
					json.put("street_address",streetAddressString);
					json.put("city",cityString);
					json.put("state",stateString);
					json.put("zip",zipCodeString);
					json.put("password",passwordString);
					// Only the card holder's first name is sent under card_holder_name.
					json.put("card_holder_name",card_holder_first_nameString);
					json.put("credit_card_number", card_numberString);
					json.put("cvv",cvvString );
					json.put("card_type",card_typeString );
					// Month and year are joined as typed with a slash, so month 7 is sent as "7",
					// not "07".
					json.put("expiration", expiry_monthString+"/"+expiry_yearString);
					json.put("registration_id", registration_id);
					json.put("device_token", device_id);
					json.put("fleet_id", fleet_id);
					json.put("device_type", "A");
					
					
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				
			String url = "https://api.hailing-app.example/hailservices/registration";
			Log.v("url is", "" + url);
			try {
				// A null stream from the connection is mapped to code 5, the HTTP connection
				// error.
				mInputStreamis = sSetconnection.connectionEstablished(url,
						json);
				if (mInputStreamis != null) {
					mResult = sSetconnection.converResponseToString(mInputStreamis);
					Log.v("Result for logo  is:", "" + mResult);

					// An empty body skips parsing, so checkResponse keeps 0.
					if (!mResult.equals("") ) {

						 ResponseDataController responseDataController = new ResponseDataController();
						 responseDataController.init(mResult); 
						 String value = responseDataController.findResponse();
						 // A response value of "1" counts as success only when a non-blank user id
						 // comes back; otherwise the code is 6. On success the two feature flags
						 // are saved to preferences.
						 if (value.equalsIgnoreCase("1")) {
							 
							 user_id  = responseDataController.findUserId();
							 
							 if(!user_id.trim().equals("")){
								 checkResponse = 1;
								 PreferenceConnector.writeBoolean(context, "isFutureOrdersEnabled", responseDataController.isFutureOrdersOptionEnabled());
									 PreferenceConnector.writeBoolean(context, "isPayByDriverOptionEnabled", responseDataController.isPayByDriverOptionEnabled()); 
	
							 }else{
								 
								 
								 checkResponse = 6;
							 }
						}else  {
								
								msg = responseDataController.findMessage();
								// A failure message containing VALIDATION_ERROR gives 8. A message
								// containing "invalid credit card" in any case gives 9, which
								// later shows the server's own text. Any other message gives 2,
								// the email-already-exists error.
								if(msg.contains("VALIDATION_ERROR")){
									checkResponse = 8;
								}else if(msg.toLowerCase().contains("invalid credit card")){
									checkResponse = 9;
								}else{
								checkResponse = 2;
								}
						}
					

					}
				}
				else
				{
					checkResponse = 5;
				}
			} catch (Exception e) {

				Log.i("Exception == ", e.toString());
				// Any exception during the request or parsing falls back to code 6, the
				// unexpected-error message.
				checkResponse = 6;
			}

			// The return value is not used; onPostExecute works only from checkResponse and the
			// task's fields.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject jso) {
			// Dismissed first so that every outcome, including code 0, clears the shared dialog.
			progressDialog.dismiss();
			
			switch (checkResponse) {
			case 1:

				// The ids are stored before the main screen opens, so it can read them from
				// preferences.
				PreferenceConnector.writeString(context, "user_id", user_id);
				PreferenceConnector.writeString(context, "fleet_id", fleet_id);
 				
				Log.e("Token String is :: ", "::: "+roampay_tokenString);
				
				JSONObject jso2 = new JSONObject();
				try {
					jso2.put("roam_token",roampay_tokenString);
					jso2.put("card_holder_name",card_holder_first_nameString);
					jso2.put("credit_card_number",card_numberString );
					jso2.put("cvv",cvvString );
					jso2.put("card_type",card_typeString  );
					jso2.put("expiration",expiry_monthString+"/"+expiry_yearString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				// Starts the background service, marks the user as logged in, and opens
				// MainActivity with CLEAR_TOP.
				startService(new Intent(RegistrationActivity.this,PubnubService.class));
				PreferenceConnector.writeBoolean(RegistrationActivity.this, "logged_in", true);
				startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				break;
			case 2:
				// Codes 2 and 3 pass true as the last flag to errorAndExit; the other codes pass
				// false.
				sSetconnection.errorAndExit(context, ""+ context.getResources().getString(R.string.email_already_exists), false, true);
				
				break;
				
			case 3:

				sSetconnection.errorAndExit(context, ""+ context.getResources().getString(R.string.user_deactivated), false, true);
				
				break;
			case 4:

				sSetconnection.errorAndExit(context, " "+context.getResources().getString(R.string.error_string_conversion), true, false);
				break;
			case 5:
				sSetconnection.errorAndExit(context, ""+ context.getResources().getString(R.string.error_http_connection), false, false);

				break;
			case 6:

				sSetconnection.errorAndExit(context, ""+ context.getResources().getString(R.string.unexpected_error), false, false);

				break;
				
			case 7:

				sSetconnection.errorAndExit(context, ""+ context.getResources().getString(R.string.category_not_found), false, false);

				break;
				
			case 8:

				sSetconnection.errorAndExit(context, ""+ context.getResources().getString(R.string.invalid_keyword), false, false);

				break;
			case 9:

				// The only case that shows the server's message rather than a string resource.
				sSetconnection.errorAndExit(context, msg, false, false);

				break;
			default:
				break;
			}
		}


		public void viewProgressVisible(String message) {

			// Uses its own dialog, separate from the activity's progressDialog. viewProgressGone
			// dismisses this same instance, so it must follow a call to this method.
			authDialog = new TransparentProgressDialog(context,R.drawable.image_for_rotation);
			Validate.progressDialog(authDialog, context, message);
		}

		public void viewProgressGone() {

			Validate.dismissProgressDialog(authDialog);
		}
	}
	
	
	/* Shows the terms and conditions from the bundled HTML asset in a dialog */
	private void showTermsConditionDialog() {
		
		try {
			String content = "";
			 InputStream is = null;
		        try {
		            is = getAssets().open("terms.html");
		            // The result of available() is taken as the whole asset size and filled by one
		            // read. The bytes are then decoded with the platform default charset.
		            int size = is.available();
		            byte[] buffer = new byte[size];
		            is.read(buffer);
		            is.close();
		            content = new String(buffer);
		        } catch (IOException e) {
		            // Wrapped so the outer catch prints it and returns early, so no dialog is
		            // shown when the asset cannot be read.
		            throw new RuntimeException(e);
		        } catch (Exception e)
		        {
		        }

			// Uses a light full-screen theme with the title bar removed, and a transparent window
			// background.
			final Dialog dialog = new Dialog(RegistrationActivity.this, android.R.style.Theme_Light);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.activity_terms);
			final WebView wv = (WebView) dialog.findViewById(R.id.webview);
			wv.getSettings().setJavaScriptEnabled(true);

			// Links tapped inside the terms page load in the same WebView rather than opening
			// elsewhere.
			wv.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});

			// The HTML string is loaded directly, with UTF-8 named as the encoding for the view.
			wv.loadData(content, "text/html", "UTF-8");
			
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
