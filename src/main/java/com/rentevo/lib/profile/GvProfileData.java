package com.rentevo.lib.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.rentevo.lib.manager.GvDataManager;

/**
 * The game's profile: its settings (game id, sale and market codes, server), the values gathered at start
 * (version, push parameters, rooting flag) and the terms/auth state kept in the prefs "MyPrefsFile", which
 * DrmView writes as well.
 */
public class GvProfileData {
	// auth_need_confirm states
	public static final int AUTH_FIRST			= 0;
	/**
	 * Stored under STR_AUTH_NEED_CONFIRM; AUTH_FIRST is what a device reads before anything is
	 * stored.
	 */
	public static final int AUTH_NEED_CONFIRM	= 1;
	public static final int AUTH_CONFIRMED		= 2;

	// options that isDisabled() tests
	public static final int OPT_GV_AUTH			= 1;
	/**
	 * Distinct bits, so several options can be combined into one disabledOptions mask.
	 */
	public static final int OPT_PHONE_NUMBER	= 2;
	public static final int OPT_ROOTING_CHECK	= 4;

	// push services
	public static final int PUSH_C2DM	= 1;
	public static final int PUSH_GCM	= 2;

	// settings of this game
	private static int gid				= 0;
	private static int sale_cd			= 0;
	private static int company			= 0;
	private static int corporationCode	= 0;
	private static int membershipCode	= 0;
	private static int circleMode		= 0;
	private static int serverType		= 0;
	private static boolean testServer	= false;
	private static int pushServiceType	= PUSH_GCM;
	/**
	 * 0 means no option is disabled.
	 */
	private static int disabledOptions	= 0;
	private static String componentName	= "jp.quatenex.sjfishing";
	private static String flurryApiKey	= "";
	private static String profileUrl	= "https://live.vendor.example/profile.php";
	private static String expansionUrl		= null;
	private static String expansionFileName	= null;
	private static long expansionFileSize	= 0;

	// hidden data that GvSecurity reads: absent from the sources, left empty
	public static char[] bundleData		= {};
	public static char[][] rManage		= {};

	// values gathered at start
	private static String app_ver;
	/**
	 * Sent to the server as its decimal value.
	 */
	private static byte is_R;
	private static String gvNewsParam;
	private static String gvEventParam;
	private static String c2dmCallbackUrl;

	public static int getGid() { return gid; }
	public static int getSale_cd() { return sale_cd; }
	public static int getCompany() { return company; }
	public static int getCorporationCode() { return corporationCode; }
	public static int getMembershipCode() { return membershipCode; }
	public static int getCircleMode() { return circleMode; }
	public static int getServerType() { return serverType; }
	public static boolean isTestServer() { return testServer; }
	public static int getPushServiceType() { return pushServiceType; }
	public static String getComponentName() { return componentName; }
	public static String getFlurryApiKey() { return flurryApiKey; }
	public static String getProfileUrl() { return profileUrl; }
	public static String getExpansionUrl() { return expansionUrl; }
	public static String getExpansionFileName() { return expansionFileName; }
	public static long getExpansionFileSize() { return expansionFileSize; }

	public static boolean isDisabled(int _option) {
		// True when any bit of _option is set. A combined mask such as OPT_GV_AUTH |
		// OPT_ROOTING_CHECK therefore tests for "either".
		return (disabledOptions & _option) != 0;
	}

	public static String getApp_ver() { return app_ver; }
	public static void setApp_ver(String _ver) { app_ver = _ver; }
	public static byte getIs_RParam() { return is_R; }
	public static void setIs_RParam(byte _isR) { is_R = _isR; }
	public static String getGvNewsParam() { return gvNewsParam; }
	public static void setGvNewsParam(String _param) { gvNewsParam = _param; }
	public static String getGvEventParam() { return gvEventParam; }
	public static void setGvEventParam(String _param) { gvEventParam = _param; }
	public static void setC2dmCallbackUrl(String _url) { c2dmCallbackUrl = _url; }

	/** The profile handed on to the game activity. */
	public static Bundle getProfileBundle() {
		// Values that were never set go in as null.
		Bundle bundle = new Bundle();
		bundle.putInt("gid", gid);
		bundle.putInt("sale_cd", sale_cd);
		bundle.putInt("company", company);
		bundle.putString("app_ver", app_ver);
		// The bundle keys differ from the field names: the news parameter goes as "addressId" and
		// the event parameter as "eventId".
		bundle.putString("addressId", gvNewsParam);
		bundle.putString("eventId", gvEventParam);
		bundle.putString("callback", c2dmCallbackUrl);
		return bundle;
	}

	private static SharedPreferences prefs(Context _context) {
		return GvDataManager.shared().getSharedPreference(_context, GvDataManager.PREFS_NAME);
	}

	public static int getAuthConfrimState(Context _context) {
		// AUTH_FIRST when nothing is stored yet.
		return prefs(_context).getInt(GvDataManager.STR_AUTH_NEED_CONFIRM, AUTH_FIRST);
	}

	public static void setNeedAuthConfirm(Context _context, int _state) {
		prefs(_context).edit().putInt(GvDataManager.STR_AUTH_NEED_CONFIRM, _state).commit();
	}

	public static void setCurrentAuthTime(Context _context, long _time) {
		// Stored as a long, so it must be read with getLong; getInt on this key would throw
		// ClassCastException.
		prefs(_context).edit().putLong(GvDataManager.STR_CURRENT_AUTH_VERSION, _time).commit();
	}

	public static int isTermsAccepted(Context _context) {
		// An int, not a boolean: 0 when the terms were never stored.
		return prefs(_context).getInt(GvDataManager.STR_ACCEPT_TERMS, 0);
	}

	public static boolean isProfileSaved(Context _context) {
		// Stays false until a profile send gets the answer "0".
		return prefs(_context).getBoolean(GvDataManager.STR_PROFILED, false);
	}

	public static void setProfileSaved(Context _context, boolean _saved) {
		prefs(_context).edit().putBoolean(GvDataManager.STR_PROFILED, _saved).commit();
	}
}
