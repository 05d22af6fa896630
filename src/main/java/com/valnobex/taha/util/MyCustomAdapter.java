package com.valnobex.taha.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.valnobex.taha.R;

/**
 * Spinner adapter: each entry of the String[] in the given layout's text_item view.
 */
public class MyCustomAdapter extends ArrayAdapter<String> {

	public MyCustomAdapter(Context context, int layoutResourceId, String[] objects) {
		// The layout must contain a TextView with id text_item, or no row can be shown.
		super(context, layoutResourceId, R.id.text_item, objects);
	}
}
