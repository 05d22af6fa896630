/*
 * Supplies rows for the address AutoCompleteTextView from a list of place results. Each row shows
 * the place's formatted address in a recycled single-TextView layout. getItem returns that same
 * string, which is what the text box receives when a row is picked. The filter it hands out
 * returns no results of its own, so the rows shown are whatever list the adapter was built with.
 */
package com.valnobex.taha.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.valnobex.taha.R;
import com.valnobex.taha.model.SearchPlacesItemList;

import java.util.ArrayList;

class Autolistadapter extends BaseAdapter implements Filterable {

	/**
	 * The list is held by reference, so changes to the caller's list appear here once
	 * notifyDataSetChanged is called.
	 */
	public ArrayList<SearchPlacesItemList> locationnamesAd;

	Context mContext;

	// Autocomplete Text View implementation
	Loactionfilter loactionfilter;

	public Autolistadapter(Context c, ArrayList<SearchPlacesItemList> places) {

		this.locationnamesAd = places;
		this.mContext = c;

		// Autocomplete Text View implementation
		this.loactionfilter = new Loactionfilter();

	}

	@Override
	public int getCount() {

		// A null list counts as zero rows instead of throwing.
		if (locationnamesAd != null) {
			return locationnamesAd.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {

		// Returns the address string, not the place object, so callers that need coordinates must
		// index the list by position.
		return locationnamesAd.get(position).getFormatted_address();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// To check weather to "recycle" an existing view or we have to "inflate" a new one.
		if (convertView == null) {

			LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The view is inflated without a parent, so the item root's layout parameters are not
			// applied.
			convertView = inflate.inflate(R.layout.autocomplete_list_item, null);
			holder = new ViewHolder();

			holder.textView = (TextView) convertView.findViewById(R.id.autocompleteText);

			// Remember our views
			convertView.setTag(holder);
		}
		else {
			// Recycle existing view
			holder = (ViewHolder) convertView.getTag();
		}

		// At last we need to fill the content in the corresponding views.
		String text = locationnamesAd.get(position).getFormatted_address();
		holder.textView.setText(text);
		holder.textView.setTextColor(Color.BLACK);
		// Padding is in pixels, not density-independent units.
		holder.textView.setPadding(10, 10, 10, 10);

		return convertView;
	}

	/**
	 * Caches the row's TextView in the view tag so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView textView;

	}

	@Override
	public Filter getFilter() {

		return loactionfilter;
	}

	class Loactionfilter extends Filter {
		ArrayList<SearchPlacesItemList> orig;

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			return null;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

		}

	}

}
