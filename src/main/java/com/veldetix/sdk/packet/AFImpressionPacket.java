/*
 * Requests an ad impression with a POST whose form-encoded body describes the device, app, push
 * registration and event, and turns the JSON reply into an AdInfo for getAdInfo. onSetBody must
 * run before onResponse, because it records whether a pending push token was sent, and onResponse
 * clears that token only after a reply without error. A cache request tolerates an empty reply and
 * leaves getAdInfo null. A server error, an unsupported reward logic or a web ad without a back
 * action ends in an AFException.
 */
package com.veldetix.sdk.packet;

import com.veldetix.ads.AdInfo;
import com.veldetix.ads.DeviceInfo;
import com.veldetix.sdk.AFException;
import com.veldetix.sdk.etc.AFConfig;
import com.veldetix.sdk.etc.AFExceptionCode;
import com.veldetix.sdk.etc.AFGlobal;
import com.veldetix.sdk.push.AFPushManager;
import com.veldetix.sdk.reward.AFRewardManager;
import com.veldetix.sdk.util.AFLogger;
import com.veldetix.sdk.util.converter.DefaultToUtf8;
import com.google.gson.Gson;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.Date;
import java.util.List;

public class AFImpressionPacket extends AFHttpUrlConnectionPacket {

	private int eventIndex = AFGlobal.INVALID_EVENT_INDEX;
	private boolean pushTokenRequested = false;
	/**
	 * Marks a prefetch for the cache. It is sent as cached_flag and relaxes the empty-reply check
	 * in onResponse.
	 */
	private boolean isCache = false;
	/**
	 * Stays null until onResponse builds it. It is assigned before the reward and web checks, so
	 * it can already be set when onResponse throws.
	 */
	private AdInfo adInfo = null;
	
	public AFImpressionPacket(int eventIndex, boolean isCache) {
		super(AFHttpMethodType.POST, AFUrl.REQUEST.toString());
		
		this.eventIndex = eventIndex;
		this.isCache = isCache;
	}
	
	public int getEventIndex() { return this.eventIndex; }
	public boolean isCache() { return this.isCache; }
	public AdInfo getAdInfo() { return this.adInfo; }
	
	@Override
	public String getQueryString() {
		return null;
	}
	
	@Override
	public void onSetHeader(HttpURLConnection client) throws ProtocolException {
		setGeneralHeader(client);
	}
	
	@Override
	public void onSetBody(OutputStream os) throws IOException {
		DataOutputStream out = new DataOutputStream(os);
		
		DeviceInfo dev = DeviceInfo.sharedDevcie();
		AFHttpPacket.QueryString query = new AFHttpPacket.QueryString();
		
		// Most text fields are URL-encoded through DefaultToUtf8; push_token and the enum, number
		// and flag values are added without that encoding.
		query.put("api_key", DefaultToUtf8.encode(AFConfig.getApiKey()));
		query.put("locale", DefaultToUtf8.encode(dev.locale));
		query.put("device_id", DefaultToUtf8.encode(dev.uniqueId));
		query.put("network_status", dev.networkStatus);
		query.put("push_id", DefaultToUtf8.encode(AFPushManager.getPushRegistrationId()));
		query.put("timezone_name", DefaultToUtf8.encode(dev.timezoneName));
		query.put("timezone_offset", dev.timezoneOffset);
		query.put("local_time", DefaultToUtf8.encode(dev.localTime));
		query.put("sdk_version", DefaultToUtf8.encode(AFGlobal.SDK_VERSION));
		query.put("resolution", DefaultToUtf8.encode(dev.screenSize));
		query.put("orientation", dev.orientation);
		query.put("os_platform", AFGlobal.OS_TYPE.ANDROID);
		query.put("os_version", DefaultToUtf8.encode(dev.osVersion));
		query.put("device_model", DefaultToUtf8.encode(dev.model));
		query.put("app_version", DefaultToUtf8.encode(dev.appVersion));
		query.put("paid_flag", dev.isInAppPurchasedUser);
		query.put("paid_count", AFConfig.getInAppPurchaseCount());
		query.put("custom_parameters", dev.getCustomParameterJSONString());
		query.put("event_index", this.eventIndex);
		query.put("cached_flag", this.isCache());
		
		// a pending push token is sent once and cleared after a successful response
		String token = AFPushManager.getPushToken();
		if (token != null) {
			query.put("push_token", token);
			this.pushTokenRequested = true;
		}
		
		AFLogger.d(this, "[QueryString]\n" + query.toString());
		
		out.writeBytes(query.formatQuery());
		out.flush();
		out.close();
	}
	
