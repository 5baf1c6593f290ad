/*
 * Static helpers that read device and app facts, each returned as a string for the connect step's
 * request data. Each helper falls back to "0" (or "1.0.0" for the app version) when a value is
 * missing, too short, or not permitted. The phone-state readers check READ_PHONE_STATE before
 * calling TelephonyManager. getAndroidID falls back to getDeviceID, and openUrl starts a view
 * activity.
 */
package com.rentevo.nexus2.cpi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class CpiUtils {
	
	//-----------------------------------------------------
	// Application을 실행 시키는
	// Activity의 version을 얻는다.
	// return되는 version이 없으면 1.0.0을 리턴
	//-----------------------------------------------------
	public static String getAppVersion(Context _context)
	{
		String appVersion = "1.0.0";
				
		try {
			appVersion = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		
		return appVersion;
	}
	
	//-----------------------------------------------------
	// Telephony Manager를 통해 MDN(phoe number, 폰번호)
	// 얻을 수있다.
	//-----------------------------------------------------
	public static String getMdn(Context _context)
	{
		String mdn = "0";
		if(_context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			return mdn;
		} 
		
		TelephonyManager tm = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
		mdn = tm.getLine1Number();
		
		int length = 0;
		if (mdn != null)
			length = mdn.length();
		
		// Numbers shorter than five characters, including an empty string, count as missing.
		if (mdn == null || length < 5) {
			mdn = "0";
		}
	
		
		return mdn;
	}
	//-----------------------------------------------------
	// 폰의 모델명을 얻는다.
	//-----------------------------------------------------
	public static String getPhoneModel()
	{
		String _model = Build.MODEL;
		// Model names are cut to their first 20 characters.
		if (_model.length() > 20) {
			_model = _model.substring(0, 20);
		}
		return _model;
	}
	
	//-----------------------------------------------------
	// wifi에서 Mac address를 얻는다.
	//-----------------------------------------------------
	public static String getMacAddress(Context _context)
	{
		WifiManager wm = (WifiManager)_context.getSystemService(Context.WIFI_SERVICE);
		String macAdd = wm.getConnectionInfo().getMacAddress();
		
		// The same five-character rule as the phone number applies here.
		if (macAdd == null || macAdd.length() < 5) {
			macAdd = "0";
		}
		
		return macAdd;
		
	}
	
	//-----------------------------------------------------
	// IMEI 값을 얻는다.
	//-----------------------------------------------------
	public static String getDeviceID(Context _context)
	{
		String _imei;
		if(_context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			_imei = "0";
		} else {
			TelephonyManager tm = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
			_imei = tm.getDeviceId();
			if (_imei == null || _imei.length() < 5 ) {
				_imei = "0";
			}
		}

		return _imei;
	}
	
	//-----------------------------------------------------
	// AndroidID 값을 얻는다.
	//-----------------------------------------------------
	
	public static String getAndroidID(Context _context)
	{
		// Falls back to getDeviceID when the ID is missing, shorter than five characters, or equal
		// to the fixed value tested below. That fallback can itself be "0".
		String _androidID = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		if (_androidID == null || _androidID.length() < 5 ) {
			_androidID = getDeviceID(_context);
		} else if (_androidID.equals("9774d56d682e549c")) {
			_androidID = getDeviceID(_context);
		}
		
		return _androidID;
	}
	
	
	//-----------------------------------------------------
	// AndroidOS Version
	//-----------------------------------------------------
	public static String getOsVersion()
	{
		return "AD OS_"+Build.VERSION.SDK_INT;
	}
	//-----------------------------------------------------
	// Device Locale정보
	//-----------------------------------------------------
	public static String getLocaleID()
	{
		
		// Locale.toString joins language and country with an underscore, e.g. en_US.
		String rtn = Locale.getDefault().toString();
		if (rtn == null) {
			rtn = "0";
		}
		
		return rtn;
	}
	
	public static void openUrl(Context _context, String _query)
	{
		try {
			// The string is parsed as an intent URI; a malformed one is only printed, and no
			// activity is started.
			_context.startActivity(Intent.getIntent(_query).setAction(Intent.ACTION_VIEW));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	public static String getTelephonyOperator(Context _context)
	{
		TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator code is the MCC digits followed by the MNC digits.
		String rtn = tm.getNetworkOperator();
		if (rtn == null) {
			rtn  = "0";
		} else {
			int length = rtn.length();
			// Codes longer than four characters that start with 450 keep their first three and
			// last two digits: 450008 becomes 45008, and 45005 stays 45005. All other codes pass
			// through unchanged.
			if (length > 4) {
				String mcc = rtn.substring(0, 3);
				String mnc = rtn.substring(length-2, length);
				if (mcc.equals("450")) {
					rtn = mcc+mnc;
				}
			}
			
		}
		return rtn;
	}
	
	
	//-----------------------------------------------------
	// Device의 타임존 이름
	//-----------------------------------------------------
	public static String getTimeZone(Context _context)
	{
		// Takes the locale from the app's configuration to pick the Calendar, but names the zone
		// in Locale.getDefault().
		Configuration userConfig = new Configuration(_context.getResources().getConfiguration());
		// Overlays the configuration values kept in system settings onto the copy taken from
		// resources.
		Settings.System.getConfiguration(_context.getContentResolver(), userConfig);
		String rtn;
		if (userConfig.locale == null) {
			rtn = "0";
		} else {
			Calendar cal = Calendar.getInstance(userConfig.locale);
			rtn = null;
			if (cal != null) {
				TimeZone tz = cal.getTimeZone();
				// Gives the short name for standard time, since the daylight flag is false.
				rtn = tz.getDisplayName(false, TimeZone.SHORT, Locale.getDefault());
			}
			
			if (rtn == null) {
				rtn = "0";
			}
		}
		
		return rtn;
	}
}
