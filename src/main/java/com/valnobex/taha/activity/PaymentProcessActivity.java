/*
 * Shows the fare passed in the "price" intent extra, lets the rider add a tip with a 15, 20 or 25
 * percent button or a typed amount, and sends the payment. The fields price and tipValue are
 * shared state: onCreate sets price, while the tip buttons and the text watcher set tipValue.
 * TokenSale and onTaskCompleted then read both fields to build the JSON sent by MakePaymentMethod.
 * Background task results come back through onTaskCompleted, and onPayByDriverClick sends a
 * separate SelectPaymentMethod request.
 */
package com.valnobex.taha.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valnobex.taha.R;
import com.valnobex.taha.backgroundtasks.MakePaymentMethod;
import com.valnobex.taha.backgroundtasks.SelectPaymentMethod;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.DecimalDigitsInputFilter;
import com.valnobex.taha.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ResourceAsColor", "NewApi"})
public class PaymentProcessActivity extends AppBaseActivity implements View.OnClickListener, OnTaskCompleted{

	// price is the fare in dollars, and tipValue holds the latest chosen or typed tip; both are
	// read again when the payment JSON is built.
	private double price=0, tipValue=0;
	private TextView totalAmount, priceEditTxt, tipTxtView;
	private EditText TipValueEditTxt, tripDescEditIxt;
	private LinearLayout otherTipPercentLayout;
	private TextView payBtn, m15percentBtn, m20percentBtn, m25percentBtn, mOtherBtn;
	private RadioGroup perRadioGrp;

	// Unregisters the receiver registered in onCreate, so the two calls stay paired over the
	// activity's lifetime.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_credit_card_payment_info_paypal);
		registerBaseActivityReceiver();