	@SuppressWarnings("unused")
	@Override
	public void onResponse(InputStream is) throws Exception {
		byte[] respData = readBytes(is);
		
		String strBody = new String(respData, "UTF-8");
		AFLogger.d(this, "[Response]\n" + strBody);
		
		Gson gsonResp = new Gson();
		// Gson maps JSON keys onto ImpressionJson's field names. An empty body parses to null,
		// which fails a normal request but is accepted without error for a cache request.
		ImpressionJson impressionJson = gsonResp.fromJson(strBody, ImpressionJson.class);
		if (impressionJson == null) {
			if (!this.isCache()) {
				throw new AFException(AFExceptionCode.INVALID_ADREQEST_IMPRESSION);
			}
		}
		else if (impressionJson.error != null) {
			throw new AFException(impressionJson.error.type, impressionJson.error.message);
		}
		else {		
			if (this.pushTokenRequested) {
				// A null JSON reply or an error reply skips this line, so the token stays pending
				// for the next request.
				AFPushManager.setPushToken(null);
			}
			
			this.adInfo = new AdInfo();
			this.adInfo.impression.accessToken = impressionJson.auth.access_token;
			// The numeric id is kept as a string; an id of 0 becomes "0", which later switches the
			// ad into test mode.
			this.adInfo.impression.adImpressionId = Integer.toString(impressionJson.ad_impression.id);
			this.adInfo.impression.adType = impressionJson.ad_impression.ad_type;
			this.adInfo.impression.clickUrl = impressionJson.ad_impression.click_url;
			this.adInfo.impression.adImagePath = impressionJson.ad_impression.image_url;
			this.adInfo.impression.htmlCode = impressionJson.ad_impression.html_code;
			this.adInfo.impression.installIdentifier = impressionJson.ad_impression.install_identifier;
			this.adInfo.impression.isLogicUsed = impressionJson.ad_impression.logic_flag;
			this.adInfo.frame.bar.height = impressionJson.frame_data.bar_height;
			// A '#' is prefixed, so "ff8800" is stored as "#ff8800".
			this.adInfo.frame.frameColor = "#" + impressionJson.frame_data.frame_color;
			this.adInfo.frame.bar.title.visible = impressionJson.frame_data.bar_title_image_flag;
			// view_type is an ordinal of DEFAULT_VIEW_TYPE. An out-of-range value is swallowed,
			// and viewType keeps whatever value AdInfo starts with.
			try { this.adInfo.viewData.viewType = AFGlobal.DEFAULT_VIEW_TYPE.values()[impressionJson.view_data.view_type]; } catch (Exception e) { }
			this.adInfo.viewData.autoCloseTimeoutInterval = impressionJson.view_data.auto_close_timer;
			this.adInfo.viewData.isOverridingCloseMode = impressionJson.view_data.override_close_mode_flag;
			this.adInfo.viewData.contentSizeTypeIndex = impressionJson.view_data.content_size_type_index;
			
			// close_mode is optional; without it, the two close settings keep their AdInfo
			// defaults.
			if (impressionJson.view_data.close_mode != null) {
				this.adInfo.viewData.displayCloseButton = impressionJson.view_data.close_mode.display_close_btn_flag;
				this.adInfo.viewData.canCloseWhenClickedBg = impressionJson.view_data.close_mode.bg_flag;
			}
			
			long expireSeconds = impressionJson.ad_impression.expire_seconds;
			// A positive lifetime becomes an absolute expiry from the local clock, e.g. 300
			// seconds gives now plus 300000 ms; zero or a negative value means no expiry. The
			// multiplication is done in long, so large values do not overflow.
			if (expireSeconds <= 0) {
				this.adInfo.frame.expireDate = null;
			}
			else {
				long expTime = new Date().getTime() + (expireSeconds * 1000);
				this.adInfo.frame.expireDate = new Date(expTime);
			}
			
			
			{
				if (impressionJson.reward_data != null) {
					// LOGIC_NONE is set first, so an out-of-range reward_logic_type leaves
					// LOGIC_NONE, which then fails the check below.
					this.adInfo.reward.logicType = AdInfo.REWARD_LOGIC_TYPE.LOGIC_NONE;
					try { this.adInfo.reward.logicType = AdInfo.REWARD_LOGIC_TYPE.values()[impressionJson.reward_data.reward_logic_type]; } catch (Exception e) { }
					
					this.adInfo.reward.token = impressionJson.reward_data.token;
					this.adInfo.reward.expireSeconds = impressionJson.reward_data.expire_seconds;
					this.adInfo.reward.items = AFRewardManager.convertJsonToRewardItem(impressionJson.reward_data.in_app_items);
					
					// Only install-check reward logic is accepted. Any other logic, including
					// LOGIC_NONE, rejects the impression with NOT_SUPPORTED_IMPRESSION, after the
					// push token has already been cleared.
					if (this.adInfo.reward.logicType != AdInfo.REWARD_LOGIC_TYPE.LOGIC_INSTALL_CHECK) {
						throw new AFException(AFExceptionCode.NOT_SUPPORTED_IMPRESSION);
					}
				}
			}
			
			this.adInfo.setTestModeEnabled(this.adInfo.impression.adImpressionId != null && this.adInfo.impression.adImpressionId.equals("0"));

			// A web ad is accepted only if its HTML contains "action/back". Null HTML, or HTML
			// without that text, is rejected as an invalid impression.
			if (this.adInfo.viewData.viewType == AFGlobal.DEFAULT_VIEW_TYPE.WEB) {
				if (this.adInfo.impression.htmlCode == null || !this.adInfo.impression.htmlCode.contains("action/back")) {
					throw new AFException(AFExceptionCode.INVALID_ADREQEST_IMPRESSION);
				}
			}
		}
	}
	
