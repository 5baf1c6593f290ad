/*
 * Holds device, app and session values in shared static fields and turns them into JSON request
 * bodies or an Android Bundle. getJsonData puts a command name and a fixed connect_version into an
 * object, then adds one section chosen by that command; each section is a one-element JSONArray
 * built from the static fields as they are at call time. makeBundleData snapshots the fields into
 * one shared Bundle for handing to an activity, and setBundleData reads the same keys back, so the
 * two key lists must stay in step. With org.json, putting a null value removes the key, so any
 * field still unset is simply absent from the JSON.
 */
package com.rentevo.nexus2.cpi;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gift connect data
 * 
 *
 */
public class GiftData {

	/**
	 * These strings are sent as the "command" value, pick the section in getJsonData, and are
	 * matched by GiftNet against its first task parameter.
	 */
	public static final String CMD_CONNECT = "CPI_CONNECT_INFO";
	public static final String CMD_REQUEST_OFFER = "CPI_REQEST_OFFER";
	public static final String CMD_REQUEST_GIFT = "CPI_REQUEST_GIFT";
	public static final String CMD_RESULT_GIFT = "CPI_RESULT_GIFT";
	
	/**
	 * Set by GiftNet when a connect reply starts with "1".
	 */
	public static boolean isOfferwallEnabled = false;
	public static int duration = 0;
	
	public static String uuid;
	public static String mdn;
	public static String udid;
	public static String macAdd;
	public static String carriorCode;
	public static String platform;
	public static String locale;
	public static String gmt;
	public static String model;
	public static String startTime;
	public static String playTime;
	public static String appKey;
	public static String gid;
	public static String saleCode;
	public static String marketCode;	
	public static String appVersion;
	public static String packageName;
	public static String installTime;
	
	/** This data used offerwall request (for webView) */
	private static Bundle giftBundleData;
	
	
	/**
	 * An unknown type yields only command and connect_version, for example
	 * {"command":"X","connect_version":...}. A null type throws NullPointerException at the first
	 * equals, which the JSONException handler does not catch.
	 */
	public static JSONObject getJsonData(String _requestType) {
		
		
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("command", _requestType);
			jsonData.put("connect_version", "1.0.9");
			
			if (_requestType.equals(CMD_CONNECT)) 			{ jsonData.put("connect", getConnectJson());}
			else if (_requestType.equals(CMD_REQUEST_OFFER)) { jsonData.put("offer", getRequestOfferJson());}
			else if (_requestType.equals(CMD_REQUEST_GIFT)) { jsonData.put("gift_request", getRequestGiftJson());}
			else if (_requestType.equals(CMD_RESULT_GIFT)) 	{ jsonData.put("gift_result", getResultGiftJson());}
		} catch (JSONException e) {e.printStackTrace();}
		
