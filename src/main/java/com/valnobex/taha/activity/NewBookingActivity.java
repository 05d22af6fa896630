/*
 * Runs the booking form: it fills the pickup address from stored preferences, offers drop-off
 * suggestions through LocationFromAddressAsyncTask and onPlaceResultList, and lets the user pick a
 * pickup date and time. When the user is logged in, GetCabs loads fleet types and binds them to
 * the vehicle spinner through the parallel cab_names and cab_ids arrays. The fare button sends
 * both addresses to GetFareAsyncTask, and its reply arrives in getFareResult. A booking goes
 * through onBookClick, then checkAll, then BookCab, which posts the collected fields and uses
 * CheckForFutureTrip to decide whether to open the trip summary. Much of the state is shared
 * through PreferenceConnector keys such as destinationAddress and its coordinates, which the
 * suggestion click writes and the fare, booking and resume paths read back.
 */
package com.valnobex.taha.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valnobex.taha.R;
import com.valnobex.taha.backgroundtasks.GetFareAsyncTask;
import com.valnobex.taha.backgroundtasks.LocationFromAddressAsyncTask;
import com.valnobex.taha.controller.CabDataController;
import com.valnobex.taha.controller.ResponseDataController;
import com.valnobex.taha.interfaces.GetFareCallback;
import com.valnobex.taha.interfaces.OnPlaceResult;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.model.CabData;
import com.valnobex.taha.model.SearchPlacesItemList;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.GPSTracker;
import com.valnobex.taha.util.MyCustomAdapter;
import com.valnobex.taha.util.TransparentProgressDialog;
import com.valnobex.taha.util.Util;
import com.valnobex.taha.util.Validate;

import java.io.InputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four callbacks: OnTaskCompleted for address lookups, OnTouchListener for the root
 * layout, GetFareCallback for the fare estimate and OnPlaceResult for drop-off suggestions. The
 * async tasks started here are handed this activity as their listener.
 */
