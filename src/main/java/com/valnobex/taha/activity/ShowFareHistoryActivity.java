/*
 * Loads the signed-in user's booking history from a web service on a background task and shows
 * each trip as an inflated row inside a LinearLayout. onCreate starts GetBookingHistory. That task
 * reads user_id from preferences, sends it with CommonMethod, parses the reply through
 * TripListController into the shared tripList field and records the outcome in checkResponse.
 * onPostExecute calls createList only when that code is 1; otherwise it shows the empty-state
 * text. In each row the trip status picks the label, the colour, whether the cancel button shows
 * and whether the pickup date or time is shown. Row and button clicks either start CancelTrip or
 * write trip data to preferences, open another screen and finish this one.
 */
package com.valnobex.taha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnobex.taha.R;
import com.valnobex.taha.backgroundtasks.CancelTrip;
import com.valnobex.taha.controller.TripListController;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.model.TripData;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.CommonMethod;
import com.valnobex.taha.util.TransparentProgressDialog;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowFareHistoryActivity extends Activity implements OnTaskCompleted {
	LinearLayout booking_list_layout;
	Typeface typefaceRegular;
	TextView no_bookings_txt;
	/**
	 * Written by the background task and read afterwards by createList and by every click
	 * listener, by row position; a reload replaces it.
	 */
	ArrayList<TripData> tripList;
	TransparentProgressDialog progressDialog;
	ProgressBar bookingLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.show_fare_history_activity);
					// Loaded before the list is built because createList applies this font to
					// every row's text views.
					typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");

					no_bookings_txt = (TextView) findViewById(R.id.no_bookings_txt);
					no_bookings_txt.setTypeface(typefaceRegular);

					booking_list_layout = (LinearLayout) findViewById(R.id.booking_list);

					progressDialog = new TransparentProgressDialog(this, R.drawable.image_for_rotation);
					bookingLoader = (ProgressBar) findViewById(R.id.booking_loader);

					// First load of the history; onTaskCompleted starts the same task again after
					// a cancellation.
					new GetBookingHistory().execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns null; the result travels through checkResponse and tripList instead. Codes: 1
	 * trips loaded, 2 response flag not "1", 4 user status not "1", 5 no input stream, 6 exception
	 * thrown, and 0 when the body is empty or "[]".
	 */
	public class GetBookingHistory extends AsyncTask<Void, Void, JSONObject> {
		String user_id, fleet_id;

		String mResult = null, mCheckResponse;
		InputStream mInputStreamis = null;
		int checkResponse = 0;
		CommonMethod sSetconnection;

		@Override
		protected void onPreExecute() {
			/** show the loader during the task */
			sSetconnection = new CommonMethod();
			// onPreExecute runs on the UI thread, so the loader can be shown here, and the
			// connection helper exists before doInBackground uses it.
			bookingLoader.setVisibility(View.VISIBLE);
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			/** get user id from shared preferences */

			String user_id = PreferenceConnector.readString(ShowFareHistoryActivity.this, "user_id", "");

			JSONObject json = new JSONObject();
			try {

				json.put("user_id", user_id);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.v("INPUT DATA  json", "  " + json);
			String mUrl = "https://www.hailservice.example/hailservices/booking_history";

			Log.v("url is", "" + mUrl);

			try {

				// A null stream sets code 5 without parsing anything.
				mInputStreamis = sSetconnection.connectionEstablished(mUrl, json);

				if (mInputStreamis != null) {

					mResult = sSetconnection.converResponseToString(mInputStreamis);

					Log.v("Result for nearby cabs  is:", "" + mResult);

					// An empty body or "[]" leaves checkResponse at 0, so onPostExecute shows the
					// no-bookings text.
					if (!mResult.equals("") && !mResult.equals("[]")) {

						TripListController tripListController = new TripListController();
						tripListController.init(mResult);

						// Both flags must equal "1", ignoring case, before trips are stored. A
						// failed user status gives 4 and a failed response flag gives 2.
						if (tripListController.findUserStatus().equalsIgnoreCase("1")) {
							if (tripListController.findResponse().equalsIgnoreCase("1")) {
								tripList = tripListController.findTrips();
								checkResponse = 1;
							} else {
								checkResponse = 2;
							}
						} else {
							checkResponse = 4;
						}
					}
				} else {
					checkResponse = 5;
				}

			} catch (Exception e) {
				Log.i("Exception == ", "" + e.toString());
				checkResponse = 6;

			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			// Every outcome other than 1 goes to the same empty-state text; the codes are not told
			// apart here.
			bookingLoader.setVisibility(View.GONE);

			if (checkResponse == 1) {
				createList(ShowFareHistoryActivity.this);
			} else {
				no_bookings_txt.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Called only after a successful load, so tripList is set. Existing rows are removed first, so
	 * a reload from onTaskCompleted does not duplicate them.
	 */
	public void createList(final Context mContext) {

		booking_list_layout.removeAllViews();

		int size = tripList.size();

		ViewHolder holder;

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		Log.e("Size is === ", "  " + size);

		View row;

		for (int i = 0; i < size; i++) {
			row = inflater.inflate(R.layout.booking_list_item, null);

			// The loop index is copied into a final local so that each row's listeners keep their
			// own trip index.
			final int position = i;
			holder = new ViewHolder();

			// Even and odd rows alternate colours; statuses 1, 4 and 5 later replace this with the
			// in-progress colour.
			if (i % 2 == 0) {
				row.setBackgroundColor(getResources().getColor(R.color.booking_list_bg_even));
			} else {
				row.setBackgroundColor(getResources().getColor(R.color.booking_list_bg_odd));
			}

			holder.date_and_time = (TextView) row.findViewById(R.id.date_and_time);

			holder.pickup_address = (TextView) row.findViewById(R.id.pickup_address);

			holder.destination_address = (TextView) row.findViewById(R.id.dropoff_address);

			holder.trip_status = (TextView) row.findViewById(R.id.trip_status);

			holder.book_again = (ImageView) row.findViewById(R.id.book_again);

			holder.cancel_trip = (ImageView) row.findViewById(R.id.cancel_trip);

			holder.datetime_container = (LinearLayout) row.findViewById(R.id.datetime_container);// Date and time

			holder.pickup_address.setText(tripList.get(i).getPickup_address());

			holder.destination_address.setText(tripList.get(i).getDropoff_address());

			holder.pickup_address.setTypeface(typefaceRegular);
			holder.destination_address.setTypeface(typefaceRegular);
			holder.trip_status.setTypeface(typefaceRegular);
			holder.date_and_time.setTypeface(typefaceRegular);

			// A non-numeric status throws NumberFormatException here, and nothing in this method
			// catches it.
			final int status = Integer.parseInt(tripList.get(i).getStatus());

			// Status 0 is waiting, 1 accepted, 2 cancelled, 3 completed, 4 picked up and 5 driver
			// arrived. Cancel shows for 0, 1 and 5. Any other value keeps the layout's default
			// text and visibility.
			switch (status) {

			case 0:
				holder.trip_status.setText("Waiting");
				holder.cancel_trip.setVisibility(View.VISIBLE);
				break;

			case 1:
				row.setBackgroundColor(getResources().getColor(R.color.booking_list_bg_in_progress));

				holder.trip_status.setText("Accepted by driver");
				holder.cancel_trip.setVisibility(View.VISIBLE);

				break;

			case 2:
				holder.trip_status.setText("Cancelled");
				holder.cancel_trip.setVisibility(View.GONE);
				break;

			case 3:
				holder.trip_status.setText("Completed");
				holder.cancel_trip.setVisibility(View.GONE);
				break;

			case 4:
				row.setBackgroundColor(getResources().getColor(R.color.booking_list_bg_in_progress));

				holder.trip_status.setText("Picked up by driver");
				holder.cancel_trip.setVisibility(View.GONE);
				break;

			case 5:
				row.setBackgroundColor(getResources().getColor(R.color.booking_list_bg_in_progress));

				holder.trip_status.setText("Driver Arrived");
				holder.cancel_trip.setVisibility(View.VISIBLE);

				break;

			default:
				break;
			}
			// Only statuses 0, 1 and 4 may show a pickup date or time; the rest, 5 included, hide
			// the container.
			if (!(status == 1 || status == 0 || status == 4)) {
				Log.e("Trip is for  Now only ", "SHOW NOTHING");
				holder.datetime_container.setVisibility(View.GONE);
			} else {

				SimpleDateFormat mDateFormat = new SimpleDateFormat("hh:mm:ss aa");
				Date mCurrentDate = new Date();
				SimpleDateFormat mDateFormat_trip_accepted_time = new SimpleDateFormat("hh:mm aa");
				String mCurrentTime;
				Calendar mCalendar = Calendar.getInstance();
				int mCurrentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
				int mCurrentYear = mCalendar.get(Calendar.YEAR);
				int mCurrentMonth = mCalendar.get(Calendar.MONTH) + 1;

				// Day and month are not zero-padded; the lenient dd-MM-yyyy parse in showDate and
				// showTime still accepts single digits.
				String mCurrentDate1 = mCurrentDay + "-" + mCurrentMonth + "-" + mCurrentYear;// current date

				// Formatted without seconds so that it matches the "hh:mm a" part of the pattern
				// that showDate and showTime parse.
				mCurrentTime = mDateFormat_trip_accepted_time.format(mCurrentDate.getTime());// current
																								// time
				String pickupDate_check = tripList.get(i).getPickup_date();
				String pickupTime_check = tripList.get(i).getPickup_time();

				// Checked in order. More than 1440 minutes ahead shows date and time, more than 10
				// minutes shows the time only, and anything else hides the container. A pickup 30
				// minutes ahead fails 30 > 1440 and passes 30 > 10, so only the time shows. Past
				// pickups give negative differences and are hidden.
				if (showDate("" + mCurrentDate1, mCurrentTime, "" + pickupDate_check, pickupTime_check)) {
					Log.e("Trip is for future date", "SHOW DATE AND TIME");

					holder.date_and_time.setText("" + changeDateFormatToShow(pickupDate_check) + "     "
							+ pickupTime_check);
				} else if (showTime(mCurrentDate1, mCurrentTime, "" + pickupDate_check, pickupTime_check)) {
					Log.e("Trip is for  today for later time", "SHOW TIME ONLY");

					holder.date_and_time.setText(pickupTime_check);
				} else {
					Log.e("Trip is for  Now only ", "SHOW NOTHING");
					holder.datetime_container.setVisibility(View.GONE);
				}
			}

			// Sends user_id and trip_id to CancelTrip with this activity as the callback target;
			// onTaskCompleted handles the reload.
			holder.cancel_trip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String user_id = PreferenceConnector.readString(ShowFareHistoryActivity.this,
							"user_id", "");
					String trip_id = tripList.get(position).getTrip_id();

					JSONObject json = new JSONObject();
					try {

						json.put("user_id", user_id);
						json.put("trip_id", trip_id);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					new CancelTrip(ShowFareHistoryActivity.this, json, ShowFareHistoryActivity.this, false)
							.execute();

				}

			});

			// Statuses 4, 1 and 5 open TripSummayActivity with type 2, 1 or 7, and the same value
			// is saved as notification_type_id. Any other status copies the trip's addresses and
			// coordinates into preferences for NewBookingActivity. Both paths finish this screen.
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int chkstatus = Integer.parseInt(tripList.get(position).getStatus());

					if (chkstatus == 4 || chkstatus == 1 || chkstatus == 5) {
						Intent intentIs = new Intent(mContext, TripSummayActivity.class);
						intentIs.putExtra("driver_id", tripList.get(position).getDriver_id());
						intentIs.putExtra("device_id", tripList.get(position).getDevice_id());
						intentIs.putExtra("trip_id", tripList.get(position).getTrip_id());
						Log.e("trip id", "-- " + tripList.get(position).getTrip_id()

						+ " chkstatus== " + chkstatus);
						if (chkstatus == 4) {
							intentIs.putExtra("type", "2");
							PreferenceConnector.writeString(ShowFareHistoryActivity.this,
									"notification_type_id", "2");
						} else if (chkstatus == 1) {
							PreferenceConnector.writeString(ShowFareHistoryActivity.this,
									"notification_type_id", "1");
							intentIs.putExtra("type", "1");
						} else {
							PreferenceConnector.writeString(ShowFareHistoryActivity.this,
									"notification_type_id", "7");
							intentIs.putExtra("type", "7");
						}
						intentIs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intentIs);
						finish();

					} else {

						PreferenceConnector.writeString(mContext, "pickupAddress", tripList.get(position)
								.getPickup_address());
						PreferenceConnector.writeString(mContext, "pickupAddresslat",
								tripList.get(position).getStartLat());
						PreferenceConnector.writeString(mContext, "pickupAddresslong",
								tripList.get(position).getStartLong());

						PreferenceConnector.writeString(mContext, "destinationAddress", tripList.get(position)
								.getDropoff_address());
						PreferenceConnector.writeString(mContext, "destinationAddressLat", tripList.get(position)
								.getDropLat());
						PreferenceConnector.writeString(mContext, "destinationAddressLong", tripList.get(position)
								.getDropLng());

						Intent intentIs = new Intent(mContext, NewBookingActivity.class);
						intentIs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intentIs);
						finish();

					}
				}
			});

			// Rebooking writes the same six preference keys as the row click's else branch,
			// whatever the trip's status.
			holder.book_again.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Log.e("SAVING IN SHARED", "  -- " + tripList.get(position).getStartLat() + "  ....  "

					+ tripList.get(position).getStartLong());
					PreferenceConnector.writeString(mContext, "pickupAddress", tripList.get(position)
							.getPickup_address());
					PreferenceConnector.writeString(mContext, "pickupAddresslat",
							tripList.get(position).getStartLat());
					PreferenceConnector.writeString(mContext, "pickupAddresslong",
							tripList.get(position).getStartLong());

					PreferenceConnector.writeString(mContext, "destinationAddress", tripList.get(position)
							.getDropoff_address());
					PreferenceConnector.writeString(mContext, "destinationAddressLat", tripList.get(position)
							.getDropLat());
					PreferenceConnector.writeString(mContext, "destinationAddressLong", tripList.get(position)
							.getDropLng());

					Intent intentIs = new Intent(mContext, NewBookingActivity.class);
					intentIs.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentIs);
					finish();
				}
			});

			// The row is added without the llp params built above, so its own inflated layout
			// params apply.
			booking_list_layout.addView(row);

		}

	}

	/**
	 * A new holder is created for each row and used only while that row is filled in; it is never
	 * stored on the view.
	 */
	public static class ViewHolder {
		TextView pickup_address;
		TextView destination_address;
		TextView trip_status;
		TextView date_and_time;
		ImageView book_again;
		ImageView cancel_trip;
		LinearLayout datetime_container;

	}

	/*
	 * 1- current date 2-current time 3-pickup date 4- pickup time
	 * 
	 * Returns True if difference between pickup date and current date is more than 1 day
	 */
	public boolean showDate(String date1, String time1, String date2, String time2) {

		boolean returnValue = false;
		try {
			Log.e("Current date ", "" + date1 + " " + time1);
			Log.e("Pickup date ", date2 + " " + time2);

			// Both dates are parsed with the default locale, so the AM/PM marker must match that
			// locale. A parse failure is caught and the method returns false.
			String pattern = "dd-MM-yyyy hh:mm a";
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
			Date dateObj1 = simpleDateFormat.parse(date1 + " " + time1);
			Date dateObj2 = simpleDateFormat.parse(date2 + " " + time2);
			System.out.println(dateObj1);
			System.out.println(dateObj2);

			// The millisecond difference becomes minutes by dividing by 3,600,000 and multiplying
			// by 60. For example, 90,000,000 ms is 25 hours, or 1500 minutes.
			long diff = dateObj2.getTime() - dateObj1.getTime();
			double diffInHours = diff / (1000.0 * 60 * 60);
			double diffInMinutes = diffInHours * 60;

			Log.e("Difference in Hours", "-------- >>>>> " + diffInHours);
			Log.e("Difference in Minutes", "-------- >>>>> " + diffInMinutes);

			// Strictly greater, so a pickup exactly 24 hours ahead returns false.
			returnValue = (diffInMinutes > 1440) ? true : false;

		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return returnValue;

	}

	/*
	 * 1-current date 2-current time 3-pickup date 4-pickup time
	 * 
	 * Returns TRUE if time difference is more than 10 minutes
	 */

	public boolean showTime(String date1, String time1, String date2, String time2) {

		boolean returnValue = false;

		try {
			Log.e("Current date ", "" + date1 + " " + time1);
			Log.e("Pickup date ", date2 + " " + time2);

			// Same parsing as showDate. A parse failure returns false, which hides the time when
			// showDate also failed.
			String pattern = "dd-MM-yyyy hh:mm a";
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
			Date dateObj1 = simpleDateFormat.parse(date1 + " " + time1);
			Date dateObj2 = simpleDateFormat.parse(date2 + " " + time2);
			System.out.println(dateObj1);
			System.out.println(dateObj2);

			long diff = dateObj2.getTime() - dateObj1.getTime();
			double diffInHours = diff / (1000.0 * 60 * 60);
			double diffInMinutes = diffInHours * 60;

			Log.e("Difference in Hours", "-------- >>>>> " + diffInHours);
			Log.e("Difference in Minutes", "-------- >>>>> " + diffInMinutes);

			// Strictly greater, so exactly 10 minutes ahead returns false.
			returnValue = (diffInMinutes > 10) ? true : false;

		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return returnValue;

	}

	/**
	 * Turns day-month-year text into month/day/year. The same formatter parses first, then
	 * applyPattern switches it to the output pattern.
	 */
	public String changeDateFormatToShow(String old_date) {

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		Date d = null;
		try {
			d = sdf.parse(old_date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		sdf.applyPattern("MM/dd/yyyy");

		return sdf.format(d);
	}

	@Override
	public void onTaskCompleted(String response, int task_id) {
		switch (task_id) {
		case 1200:
			// Only task id 1200 is handled: the rows are cleared and the history is fetched again,
			// so status changes show up. Other ids are ignored.
			booking_list_layout.removeAllViews();
			new GetBookingHistory().execute();

		}

	}
}
