/*
 * Checks the Report logs menu item. A guest's map sends nothing, while registration and a
 * logged-in user's map each send one report to the Backend stub. Each report has a "Passenger :"
 * header and carries recent log lines.
 */
package com.valnobex.taha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.valnobex.taha.AppTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Backend;

public class ReportLogsTest extends AppTestSupport {

	@Test
	public void reportLogsSendsTheAppLogUnderItsHeaderFromRegistrationAndTheMap() {
		// a guest's map sends nothing; registration sends (tasks run in turn, so a guest report would come first)
		CreditCardDetailActivityTest.click(Robolectric.buildActivity(MainActivity.class).setup().get(), "Report logs");
		Log.i("ReportLogsTest", "before registration report");
		CreditCardDetailActivityTest.click(Robolectric.buildActivity(RegistrationActivity.class).setup().get(), "Report logs");
		waitFor(() -> Backend.logs().size() == 1);
		assertTrue(Backend.logs().get(0).get("header").toString().startsWith("Passenger :"));
		assertTrue(hasLine(Backend.logs().get(0), "I/ReportLogsTest: before registration report"));

		logIn();
		// nanoTime makes the marker unique, so only this run's log line can match.
		String marker = "map report " + System.nanoTime();
		Log.w("ReportLogsTest", marker);
		CreditCardDetailActivityTest.click(Robolectric.buildActivity(MainActivity.class).setup().get(), "Report logs");
		waitFor(() -> Backend.logs().size() == 2);
		Map<String, Object> report = Backend.logs().get(1);
		// A logged-in user's header carries the account email after "Passenger : ".
		assertEquals("Passenger :  jane.doe@example.com", report.get("header"));
		assertTrue(hasLine(report, "W/ReportLogsTest: " + marker));
	}

	/**
	 * True when any entry of the report's "lines" list contains the given text.
	 */
	private static boolean hasLine(Map<String, Object> report, String line) {
		return ((List<?>) report.get("lines")).stream().anyMatch(l -> l.toString().contains(line));
	}
}
