/*
 * Picks the first screen the user sees. On the first launch it shows a token field. Pressing Done
 * sends the token through GetFleetId. When task 1700 completes, the response is stored as
 * fleet_id_to_register and the app moves on to MainActivity or LoginActivity. On later launches it
 * goes straight to MainActivity or LoginActivity, based on logged_in and remember_me. The
 * base-activity receiver is registered in onCreate and unregistered in onDestroy.
 * createReflectedImages is a standalone bitmap helper.
 */
package com.valnobex.taha.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valnobex.taha.R;
import com.valnobex.taha.backgroundtasks.GetFleetId;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenActivity extends AppBaseActivity implements OnTaskCompleted {
	EditText token_ed;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		registerBaseActivityReceiver();
		// Defaults to true, so a fresh install with no saved value shows the token screen.
		boolean first_time_ever = PreferenceConnector.readBoolean(this, "first_time_ever", true);

		Log.e("SPLASH................", "first_time_ever  !!!!!!!!!!   " + first_time_ever);
		if (first_time_ever) {
			setContentView(R.layout.activity_token);

			Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

			token_ed = (EditText) findViewById(R.id.et_token);
			token_ed.setTypeface(typefaceBold);
			
			token_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Only the Done action sends the token, and an empty field is sent as-is.
					// Returning false lets the editor's default Done handling continue.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						String token = token_ed.getText().toString();
						Log.e("SPLASH................", "---- LOGIN ----------");

						JSONObject json = new JSONObject();
						try {

							json.put("token", token);

						} catch (JSONException e) {
							e.printStackTrace();
						}

						new GetFleetId(TokenActivity.this, json, TokenActivity.this, false).execute();

					}
					return false;
				}
			});

			
		} else {
			// Not logged in goes to MainActivity. Logged in without remember_me goes to
			// LoginActivity, and with remember_me to MainActivity.
			if (!PreferenceConnector.readBoolean(this, "logged_in", false)) {
				startActivity(new Intent(TokenActivity.this, MainActivity.class));
				finish();
			} else {

				boolean remember_me = PreferenceConnector.readBoolean(this, "remember_me", false);
				Log.e("SPLASH................", "remember_me!   " + remember_me);

				if (!remember_me) {

					Log.e("SPLASH................", "---- LOGIN ----------");
					startActivity(new Intent(TokenActivity.this, LoginActivity.class));
					finish();

				} else {
					Log.e("SPLASH................", "---- HOME ----------");
					startActivity(new Intent(TokenActivity.this, MainActivity.class));
					finish();
				}

			}
		}

	}

	/**
	 * Returns a bitmap 1.5 times the source height: the original on top and its bottom half
	 * flipped below, faded out. A 200x100 source gives 200x150, using integer halving.
	 */
	public Bitmap createReflectedImages(Bitmap originalImage) {
		final int reflectionGap = 4;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 4;

		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);

		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2, width, height / 2, matrix, false);

		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height / 2), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(originalImage, 0, 0, null);

		Paint defaultPaint = new Paint();
		// Fills the 4-pixel gap with a default Paint, which draws opaque black.
		canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);

		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

		Paint paint = new Paint();
		// The gradient runs from alpha 0x70 to 0. DST_IN keeps the reflection pixels scaled by
		// that alpha, so the reflection fades downward.
		LinearGradient shader = new LinearGradient(0, originalImage.getHeight(),

		0, bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// Set the Transfer mode to be porter duff and destination in
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Draw a rectangle using the paint with our linear gradient
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);

		return bitmapWithReflection;
	}

	@Override
	public void onTaskCompleted(String response, int task_id) {
		String user_email = PreferenceConnector.readString(TokenActivity.this, "user_email", "");

		switch (task_id) {

		case 1700:
			// The fleet id that GetFleetId hands over is stored. Clearing first_time_ever afterwards
			// means the token screen is not shown again.
			PreferenceConnector.writeString(this, "fleet_id_to_register", response);
			PreferenceConnector.writeBoolean(this, "first_time_ever", false);
			
			// Routing here differs from onCreate: not logged in opens MainActivity and logged in
			// opens LoginActivity, without checking remember_me.
			if (!PreferenceConnector.readBoolean(this, "logged_in", false)) {
				startActivity(new Intent(TokenActivity.this, MainActivity.class));
				finish();
			} else {
				startActivity(new Intent(TokenActivity.this, LoginActivity.class));
				finish();
			}

			break;

		default:
			break;

		}

	}

}
