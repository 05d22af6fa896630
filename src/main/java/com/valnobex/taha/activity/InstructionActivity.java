/*
 * Shows the instruction screen. Its skip button stores first_time_logged_in as true, opens
 * MainActivity, and finishes this activity so that back does not return here.
 */
package com.valnobex.taha.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valnobex.taha.R;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

public class InstructionActivity extends Activity {

	Button skipButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_instruction);
		try {
			skipButton = (Button) findViewById(R.id.skip_btn);

			skipButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The flag is written before MainActivity starts.
					PreferenceConnector.writeBoolean(
							InstructionActivity.this,
							"first_time_logged_in", true);
					InstructionActivity.this.startActivity(new Intent(
							InstructionActivity.this, MainActivity.class));
					InstructionActivity.this.finish();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
