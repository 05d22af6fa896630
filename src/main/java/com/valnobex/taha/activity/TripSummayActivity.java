/*
 * Shows a rider the state of an active trip: driver details, a map marker for the driver, an
 * arrival estimate, a payment choice and a rating panel. The screen state comes from a
 * notification type id. onCreate copies the intent extras into preferences, and onResume reads
 * them back to pick the status text and which controls are visible. Background tasks get this
 * activity as their OnTaskCompleted listener, and onTaskCompleted branches on the task id to fill
 * the driver views, move the map marker, update the arrival text or confirm a payment choice.
 * While the type is "1", a 15-second countdown repeatedly requests the driver location.
 */
package com.valnobex.taha.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valnobex.taha.R;
import com.valnobex.taha.backgroundtasks.AddRating;
import com.valnobex.taha.backgroundtasks.CancelTrip;
import com.valnobex.taha.backgroundtasks.GetDetailsOfApproachingCab;
import com.valnobex.taha.backgroundtasks.GetDistanceAndDuration;
import com.valnobex.taha.backgroundtasks.GetDriverLocation;
import com.valnobex.taha.backgroundtasks.SelectPaymentMethod;
import com.valnobex.taha.controller.ApproachingCabDataController;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.model.ApproachingCabData;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.Constants;
import com.valnobex.taha.util.GPSTracker;
import com.valnobex.taha.util.TransparentProgressDialog;
import com.valnobex.taha.util.Validate;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTaskCompleted so each background task can be built with this activity as its
 * listener. All of their results arrive in onTaskCompleted.
 */
public class TripSummayActivity extends AppBaseActivityMap implements OnTaskCompleted{

	private TextView mDriverNameTv;

	private TextView mDriverContactNumberTv;

	private TextView mVehicleNumberTv;

	ImageView driver_image;

	private TextView mTitle, mGiveRatings;

	LinearLayout durationlayout;

	/**
	 * mTypeId holds the notification type string ("1", "2", "3", "4" or "7") that every state
	 * branch compares against. mDeviceiD is the device id sent in the details, location, rating
	 * and payment requests.
	 */
	public String mUserId, mDeviceiD,mDriveriD,mTripId,mTypeId, mDeviceId;
	public String mResponse, mMessage;

	Dialog dialog;
	TextView button_ok, button_cancel;
	EditText ed_notes;
	TransparentProgressDialog authDialog;
	/**
	 * Pickup coordinates stay empty until the details response fills them. The location branch
	 * later passes them as the origin of the distance request.
	 */
	String pickup_lat="", pickup_lng="";
	GoogleMap mMap;
	private TextView button_close;
	private TextView mStatusTxt, mAmountTv, mAmountLabelTv;
	TextView button_rating_cancel, button_rating_done;

	Animation anim;

	/**
	 * Starts at "0.0" but onResume replaces it with the stored "price" preference, whose default
	 * is an empty string.
	 */
	String price="0.0";

	private TextView mDurationTxt, mSeeOnMap, button_select_payment_mode,mDrivercleanliness, mCarCleanliness, mCustomerService, mOverallExperience;
	private RatingBar mDrivercleanlinessRating, mCarCleanlinessRating, mCustomerServiceRating, mOverallExperienceRating;

	public String mVehicleNumber, mCabLat, mCabLong;

	private TextView mCompanyName;

	/**
	 * Created in onCreate with a 15 s span and a 1 s tick. Only onFinish does work, so it acts as
	 * a repeating 15-second location poll.
	 */
	DurationCounter durationCounter;
	public String mDriverName;
	public String mContactNumber;

	public String mUserStatus;
	String mFleetId="";
	/**
	 * Its visibility also decides whether tapping the contact number opens the dialer.
	 */
	RelativeLayout ratingBackgroundLayout;

