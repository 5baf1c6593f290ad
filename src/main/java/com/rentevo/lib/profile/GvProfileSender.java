package com.rentevo.lib.profile;

import android.content.Context;
import android.os.AsyncTask;

import com.rentevo.lib.manager.GvMessageManager;
import com.rentevo.lib.utils.GvNetUtils;
import com.rentevo.lib.utils.GvUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the profile to the profile server and routes its verdict through GvMessageManager.
 * The type is the execute() argument: "0" after the terms are accepted, "1" after the push/SMS consent,
 * "2" when the launcher hands on to the game. The server answers "0" (OK), "BLOCK:&lt;message&gt;" (the user
 * may not go on) or another text, which is shown before the game starts.
 */
public class GvProfileSender extends AsyncTask<String, Void, String> {
	/**
	 * The part after this prefix is the message shown to the user.
	 */
	private static final String BLOCK = "BLOCK:";
	/**
	 * Shown when the post gives no answer at all (null).
	 */
	private static final String ERROR_MESSAGE = "서버에 연결할 수 없습니다. 잠시 후 다시 시도해 주세요.";

	private Context context;
	private String type;
	/**
	 * Insertion order is kept, so the parameters are always posted in this order, with "type"
	 * added last.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/**
	 * Must run before execute(): onPostExecute uses the context stored here.
	 */
	public void setProfileData(Context _context) {
		context = _context;
		params.put("uuid", GvNetUtils.urlEncode(GvUtils.getUUID(_context)));
		params.put("device_id", GvNetUtils.urlEncode(GvUtils.getDeviceID(_context)));
		params.put("phone_number", GvNetUtils.urlEncode(GvUtils.getPhoneNumber(_context)));
		params.put("device_model", GvNetUtils.urlEncode(GvUtils.getPhoneModel()));
		params.put("os_version", GvNetUtils.urlEncode(GvUtils.getOsVersion()));
		params.put("locale", GvNetUtils.urlEncode(GvUtils.getLanguageCode()));
		params.put("mcc", GvNetUtils.urlEncode(GvUtils.getNetworkMcc(_context)));
		params.put("carrier", GvNetUtils.urlEncode(GvUtils.getCarrierName(_context)));
		params.put("gid", String.valueOf(GvProfileData.getGid()));
		params.put("sale_code", String.valueOf(GvProfileData.getSale_cd()));
		params.put("market", String.valueOf(GvProfileData.getCompany()));
		params.put("corp", String.valueOf(GvProfileData.getCorporationCode()));
		params.put("membership_type", String.valueOf(GvProfileData.getMembershipCode()));
		// String.valueOf turns null into "null", so a missing value is sent as the text "null".
		params.put("app_version", GvNetUtils.urlEncode(String.valueOf(GvProfileData.getApp_ver())));
		params.put("is_r", String.valueOf(GvProfileData.getIs_RParam()));
		params.put("address_id", GvNetUtils.urlEncode(String.valueOf(GvProfileData.getGvNewsParam())));
		params.put("event_id", GvNetUtils.urlEncode(String.valueOf(GvProfileData.getGvEventParam())));
	}

	@Override
	protected void onPreExecute() {
		GvMessageManager.shared().sendMessage(GvMessageManager.MSG_LOADING_SHOW, null, 0, 0);
	}

	@Override
	protected String doInBackground(String... _type) {
		// Needs at least one argument; only the first is used.
		type = _type[0];
		params.put("type", type);
		try {
			return GvNetUtils.httpPost(GvProfileData.getProfileUrl(), params, "GvProfileSender");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String _result) {
		GvMessageManager manager = GvMessageManager.shared();
		// The loading indicator is hidden before any other step, on every path.
		manager.sendMessage(GvMessageManager.MSG_LOADING_HIDE, null, 0, 0);
		// Set for every type, including "2", as soon as the server answers "0".
		if ("0".equals(_result)) {
			GvProfileData.setProfileSaved(context, true);
		}
		// Type "2" updates the saved flag only and shows nothing.
		if (type.equals("2")) {
			// the launcher has already handed on to the game
			return;
		}
		if (_result == null) {
			manager.sendMessage(GvMessageManager.MSG_AUTH_EXECPTION_ERROR, ERROR_MESSAGE, 0, 0);
		} else if (_result.startsWith(BLOCK)) {
			manager.sendMessage(GvMessageManager.MSG_AUTH_EXECPTION_BLOCK, _result.substring(BLOCK.length()), 0, 0);
		} else if (!_result.equals("0")) {
			manager.sendMessage(GvMessageManager.MSG_AUTH_EXECPTION_PASS, _result, 0, 0);
		} else if (type.equals("0")) {
			manager.sendMessage(GvMessageManager.MSG_AUTH_HIDE_TERMS_FRAME, null, 0, 0);
			manager.sendMessage(GvMessageManager.MSG_AUTH_SHOW_SMS_FRAME, null, 0, 0);
		} else {
			manager.sendMessage(GvMessageManager.MSG_AUTH_HIDE_SMS_FRAME, null, 0, 0);
			manager.sendMessage(GvMessageManager.MSG_CALL_ACTIVITY, null, 0, 0);
		}
	}
}
