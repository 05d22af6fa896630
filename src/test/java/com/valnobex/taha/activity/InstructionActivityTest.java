/*
 * Checks that Skip on the instructions screen sets the first-time flag, opens MainActivity and
 * finishes, so later splash runs bypass the instructions.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertTrue;

import com.valnobex.taha.AppTestSupport;
import com.valnobex.taha.R;
import com.valnobex.taha.sharedpreferences.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InstructionActivityTest extends AppTestSupport {

	@Test
	public void skipMarksInstructionsSeenAndOpensMap() {
		InstructionActivity activity = Robolectric.buildActivity(InstructionActivity.class).setup().get();
		activity.findViewById(R.id.skip_btn).performClick();

		assertTrue(PreferenceConnector.readBoolean(app, "first_time_logged_in", false));
		nextStarted(MainActivity.class);
		assertTrue(activity.isFinishing());
	}
}