	/**
	 * Shape of the impression reply. Gson fills these fields by matching JSON key names, so
	 * renaming a field breaks parsing of that key.
	 */
	public static class ImpressionJson {
		private class Error {
			private int type;
			private String message;
		}
		private class Auth {
			private String access_token;
		}
		private class RewardData {
			private int reward_logic_type;
			private String token;
			private int expire_seconds;
			private List<RewardItemJson> in_app_items;
		}
		private class AdImpression {
			private int id;
			private String ad_type;
			private String click_url;
			private String html_code;
			private String image_url;
			private String install_identifier;
			private boolean logic_flag;
			private int expire_seconds;
		}
		private class FrameData {
			private int bar_height;
			private String frame_color;
			private boolean bar_title_image_flag;
		}
		private class ViewData {
			private class CloseMode {
				private boolean display_close_btn_flag;
				private boolean bg_flag;
			}
			private int view_type;
			private int auto_close_timer;
			private boolean override_close_mode_flag;
			private int content_size_type_index;
			private CloseMode close_mode;
		}
		
		private Error error;
		private Auth auth;
		private RewardData reward_data;
		private AdImpression ad_impression;
		private FrameData frame_data;
		private ViewData view_data;
	}
	
	/**
	 * One in-app reward item from reward_data.in_app_items; the list is passed to
	 * AFRewardManager.convertJsonToRewardItem.
	 */
	public static class RewardItemJson {
		public String name;
		public String unique_value;
		public int quantity;
	}
}
