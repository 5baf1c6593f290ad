/*
 * Asks the server whether an ad impression is still active. The constructor fixes the GET path
 * from the impression id, and getQueryString sends the access token, event index and current
 * device fields as URL parameters. onResponse turns the JSON reply into an AdInfo holding a new
 * access token and the active flag, or throws an AFException.
 */
package com.veldetix.sdk.packet;

import com.veldetix.ads.AdInfo;
import com.veldetix.ads.DeviceInfo;
import com.veldetix.sdk.AFException;
import com.veldetix.sdk.etc.AFConfig;
import com.veldetix.sdk.etc.AFExceptionCode;
import com.veldetix.sdk.etc.AFGlobal;
import com.veldetix.sdk.util.AFLogger;
import com.veldetix.sdk.util.converter.DefaultToUtf8;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

public class AFActivePacket extends AFHttpUrlConnectionPacket {
	
	private int eventIndex = AFGlobal.INVALID_EVENT_INDEX;	
	private AdInfo adInfo = null;
	private String accessToken = null;
	
	public AFActivePacket(String accessToken, String adImpressionId, int eventIndex) {		
		// The path is the impression base URL followed by "/<id>/active", so id 42 gives
		// IMPRESSION + "/42/active".
		super(AFHttpMethodType.GET, AFUrl.IMPRESSION.toString() + "/" + adImpressionId + "/" + "active");
		this.accessToken = accessToken;
		this.eventIndex = eventIndex;
	}
	
	@Override
	public String getQueryString() {
		AFHttpPacket.QueryString query = new AFHttpPacket.QueryString();
		
		DeviceInfo device = DeviceInfo.sharedDevcie();
		
		query.put("access_token", this.accessToken);
		query.put("event_index", this.eventIndex);
		// Free-text device fields go through DefaultToUtf8.encode before being added, while the
		// other fields are added as they are.
		query.put("locale", DefaultToUtf8.encode(device.locale));
		query.put("network_status", device.networkStatus);
		query.put("timezone_offset", device.timezoneOffset);
		query.put("local_time", DefaultToUtf8.encode(device.localTime));
		query.put("orientation", device.orientation);
		query.put("app_version", DefaultToUtf8.encode(device.appVersion));
		query.put("os_version", device.osVersion);
		query.put("device_model", DefaultToUtf8.encode(device.model));
		query.put("paid_flag", device.isInAppPurchasedUser);
		query.put("paid_count", AFConfig.getInAppPurchaseCount());
		query.put("custom_parameters", device.getCustomParameterJSONString());
		
		AFLogger.d(this, "[QueryString]\n" + query.toString());
		return query.formatQuery();
	}
	
	@Override
	public void onSetHeader(HttpURLConnection client) throws ProtocolException {		
		setGeneralHeader(client);
	}
	
	/**
	 * A GET carries no body, and setGeneralHeader leaves output disabled for GET, so nothing must
	 * be written here.
	 */
	@Override
	public void onSetBody(OutputStream os) throws IOException { 
		// nothing to do...
	}
	
	@Override
	public void onResponse(InputStream is) throws Exception {
		byte[] respData = readBytes(is);
		
		String strBody = new String(respData, "UTF-8");
		AFLogger.d(this, "[Response]\n" + strBody);
		Gson gsonResp = new Gson();
		// Gson maps JSON keys onto the field names of ImpressionActiveJson. An empty body parses
		// to null, which is reported as INVALID_ADREQEST_ACTIVE.
		ImpressionActiveJson impressionJson = gsonResp.fromJson(strBody, ImpressionActiveJson.class);
		if (impressionJson == null) {
			throw new AFException(AFExceptionCode.INVALID_ADREQEST_ACTIVE);
		}
		else if (impressionJson.error != null) {
			// A server-side error is rethrown with the server's own type and message rather than a
			// local code.
			throw new AFException(impressionJson.error.type, impressionJson.error.message);
		}
		
		this.adInfo = new AdInfo();
		this.adInfo.impression.accessToken = impressionJson.auth.access_token;
		this.adInfo.setActive(impressionJson.ad_impression.active);
	}
	
	private class ImpressionActiveJson {
		private class Error {
			private int type;
			private String message;
		}
		private class Auth {
			private String access_token;
		}
		private class AdImpression {
			private boolean active;
		}
		
		private Error error;
		private Auth auth;
		private AdImpression ad_impression;
	}
}
