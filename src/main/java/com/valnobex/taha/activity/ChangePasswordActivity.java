/*
 * Lets a logged-in user change their password. The button handler first runs chkPasswordFeilds,
 * which shows at most one inline error. Only when that check passes does it build a JSON body with
 * the stored user_id and both passwords and start the ChangePassword task. The task reports back
 * through onTaskCompleted, which confirms the change and closes the screen for the change-password
 * id.
 */
package com.valnobex.taha.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnobex.taha.R;
import com.valnobex.taha.backgroundtasks.ChangePassword;
import com.valnobex.taha.interfaces.OnTaskCompleted;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;
import com.valnobex.taha.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity implements OnTaskCompleted
{

	EditText old_password_ed, new_password_ed, confirm_password_ed;
	TextView old_password_label, new_password_label, confirm_password_label, change_password_btn;
	/**
	 * Inline error labels, each hidden at the start of every check; only the label for the first
	 * failing field is shown.
	 */
	TextView op_error,np_error,cp_error;
	Typeface typefaceRegular;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.change_password_actvitiy);

			// Loaded from the app assets and applied to the labels and the button, not to the
			// input fields.
			typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");

			confirm_password_label = (TextView) findViewById(R.id.confirm_password_label);
			old_password_label = (TextView) findViewById(R.id.old_password_label);
			new_password_label = (TextView) findViewById(R.id.new_password_label);

			old_password_ed = (EditText) findViewById(R.id.old_password);
			new_password_ed = (EditText) findViewById(R.id.new_password);
			confirm_password_ed = (EditText) findViewById(R.id.confirm_passwrod);

			change_password_btn = (TextView) findViewById(R.id.button_change_password);

			new_password_label.setTypeface(typefaceRegular);
			old_password_label.setTypeface(typefaceRegular);

			confirm_password_label.setTypeface(typefaceRegular);

			change_password_btn.setTypeface(typefaceRegular);

			op_error = (TextView) findViewById(R.id.op_error);
			np_error = (TextView) findViewById(R.id.np_error);
			cp_error = (TextView) findViewById(R.id.cp_error);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Has the public (View) signature that an XML onClick attribute requires.
	 */
	public void onChangePasswordBtnClick(View v)
	{
		if (chkPasswordFeilds())
		{
			// Falls back to an empty id if none is stored.
			String user_id = PreferenceConnector.readString(ChangePasswordActivity.this, "user_id", "");
			JSONObject json = new JSONObject();
			try
			{
				json.put("user_id", user_id);
				// Passwords are sent as typed, without trimming.
				json.put("old_password", old_password_ed.getText().toString());
				json.put("new_password", new_password_ed.getText().toString());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			new ChangePassword(ChangePasswordActivity.this, json, ChangePasswordActivity.this).execute();
		}
	}

	@Override
	public void onTaskCompleted(String response, int task_id) {
		// 1300: change password task
		if(task_id == 1300){
			// The response text is ignored; any call with id 1300 shows the success message.
			Validate.showToast(ChangePasswordActivity.this, "Your password has been changed");
			finish();
		}
		
	}

	public boolean chkPasswordFeilds()
	{
		// Stays false unless every check passes.
		boolean valid = false;

		op_error.setVisibility(View.GONE);
		cp_error.setVisibility(View.GONE);
		np_error.setVisibility(View.GONE);
		
		// Rejects only an empty value or a single space, so "  " or " a" pass.
		if (!old_password_ed.getText().toString().equalsIgnoreCase("") && !old_password_ed.getText().toString().equalsIgnoreCase(" "))
		{
			if (!new_password_ed.getText().toString().equalsIgnoreCase("") && !new_password_ed.getText().toString().equalsIgnoreCase(" "))
			{
				// The comparison is case-sensitive. Example: "Abc" and "abc" show cp_error.
				if (!confirm_password_ed.getText().toString().equals(new_password_ed.getText().toString()))
				{
					cp_error.setVisibility(View.VISIBLE);
					confirm_password_ed.requestFocus();
				}
				else
				{
					valid = true;
				}
			}
			else
			{
				// Example: old "abc" with new "" shows only np_error, and the confirm field is not
				// checked.
				np_error.setVisibility(View.VISIBLE);
				new_password_ed.requestFocus();
				
			}
		}
		else
		{
			op_error.setVisibility(View.VISIBLE);
			old_password_ed.requestFocus();
		}

		return valid;
	}
}
