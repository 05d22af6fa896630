/*
 * Lets the user pick a pickup address from place suggestions and pass it on to booking. Each text
 * edit clears the picked place, and for short queries it starts LocationFromAddressAsyncTask,
 * which reports back through onPlaceResultList; that method rebuilds the suggestion adapter from
 * the returned list. Picking a suggestion copies its coordinates and formatted address into lat,
 * lng and address. The book button only goes ahead while address is non-empty, and it writes the
 * three values to preferences before opening NewBookingActivity.
 */
package com.valnobex.taha.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.valnobex.taha.R;
import com.valnobex.taha.backgroundtasks.LocationFromAddressAsyncTask;
import com.valnobex.taha.interfaces.OnPlaceResult;
import com.valnobex.taha.model.SearchPlacesItemList;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import java.net.URLEncoder;
import java.util.ArrayList;

public class AddressLookUpActivity extends Activity implements OnPlaceResult
{

	private Autolistadapter adapter;
	private Button mBookedIn;
	private AutoCompleteTextView mSearchEditText;

	/**
	 * Holds the suggestion rows. onItemClick indexes it by row position, so it must be the same
	 * list the adapter shows.
	 */
	private ArrayList<SearchPlacesItemList> searcheditems = new ArrayList<SearchPlacesItemList>();

	/**
	 * An empty address means no suggestion is picked for the current text.
	 */
	private String lat = "", lng = "", address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{

			setContentView(R.layout.address_lookup_activity);

			mSearchEditText = (AutoCompleteTextView) findViewById(R.id.search_edit);

			mSearchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The position is an index into searcheditems because onPlaceResultList builds
					// the adapter from that same list.
					SearchPlacesItemList item = searcheditems.get(position);
					lat = item.getLat();
					lng = item.getLng();
					address = item.getFormatted_address();
				}

			});

			mSearchEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

					// Only look up places for short queries
					// A changed text no longer matches the picked suggestion.
					lat = "";
					lng = "";
					address = "";
					// Example: 19 characters start a lookup, 20 or more do not, and emptying the
					// box only clears the picked place.
					if (s.length() > 0 && s.length() < 20)
					{
						String location = mSearchEditText.getText().toString().trim();
						try
						{
							// Example: "Main St" becomes "Main+St". If encoding fails, the trimmed
							// raw text is sent instead.
							location = URLEncoder.encode(location, "utf-8");

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						new LocationFromAddressAsyncTask(AddressLookUpActivity.this, AddressLookUpActivity.this, location.trim()).execute();
					}
				}
			});

			mBookedIn = (Button) findViewById(R.id.book_trip_btn);
			mBookedIn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try
					{

						// A suggestion must be picked for the text in the box.
						if (!mSearchEditText.getText().toString().trim().equals("") && !address.equals(""))
						{

							PreferenceConnector.writeString(AddressLookUpActivity.this, "pickupAddress", address);
							PreferenceConnector.writeString(AddressLookUpActivity.this, "pickupAddresslat", lat);
							PreferenceConnector.writeString(AddressLookUpActivity.this, "pickupAddresslong", lng);

							// finish() removes this screen, so pressing Back from booking does not
							// return here.
							startActivity(new Intent(AddressLookUpActivity.this, NewBookingActivity.class));
							finish();

						}
						else
						{
							Toast.makeText(AddressLookUpActivity.this, "Please enter location address.", Toast.LENGTH_SHORT).show();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onPlaceResultList(ArrayList<SearchPlacesItemList> searchList) {
		{
			try
			{
				searcheditems.clear();

				// The returned list replaces the field, and a new adapter is built for each result
				// rather than updating the old one.
				searcheditems = searchList;
				adapter = new Autolistadapter(AddressLookUpActivity.this, searcheditems);
				mSearchEditText.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
