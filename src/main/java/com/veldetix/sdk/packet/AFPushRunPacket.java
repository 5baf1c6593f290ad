/*
 * Reports that one push notification was acted on by sending a PUT to the push-run URL, whose last
 * path segment is the token's notification id. onSetBody writes device, locale, time and SDK
 * fields as a form-encoded body, with the whole token included as JSON. onResponse only checks
 * that a body could be read and does not parse it.
 */
package com.veldetix.sdk.packet;

import com.veldetix.ads.DeviceInfo;
import com.veldetix.sdk.AFException;
import com.veldetix.sdk.etc.AFConfig;
import com.veldetix.sdk.etc.AFExceptionCode;
import com.veldetix.sdk.etc.AFGlobal;
import com.veldetix.sdk.push.AFPushManager;
import com.veldetix.sdk.util.AFLogger;
import com.veldetix.sdk.util.converter.DefaultToUtf8;
import com.google.gson.Gson;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

public class AFPushRunPacket extends AFHttpUrlConnectionPacket {

	private AFPushManager.AFPushToken pushToken = null;

	public AFPushRunPacket(AFPushManager.AFPushToken pushToken) {
		// The token is dereferenced here, so a null token fails with NullPointerException before
		// the field is set; id 42 gives the PUSH_RUN URL followed by "/42".
		super(AFHttpPacket.AFHttpMethodType.PUT, AFUrl.PUSH_RUN.toString() + "/" + pushToken.push_notification_id);
		this.pushToken = pushToken;
	}

	@Override
	public void onSetHeader(HttpURLConnection httpClient) throws ProtocolException {
		setGeneralHeader(httpClient);
	}

	@Override
	public void onSetBody(OutputStream os) throws IOException {
		DataOutputStream out = new DataOutputStream(os);
		DeviceInfo deviceInfo = DeviceInfo.sharedDevcie();

		QueryString qs = new QueryString();
		qs.put("api_key",		 			DefaultToUtf8.encode(AFConfig.getApiKey()));
		// Sent as the enum's ordinal number, not its name.
		qs.put("os_platform",				AFGlobal.OS_TYPE.ANDROID.ordinal());
		qs.put("locale",		 			DefaultToUtf8.encode(deviceInfo.locale));
		qs.put("device_id",		 			DefaultToUtf8.encode(deviceInfo.uniqueId));
		qs.put("timezone_offset", 			deviceInfo.timezoneOffset);
		qs.put("local_time", 				DefaultToUtf8.encode(deviceInfo.localTime));
		qs.put("sdk_version",	 			DefaultToUtf8.encode(AFGlobal.SDK_VERSION));
		// Gson writes both AFPushToken fields, push_notification_id and
		// push_notification_content_id, into a JSON object, which is then encoded like the other
		// text fields.
		qs.put("push_token",	 			DefaultToUtf8.encode(new Gson().toJson(pushToken)));
		AFLogger.d(this, "[QueryString]\n" + qs.toString());

		out.writeBytes(qs.formatQuery());
		out.flush();
		// Closing the DataOutputStream also closes the stream it wraps, so nothing can be written
		// after this.
		out.close();
	}

	@Override
	public void onResponse(InputStream is) throws Exception {
		byte[] ret = readBytes(is);
		// A null read is the only failure; any bytes returned, even an error body, count as
		// success.
		if(ret == null)
			throw new AFException(AFExceptionCode.INVALID_PUSH_RUN_REQUEST);
	}

	@Override
	public String getQueryString() {
		return null;
	}

}
