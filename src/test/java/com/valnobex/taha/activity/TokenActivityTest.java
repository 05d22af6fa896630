/*
 * Drives the token screen of a Robolectric-built TokenActivity by typing a token and firing the
 * keyboard's done action. A known token must start MainActivity, store the fleet id and clear the
 * first-run flag. An unknown token must show an "Invalid Token" dialog, start nothing and store
 * nothing. The first test also checks that TokenActivity is listed as a launcher entry of the
 * app's own package.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.R;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TokenActivityTest extends AppTestSupport {

	@Test
	public void typedTokenGivesFleetIdThenOpensMap() {
		// The token "metro" must resolve to fleet "2", as asserted below.
		enterToken("metro");
		// The lookup answers asynchronously, so poll until a start is queued before taking it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		nextStarted(MainActivity.class);
		assertEquals("2", PreferenceConnector.readString(app, "fleet_id_to_register", ""));
		assertFalse(PreferenceConnector.readBoolean(app, "first_time_ever", true));

		// Lists every activity of this package that answers MAIN with the LAUNCHER category; the
		// token screen must be one of them.
		List<String> launchers = new ArrayList<>();
		for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0)) {
			launchers.add(entry.activityInfo.name);
		}
		assertTrue(launchers.contains(TokenActivity.class.getName()));
	}

	@Test
	public void unknownTokenShowsInvalidToken() {
		enterToken("no-such-token");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Invalid Token", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// Null here means no activity start was queued at all.
		assertNull(shadowOf(app).getNextStartedActivity());
		// The "" default comes back only when no fleet id was written.
		assertEquals("", PreferenceConnector.readString(app, "fleet_id_to_register", ""));
	}

	private void enterToken(String token) {
		TokenActivity activity = Robolectric.buildActivity(TokenActivity.class).setup().get();
		EditText field = activity.findViewById(R.id.et_token);
		field.setText(token);
		// The done action on the field submits the token, with no button click.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}
}
