/*
 * A non-cancelable, untitled dialog on a transparent window, with its content built in code: the
 * given image above a white text line, both centered. Each call to show starts a new endless
 * rotation of the image about its center, one turn per 2000 ms at constant speed. setMessage can
 * change the text at any time, and Validate.progressDialog uses it just before showing.
 */
package com.valnobex.taha.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A progress dialog on a transparent window: a turning image and an optional message.
 */
public class TransparentProgressDialog extends Dialog {

	private final ImageView image;
	private final TextView text;

	public TransparentProgressDialog(Context context, int resourceIdOfImage) {
		// This short form shows an empty message line.
		this(context, resourceIdOfImage, "");
	}

	public TransparentProgressDialog(Context context, int resourceIdOfImage, String message) {
		super(context);
		// requestWindowFeature must come before setContentView, or the window rejects the feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		image = new ImageView(context);
		image.setImageResource(resourceIdOfImage);
		text = new TextView(context);
		text.setTextColor(Color.WHITE);
		layout.addView(image);
		layout.addView(text);
		setContentView(layout);
		setMessage(message);
	}

	public void setMessage(String message) {
		text.setText(message);
	}

	@Override
	public void show() {
		super.show();
		// The pivot is at half the image's own width and height, so the image spins in place.
		RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f,
				Animation.RELATIVE_TO_SELF, .5f);
		rotation.setInterpolator(new LinearInterpolator());
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setDuration(2000);
		image.startAnimation(rotation);
	}
}
