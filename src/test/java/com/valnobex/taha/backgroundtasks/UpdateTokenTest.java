/*
 * Sends user 101's device token through UpdateToken and polls Backend until that user's record,
 * looked up by email, carries the token.
 */
package com.valnobex.taha.backgroundtasks;

import com.valnobex.taha.AppTestSupport;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.Backend;

public class UpdateTokenTest extends AppTestSupport {

	@Test
	public void storesTheDeviceTokenOnTheServer() throws Exception {
		new UpdateToken(app, new JSONObject().put("user_id", "101").put("device_token", "tok-7f3a")).execute();
		waitFor(() -> "tok-7f3a".equals(Backend.user("jane.doe@example.com").device_token));
	}
}