		return jsonData;
	}
	
	/**
	 * Carries the widest set of fields, with platform sent under "os_version". If put fails part
	 * way, the array returned is still empty, because the object is added last.
	 */
	private static JSONArray getConnectJson() {
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		
		try {
			jsonObject = new JSONObject();
			jsonArray = new JSONArray();
			jsonObject.put("uuid", uuid);
			jsonObject.put("mdn", mdn);			
			jsonObject.put("udid", udid);
			jsonObject.put("macadd", macAdd);
			jsonObject.put("carrier", carriorCode);
			jsonObject.put("os_version", platform);
			jsonObject.put("start_time", startTime);
			jsonObject.put("play_time", playTime);
			
			jsonObject.put("locale", locale);
			jsonObject.put("gmt", gmt);
			jsonObject.put("model", model);
			jsonObject.put("package", packageName);			
			jsonObject.put("app_key", appKey);
			jsonObject.put("gid", gid);
			jsonObject.put("sale_code", saleCode);
			jsonObject.put("market_code", marketCode);
			jsonObject.put("app_version", appVersion);
			jsonObject.put("install_time", installTime);
		
			jsonArray.put(jsonObject);
		} catch (JSONException e) {
			System.out.println("+-------------------------------");
			System.out.println("|makeJson Exception\t ");
			System.out.println("+-------------------------------");
			e.printStackTrace();
		}
		
		
		return jsonArray;
	}
	
	/**
	 * Offer requests and gift requests send the same six identifiers.
	 */
	private static JSONArray getRequestOfferJson(){
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		
		try {
			jsonObject = new JSONObject();
			jsonArray = new JSONArray();
			jsonObject.put("uuid", uuid);
			jsonObject.put("mdn", mdn);			
			jsonObject.put("udid", udid);
			jsonObject.put("macadd", macAdd);
			jsonObject.put("carrier", carriorCode);
			jsonObject.put("app_key", appKey);
			
			jsonArray.put(jsonObject);
		}catch(JSONException e){e.printStackTrace();}
		
		return jsonArray;
	}
	
	private static JSONArray getRequestGiftJson(){
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		
		try {
			jsonObject = new JSONObject();
			jsonArray = new JSONArray();
			jsonObject.put("uuid", uuid);
			jsonObject.put("mdn", mdn);			
			jsonObject.put("udid", udid);
			jsonObject.put("macadd", macAdd);
			jsonObject.put("carrier", carriorCode);
			jsonObject.put("app_key", appKey);
			
			jsonArray.put(jsonObject);
		}catch(JSONException e){e.printStackTrace();}
		
		return jsonArray;
	}
	
	/**
	 * The confirm section carries only uuid.
	 */
	private static JSONArray getResultGiftJson(){
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		
		try {
			jsonObject = new JSONObject();
			jsonArray = new JSONArray();
			jsonObject.put("uuid", uuid);
			jsonArray.put(jsonObject);
		}catch(JSONException e){e.printStackTrace();}
		
		return jsonArray;
	}
	
	/**
	 * model and packageName are left as they are, so excutePost can still derive its key from
	 * packageName after a release; isOfferwallEnabled and duration are also kept.
	 */
	public static void releaseGiftData(){
		uuid = null;
		mdn = null;
		udid = null;
		macAdd = null;
		carriorCode = null;
		platform = null;
		locale = null;
		gmt = null;
		startTime = null;
		playTime = null;
		appKey = null;
		gid = null;
		saleCode = null;
		marketCode = null;
		appVersion = null;
		installTime = null;
	}
	
	/*****************************************************************************
	 *  Bundle function(for activity)
	 *****************************************************************************/
	
	/** Make bundle for webVeiw */
	public static void makeBundleData(){
		// Clearing mutates the object any earlier getGiftBundle caller still holds, so a Bundle
		// fetched before this call ends up empty.
		if(giftBundleData != null){
			giftBundleData.clear();
			giftBundleData = null;
		}
		
		giftBundleData = new Bundle();
		
		// Bundle keys are the field names, unlike the JSON keys; model is not copied, so
		// setBundleData leaves model untouched.
		giftBundleData.putString("uuid", uuid);
		giftBundleData.putString("mdn", mdn);			
		giftBundleData.putString("udid", udid);
		giftBundleData.putString("macAdd", macAdd);
		giftBundleData.putString("carriorCode", carriorCode);
		giftBundleData.putString("platform", platform);
		giftBundleData.putString("locale", locale);
		giftBundleData.putString("gmt", gmt);
		giftBundleData.putString("startTime", startTime);
		giftBundleData.putString("playTime", playTime);
		giftBundleData.putString("appKey", appKey);
		giftBundleData.putString("gid", gid);
		giftBundleData.putString("saleCode", saleCode);
		giftBundleData.putString("marketCode", marketCode);
		giftBundleData.putString("appVersion", appVersion);
		giftBundleData.putString("packageName", packageName);
		giftBundleData.putString("installTime", installTime);
	}
	
	/**
	 * Returns null until makeBundleData has run once.
	 */
	public static Bundle getGiftBundle(){
		return giftBundleData;
	}
	
	/**
	 * A null bundle leaves every field as it was; a non-null bundle missing a key sets that field
	 * to null, since getString returns null then.
	 */
	public static void setBundleData(Bundle _bundle){
		if(_bundle != null){
			try{
				uuid = _bundle.getString("uuid");
				mdn = _bundle.getString("mdn");			
				udid = _bundle.getString("udid");
				macAdd = _bundle.getString("macAdd");
				carriorCode = _bundle.getString("carriorCode");
				platform = _bundle.getString("platform");
				locale = _bundle.getString("locale");
				gmt = _bundle.getString("gmt");
				startTime = _bundle.getString("startTime");
				playTime = _bundle.getString("playTime");
				appKey = _bundle.getString("appKey");
				gid = _bundle.getString("gid");
				saleCode = _bundle.getString("saleCode");
				marketCode = _bundle.getString("marketCode");
				appVersion = _bundle.getString("appVersion");
				packageName = _bundle.getString("packageName");
				installTime = _bundle.getString("installTime");
				
			}catch(Exception e){e.printStackTrace();}
		}
	}
}
