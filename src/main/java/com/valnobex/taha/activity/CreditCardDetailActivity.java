/*
 * Collects a card holder's name, card number, CVV and expiry from a form, checks them, and sends
 * them as a JSON payload through UpdateRoamPayToken. Text watchers give feedback while the user
 * types: the month field rejects values above 12, and the first one or two digits of the card
 * number pick a brand image through Util.CardType and show or hide the validity error. On the
 * update click, the trimmed field values are copied into the String fields and checked by
 * checkAllcardFields, and the background task starts only if every check passes. Its reply comes
 * back in onTaskCompleted, which shows a toast and closes the screen on success. The visibility of
 * cc_number_error_validity is shared state: setCardType sets it, and checkAllcardFields reads it
 * to refuse a submit.
 */
package com.valnobex.taha.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnobex.taha.R;
import com.valnobex.taha.backgroundtasks.UpdateRoamPayToken;
import com.valnobex.taha.controller.ResponseDataController;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardDetailActivity extends Activity implements OnTaskCompleted {

	/**
	 * Loaded once in onCreate and applied to every label and input of the form.
	 */
	Typeface typefaceRegular;

	EditText ed_card_holder_first_name, ed_card_holder_last_name,
			ed_card_number, ed_cvv, ed_expiry_month, ed_expiry_year;

	ImageView CardImage;
	TextView txt_card_holder_first_name, txt_card_holder_last_name,
			txt_card_number, txt_cvv, txt_expiry_card, button_update_card_info;

	/**
	 * Each label is shown by checkAllcardFields for one empty field. cc_number_error_validity also
	 * serves as the flag that records whether the typed card prefix matched a known brand.
	 */
	TextView cc_first_name_error, cc_last_name_error, cc_number_error,
			cc_cvv_error, cc_expiry_error, cc_number_error_validity;

	EditText old_password_ed, new_password_ed, confirm_password_ed;
	TextView op_error, np_error, cp_error;
	/**
	 * Copied from the inputs in onUpdateCardInfoClick, because validation and the JSON build read
	 * these fields rather than the views. card_typeString is the exception, since setCardType sets
	 * it from the typed prefix.
	 */
	String expiry_cardString, expiry_monthString, expiry_yearString, cvvString,
			card_numberString, card_holder_first_nameString,
			card_holder_last_nameString, card_typeString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.credit_card_detail_activity);

			typefaceRegular = Typeface.createFromAsset(getAssets(),
					"fonts/OpenSans-Light.ttf");

			txt_card_holder_first_name = (TextView) findViewById(R.id.txt_card_holder_first_name);
			txt_card_holder_last_name = (TextView) findViewById(R.id.txt_card_holder_last_name);
			txt_card_number = (TextView) findViewById(R.id.txt_card_number);
			txt_cvv = (TextView) findViewById(R.id.txt_card_cvv);
			txt_expiry_card = (TextView) findViewById(R.id.txt_expiry_date);

			ed_card_holder_first_name = (EditText) findViewById(R.id.card_holder_first_name);
			ed_card_holder_last_name = (EditText) findViewById(R.id.card_holder_last_name);
			ed_card_number = (EditText) findViewById(R.id.card_number);
			ed_cvv = (EditText) findViewById(R.id.card_cvv);
			ed_expiry_month = (EditText) findViewById(R.id.card_expiration_month);
			ed_expiry_year = (EditText) findViewById(R.id.card_expiration_year);

			cc_first_name_error = (TextView) findViewById(R.id.cc_first_name_error);
			cc_last_name_error = (TextView) findViewById(R.id.cc_last_name_error);
			cc_number_error = (TextView) findViewById(R.id.cc_number_error);
			cc_cvv_error = (TextView) findViewById(R.id.cc_cvv_error);
			cc_expiry_error = (TextView) findViewById(R.id.cc_expiry_error);
			cc_number_error_validity = (TextView)findViewById(R.id.cc_number_error_validity);
			
			CardImage = (ImageView) findViewById(R.id.card_image);

			txt_card_holder_first_name.setTypeface(typefaceRegular);
			txt_card_holder_last_name.setTypeface(typefaceRegular);
			txt_card_number.setTypeface(typefaceRegular);
			txt_cvv.setTypeface(typefaceRegular);
			txt_expiry_card.setTypeface(typefaceRegular);

			ed_card_holder_first_name.setTypeface(typefaceRegular);
			ed_card_holder_last_name.setTypeface(typefaceRegular);
			ed_card_number.setTypeface(typefaceRegular);
			ed_cvv.setTypeface(typefaceRegular);
			ed_expiry_month.setTypeface(typefaceRegular);
			ed_expiry_year.setTypeface(typefaceRegular);

			// Checks the month as it is typed. Typing "1" and then "3" gives 13, so the field is
			// cleared and the expiry error is shown. Typing "12" hides the error.
			ed_expiry_month.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					String month = s.toString();

					// Blank text is skipped so that parseInt is not reached. This also covers the
					// setText("") just below, which fires this watcher again; the error therefore
					// stays visible after a rejected month.
					if (month.equalsIgnoreCase("") || month.equalsIgnoreCase(" ")) {

					} else {

						int mMonthNo = Integer.parseInt(month);

						if (mMonthNo > 12) {
							ed_expiry_month.setText("");
							ed_expiry_month.requestFocus();
							cc_expiry_error.setVisibility(View.VISIBLE);

						} else {
							cc_expiry_error.setVisibility(View.GONE);
						}

					}

				}
			});
			
			ed_card_number.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {

					String CreditCardNumber = ed_card_number.getText()
								.toString();
					
					// Only lengths 1 and 2 re-evaluate the brand. Typing "4" and then "41" calls
					// setCardType twice, while "411" leaves the result from "41" in place.
					// Deleting back to two digits evaluates again, but clearing the field to empty
					// does not, so the last image and error stay.
					if (CreditCardNumber.length() < 3 && CreditCardNumber.length()>0) {
						setCardType(CreditCardNumber);
					}

				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Compares the name from Util.CardType, ignoring case, with four brand names and shows the
	 * matching image. Any other result shows the generic image and makes the validity error
	 * visible, which checkAllcardFields later treats as a reason to block the submit.
	 */
	public void setCardType(String CreditCardNumber) {
		card_typeString = Util.CardType(CreditCardNumber);

		Log.e("Registeration", "card Type:" + card_typeString);

		if (card_typeString.equalsIgnoreCase("Visa Card")) {
			cc_number_error_validity.setVisibility(View.GONE);
			CardImage.setImageResource(R.drawable.visa);
			
		} else if (card_typeString.equalsIgnoreCase("Master Card")) {
			CardImage.setImageResource(R.drawable.mastercard);
			cc_number_error_validity.setVisibility(View.GONE);
			
		} else if (card_typeString.equalsIgnoreCase("American Express Card")) {
			CardImage.setImageResource(R.drawable.american_express);
			cc_number_error_validity.setVisibility(View.GONE);
			
		} else if (card_typeString.equalsIgnoreCase("Discover Card")) {
			CardImage.setImageResource(R.drawable.discover_card);
			cc_number_error_validity.setVisibility(View.GONE);
			
		}
		else
		{
			CardImage.setImageResource(R.drawable.free);
			cc_number_error_validity.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Each setText("") fires the month and number watchers, but both skip empty text, so no error
	 * or brand state changes here.
	 */
	public void clearAllCardFeilds() {
		ed_card_holder_first_name.setText("");
		ed_card_holder_last_name.setText("");
		ed_card_number.setText("");
		ed_cvv.setText("");
		ed_expiry_month.setText("");
		ed_expiry_year.setText("");
	}

	/**
	 * Hides the five required-field errors but leaves cc_number_error_validity alone, because that
	 * label carries the brand result between attempts.
	 */
	public void clearAll() {
		cc_first_name_error.setVisibility(View.GONE);
		cc_last_name_error.setVisibility(View.GONE);
		cc_number_error.setVisibility(View.GONE);
		cc_cvv_error.setVisibility(View.GONE);
		cc_expiry_error.setVisibility(View.GONE);
	}

	/**
	 * The snapshot must come before checkAllcardFields, which reads only the String fields.
	 */
	public void onUpdateCardInfoClick(View v) {
		card_holder_first_nameString = ed_card_holder_first_name.getText()
				.toString().trim();
		card_holder_last_nameString = ed_card_holder_last_name.getText()
				.toString().trim();
		card_numberString = ed_card_number.getText().toString().trim();
		cvvString = ed_cvv.getText().toString().trim();
		expiry_monthString = ed_expiry_month.getText().toString().trim();
		expiry_yearString = ed_expiry_year.getText().toString().trim();

		if (checkAllcardFields()) {
			// Falls back to an empty user id when none has been saved.
			String userID = PreferenceConnector.readString(this,
					"user_id", "");

			JSONObject json = new JSONObject();
			try {
				json.put("user_id", userID);
				json.put("card_holder_name", card_holder_first_nameString);
				json.put("credit_card_number", card_numberString);
				json.put("cvv", cvvString);
				json.put("card_type", card_typeString);
				// Month and year are joined with a slash, so month 5 and year 30 give "5/30".
				json.put("expiration", expiry_monthString + "/"
						+ expiry_yearString);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Runs only after validation, so all six text values are non-empty here.
			new UpdateRoamPayToken(this, json, CreditCardDetailActivity.this,
					null).execute();

		}
	}

	/**
	 * Reports only the first failing check, in this fixed order: first name, last name, number,
	 * CVV, month, year, then brand validity. If both the last name and the CVV are empty, only the
	 * last-name error appears. The failing field is cleared and focused, and the method returns
	 * false. Month and year share one error label.
	 */
	public boolean checkAllcardFields() {
		boolean allRight = false;
		// Removes errors left from the previous attempt before the new checks run.
		clearAll();
		if (card_holder_first_nameString.equalsIgnoreCase("")) {
			cc_first_name_error.setVisibility(View.VISIBLE);
			ed_card_holder_first_name.setText("");
			ed_card_holder_first_name.requestFocus();
		} else if (card_holder_last_nameString.equalsIgnoreCase("")) {
			cc_last_name_error.setVisibility(View.VISIBLE);
			ed_card_holder_last_name.setText("");
			ed_card_holder_last_name.requestFocus();
		} else if (card_numberString.equalsIgnoreCase("")) {
			cc_number_error.setVisibility(View.VISIBLE);
			ed_card_number.setText("");
			ed_card_number.requestFocus();
		} else if (cvvString.equalsIgnoreCase("")) {
			cc_cvv_error.setVisibility(View.VISIBLE);
			ed_cvv.setText("");
			ed_cvv.requestFocus();
		} else if (expiry_monthString.equalsIgnoreCase("")) {
			cc_expiry_error.setVisibility(View.VISIBLE);
			ed_expiry_month.setText("");
			ed_expiry_month.requestFocus();
		} else if (expiry_yearString.equalsIgnoreCase("")) {
			cc_expiry_error.setVisibility(View.VISIBLE);
			ed_expiry_year.setText("");
			ed_expiry_year.requestFocus();
		}
		else if(cc_number_error_validity.getVisibility()==View.VISIBLE)
		{
			cc_number_error_validity.setVisibility(View.VISIBLE);
			ed_card_number.setText("");
			ed_card_number.requestFocus();
		}
		else {
			allRight = true;
		}
		return allRight;
	}

	/**
	 * Replies with any task id other than 2400 are ignored. A status of "1" counts as success, and
	 * any other status shows the failure toast and keeps the form open.
	 */
	public void onTaskCompleted(String response, int task_id) {
		
		if (task_id == 2400) {
			ResponseDataController responseDataController = new ResponseDataController();
			responseDataController.init(response);

			String statusIsCode = responseDataController.findStatus();

			if (statusIsCode.equalsIgnoreCase("1")) {
				Util.setCustomToast(
						getResources().getString(R.string.card_updated),
						CreditCardDetailActivity.this, Gravity.CENTER, 25);
				// The inputs are emptied before the activity finishes.
				clearAllCardFeilds();
				finish();

			} else {

				Util.setCustomToast(
						getResources()
								.getString(R.string.failed_to_update_card),
						CreditCardDetailActivity.this, Gravity.CENTER, 25);
			}
		}
	}

}
