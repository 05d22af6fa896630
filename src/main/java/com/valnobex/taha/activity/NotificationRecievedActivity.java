/*
 * Shows the notification layout without a title bar and ties the shared base receiver to the
 * screen's lifetime, registering it in onCreate and removing it in onDestroy.
 */
package com.valnobex.taha.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnobex.taha.R;

public class NotificationRecievedActivity extends AppBaseActivity {

	CheckBox dnt_show;
	Button okBtn, yesBtn, noBtn, cancelBtn, gotoMyWalletBtn;
	LinearLayout dntshw_layout;
	TextView message, title;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android throws if a window feature is requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification);
		registerBaseActivityReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