public class NewBookingActivity extends AppBaseActivity implements OnTaskCompleted, OnTouchListener, GetFareCallback,
		OnPlaceResult {

	/**
	 * Captured once in onCreate. The date dialog reads today's year, month and day back from it,
	 * so "today" stays the moment the screen opened rather than the moment the dialog is shown.
	 */
	private Calendar mCalendar;
	/**
	 * Hour and minute use the 24-hour clock. They seed the time picker and are replaced by each
	 * onTimeSet call.
	 */
	private int hour;
	private int minute;
	private int millisecond;
	/**
	 * mYear, mMonth and mDay hold the chosen pickup date, with mMonth 1-based (January is 1),
	 * unlike Calendar's 0-based months. BookCab's success branch builds its date string from them
	 * directly.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Today's date with the 0-based month as Calendar returns it. onDateSet uses it as the lower
	 * bound for the chosen date.
	 */
	private int mCurrentYear;
	private int mCurrentMonth;
	private int mCurrentDay;
	private int mTodayDay;
	/**
	 * simpleDateObj formats times with seconds for the on-screen label. mDateFormat produces the
	 * hh:mm aa text sent to the server, and onTimeSet briefly swaps it to HH:mm for parsing.
	 */
	private SimpleDateFormat simpleDateObj;
	private SimpleDateFormat mDateFormat;

	public static final String LOG_TAG = "Passenger Hailing App";

	private String mCurrentTime;
	private Date mCurrentDate;
	/**
	 * booking_date_String is in yyyy-MM-dd form and is written only by changeDateFormat.
	 * booking_time_String is in hh:mm aa form, for example "02:05 PM". Both go into the booking
	 * request, and checkAll rejects either one when it is empty.
	 */
	String booking_date_String;
	String booking_time_String;
	LinearLayout pickup_pickers_container;
	RelativeLayout mainLayout;

	TextView dialog_title;
	TextView button_retry;
	TextView button_ok;
	TextView button_cancel;
	TextView txt_now;
	TextView txt_later;
	TextView txt_pickup_time;
	TextView txt_pickup_time_error;
	TextView txt_pickup_date;
	TextView txt_pickup_date_error;
	TextView pickup_address;
	AutoCompleteTextView dropoff_address;
	TextView pickup_address_error;
	TextView dropoff_address_error;

	Spinner vehicle_spinner;
	TextView vehicle_spinner_error;
	Spinner passenger_spinner;
	TextView passenger_spinner_error;
	/**
	 * Data members
	 */
	GPSTracker gpsTracker;
	/**
	 * Holds the suggestions last delivered by onPlaceResultList. The drop-off item click indexes
	 * into this list by adapter position, so it must be the same list the adapter was built from.
	 */
	private ArrayList<SearchPlacesItemList> searcheditems = new ArrayList<SearchPlacesItemList>();
	/**
	 * Distance in feet between the device and the first geocoded result, computed in
	 * onTaskCompleted for task id 200.
	 */
	double distanceInFeet;
	EditText mGetFareAmountEdit;
	Button mGetFareButton;

	/**
	 * Booking inputs gathered from views and preferences just before a request. BookCab reads them
	 * inside doInBackground.
	 */
	String vehicle_type_String;
	String vehicle_type_Id_String;
	String no_of_passengers_String;
	String pickup_address_String;
	String destination_address_String;
	String dest_lat_String;
	String dest_long_String;
	String pickup_lat_String;
	String pickup_long_String;
	String latLongString;

	/**
	 * Index 0 of each array is a placeholder label. checkAll compares the selections against these
	 * exact texts, so changing a placeholder here needs a matching change there.
	 */
	String[] no_of_passengers = { "No. of Passengers", "1", "2", "3", "4", "5", "6" };
	String[] vehical_type = { "Vehicle", "Luxury", "Sedan", "Minivan" };
	/**
	 * cab_names and cab_ids are parallel arrays: position i in the vehicle spinner maps to
	 * cab_ids[i]. GetCabs replaces both with arrays of size+1 and puts "VEHICLE" and "NA" at index
	 * 0.
	 */
	String[] cab_names = { "Select A Fleet" };
	String[] cab_ids = { "NA" };

	private Autolistadapter adapter;
	LinearLayout nowLaterLinearLayout;

	// Constants for date picker dialog and time picker dialog.
	static final int TIME_DIALOG_ID = 1;
	/**
	 * IDs passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 2;

	/**
	 * Label text for the chosen date in "MMMM dd, yyyy" form, as returned by changeDateFormat. It
	 * stays unchanged when onDateSet rejects a past date.
	 */
	private String mSelectedDate;
	/**
	 * Binds the views, sets up the fare, autocomplete and spinner listeners, and fills today's
	 * date and time as the defaults. registerBaseActivityReceiver here is paired with
	 * unRegisterBaseActivityReceiver in onDestroy.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.booking_layout);
		registerBaseActivityReceiver();

		// Views ids of Booking layout are initialized
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		txt_now = (TextView) findViewById(R.id.txt_now);
		txt_later = (TextView) findViewById(R.id.txt_later);
		txt_pickup_time = (TextView) findViewById(R.id.txt_pickup_time);
		txt_pickup_date = (TextView) findViewById(R.id.txt_pickup_date);
		pickup_address = (TextView) findViewById(R.id.pickup_address);
		dropoff_address = (AutoCompleteTextView) findViewById(R.id.dropoff_address);
		pickup_address_error = (TextView) findViewById(R.id.pickup_address_error);
		dropoff_address_error = (TextView) findViewById(R.id.dropoff_address_error);
		txt_pickup_date_error = (TextView) findViewById(R.id.pickup_date_error);
		txt_pickup_time_error = (TextView) findViewById(R.id.pickup_time_error);
		passenger_spinner_error = (TextView) findViewById(R.id.no_of_passenger_error);
		vehicle_spinner_error = (TextView) findViewById(R.id.vehicle_error);
		mainLayout = (RelativeLayout) findViewById(R.id.mainlayout);
		// Touches on the root layout go to onTouch, which only logs them.
		mainLayout.setOnTouchListener(this);
		button_retry = (TextView) findViewById(R.id.button_retry);
		button_ok = (TextView) findViewById(R.id.button_ok);
		button_cancel = (TextView) findViewById(R.id.button_cancel);
		pickup_pickers_container = (LinearLayout) findViewById(R.id.pickup_pickers_container);
		vehicle_spinner = (Spinner) findViewById(R.id.spinner_vehicle);
		passenger_spinner = (Spinner) findViewById(R.id.spinner_passenger);
		mGetFareAmountEdit = (EditText) findViewById(R.id.get_fare_edittext);
		mGetFareButton = (Button) findViewById(R.id.get_fare_button);
		nowLaterLinearLayout = (LinearLayout) findViewById(R.id.pickup_date_time_container);

		// The flag defaults to true. When it is false, the now/later container is hidden, so the
		// pickers cannot be reached and the booking keeps today's date and the opening time.
		if (!PreferenceConnector.readBoolean(this, "isFutureOrdersEnabled", true)) {
			nowLaterLinearLayout.setVisibility(View.GONE);
		}

		// The fare request needs both address fields to be non-empty. Coordinates are read fresh
		// from preferences: the destination defaults to "0.0" and the pickup to an empty string.
		// The result comes back through getFareResult.
		mGetFareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (Util.isInternetConnectionAvailable(NewBookingActivity.this)) {
						if (dropoff_address.getText().toString().trim().equalsIgnoreCase("")) {
							Util.setCustomToast(" Please fill drop off Address ", NewBookingActivity.this, Gravity.CENTER, 25);

						} else if (pickup_address.getText().toString().equals("")) {

							Util.setCustomToast(" Please fill pickup Address ", NewBookingActivity.this, Gravity.CENTER, 25);
						} else {

							String user_id = PreferenceConnector.readString(NewBookingActivity.this, "user_id", "");
							dest_lat_String = PreferenceConnector.readString(NewBookingActivity.this, "destinationAddressLat", "0.0");
							dest_long_String = PreferenceConnector.readString(NewBookingActivity.this, "destinationAddressLong", "0.0");
							pickup_lat_String = PreferenceConnector.readString(NewBookingActivity.this, "pickupAddresslat", "");
							pickup_long_String = PreferenceConnector.readString(NewBookingActivity.this, "pickupAddresslong", "");

							JSONObject json = new JSONObject();
							try {
								json.put("orignaddress", pickup_address.getText().toString());
								// Each end is sent as one "lat,lng" string; for example, lat "1.5"
								// and long "2.5" become "1.5,2.5".
								json.put("orignlatlng", pickup_lat_String + "," + pickup_long_String);
								json.put("destinationlatlng", dest_lat_String + "," + dest_long_String);
								json.put("destinationaddress", dropoff_address.getText().toString());
								json.put("user_id", user_id);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// GetFareAsyncTask receives this activity twice, once as the context
							// and once as the GetFareCallback.
							new GetFareAsyncTask(NewBookingActivity.this, json, NewBookingActivity.this).execute();
						}
					} else {
						Util.setCustomToast("Please check your internet connection", NewBookingActivity.this, Gravity.CENTER, 25);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		/*
		 * Fonts are applied to these views
		 */

		Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
		Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");

		dialog_title.setTypeface(typefaceBold);
		txt_now.setTypeface(typefaceBold);
		txt_later.setTypeface(typefaceBold);
		txt_pickup_time.setTypeface(typefaceBold);
		txt_pickup_date.setTypeface(typefaceBold);
		pickup_address.setTypeface(typefaceBold);
		dropoff_address.setTypeface(typefaceBold);
		button_retry.setTypeface(typefaceBold);
		button_ok.setTypeface(typefaceBold);
		button_cancel.setTypeface(typefaceBold);
		// The pickup label is read-only here. Its text comes from the pickupAddress preference,
		// and onTaskCompleted with task id 100 can replace it.
		pickup_address.setEnabled(false);
		pickup_address_String = PreferenceConnector.readString(this, "pickupAddress", "");
		pickup_lat_String = PreferenceConnector.readString(this, "pickupAddresslat", "");
		pickup_long_String = PreferenceConnector.readString(this, "pickupAddresslong", "");
		pickup_address.setText(pickup_address_String);

		MyCustomAdapter passenger_adapter = new MyCustomAdapter(this, R.layout.vehicle_list_entry, no_of_passengers);
		passenger_spinner.setAdapter(passenger_adapter);
		// Position 1 holds "1", so one passenger is preselected and the placeholder at position 0
		// is skipped.
		passenger_spinner.setSelection(1);

		gpsTracker = new GPSTracker(NewBookingActivity.this);
		// latLongString is set only when the tracker reports a usable location; otherwise it stays
		// null.
		if (gpsTracker.canGetLocation()) {
			double mLat = gpsTracker.getLatitude();
			double mLong = gpsTracker.getLongitude();
			latLongString = mLat + "," + mLong;
		}

		// Current time and date
		simpleDateObj = new SimpleDateFormat("hh:mm:ss aa");
		mCurrentDate = new Date();
		mDateFormat = new SimpleDateFormat("hh:mm aa");
		mCalendar = Calendar.getInstance();
		millisecond = mCalendar.get(Calendar.MILLISECOND);
		// The label shows seconds ("hh:mm:ss aa"), while booking_time_String, set next, leaves
		// them out. The two texts differ but agree on hour and minute.
		mCurrentTime = simpleDateObj.format(mCurrentDate.getTime());

		txt_pickup_time.setText(mCurrentTime);

		booking_time_String = mDateFormat.format(mCurrentDate.getTime());

		mCurrentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		mCurrentYear = mCalendar.get(Calendar.YEAR);
		mCurrentMonth = mCalendar.get(Calendar.MONTH);
		hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		minute = mCalendar.get(Calendar.MINUTE);

		// mMonth is 1-based, as set by the date picker listener
		mMonth = mCurrentMonth + 1;
		mYear = mCurrentYear;
		mDay = mCurrentDay;

		// Guests skip the fleet download, so the vehicle spinner gets no adapter. onBookClick
		// stops guests at the registration prompt before it reads that spinner.
		if (PreferenceConnector.readBoolean(NewBookingActivity.this, "logged_in", false))
			new GetCabs().execute();

		// Running changeDateFormat on today's date fills booking_date_String even if the user
		// never opens the date picker.
		mSelectedDate = changeDateFormat(String.valueOf(mCurrentMonth + 1), String.valueOf(mCurrentYear), String.valueOf(mCurrentDay));
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		// The deprecated Date constructor takes years since 1900 and a 0-based month, hence the
		// subtraction and the unadjusted mCurrentMonth.
		Date d = new Date(mCurrentYear - 1900, mCurrentMonth, mCurrentDay);
		String dayOfTheWeek = sdf.format(d);
		Log.v("day of week isssss", dayOfTheWeek);
		Log.d("month,year and day issss", mCurrentDay + "<><><><>" + mCurrentYear + "<><><><" + mCurrentMonth);
		txt_pickup_date.setText(dayOfTheWeek + ", " + mSelectedDate);
		// Keeps vehicle_type_Id_String in step with the spinner position through the parallel
		// cab_ids array, and stores the visible name alongside it.
		vehicle_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				vehicle_type_Id_String = cab_ids[position];
				vehicle_type_String = vehicle_spinner.getSelectedItem().toString().trim();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});

		/*
		 * Requests autocomplete suggestions from the server when the text in
		 * the dropoff_address view changes.
		 */
		dropoff_address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// A request is sent only while the text is 1 to 19 characters long; longer text sends
			// none. Programmatic setText calls, such as those in onResume and in the item click,
			// also fire this watcher.
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0 && s.length() < 20) {
					String text = dropoff_address.getText().toString().trim();
					try {
						// URLEncoder turns spaces into "+", so "main st" becomes "main+st". If
						// encoding throws, the raw trimmed text is used.
						text = URLEncoder.encode(text, "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (Util.isInternetConnectionAvailable(NewBookingActivity.this))
						new LocationFromAddressAsyncTask(NewBookingActivity.this, NewBookingActivity.this, text.trim()).execute();
					else
						Toast.makeText(NewBookingActivity.this, "Please check your internet.", Toast.LENGTH_SHORT).show();
				}

			}
		});

		/*
		 * This listener is being set when an item is clicked from autocomplete
		 * listview.some data is being saved in preferances an text is being
		 * set in dropoff_address edittext view.
		 */
		dropoff_address.setOnItemClickListener(new OnItemClickListener() {
			// A selection stores the place's address and coordinates under the destination keys,
			// which the fare request, onBookClick and onResume read back later.
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
				SearchPlacesItemList searchItem = searcheditems.get(position);
				PreferenceConnector.writeString(NewBookingActivity.this, "destinationAddress", searchItem.getFormatted_address());
				PreferenceConnector.writeString(NewBookingActivity.this, "destinationAddressLat", searchItem.getLat() + "");
				PreferenceConnector.writeString(NewBookingActivity.this, "destinationAddressLong", searchItem.getLng() + "");
				dropoff_address.setText(searchItem.getFormatted_address());
			}
		});

		/*
		 * Now these view are set focus up on.
		 */

		dropoff_address.requestFocus();

	}

	/**
	 * Takes a 1-based month as text, builds a d/M/yyyy string, and reparses it into yyyy-MM-dd
	 * form, which it stores in booking_date_String. It returns the same day in "MMMM dd, yyyy"
	 * form for the label. Callers must pass the month already incremented from Calendar's 0-based
	 * value.
	 */
	public String changeDateFormat(String month, String year, String day) {
	
		@SuppressWarnings("deprecation")
		Date date = null;
		SimpleDateFormat mdateformat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat fromUser = new SimpleDateFormat("dd/MM/yyyy");

		int changedMonth = Integer.parseInt(month);
		// Day and month are not zero-padded, but the dd/MM/yyyy parser still accepts single
		// digits, so "7/3/…" parses.
		String fromdate = day + "/" + changedMonth + "/" + year;
		Log.d("from date from dialog calender isss", fromdate);
		String reformattedStr = null;
		String formattedToDate = null;
		try {
			reformattedStr = mdateformat.format(fromUser.parse(fromdate));

		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		try {
			// Parsing the yyyy-MM-dd text back gives a Date at midnight of that day, which the
			// label pattern then formats.
			date = mdateformat.parse(reformattedStr);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		Log.i("date", "" + date);

		// applyPattern reuses the same formatter, so the returned text uses the full month name
		// and a two-digit day.
		mdateformat.applyPattern("MMMM dd, yyyy");
		String fromdateformat = mdateformat.format(date);
		booking_date_String = reformattedStr;
		Log.e("date to be print in new pattern iss...........", fromdateformat);
		Log.i("formatted date of date picker issssssx", reformattedStr + "   " + formattedToDate);
		return fromdateformat;
	}

	/**
	 * Call when activity is resumed
	 */
	@Override
	protected void onResume() {
		// Restores the drop-off text from preferences each time the screen comes back, for example
		// after the map screen. The key is cleared on cancel, on destroy and after a current
		// booking, so those leave the field empty.
		super.onResume();
		String destinationaddress = PreferenceConnector.readString(this, "destinationAddress", "");
		dropoff_address.setText(destinationaddress);
	}

	/**
	 * Hide keyboard
	 */
	public static void hideSoftKeyboard(Activity activity) {
		// Precondition: some view in the activity must hold focus, because the window token comes
		// from getCurrentFocus().
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Guests get a registration prompt and nothing else. For logged-in users, the trip-tracking
	 * keys are cleared, the inputs are gathered, and BookCab runs only when checkAll passes.
	 */
	public void onBookClick(View v) {
		if (!PreferenceConnector.readBoolean(NewBookingActivity.this, "logged_in", false)) {
			Validate.showRegisterAlertBox(NewBookingActivity.this, getString(R.string.msg_to_guest_for_registration), "");

		} else {
			// Clears the trip-tracking keys before a new booking so that values from an earlier
			// trip are not carried into it.
			PreferenceConnector.writeString(this, "driver_id", "");
			PreferenceConnector.writeString(this, "trip_id", "");
			PreferenceConnector.writeString(this, "notification_type_id", "");
			PreferenceConnector.writeString(this, "approach_device_id", "");

			pickup_address_String = pickup_address.getText().toString().trim();
			destination_address_String = dropoff_address.getText().toString().trim();
			if (no_of_passengers.length > 0) {
				no_of_passengers_String = passenger_spinner.getSelectedItem().toString().trim();
			}
			pickup_address_String = pickup_address.getText().toString().trim();
			destination_address_String = dropoff_address.getText().toString().trim();
			dest_lat_String = PreferenceConnector.readString(NewBookingActivity.this, "destinationAddressLat", "0.0");
			dest_long_String = PreferenceConnector.readString(NewBookingActivity.this, "destinationAddressLong", "0.0");

			// The pickup address is reread from preferences and replaces the label text read
			// above, so checkAll and BookCab use the stored value.
			pickup_address_String = PreferenceConnector.readString(NewBookingActivity.this, "pickupAddress", "");
			pickup_lat_String = PreferenceConnector.readString(NewBookingActivity.this, "pickupAddresslat", "");
			pickup_long_String = PreferenceConnector.readString(NewBookingActivity.this, "pickupAddresslong", "");

			vehicle_type_String = vehicle_spinner.getSelectedItem().toString().trim();
			no_of_passengers_String = passenger_spinner.getSelectedItem().toString().trim();
			Log.e("Book Clicked", "  -- " + pickup_lat_String + "  ....  " + pickup_long_String);
			if (checkAll()) {
				new BookCab().execute();
			}
		}
	}

	/**
	 * Hide all error views
	 */

	public void clearAll() {
		pickup_address_error.setVisibility(View.GONE);
		dropoff_address_error.setVisibility(View.GONE);
		passenger_spinner_error.setVisibility(View.GONE);
		vehicle_spinner_error.setVisibility(View.GONE);
		txt_pickup_date_error.setVisibility(View.GONE);
		txt_pickup_time_error.setVisibility(View.GONE);

	}

	/**
	 * Checks the pickup address, then the date, then the time, then the vehicle, then the
	 * passengers, then the pickup latitude. It stops at the first failure and shows that field's
	 * error view. Date and time failures also reveal the picker container. It returns true only on
	 * a passing path.
	 */
	public boolean checkAll() {
		boolean sReturn = false;
		clearAll();
		if (pickup_address_String.equalsIgnoreCase("")) {
			pickup_address.requestFocus();
			pickup_address_error.setVisibility(View.VISIBLE);
		} else if (booking_date_String.equalsIgnoreCase("")) {
			pickup_pickers_container.setVisibility(View.VISIBLE);
			txt_pickup_date.requestFocus();
			txt_pickup_date_error.setVisibility(View.VISIBLE);

		} else if (booking_time_String.equalsIgnoreCase("")) {
			pickup_pickers_container.setVisibility(View.VISIBLE);
			txt_pickup_time.requestFocus();
			txt_pickup_time_error.setVisibility(View.VISIBLE);
		}
		else {
			// When the spinner still shows the "VEHICLE" placeholder, the type is cleared and the
			// method returns true at once, so this path never reaches the passenger or latitude
			// checks.
			if (vehicle_type_String.equalsIgnoreCase("VEHICLE")) {
				vehicle_type_String = "";
				sReturn = true;
			} else {
				if (no_of_passengers_String.equalsIgnoreCase("No. of Passengers")) {
					passenger_spinner.requestFocus();
					passenger_spinner_error.setVisibility(View.VISIBLE);
				} else {
					// Only the exact text "0.0" counts as a missing latitude here; an empty pickup
					// latitude passes this check.
					if (pickup_lat_String.equalsIgnoreCase("0.0")) {
						Toast.makeText(this, "Pickup lattitude and longitude not available", Toast.LENGTH_SHORT).show();
					} else
						sReturn = true;
				}
			}

		}
		return sReturn;
	}

	/**
	 * finish() only schedules the close, so the preference writes after it still run. They clear
	 * the stored destination so the next booking screen starts without it.
	 */
	public void onCancelClick(View v) {
		finish();
		PreferenceConnector.writeString(NewBookingActivity.this, "destinationAddress", "");
		PreferenceConnector.writeString(NewBookingActivity.this, "destinationAddressLat", "");
		PreferenceConnector.writeString(NewBookingActivity.this, "destinationAddressLong", "");
	}

	// Time AND Date pickers
	public void onTimeClick(View v) {
		// showDialog hands the id to onCreateDialog.
		showDialog(TIME_DIALOG_ID);
	}

	public void onDateClick(View v) {
		showDialog(DATE_DIALOG_ID);
	}

	public void onMapClick(View v) {
		startActivity(new Intent(NewBookingActivity.this, DropOffAddressActivity.class));
	}

	/**
	 * Acts only when the pickers are visible: it hides them and marks "Now" as active. The date
	 * and time already chosen stay in booking_date_String and booking_time_String.
	 */
	@SuppressLint("NewApi")
	public void onNowClick(View v) {

		int visibility = pickup_pickers_container.getVisibility();
		Log.e("visibility onNowClick", "= " + visibility);
		if (visibility == View.VISIBLE) {
			pickup_pickers_container.setVisibility(View.GONE);

			txt_now.setBackgroundResource(R.drawable.button_active_selector);
			txt_later.setBackgroundResource(R.drawable.button_ok_selector);
		}
	}

	/**
	 * Acts only when the pickers are hidden: it shows them and marks "Later" as active, leaving
	 * the current date and time values in place.
	 */
	@SuppressLint("NewApi")
	public void onLaterClick(View v) {
		int visibility = pickup_pickers_container.getVisibility();
		Log.e("visibility onLaterClick", "= " + visibility);
		if (visibility != View.VISIBLE) {
			pickup_pickers_container.setVisibility(View.VISIBLE);

			txt_now.setBackgroundResource(R.drawable.button_ok_selector);
			txt_later.setBackgroundResource(R.drawable.button_active_selector);
		}
	}

	/**
	 * Clears only the destination address, not its coordinates. It then unregisters the receiver
	 * registered in onCreate before the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
		PreferenceConnector.writeString(NewBookingActivity.this, "destinationAddress", "");
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}

	/**
	 * For the time id, returns a TimePickerDialog in 12-hour mode, seeded with hour and minute.
	 * For the date id, it builds and shows its own DatePickerDialog on today's date, then falls
	 * through to return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DIALOG_ID:

			return new TimePickerDialog(this, timePickerListener, hour, minute, false);
		case DATE_DIALOG_ID:
			mCurrentYear = mCalendar.get(Calendar.YEAR);
			mCurrentMonth = mCalendar.get(Calendar.MONTH);
			mCurrentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
			// DAY_OF_WEEK counts from Sunday as 1.
			mTodayDay = mCalendar.get(Calendar.DAY_OF_WEEK);

			DatePickerDialog dateDialog = new DatePickerDialog(this, myToDateSetListener, mCurrentYear, mCurrentMonth, mCurrentDay);
			dateDialog.show();

		}
		return null;
	}

	/**
	 * Hour and minute are joined without padding, so 14 and 5 give "14:5". Parsing that with HH:mm
	 * yields a Date on the epoch day at that time. It is shown as "02:05:00 PM" and stored as
	 * "02:05 PM". mDateFormat ends up back on "hh:mm aa", the pattern BookCab uses for the current
	 * time.
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		// Milliseconds of the last parsed time. It belongs to the listener and is overwritten on
		// each call.
		long milis = 0;

		@Override
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;
			// show the selected time in the textview
			String time = hour + ":" + minute;
			mDateFormat = new SimpleDateFormat("HH:mm");
			Date d = null;
			try {
				d = mDateFormat.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			milis = d.getTime();
			txt_pickup_time.setText(simpleDateObj.format(milis));
			mDateFormat = new SimpleDateFormat("hh:mm aa");
			booking_time_String = mDateFormat.format(milis);

		}
	};

	/**
	 * monthOfYear arrives 0-based. A date before today leaves all fields untouched and shows a
	 * toast. Today or a later date updates mYear, mMonth (stored 1-based) and mDay, refreshes
	 * booking_date_String through changeDateFormat, and sets the label.
	 */
	private DatePickerDialog.OnDateSetListener myToDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
			Date d = new Date(year - 1900, monthOfYear, dayOfMonth);
			String dayOfTheWeek = sdf.format(d);

			Date today = new Date(mCurrentYear - 1900, mCurrentMonth, mCurrentDay);
			// Both Dates fall at midnight through the deprecated constructor, so choosing today
			// compares equal and is accepted.
			if (today.compareTo(d) <= 0) {
				mMonth = monthOfYear + 1;

				mYear = year;
				mDay = dayOfMonth;
				mSelectedDate = changeDateFormat(mMonth + "", mYear + "", mDay + "");
			}

			// Date.compareTo returns exactly -1, 0 or 1, so the cases cover a later day, the same
			// day and a past day.
			switch (today.compareTo(d)) {
			case -1:

				txt_pickup_date.setText(dayOfTheWeek + "," + mSelectedDate);
				System.out.println("today is sooner than questionDate");
				break;
			case 0:
				txt_pickup_date.setText(dayOfTheWeek + "," + mSelectedDate);
				System.out.println("today and questionDate are equal");

				break;
			case 1:
				Toast.makeText(NewBookingActivity.this, "Pickup date cannot be less than current date", Toast.LENGTH_SHORT).show();

				System.out.println("today is later than questionDate");
				break;
			default:
				System.out.println("Invalid results from date comparison");
			}

		}
	};

	/**
	 * Shows a message dialog that cannot be cancelled. Its OK button clears the driver and
	 * approach-device ids, opens the trip summary and closes the screen. ctx must be an Activity
	 * because of the cast in the click handler.
	 */
	public void showAlertBox(final Context ctx, String message) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.errordialog, null);

		final Dialog dialog = new Dialog(ctx);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView tv = (TextView) dialog.findViewById(R.id.message);

		TextView ok = (TextView) dialog.findViewById(R.id.button_ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				PreferenceConnector.writeString(ctx, "driver_id", "");
				PreferenceConnector.writeString(ctx, "approach_device_id", "");
				startActivity(new Intent(ctx, TripSummayActivity.class));
				dialog.dismiss();
				((Activity) ctx).finish();
			}
		});

		tv.setText(message);
		dialog.show();
	}

	/**
	 * This interface will be called when a web service complete execution on
	 * background.task_id specifies that from where this is getting called. if
	 * task_id==100 then call to get pickup address name from pickup
	 * location.else if task_id ==200 then call to get location from address
	 */
	@Override
	public void onTaskCompleted(String response, int task_id) {
		Log.e("Task completed", "task_id == " + task_id);
		if (task_id == 100) {

			// A null or empty response leaves the current pickup label as it is.
			if (response != null && !response.equals("")) {
				pickup_address.setText(response);
			}
		} else {

			try {
				// Reads a geocoding-style reply and uses only the first result's geometry.location
				// coordinates.
				if (task_id == 200) {

					if (response != null && !response.equals("")) {
						JSONObject mJsonObject = new JSONObject(response);
						if (mJsonObject.has("results")) {
							JSONArray mJsonArray = mJsonObject.getJSONArray("results");
							if (mJsonArray.length() > 0) {
								JSONObject mAddressObject = mJsonArray.getJSONObject(0);
								mAddressObject.getString("formatted_address");
								JSONObject geometryJsonObject = mAddressObject.getJSONObject("geometry");
								JSONObject locationJsonObject = geometryJsonObject.getJSONObject("location");
								double mLat = locationJsonObject.getDouble("lat");
								double mLong = locationJsonObject.getDouble("lng");

								// For near by address.
								Location currentLocation = new Location("");
								// The current position is read from gpsTracker when the callback
								// runs, not when the lookup started.
								double mCurrentLat = gpsTracker.getLatitude();
								double mCurrentLong = gpsTracker.getLongitude();

								currentLocation.setLatitude(mCurrentLat);
								currentLocation.setLongitude(mCurrentLong);
								Location enteredLocation = new Location("");
								enteredLocation.setLatitude(mLat);
								enteredLocation.setLongitude(mLong);
								// distanceTo returns meters, and 3.28084 converts meters to feet,
								// so 100 m becomes about 328 ft.
								distanceInFeet = (currentLocation.distanceTo(enteredLocation) * 3.28084);
								// Within 500 ft (the 328 ft example qualifies), the inputs are
								// refreshed and BookCab starts directly, without going through
								// checkAll. Farther away, only a toast is shown.
								if (distanceInFeet < 500) {
									pickup_address_String = pickup_address.getText().toString().trim();
									destination_address_String = dropoff_address.getText().toString().trim();
									dest_lat_String = PreferenceConnector.readString(NewBookingActivity.this, "destinationAddressLat", "0.0");
									dest_long_String = PreferenceConnector.readString(NewBookingActivity.this, "destinationAddressLong", "0.0");
									vehicle_type_String = vehicle_spinner.getSelectedItem().toString().trim();
									no_of_passengers_String = passenger_spinner.getSelectedItem().toString().trim();

									Log.e("Book Clicked", "  -- ");
									new BookCab().execute();
								} else {
									Toast.makeText(NewBookingActivity.this, "Select pickup location near to your current location", Toast.LENGTH_LONG)
											.show();
								}

							}
						}

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/*
	 * This async task will get cab ids and names from server.
	 */
	public class GetCabs extends AsyncTask<Void, Void, JSONObject> {
		Context context;
		TransparentProgressDialog authDialog;
		CommonMethod sSetconnection;
		String mResult = null;
		InputStream mInputStreamis = null;
		String mCheckResponse;
		/**
		 * Status code set in doInBackground and read in onPostExecute. It stays 0 when no branch
		 * assigns it, for example on an empty server reply, and then onPostExecute only dismisses
		 * the progress dialog.
		 */
		int checkResponse = 0;

		/**
		 * Runs on the UI thread before the request: it sets the context and shows the progress
		 * dialog that onPostExecute dismisses.
		 */
		@Override
		protected void onPreExecute() {
			context = NewBookingActivity.this;
			viewProgressVisible("");
			sSetconnection = new CommonMethod();
		}

		/**
		 * Method is called to make json object and get response from server.
		 */
		@Override
		protected JSONObject doInBackground(Void... params) {

			String user_id = PreferenceConnector.readString(context, "user_id", "");

			JSONObject json = new JSONObject();
			try {

				json.put("user_id", user_id);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.v("INPUT DATA  json", "  " + json);
			String mUrl = "https://www.taxi-service.example/hailservices/get_cab_types";
			Log.v("url is", "" + mUrl);
			try {

				// A null stream from connectionEstablished leads to code 5, and any exception in
				// the block leads to code 6.
				mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);
				if (mInputStreamis != null) {
					mResult = sSetconnection.converResponseToString(mInputStreamis);

					Log.v("Result for get cab types  is:", "" + mResult);
					if (!mResult.equals("")) {
						CabDataController cabDataController = new CabDataController();
						cabDataController.init(mResult);

						// A user status other than "1" is reported as a deactivated user (code 3).
						// Response "1" means the fleet list was returned.
						if (cabDataController.findUserStatus().equalsIgnoreCase("1")) {

							if (cabDataController.findResponse().equalsIgnoreCase("1")) {
								// Successfully got cabs from server.

								ArrayList<CabData.Cab> cabList = cabDataController.findCabTypes();
								int size = cabList.size();
								// Three fleets, for example, give arrays of length 4: the
								// placeholder sits at index 0 and list item i-1 at index i.
								// Html.fromHtml turns markup in the names into plain text.
								cab_names = new String[size + 1];
								cab_ids = new String[size + 1];
								Log.e("Fleets found ### ", " " + size);
								cab_names[0] = "VEHICLE";
								cab_ids[0] = "NA";
								if (size > 0) {
									for (int i = 1; i <= size; i++) {
										cab_names[i] = Html.fromHtml(cabList.get(i - 1).getName()).toString();
										cab_ids[i] = cabList.get(i - 1).getcab_type_id();
									}
									checkResponse = 1;
								} else {
									// An empty list leaves only the placeholder entry and reports
									// code 2.
									checkResponse = 2;
								}
								// onPostExecute ignores the returned value and reads checkResponse
								// instead.
								return null;
							} else {
								// When the response is not "1", the arrays keep their previous
								// contents, and code 2 binds those to the spinner.
								checkResponse = 2;
							}
						} else {
							checkResponse = 3;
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

		/**
		 * After getting response this method will populate all views on screen accordingly and will set cab ids and cab names on drop dwon button.
		 */
		@Override
		protected void onPostExecute(JSONObject jso) {
			viewProgressGone();
			switch (checkResponse) {

			// Codes 1 and 2 both bind cab_names to the vehicle spinner. The other codes pass a
			// string resource and two flags to errorAndExit.
			case 1: // Successfull
				MyCustomAdapter vehicle_adapter = new MyCustomAdapter(context, R.layout.fleet_list_entry, cab_names);
				vehicle_spinner.setAdapter(vehicle_adapter);
				break;
			case 2: // Failure
				MyCustomAdapter vehicle_adapterr = new MyCustomAdapter(context, R.layout.fleet_list_entry, cab_names);
				vehicle_spinner.setAdapter(vehicle_adapterr);
				break;
			case 3: // User deactivated
				sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.user_deactivated), false, true);
				break;
			case 4: // String
				sSetconnection.errorAndExit(context, " " + context.getResources().getString(R.string.error_string_conversion), true, false);
				break;

			case 5: // Http Connection
				sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.error_http_connection), false, false);
				break;
			case 6: // Unexpected Error
				sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.unexpected_error), false, false);
				break;
			case 7: // CATEGORY NOT FOUND
				sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.category_not_found), false, false);
				break;
			case 8: // KEYWORD NOT FOUND
				sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.invalid_keyword), true, false);
				break;

			}

		}

		public void viewProgressGone() {
			Validate.dismissProgressDialog(authDialog);

		}

		public void viewProgressVisible(String message) {
			authDialog = new TransparentProgressDialog(context, R.drawable.image_for_rotation);
			Validate.progressDialog(authDialog, context, message);
		}

	}

	/**
	 * Posts the booking. On success it either opens the trip summary for a current trip or reports
	 * a future one, and in both cases it finishes the activity. On failure it passes an error
	 * message to errorAndExit.
	 */
	public class BookCab extends AsyncTask<Void, Void, JSONObject> {
		Context context;
		TransparentProgressDialog authDialog;
		CommonMethod sSetconnection;
		String mResult = null;
		InputStream mInputStreamis = null;
		String mCheckResponse;
		int checkResponse = 0;
		/**
		 * Trip id from a successful reply. It is saved to preferences only when the trip is not a
		 * future one.
		 */
		String mTripId = "";

		@Override
		protected void onPreExecute() {
			context = NewBookingActivity.this;
			viewProgressVisible("");
			sSetconnection = new CommonMethod();
		}

		/**
		 * Method is called to make json object and get response from server.
		 */
		@Override
		protected JSONObject doInBackground(Void... params) {

			String user_id = PreferenceConnector.readString(context, "user_id", "");

			JSONObject json = new JSONObject();
			try {
				// The payload carries the date in yyyy-MM-dd form, the time in hh:mm aa form, each
				// coordinate as a separate string, and the cab type id taken from the spinner
				// position through cab_ids.
				json.put("user_id", user_id);
				json.put("pickup_time", booking_time_String);
				json.put("pickup_date", booking_date_String);
				json.put("pickup_lat", pickup_lat_String);

				json.put("pickup_long", pickup_long_String);

				json.put("destination_lat", dest_lat_String);
				json.put("destination_long", dest_long_String);
				json.put("pickup_address", pickup_address_String);
				json.put("destination_address", destination_address_String);

				json.put("cab_type_id", vehicle_type_Id_String);
				json.put("no_of_passengers", no_of_passengers_String);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.v("INPUT DATA  json", "  " + json);
			String mUrl = "https://www.taxi-service.example/hailservices/book_a_cab_new";
			Log.v("url is", "" + mUrl);
			try {

				mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);
				if (mInputStreamis != null) {
					mResult = sSetconnection.converResponseToString(mInputStreamis);

					Log.v("Result for book a cab  is:", "" + mResult);
					if (!mResult.equals("")) {

						ResponseDataController responseDataController = new ResponseDataController();
						responseDataController.init(mResult);

						// Uses the same status scheme as GetCabs: a user status other than "1"
						// gives code 3, response "1" gives code 1 with the trip id, and any other
						// response gives code 2.
						if (responseDataController.findUserStatus().equalsIgnoreCase("1")) {

							if (responseDataController.findResponse().equalsIgnoreCase("1")) {
								mTripId = responseDataController.findTripId();
								checkResponse = 1;
							} else {
								checkResponse = 2;

							}
						} else {
							checkResponse = 3;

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

		/**
		 * Handles the booking response: opens the trip summary for a current booking or shows the matching message.
		 */
		@Override
		protected void onPostExecute(JSONObject jso) {
			viewProgressGone();
			switch (checkResponse) {

			case 1: // Successfull
				new Date(mYear, mMonth, mDay - 1);
				new Date(mCurrentYear, mCurrentMonth, mCurrentDay - 1);

				// Both dates move the day back by one. Lenient SimpleDateFormat rolls day 0 into
				// the previous month's last day, so the equal shift on both sides leaves their
				// difference unchanged. date1 adds 1 to the 0-based month, while date2 uses the
				// already 1-based mMonth. time1 is the time the screen opened, not the time of the
				// reply.
				String date1 = (mCurrentDay - 1) + "/" + (mCurrentMonth + 1) + "/" + mCurrentYear;
				String time1 = mDateFormat.format(mCurrentDate.getTime());
				String date2 = (mDay - 1) + "/" + mMonth + "/" + mYear;
				String time2 = booking_time_String;

				// A trip that is not in the future (20 minutes ahead or less, or unparseable)
				// stores its trip id, clears the destination and driver keys, and opens the trip
				// summary.
				if (!CheckForFutureTrip(date1, time1, date2, time2)) {
					PreferenceConnector.writeString(context, "trip_id", mTripId);
					PreferenceConnector.writeString(context, "destinationAddress", "");
					PreferenceConnector.writeString(context, "destinationAddressLat", "");
					PreferenceConnector.writeString(context, "destinationAddressLong", "");
					PreferenceConnector.writeString(context, "driver_id", "");
					PreferenceConnector.writeString(context, "approach_device_id", "");
					startActivity(new Intent(context, TripSummayActivity.class));
					Util.setCustomToast(context.getResources().getString(R.string.msg_for_current_booking), context, Gravity.CENTER, 25);
				} else {

					Util.setCustomToast(context.getResources().getString(R.string.msg_after_future_booking), context, Gravity.CENTER, 25);
				}
				((Activity) context).finish();

				break;
			case 2: // Failure
				sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.failure), false, false);
				break;
			case 3: // User deactivated
				sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.user_deactivated), false, true);
				break;
			case 4: // String
				sSetconnection.errorAndExit(context, " " + context.getResources().getString(R.string.error_string_conversion), true, false);
				break;

			case 5: // Http Connection
				sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.error_http_connection), false, false);
				break;
			case 6: // Unexpected Error
				sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.unexpected_error), false, false);
				break;
			case 7: // CATEGORY NOT FOUND
				sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.category_not_found), false, false);
				break;
			case 8: // KEYWORD NOT FOUND
				sSetconnection.errorAndExit(context, "" + context.getResources().getString(R.string.invalid_keyword), true, false);
				break;

			}

		}

		public void viewProgressGone() {
			Validate.dismissProgressDialog(authDialog);

		}

		public void viewProgressVisible(String message) {
			authDialog = new TransparentProgressDialog(context, R.drawable.image_for_rotation);
			Validate.progressDialog(authDialog, context, message);
		}

	}

	/**
	 * Parses both strings with "dd/MM/yyyy hh:mm a" and compares them. For example, 10:00 AM
	 * against 10:30 AM on the same day gives 30 minutes and returns true, while 10:15 AM gives 15
	 * and returns false. If either string fails to parse, it returns false.
	 */
	public boolean CheckForFutureTrip(String currentDate, String currentTime, String futureDate, String futureTime) {

		boolean booleanResult = false;

		// A booking more than 20 minutes ahead counts as a future trip
		try {
			Log.e("Current date ", currentDate + " " + currentTime);
			Log.e("Booking date ", futureDate + " " + futureTime);

			String format = "dd/MM/yyyy hh:mm a";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Date dateObj1 = sdf.parse(currentDate + " " + currentTime);
			Date dateObj2 = sdf.parse(futureDate + " " + futureTime);

			System.out.println(dateObj1);
			System.out.println(dateObj2);

			long diff = dateObj2.getTime() - dateObj1.getTime();

			// diff is in milliseconds, so dividing by 3,600,000 gives hours and multiplying by 60
			// gives minutes; 1,800,000 ms becomes 0.5 h and then 30 minutes.
			double diffInHours = (double) diff / (1000 * 60 * 60);
			double diffInMinutes = diffInHours * 60;

			Log.e("Difference in Hours", "-------- >>>>> " + diffInHours);
			Log.e("Difference in Minutes", "-------- >>>>> " + diffInMinutes);

			if (diffInMinutes > 20) {
				booleanResult = true;
			} else {
				booleanResult = false;
			}
		} catch (ParseException exp) {
			exp.printStackTrace();
		}

		return booleanResult;
	}

	/*
	 * Logs the id of the touched view.
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.e("Touched on ", " --  " + v.getId());
		switch (v.getId()) {
		case R.id.mainlayout:
			break;

		}
		// Returning false lets the touch carry on to the normal view handling.
		return false;
	}

	/*
	 * Hides the soft keyboard when the user taps outside the focused EditText.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		View v = getCurrentFocus();
		Log.e("Here", "------------");
		// super runs first so focus can move to the tapped view. v is the focus before dispatch
		// and w the focus after it.
		boolean ret = super.dispatchTouchEvent(ev);

		if (v instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Converts the raw screen point into the focused view's parent coordinates so it can
			// be compared with getLeft and getRight. For a view whose left is 20 and which sits at
			// screen x 100, a tap at raw x 50 gives 50+20-100 = -30. That is left of 20, so the
			// tap counts as outside and the keyboard hides.
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];

			// Only a finger lift outside the focused view's bounds hides the keyboard; taps inside
			// keep it open.
			if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}

		return ret;
	}

	@Override
	public void getFareResult(String priceText) {
		// Shows the price text returned by the fare task with a "$ " prefix.
		mGetFareAmountEdit.setText("$ " + priceText);
	}


	/*
	 * @see com.valnobex.taha.interfaces.OnPlaceResult#onPlaceResultList(java.util.ArrayList) 
	 * 
	 * This interface will be called when autocomplete form drop off address is called after the service response.
	 */
	@Override
	public void onPlaceResultList(ArrayList<SearchPlacesItemList> searchList) {
		// Clears the old list, then adopts the new one. A fresh adapter is built on every reply,
		// so the dropdown shows the latest suggestions and item clicks index the same list object.
		searcheditems.clear();
		searcheditems = searchList;
		adapter = new Autolistadapter(NewBookingActivity.this, searcheditems);
		dropoff_address.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

}
