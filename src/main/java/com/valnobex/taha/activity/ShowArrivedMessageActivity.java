/*
 * Shows a fixed message screen in the OpenSans Light asset font, closed by the OK handler; it
 * registers the base activity receiver in onCreate and unregisters it in onDestroy.
 */
package com.valnobex.taha.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valnobex.taha.R;

public class ShowArrivedMessageActivity extends AppBaseActivity {
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_arrived_message);
		registerBaseActivityReceiver();
		
		TextView text = (TextView) findViewById(R.id.message);
		Typeface typefaceRegular = Typeface.createFromAsset(this.getAssets(),"fonts/OpenSans-Light.ttf");
		
		text.setTypeface(typefaceRegular);
		
	}

	/**
	 * Closes the screen; the registered receiver is released in onDestroy.
	 */
	public void onOkClick(View v) {
		finish();
	}
	
}