		try {
			// getDoubleExtra returns 0 when the extra is absent, so price stays 0 and every amount
			// shows as 0.00.
			price = getIntent().getDoubleExtra("price", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		TipValueEditTxt=  (EditText)findViewById(R.id.tip_value);
		totalAmount = (TextView) findViewById(R.id.total);
		priceEditTxt=  (TextView) findViewById(R.id.price_edit_txt);
		priceEditTxt.setText("Price : $ "+String.format("%.2f", price));
		totalAmount.setText("Total amount : $ "+String.format("%.2f", price));

		otherTipPercentLayout = (LinearLayout)findViewById(R.id.other_tip_percent_layout);
		tipTxtView = (TextView)findViewById(R.id.tip_edit_txt);

		tripDescEditIxt = (EditText)findViewById(R.id.trip_desc_edit_txt);
		payBtn = (TextView)findViewById(R.id.button_pay);
		payBtn.setOnClickListener(this);

		perRadioGrp = (RadioGroup)findViewById(R.id.tips_btn_layout);
		m15percentBtn = (TextView)findViewById(R.id.fifteen_per_btn);
		m20percentBtn = (TextView)findViewById(R.id.tweenty_per_btn);
		m25percentBtn = (TextView)findViewById(R.id.tweenty_five_per_btn);
		mOtherBtn = (TextView)findViewById(R.id.other_btn);

		m15percentBtn.setOnClickListener(this);
		m20percentBtn.setOnClickListener(this);
		m25percentBtn.setOnClickListener(this);
		mOtherBtn.setOnClickListener(this);

		// Each label shows its share of price to two decimals; for example, price 40 gives "15%  (
		// $ 6.00)", "20% ( $ 8.00)" and "25% ( $ 10.00)".
		m15percentBtn.setText("15%  ( $ "+String.format("%.2f", (price*0.15))+")");
		m20percentBtn.setText("20% ( $ "+String.format("%.2f", (price*0.20))+")");
		m25percentBtn.setText("25% ( $ "+String.format("%.2f", (price*0.25))+")");

		TipValueEditTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				// percentage is never changed, so the tip label below always starts with "0.0%".
				float percentage = 0;
				
				try{

					Log.e("Text"," "+s.toString());
					// A blank field leaves tipValue at its previous value, and the labels are
					// refreshed with that value.
					if(!TipValueEditTxt.getText().toString().trim().equalsIgnoreCase("") && !TipValueEditTxt.getText().toString().trim().equalsIgnoreCase(" ")){
						tipValue=Float.parseFloat(TipValueEditTxt.getText().toString());

						Log.e("tipValue",":: "+tipValue);
					}

					tipTxtView.setText(percentage+"% ( $ "+String.format("%.2f", tipValue)+")");
					// For example, price 40 with a typed 5.5 gives a total of 45.50.
					double totalPrice = price + tipValue;
					totalAmount.setText("Total amount :  $ "+ String.format("%.2f", totalPrice));

				}catch(NumberFormatException nfe){
				}catch(Exception e) {
					
				}

			}
		});
		TipValueEditTxt.setFilters(new InputFilter[] {
				new DecimalDigitsInputFilter(8,2) });

	}
	
	// Hide the keyboard when the user touches outside the focused EditText.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Focus is read before dispatching the event, because the touch itself may move focus.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);
		if (v instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Raw screen coordinates are shifted by the view's on-screen offset into its parent's
			// coordinates, so they can be compared with getLeft, getRight, getTop and getBottom.
			// The keyboard hides only on ACTION_UP outside those bounds.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];
			if (event.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
							.getBottom()))
				Util.hideSoftKeyboard(PaymentProcessActivity.this);
		}
		return ret;
	}


	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		Util.hideSoftKeyboard(PaymentProcessActivity.this);
		// Any tip button clears all highlights and hides the custom-tip layout, while the pay
		// button leaves the tip selection as it is.
		if(v.getId()!=R.id.button_pay){
			clearAllBtn();
			otherTipPercentLayout.setVisibility(View.GONE);
		}
		// The tip label is cleared on every click, including the pay button.
		tipTxtView.setText("");
		double price=this.price;
		double totalPrice;
		switch (v.getId()) {
		case R.id.fifteen_per_btn:
			m15percentBtn.setBackground(getResources().getDrawable(R.color.button_active_normal_bg));
			// The local price shadows the field and ends up holding the tip; with price 40 this
			// gives tipValue 6.0 and a total of 46.00.
			tipValue=price = this.price;
			tipValue = (price = price * 0.15);
			tipTxtView.setText("15% ( $ "+String.format("%.2f", tipValue)+")");
			totalPrice =  this.price + price;
	    	totalAmount.setText("Total amount :  $ "+ String.format("%.2f", totalPrice));
			break;
		case R.id.tweenty_per_btn:
			m20percentBtn.setBackground(getResources().getDrawable(R.color.button_active_normal_bg));
			tipValue=price = this.price;
			tipValue = (price = price * 0.2);
			tipTxtView.setText("20%( $ "+String.format("%.2f", tipValue)+")");
			totalPrice =  this.price + price;
	    	totalAmount.setText("Total amount :  $ "+ String.format("%.2f", totalPrice));
			break;
		case R.id.tweenty_five_per_btn:
			m25percentBtn.setBackground(getResources().getDrawable(R.color.button_active_normal_bg));
			tipValue=price = this.price;
			tipValue = (price = price * 0.25);
			tipTxtView.setText("25%( $ "+String.format("%.2f", tipValue)+")");
			totalPrice =  this.price + price;
	    	totalAmount.setText("Total amount :  $ "+ String.format("%.2f", totalPrice));
	    	break;
		case R.id.other_btn:
			mOtherBtn.setBackground(getResources().getDrawable(R.color.button_active_normal_bg));
			// Other only reveals the entry layout, so tipValue keeps its previous value until the
			// text watcher changes it.
			otherTipPercentLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.button_pay:
			if(validate()){
				TokenSale();
			}
			break;

		default:
			break;
		}
	}

	// Resets every tip button to the normal background, so only the button tapped afterwards is
	// highlighted.
	public void clearAllBtn(){
		m15percentBtn.setBackground(getResources().getDrawable(R.color.button_ok_normal_bg));
		m15percentBtn.setBackground(getResources().getDrawable(R.color.button_ok_normal_bg));
		m20percentBtn.setBackground(getResources().getDrawable(R.color.button_ok_normal_bg));
		m25percentBtn.setBackground(getResources().getDrawable(R.color.button_ok_normal_bg));
		mOtherBtn.setBackground(getResources().getDrawable(R.color.button_ok_normal_bg));
	}

	// Passes when the price label text is non-empty; otherwise it shows a toast and returns false,
	// so no payment is sent.
	private boolean validate() {
		boolean flag = false;
		if(!(priceEditTxt.getText().toString() == null || priceEditTxt.getText().toString().equalsIgnoreCase(""))){
			
			flag = true;
		}else{
			Toast.makeText(this, "Please enter price!", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	// Receives results from the background tasks started here; task ids other than 2300 and 1800
	// do nothing.
	@Override
	public void onTaskCompleted(String response, int task_id) {
		
		switch (task_id) {

			case 2300:

				// Builds the same payload as TokenSale from the current price and tipValue and
				// sends it again through MakePaymentMethod.
				double totalPrice = price + tipValue;
				
				System.out.println("Total Price : "+totalPrice);
				JSONObject json = new JSONObject();
				String tripid = PreferenceConnector.readString(PaymentProcessActivity.this, "trip_id", "");
				String mUserId = PreferenceConnector.readString(this, "user_id", "");
				try {
					json.put("user_id", mUserId);
					json.put("trip_name", "Trip");
					json.put("sub_total_amount", String.format("%.2f", price));
					json.put("tip", String.format("%.2f", tipValue));
					json.put("trip_payment_description", (tripDescEditIxt.getText().toString())+" ");
					json.put("trip_id", tripid);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new MakePaymentMethod(this, json, this, true).execute();

				break;

			case 1800:
					
					// Writes price "NA" and type "4" both into the intent extras and into
					// preferences. It then clears the activities above an existing summary screen
					// before this one finishes.
					Intent intentIs = new Intent(PaymentProcessActivity.this, TripSummayActivity.class);
					intentIs.putExtra("price", "NA");
					intentIs.putExtra("type", "4");
					PreferenceConnector.writeString(PaymentProcessActivity.this, "price", "NA");
					PreferenceConnector.writeString(PaymentProcessActivity.this, "notification_type_id", "4");
					intentIs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentIs);
					finish();
					
				break;
			
	}
	}
	
	
// Reads trip_id and user_id from preferences, defaulting to empty strings, and sends the amounts
// formatted to two decimals. For example, price 40 and tip 6 become "40.00" and "6.00". The total
// is only printed, not sent.
public void TokenSale() {
		
		double price=this.price;
		String.format("%.2f", tipValue);

		double totalPrice = price + tipValue;
		
		System.out.println("Total Price : "+totalPrice);
		
		JSONObject json = new JSONObject();
		String tripid = PreferenceConnector.readString(PaymentProcessActivity.this, "trip_id", "");
		String mUserId = PreferenceConnector.readString(this, "user_id", "");
		try {
			json.put("user_id", mUserId);
			json.put("trip_name", "Trip");
			json.put("sub_total_amount", String.format("%.2f", price));
			json.put("tip", String.format("%.2f", tipValue));
			// The appended space keeps the description from ever being an empty string.
			json.put("trip_payment_description", (tripDescEditIxt.getText().toString())+" ");
			json.put("trip_id", tripid);
			
			
		} catch (JSONException e) {
			// A JSONException is only logged, and the request is still sent with whatever fields
			// were already set.
			e.printStackTrace();
		}
		new MakePaymentMethod(this, json, this,true).execute();
	}
	
	// Sends the approach device id, trip id and response_type "1" through SelectPaymentMethod,
	// with this activity as the callback for its result.
	public void onPayByDriverClick(View v) {
		
		
		String mDeviceiD = PreferenceConnector.readString(this, "approach_device_id", "");
		String mTripId = PreferenceConnector.readString(this, "trip_id", "");

		JSONObject json = new JSONObject();
		try {
			json.put("device_unique_code", mDeviceiD);
			json.put("response_type", "1");
			json.put("trip_id", mTripId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new SelectPaymentMethod(this, json, this).execute();

	}
}