	/**
	 * Hides the soft keyboard when a touch ends or moves outside the focused EditText, then always
	 * passes the event on to super.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View v = getCurrentFocus();
		if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText) {
			int scrcoords[] = new int[2];
			v.getLocationOnScreen(scrcoords);
			// Converts raw screen coordinates into the view's parent coordinates. For example,
			// with getLeft() 20 and an on-screen x of 50, a raw x of 300 gives 300 + 20 - 50 =
			// 270, which is then checked against the left..right range.
			float x = ev.getRawX() + v.getLeft() - scrcoords[0];
			float y = ev.getRawY() + v.getTop() - scrcoords[1];
			if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
				hideKeyboard();
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trip_summary);
		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
		initialisation();
		
		mSeeOnMap.setVisibility(View.GONE);

		mUserId =PreferenceConnector.readString(TripSummayActivity.this,"user_id","");
		mFleetId =PreferenceConnector.readString(TripSummayActivity.this,"fleet_id","");

		mDriveriD="";

		// Extras are present when the screen opens from a trip notification. The status text set
		// here is only provisional, because onResume sets it again from the stored
		// "notification_type_id".
		if(getIntent().getExtras()!=null){
			mDriveriD = getIntent().getExtras().getString("driver_id");
			mDeviceiD = getIntent().getExtras().getString("device_id");
			mTripId = getIntent().getExtras().getString("trip_id");
			mSeeOnMap.setEnabled(true);
			mTypeId = getIntent().getExtras().getString("type");

			if(mTypeId.equalsIgnoreCase("1")){
				mStatusTxt.setText("Driver on the way");
			}
			else if(mTypeId.equalsIgnoreCase("2")){
				mStatusTxt.setText("Trip has begun");
			}
			else if(mTypeId.equalsIgnoreCase("3")){
				mStatusTxt.setText("Pending payment");
			}
			else if(mTypeId.equalsIgnoreCase("4")){
				mSeeOnMap.setEnabled(false);
				mSeeOnMap.setVisibility(View.GONE);
				Log.e("In onCreate after push","");
				// A price of "NA" is not written, so any earlier stored price stays in
				// preferences.
				price  = getIntent().getExtras().getString("price");
				if(!price.equalsIgnoreCase("NA")){
					PreferenceConnector.writeString(TripSummayActivity.this,"price",price);
				}
			}

			// Persisting the ids lets onResume and later launches without extras reload the same
			// trip.
			PreferenceConnector.writeString(this,"driver_id",mDriveriD);
			PreferenceConnector.writeString(this,"trip_id",mTripId);
			PreferenceConnector.writeString(this,"approach_device_id",mDeviceiD);
		}

		// This dialog instance is the one SelectPayment fills with the payment layout and the 1800
		// branch dismisses.
		dialog = new Dialog(TripSummayActivity.this);
		// 15 * 1000 = 15000 ms until onFinish, with 1000 ms ticks that do nothing.
		durationCounter = new DurationCounter(15 * 1000, 1 * 1000);
		ed_notes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					hideKeyboard();  
				}
			}
		});
	}

	/**
	 * Uses the notes field's window token, which belongs to the same window as any other focused
	 * view here.
	 */
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed_notes.getWindowToken(), 0);
	}

	public void viewProgressGone() {
		Validate.dismissProgressDialog(authDialog);
	}

	/**
	 * If the stored isPayByDriverOptionEnabled flag (default true) is false, the phone payment
	 * request is sent straight away. Otherwise the shared payment dialog is shown again.
	 */
	public void selectPaymentMode(View v){
		if(dialog == null){
			if(!dialog.isShowing()){
				SelectPayment(TripSummayActivity.this);
			}
		}
		else{
			if(!PreferenceConnector.readBoolean(this,"isPayByDriverOptionEnabled",true)) {
				hitWebPayByPhone();
			}
			else{
				dialog.show();
			}
		}
	}

	/**
	 * Builds a new progress dialog on each call. viewProgressGone dismisses whichever one was
	 * created most recently.
	 */
	public void viewProgressVisible(final String message) {
		authDialog = new TransparentProgressDialog(TripSummayActivity.this, R.drawable.image_for_rotation);
		Validate.progressDialog(authDialog, TripSummayActivity.this, message);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Everything is read back from preferences, so the screen state survives the activity
		// being recreated. A missing type reads as "" and matches no branch.
		mDriveriD =PreferenceConnector.readString(TripSummayActivity.this,"driver_id","");
		mTripId =PreferenceConnector.readString(TripSummayActivity.this,"trip_id","");
		mDeviceiD =PreferenceConnector.readString(TripSummayActivity.this,"approach_device_id","");
		mTypeId =PreferenceConnector.readString(TripSummayActivity.this,"notification_type_id","");
		price =PreferenceConnector.readString(TripSummayActivity.this,"price","");

		// Hidden by default. Only the type "1" branch shows the arrival-time row.
		durationlayout.setVisibility(View.GONE);

		Log.e("Got notification ", "*************** "+mTypeId);

		if(mTypeId.equalsIgnoreCase("1")){
			// Each state branch stops the blinking animation started in initialisation. Any other
			// type leaves the status text blinking.
			mStatusTxt.clearAnimation();
			mSeeOnMap.setEnabled(true);
			mSeeOnMap.setVisibility(View.VISIBLE);
			button_cancel.setVisibility(View.VISIBLE);
			mStatusTxt.setText("Driver on the way");
			durationlayout.setVisibility(View.VISIBLE);
		}
		else if(mTypeId.equalsIgnoreCase("2")){
			mStatusTxt.clearAnimation();
			mSeeOnMap.setEnabled(true);
			mSeeOnMap.setVisibility(View.VISIBLE);
			button_cancel.setVisibility(View.VISIBLE);
			mStatusTxt.setText("Trip has begun");
		}
		else if(mTypeId.equalsIgnoreCase("3")){
			mStatusTxt.clearAnimation();
			mSeeOnMap.setEnabled(false);
			mSeeOnMap.setVisibility(View.GONE);
			mStatusTxt.setText("Trip Completed");
			button_cancel.setVisibility(View.GONE);
			mSeeOnMap.setVisibility(View.GONE);
			button_select_payment_mode.setVisibility(View.VISIBLE);
			button_select_payment_mode.setText("Request Payment");

			// With the flag false, every resume in state "3" sends a new pay-by-phone request.
			// With it true, the selection dialog is built only if it isn't already showing, which
			// avoids rebuilding it on each resume.
			if(!PreferenceConnector.readBoolean(this,"isPayByDriverOptionEnabled",true)) {
				hitWebPayByPhone();
			}
			else{
				if(!dialog.isShowing()){
					SelectPayment(TripSummayActivity.this);
				}
			}
		}
		else if(mTypeId.equalsIgnoreCase("4")){
			mStatusTxt.clearAnimation();
			mSeeOnMap.setEnabled(false);
			mSeeOnMap.setVisibility(View.GONE);
			mStatusTxt.setText("Payment Done");
			button_cancel.setVisibility(View.GONE);
			mSeeOnMap.setVisibility(View.GONE);
			button_select_payment_mode.setVisibility(View.GONE);
			// Payment is finished in state "4", so an open payment dialog is closed.
			if(dialog != null){
				if(dialog.isShowing()){
					dialog.dismiss();	
				}
			}

			// "NA" hides the amount. Any other value is shown with a dollar prefix, so "12.50"
			// shows "$ 12.50" and an empty stored price shows "$ " alone.
			if(price.equalsIgnoreCase("NA")){
				mSeeOnMap.setVisibility(View.GONE);
				mAmountTv.setVisibility(View.GONE);
				mAmountLabelTv.setVisibility(View.GONE);
				mAmountTv.setVisibility(View.GONE);
			}
			else{
				mSeeOnMap.setVisibility(View.GONE);
				mAmountTv.setText("$ "+price);
				mAmountLabelTv.setVisibility(View.VISIBLE);
				mAmountTv.setVisibility(View.VISIBLE);
			}
			// State "4" opens the rating panel automatically.
			showRatingArea();
		}
		else if(mTypeId.equalsIgnoreCase("7")){
			mStatusTxt.clearAnimation();
			mSeeOnMap.setEnabled(true);
			mSeeOnMap.setVisibility(View.VISIBLE);
			button_cancel.setVisibility(View.VISIBLE);
			mStatusTxt.setText("Driver Arrived");
		}

		String driverName = mDriverNameTv.getText().toString();

		// Details are requested only while a driver id is known and the name view still shows its
		// "Driver name" placeholder. Once the 900 branch fills the name, later resumes skip the
		// request.
		if(!mDriveriD.equalsIgnoreCase("") && driverName.equalsIgnoreCase("Driver name")) {
			JSONObject json = new JSONObject();
			try{
				json.put("user_id",mUserId);
				json.put("device_id",mDeviceiD);
				json.put("trip_id",mTripId);
			} catch (JSONException e){
				e.printStackTrace();
			}
			new GetDetailsOfApproachingCab(TripSummayActivity.this,json,this).execute();	
		}
	}


	public void initialisation(){
		// Both fonts are loaded from the app's assets folder.
		Typeface typefacebold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
		Typeface typefaceregular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");

		mCompanyName = (TextView) findViewById(R.id.company_name);
		mDriverNameTv = (TextView) findViewById(R.id.driver_name);
		mDriverContactNumberTv = (TextView)findViewById(R.id.contact_number);
		mStatusTxt = (TextView)findViewById(R.id.status_txt);
		mVehicleNumberTv = (TextView)findViewById(R.id.vehicle_number);
		driver_image = (ImageView) findViewById(R.id.driver_image);
		
		mTitle = (TextView) findViewById(R.id.dialog_title);
		mSeeOnMap = (TextView) findViewById(R.id.button_seeonmap);
		mDurationTxt = (TextView) findViewById(R.id.duration_txt);
		// A marquee only scrolls while the view is selected, so long arrival messages scroll
		// across the view.
		mDurationTxt.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
		mDurationTxt.setSelected(true);
		mAmountLabelTv = (TextView) findViewById(R.id.amount_paid_label);
		mGiveRatings = (TextView) findViewById(R.id.button_giveratings);
		mAmountTv = (TextView) findViewById(R.id.amount_paid);
		button_close = (TextView) findViewById(R.id.button_close);
		button_rating_cancel = (TextView) findViewById(R.id.button_rating_cancel);
		button_rating_done = (TextView) findViewById(R.id.button_rating_done);
		durationlayout = (LinearLayout) findViewById(R.id.durationlayout);
		
		
		button_cancel = (TextView) findViewById(R.id.button_cancel);
		ed_notes = (EditText) findViewById(R.id.notes);
		mDrivercleanliness = (TextView) findViewById(R.id.driver_cleanliness_label);
		mCarCleanliness = (TextView) findViewById(R.id.car_cleanliness_label);
		mCustomerService = (TextView) findViewById(R.id.customer_service_label);
		mOverallExperience = (TextView) findViewById(R.id.overall_service_label);

		button_select_payment_mode = (TextView) findViewById(R.id.selectpaymentmethodBtn);

		mDrivercleanlinessRating = (RatingBar) findViewById(R.id.driver_cleanliness_rating);
		mCarCleanlinessRating = (RatingBar) findViewById(R.id.car_cleanliness_rating);
		mCustomerServiceRating = (RatingBar) findViewById(R.id.customer_service_rating);
		mOverallExperienceRating = (RatingBar) findViewById(R.id.overall_service_rating);

		// Fades from 0 to 1 alpha over 500 ms and then reverses, forever. This makes the status
		// text blink until a state branch clears it.
		anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(500);
		anim.setStartOffset(20);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);

		mStatusTxt.startAnimation(anim);

		mMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.animateCamera(CameraUpdateFactory.zoomTo(Constants.small_map_zoom));

		// Saves every zoom change into the static Constants.small_map_zoom. Later camera moves on
		// this screen reuse it, and so does anything else reading that constant.
		mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition arg0) {
				Log.e("Current Zoom","----> " + arg0.zoom);
				Constants.small_map_zoom = arg0.zoom;
			}
		});

		// check if GPS enabled
		GPSTracker gpsTracker = new GPSTracker(TripSummayActivity.this);
		// Centres on the rider's GPS position only when a location is available. Otherwise the map
		// keeps its default target.
		if (gpsTracker.canGetLocation()) {
			double mLat = gpsTracker.getLatitude();
			double mLong = gpsTracker.getLongitude();
			CameraPosition cp = new CameraPosition.Builder().target((new LatLng(mLat, mLong))).zoom(Constants.small_map_zoom).build();
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
		}

		ratingBackgroundLayout = (RelativeLayout) findViewById(R.id.rating_layout);

		// Kept hidden until a state branch in onResume enables it.
		mSeeOnMap.setEnabled(false);
		mSeeOnMap.setVisibility(View.GONE);

		mDriverNameTv.setTypeface(typefacebold);
		mCompanyName.setTypeface(typefacebold);
		mDriverContactNumberTv.setTypeface(typefacebold);
		mVehicleNumberTv.setTypeface(typefacebold);
		mTitle.setTypeface(typefacebold);
		mStatusTxt.setTypeface(typefacebold);
		mDurationTxt.setTypeface(typefacebold);

		mDrivercleanliness.setTypeface(typefaceregular);
		mCarCleanliness.setTypeface(typefaceregular);
		mCustomerService.setTypeface(typefaceregular);
		ed_notes.setTypeface(typefaceregular);
		mOverallExperience.setTypeface(typefaceregular);

		mAmountLabelTv.setTypeface(typefacebold);
		mAmountTv.setTypeface(typefacebold);
		mGiveRatings.setTypeface(typefacebold);
		button_close.setTypeface(typefacebold);
	}

	public void onContactClick(View v){ 
		// Dialing is allowed while the rating panel is hidden and the number view no longer
		// shows its "Contact number" placeholder.
		if(ratingBackgroundLayout.getVisibility()==View.GONE && !mDriverContactNumberTv.getText().toString().equalsIgnoreCase("Contact number")){
			try {
				String contactnumber = mDriverContactNumberTv.getText().toString();
				// ACTION_DIAL opens the dialer with the number filled in. It doesn't place the
				// call.
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:" + contactnumber));
				startActivity(callIntent);
			} 
			catch (ActivityNotFoundException activityException) {
				Log.e("Calling a Phone Number", "Call failed", activityException);
			}
		}
	}

	public void onSeeMap(View v){
		Intent intent = new Intent(TripSummayActivity.this, TrackDriverActivity.class);
		startActivity(intent);
	}

	public void onGiveRatings(View arg0) {
		showRatingArea();
	}

	/**
	 * Visibility is set before the slide-in animation starts, so the panel is drawn while it
	 * animates.
	 */
	public void showRatingArea(){
		ratingBackgroundLayout.setVisibility(View.VISIBLE);
		ratingBackgroundLayout.startAnimation(AnimationUtils.loadAnimation(this,R.anim.slide_in_bottom));
	}

	public void hideRatingArea(){
		ratingBackgroundLayout.setVisibility(View.GONE);
		ratingBackgroundLayout.startAnimation(AnimationUtils.loadAnimation(this,R.anim.slide_out_bottom));
	}

	public void onClose(View v) {
		finish();
	}

	/**
	 * Sends the user, trip and fleet ids. The fleet id is "" when none is stored.
	 */
	public void onCancelClick(View v) { 
		JSONObject json = new JSONObject();
		try{
			json.put("user_id",mUserId);
			json.put("trip_id",mTripId);
			json.put("fleet_id",mFleetId);
		} catch (JSONException e){
			e.printStackTrace();
		}
		new CancelTrip(TripSummayActivity.this,json,TripSummayActivity.this,true).execute();
	}

	/**
	 * Sends the four RatingBar values as numbers alongside the typed notes. Driver and car
	 * cleanliness map to driver_rating and car_rating, and customer service to customer_rating.
	 * This method doesn't close the panel.
	 */
	public void onRatingDone(View v){
		JSONObject json = new JSONObject();
		try{
			json.put("user_id",mUserId);
			json.put("device_id",mDeviceiD);
			json.put("trip_id",mTripId);
			json.put("car_rating", mCarCleanlinessRating.getRating());
			json.put("driver_rating", mDrivercleanlinessRating.getRating());
			json.put("customer_rating", mCustomerServiceRating.getRating());
			json.put("overall_rating", mOverallExperienceRating.getRating());
			json.put("notes", ed_notes.getText().toString());
		} catch (JSONException e){
			e.printStackTrace();
		}
		new AddRating(TripSummayActivity.this,json,TripSummayActivity.this).execute();
	}

	public void onRatingCancel(View v){
		hideRatingArea();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onTaskCompleted(String response, int task_id) {
		// Task 900 carries trip details parsed into ApproachingCabData. The driver views filled
		// here are what the placeholder checks in onResume and onContactClick rely on.
		if(task_id == 900){
		
			ApproachingCabDataController approachingCabDataController = new ApproachingCabDataController();
			approachingCabDataController.init(response);
			ApproachingCabData approachingCabData = approachingCabDataController.FindApproachingCabDataObject();
			mDriverNameTv.setText(approachingCabData.getDriver_name());
			
			// The company name goes through Html.fromHtml, so markup in it is rendered rather than
			// shown as text.
			mCompanyName.setText(Html.fromHtml(approachingCabData.getCompany_name()));
			mDriverContactNumberTv.setText(approachingCabData.getDriver_contact());
			mVehicleNumberTv.setText("Car # "+approachingCabData.getVehicle_number());
			String imag_path = approachingCabData.getDriver_img();
			String roam_id = approachingCabData.getRoam_id();
			pickup_lat = approachingCabData.getPickup_lat();
			pickup_lng = approachingCabData.getPickup_lng();
			Log.e("roam_id ", " :::::  "+roam_id);

			// Downloads the driver photo on a background thread so the UI thread isn't blocked.
			new getImage(imag_path).execute();

			Log.e("mTypeId", "== "+mTypeId);
			// In state "1", requests the driver location once now and starts the 15-second poll.
			// In any other state, an already running poll is stopped.
			if(mTypeId.equalsIgnoreCase("1")){
				mUserId =PreferenceConnector.readString(TripSummayActivity.this,"user_id","");
				JSONObject json = new JSONObject();
				try{
					json.put("user_id",mUserId);
					json.put("device_id",mDeviceiD);
				} catch (JSONException e){
					e.printStackTrace();
				}
				new GetDriverLocation(TripSummayActivity.this,json,TripSummayActivity.this).execute();
				durationCounter.start();
			}
			else{
				durationCounter.cancel();
			}
		}
		else if(task_id == 1100){
			// Reads the first space-separated token of the response as an integer. If it won't
			// parse, time stays 0.
			int time=0;
			try{
				time = Integer.parseInt(response.split(" ")[0]);
			}
			catch(Exception e){
				Log.e("Exception","--- "+e.toString());
			}
			// For example, a response starting "7 " shows "Arriving in: " plus the whole response.
			// A first token of 2 or less, or one that failed to parse, shows the ready message
			// instead.
			if(time<=2){
				mDurationTxt.setText("Vehicle will arrive momentarily. Please be ready.");
			}
			else{
				mDurationTxt.setText("Arriving in: "+response);
			}
			Log.e("duration left","== "+response);
		}
		else if(task_id == 1000){
			ApproachingCabDataController approachingCabDataController = new ApproachingCabDataController();
			approachingCabDataController.init(response);
			ApproachingCabData approachingCabData = approachingCabDataController.FindApproachingCabDataObject();
			// The cab coordinates arrive as strings and are parsed as doubles.
			double cab_lat = Double.parseDouble(approachingCabData.getCab_lat());
			double cab_lng = Double.parseDouble(approachingCabData.getCab_long());

			// Only state "1" asks for the distance and duration from the pickup point to the cab.
			// Those results come back through the 1100 branch.
			if(mTypeId.equalsIgnoreCase("1")){
				new GetDistanceAndDuration(TripSummayActivity.this,pickup_lat,pickup_lng,""+cab_lat,""+cab_lng,TripSummayActivity.this).execute();
			}

			// Clearing first keeps a single driver marker on the map after each location update.
			mMap.clear();
			mMap.addMarker(new MarkerOptions()
			.position(new LatLng(cab_lat,cab_lng))
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_nearby_cab1))
			.title("Driver").snippet(approachingCabData.getDevice_id()));
			// Follows the cab at the saved zoom, so a zoom the user picked is kept.
			CameraPosition cp = new CameraPosition.Builder().target((new LatLng(cab_lat, cab_lng))).zoom(Constants.small_map_zoom).build();
			Log.e("Add marker at ", " --  "+Constants.small_map_zoom);
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
		}
		else if(task_id == 1800){
			// Task 1800 follows a payment method choice and closes the payment dialog.
			dialog.dismiss();
			mSeeOnMap.setEnabled(false);
			mSeeOnMap.setVisibility(View.GONE);
			mStatusTxt.setText("Waiting for Payment");
			button_cancel.setVisibility(View.GONE);
			mSeeOnMap.setVisibility(View.GONE);
			// Writing "0" means the next onResume matches no state branch. That keeps it from
			// reopening the payment dialog or sending another payment request.
			PreferenceConnector.writeString(this,"notification_type_id","0");
		}
	}

	/**
	 * Shows a non-cancelable message dialog whose OK button finishes ctx, so ctx must be an
	 * Activity. This method also replaces the shared dialog field with a fresh empty Dialog.
	 */
	public void InProgressDialog(final Context ctx, String message){

		dialog = new Dialog(TripSummayActivity.this);
		final LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = mInflater.inflate(R.layout.errordialog, null);

		final Dialog dialogprogress = new Dialog(ctx);
		dialogprogress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogprogress.setContentView(layout);
		dialogprogress.setCancelable(false);
		dialogprogress.setCanceledOnTouchOutside(false);

		TextView tv = (TextView)dialogprogress.findViewById(R.id.message);

		TextView ok = (TextView)dialogprogress.findViewById(R.id.button_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) ctx).finish();

			}
		});
		tv.setText(message);
		dialogprogress.show();
	}

	/**
	 * Fills the shared dialog with the payment choice layout. Any exception while building or
	 * showing it is only logged.
	 */
	public void SelectPayment(final Context ctx){
		try{
			// Window features must be requested before setContentView, so this comes first.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = mInflater.inflate(R.layout.select_payment, null);

			dialog.setContentView(layout);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			TextView pay_with_phone = (TextView)dialog.findViewById(R.id.pay_with_phone);
			TextView pay_with_driver = (TextView)dialog.findViewById(R.id.pay_with_driver);
			pay_with_driver.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Picking "driver" sends response_type "1". The dialog stays open until the
					// 1800 result dismisses it.
					hitWebPayByDriver();
				}
			});
			pay_with_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hitWebPayByPhone();
				}
			});
			dialog.show();
		}
		catch(Exception e){
			Log.e("it's an exception",e.toString());
		}
	}


	/**
	 * Sends response_type "0" with the device and trip ids. hitWebPayByDriver sends the same
	 * request with "1".
	 */
	public void hitWebPayByPhone() {
		JSONObject json = new JSONObject();
		try{
			json.put("device_unique_code",mDeviceiD);
			json.put("response_type","0");
			json.put("trip_id",mTripId);
		} catch (JSONException e){
			e.printStackTrace();
		}
		new SelectPaymentMethod(TripSummayActivity.this,json,TripSummayActivity.this).execute();
	}

	public void hitWebPayByDriver() {
		JSONObject json = new JSONObject();
		try{
			json.put("device_unique_code",mDeviceiD);
			json.put("response_type","1");
			json.put("trip_id",mTripId);
		} catch (JSONException e){
			e.printStackTrace();
		}
		new SelectPaymentMethod(TripSummayActivity.this,json,TripSummayActivity.this).execute();
	}

	/**
	 * Shows a rating dialog whose two buttons only dismiss it. Nothing entered in it is read.
	 */
	public void giveRatingsDialog(final Context ctx){

		final LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = mInflater.inflate(R.layout.add_ratings_dialog, null);

		// This local dialog hides the field of the same name, so the payment dialog is left
		// untouched.
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView button_ok = (TextView)dialog.findViewById(R.id.button_ok);
		TextView button_cancel = (TextView)dialog.findViewById(R.id.button_cancel);

		button_ok.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		button_cancel.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});


		dialog.show();
	}

	/**
	 * Fetches the driver image from a URL string. The drawable passes from doInBackground to
	 * onPostExecute through a field, and the JSONObject result is always null.
	 */
	public class getImage extends AsyncTask<Void, Void, JSONObject> {
		Drawable drawable;
		String imageString;
		Context context;

		public getImage(String url){
			imageString = url;
		}
		@Override
		protected void onPreExecute() {
			context = TripSummayActivity.this;
		}

		@Override
		protected JSONObject doInBackground(Void... arg0) {

			try {
				URL url = new URL(imageString);
				drawable = Validate.getRemoteImage(url);
			} catch (MalformedURLException e) {
				// A malformed URL leaves drawable null, so the current driver image is kept.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject jso) {
			if(drawable !=null){
				// onPostExecute runs on the UI thread, so the ImageView can be updated here. The
				// drawable is assumed to be a BitmapDrawable.
				Bitmap bitmap=((BitmapDrawable)drawable).getBitmap();
				driver_image.setImageBitmap(bitmap);
			}
		}
	}
	/**
	 * Each time the 15-second span ends, requests the driver location and restarts the timer. This
	 * repeats until cancel is called from the 900 branch or onDestroy.
	 */
	class DurationCounter extends CountDownTimer {
		public DurationCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The user id is read fresh from preferences before each location request.
			mUserId =PreferenceConnector.readString(TripSummayActivity.this,"user_id","");
			JSONObject json = new JSONObject();
			try{
				json.put("user_id",mUserId);
				json.put("device_id",mDeviceiD);
			} catch (JSONException e){
				e.printStackTrace();
			}
			new GetDriverLocation(TripSummayActivity.this,json,TripSummayActivity.this).execute();
			// Restarting from onFinish is what makes the countdown repeat.
			durationCounter.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onFinish from sending location requests after the activity is
		// destroyed.
		durationCounter.cancel();
		// Undoes registerBaseActivityReceiver from onCreate.
		unRegisterBaseActivityReceiver();
	}

}
