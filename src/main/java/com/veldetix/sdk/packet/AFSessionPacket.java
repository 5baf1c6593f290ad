/*
 * Opens an SDK session by POSTing device, app, push, purchase and custom-parameter details as a
 * form-encoded body to the session URL. The JSON reply supplies a numeric session id and an access
 * token, which onResponse stores in a new AdInfo held in the adInfo field. Server-reported errors
 * and unparseable replies are raised as AFException. Encoded string fields are passed through
 * DefaultToUtf8.encode, while the other values are handed to QueryString as they are.
 */
package com.veldetix.sdk.packet;

import com.veldetix.ads.AdInfo;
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

public class AFSessionPacket extends AFHttpUrlConnectionPacket {

	private AdInfo adInfo = null;

	public AFSessionPacket() {
		super(AFHttpPacket.AFHttpMethodType.POST, AFUrl.SESSION.toString());
	}

	@Override
	public String getQueryString() {
		return null;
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
		qs.put("api_key",				DefaultToUtf8.encode(AFConfig.getApiKey()));
		qs.put("locale",				DefaultToUtf8.encode(deviceInfo.locale));
		qs.put("device_id",				DefaultToUtf8.encode(deviceInfo.uniqueId));
		// Passed without encoding, as are timezone_offset, orientation, paid_flag and paid_count
		// below.
		qs.put("network_status",		deviceInfo.networkStatus);
		// AFPushManager returns the literal "null" when no registration id was set, so this field
		// is always sent.
		qs.put("push_id",				DefaultToUtf8.encode(AFPushManager.getPushRegistrationId()));
		qs.put("timezone_name",			DefaultToUtf8.encode(deviceInfo.timezoneName));
		qs.put("timezone_offset",		deviceInfo.timezoneOffset);
		qs.put("local_time",			DefaultToUtf8.encode(deviceInfo.localTime));
		qs.put("sdk_version",			DefaultToUtf8.encode(AFGlobal.SDK_VERSION));
		qs.put("resolution",			DefaultToUtf8.encode(deviceInfo.screenSize));
		qs.put("orientation",			deviceInfo.orientation);
		// The enum itself is passed, so its form in the body depends on how QueryString renders
		// the object, whereas AFPushRunPacket sends the ordinal.
		qs.put("os_platform",			AFGlobal.OS_TYPE.ANDROID);
		qs.put("os_version",			DefaultToUtf8.encode(deviceInfo.osVersion));
		qs.put("device_model",			DefaultToUtf8.encode(deviceInfo.model));
		qs.put("app_version",			DefaultToUtf8.encode(deviceInfo.appVersion));
		qs.put("paid_flag",				deviceInfo.isInAppPurchasedUser);
		qs.put("paid_count",			AFConfig.getInAppPurchaseCount());
		// The custom-parameter JSON goes in without the encode step used for other strings.
		qs.put("custom_parameters",		deviceInfo.getCustomParameterJSONString());
		qs.put("referrer",				DefaultToUtf8.encode(deviceInfo.referrer));
		AFLogger.d(this, "[QueryString]\n" + qs.toString());

		out.writeBytes(qs.formatQuery());
		out.flush();
		out.close();
	}

	@Override
	public void onResponse(InputStream is) throws Exception {
		byte[] ret = readBytes(is);
		// The bytes are decoded as UTF-8 and logged before parsing.
		String strResponse = new String(ret, "UTF-8");
		AFLogger.d(this, "[Response]\n" + strResponse);
		Gson gson = new Gson();
		SessionJson session = gson.fromJson(strResponse, SessionJson.class);
		if(session == null)
			throw new AFException(AFExceptionCode.INVALID_SESSION_REQUEST);
		// When the reply carries an error object, its type and message are thrown before session
		// or auth is read.
		if(session.error != null)
			throw new AFException(session.error.type, session.error.message);

		adInfo = new AdInfo();
		// The token goes into the impression part of AdInfo, and an id of 123 is stored as the
		// string "123".
		adInfo.impression.accessToken = session.auth.access_token;
		adInfo.sessionId = Integer.toString(session.session.id);
	}


	/**
	 * Matches {"session":{"id":...},"auth":{"access_token":...},"error":{...}}, with Gson filling
	 * the private fields by name.
	 */
	private class SessionJson {
		private Session	session;
		private Auth	auth;
		private Error	error;

		private class Session {
			private int id;
		}

		private class Auth {
			private String access_token;
		}

		private class Error {
			private int type;
			private String message;
		}
	}
}
