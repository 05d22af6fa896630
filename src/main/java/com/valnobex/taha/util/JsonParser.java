/*
 * Turns a geocoding reply into SearchPlacesItemList entries, one per element of its results array,
 * taking formatted_address and the lat and lng under geometry.location.
 */
package com.valnobex.taha.util;

import com.valnobex.taha.model.SearchPlacesItemList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a geocoding reply's results into SearchPlacesItemList entries.
 */
public class JsonParser {

	public ArrayList<SearchPlacesItemList> getParsedLocation(JSONObject jsonObject) {
		ArrayList<SearchPlacesItemList> list = new ArrayList<SearchPlacesItemList>();
		try {
			JSONArray results = jsonObject.getJSONArray("results");
			for (int i = 0; i < results.length(); i++) {
				JSONObject result = results.getJSONObject(i);
				JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
				SearchPlacesItemList item = new SearchPlacesItemList();
				item.setFormatted_address(result.getString("formatted_address"));
				// getString also accepts numeric lat and lng and returns their text form.
				item.setLat(location.getString("lat"));
				item.setLng(location.getString("lng"));
				list.add(item);
			}
		} catch (JSONException e) {
			// A missing key in any element stops the loop. Entries already added are kept and
			// returned, so the list may be partial or empty.
			e.printStackTrace();
		}
		return list;
	}
}
