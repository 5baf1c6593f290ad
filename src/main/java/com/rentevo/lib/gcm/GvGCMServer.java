/*
 * Sends this device's push registration or unregistration to a push server as form parameters. It
 * uses the test or production URL depending on GvProfileData.isTestServer. Registration sends the
 * full device profile, makes at most two attempts, and marks the device as registered on the
 * server through GCMRegistrar only when the reply is exactly "0". Unregistration sends a smaller
 * parameter set, makes a single attempt, and clears that flag on any non-null reply. Both methods
 * block on network I/O, and registration may also sleep, so they must not run on the main thread.
 */
package com.rentevo.lib.gcm;

import android.content.Context;
import android.util.Log;

import com.rentevo.lib.profile.GvProfileData;
import com.rentevo.lib.security.Base64Nexus2;
import com.rentevo.lib.utils.GvNetUtils;
import com.rentevo.lib.utils.GvUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GvGCMServer {
	private static String TAG = "|GCM";
	
	private static final String URL_REGISTER = "https://push3.pushservice.example/api/c_register.php?encoding=form";
	private static final String URL_UNREGISTER = "https://push3.pushservice.example/api/c_unregister.php?encoding=form";
	private static final String URL_REGISTER_TEST = "https://push3t.pushservice.example/api/c_register.php?encoding=form";
	private static final String URL_UNREGISTER_TEST = "https://push3t.pushservice.example/api/c_unregister.php?encoding=form";
	
	private static final String GVPUSH_DATA_TYPE = "type";
	private static final String GVPUSH_GCM = "gcm";
	private static final String GVPUSH_C2DM = "c2dm";
	private static final String GVPUSH_UUID = "uuid";
	private static final String GVPUSH_DEVICE_MODEL = "device_model";
	private static final String GVPUSH_DEVICE_ID = "device_id";
	private static final String GVPUSH_MAC_ADDRESS = "mac_address";
	private static final String GVPUSH_GID = "gid";
	private static final String GVPUSH_SALE_CODE = "sale_code";
	private static final String GVPUSH_CARRIER = "carrier";
	private static final String GVPUSH_OS_VERSION = "os_version";
	private static final String GVPUSH_APP_VERSION = "app_version";
	private static final String GVPUSH_LOCALE_LANGUAGE = "locale";
	private static final String GVPUSH_TIMEZONE = "timezone";
	private static final String GVPUSH_REGISTRATION_ID = "device_token";
	
	/**
	 * There are at most two attempts. The base delay before a retry is 2000 ms, plus up to 999 ms
	 * of random jitter so that devices do not retry in lockstep.
	 */
	private static final int MAX_ATTEMPTS = 2;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();
	
	public static boolean sendGcmRegistrationId(Context context, String regId) {
		GvUtils.log("+-------------------------------");
		GvUtils.log("|GCM sendGcmRegistrationId (regId = " + regId + ")");
		GvUtils.log("|GCM Sending Registratin ID to Server");
		GvUtils.log("+-------------------------------");
		
		String serverUrl = null;
		
		if(GvProfileData.isTestServer())
			serverUrl = URL_REGISTER_TEST;
		else 
			serverUrl = URL_REGISTER;
		
		Map<String, String> params = new HashMap<String, String>();

		// The "type" field reports "c2dm" only for the C2DM service type; every other type is
		// reported as "gcm".
		if(GvProfileData.getPushServiceType() == GvProfileData.PUSH_C2DM){
			params.put(GVPUSH_DATA_TYPE, GvNetUtils.urlEncode(GVPUSH_C2DM));
		}
		else{
			params.put(GVPUSH_DATA_TYPE, GvNetUtils.urlEncode(GVPUSH_GCM));
		}
		
		// A null return from any getter here reaches urlEncode unchanged. toBase64 throws
		// NullPointerException on null because it calls getBytes.
		params.put(GVPUSH_UUID, 			GvNetUtils.urlEncode(GvUtils.getAndroidID(context)));
		params.put(GVPUSH_DEVICE_ID, 		GvNetUtils.urlEncode(toBase64(GvUtils.getDeviceID(context))));
		params.put(GVPUSH_MAC_ADDRESS, 		GvNetUtils.urlEncode(toBase64(GvUtils.getMacAddress(context))));
		params.put(GVPUSH_GID, 				GvNetUtils.urlEncode(String.valueOf(GvProfileData.getGid())));
		params.put(GVPUSH_SALE_CODE, 		GvNetUtils.urlEncode(String.valueOf(GvProfileData.getSale_cd())));
		params.put(GVPUSH_DEVICE_MODEL, 	GvNetUtils.urlEncode(GvUtils.getPhoneModel()));
		params.put(GVPUSH_OS_VERSION, 		GvNetUtils.urlEncode(GvUtils.getOsVersion()));
		params.put(GVPUSH_APP_VERSION, 		GvNetUtils.urlEncode(GvProfileData.getApp_ver()));
		params.put(GVPUSH_LOCALE_LANGUAGE, 	GvNetUtils.urlEncode(GvUtils.getLanguage(context)));
		params.put(GVPUSH_CARRIER, 			GvNetUtils.urlEncode(String.valueOf(GvProfileData.getCompany())));
		params.put(GVPUSH_TIMEZONE, 		GvNetUtils.urlEncode(GvUtils.getTimeZone(context)));
		params.put(GVPUSH_REGISTRATION_ID, 	GvNetUtils.urlEncode(regId));

		// The delay is fixed once per call. For example, a jitter of 437 gives 2437 ms. With two
		// attempts at most one sleep happens, so the doubling below only matters if MAX_ATTEMPTS
		// is raised.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			GvUtils.log("+-------------------------------");
			GvUtils.log("|GCM Sending Registratin ID to Server Attempt #" + i + " to register");
			GvUtils.log("+-------------------------------");
			
			try {
				String _result = GvNetUtils.httpPost(serverUrl, params, TAG);
				// Only the exact reply "0" counts as success. A null or any other reply is logged,
				// and the loop moves straight to the next attempt without sleeping; only an
				// IOException leads to the backoff sleep.
				if (_result != null) {
					if (_result.equals("0")) {
						GCMRegistrar.setRegisteredOnServer(context, true);
						GvUtils.log("+-------------------------------");
						GvUtils.log("|GCM Sending Registratin ID to Server COMPLETED ");
						GvUtils.log("+-------------------------------");
						return true;
					} else {
						GvUtils.log("+-------------------------------");
						GvUtils.log("|GCM Sending Registratin ID to Server FAILED ");
						GvUtils.log("+-------------------------------");
					}
				} else {
					GvUtils.log("+-------------------------------");
					GvUtils.log("|GCM Sending Registratin ID to Server FAILED ");
					GvUtils.log("+-------------------------------");
				}
				
			} catch (IOException e) {
				GvUtils.log("+-------------------------------");
				GvUtils.log("|GCM Sending Registratin ID to Server Failed to register on attempt " + i);
				GvUtils.log("+-------------------------------");
				e.printStackTrace();
				// After the final failed attempt, the loop ends at once instead of sleeping for a
				// retry that will never happen.
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					GvUtils.log("+-------------------------------");
					GvUtils.log("|GCM Sending Registratin ID to Server Sleeping for " + backoff + " ms before retry");
					GvUtils.log("+-------------------------------");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					Log.d(TAG + ":GCM", "Thread interrupted: abort remaining retries!");
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}

		// This point is reached when every attempt has failed, whether through rejected replies,
		// null replies or IOExceptions.
		GvUtils.log("+-------------------------------");
		GvUtils.log("|GCM Sending Registratin ID to Server FAILED ");
		GvUtils.log("+-------------------------------");		
		return false;
	}

	/**
	 * Sends only the type, uuid, device id, gid, sale code and app version. Unlike registration,
	 * any non-null reply counts as success, even one other than "0". On failure the
	 * registered-on-server flag stays set, and nothing is returned or thrown to the caller.
	 */
	public static void sendGcmUnregistration(Context context, String regId) {
		GvUtils.log("+-------------------------------");
		GvUtils.log("|GCM sendGcmUnregistration (regId = " + regId + ")");
		GvUtils.log("+-------------------------------");
		
		String serverUrl = null;
		
		if(GvProfileData.isTestServer())
			serverUrl = URL_UNREGISTER_TEST;
		else 
			serverUrl = URL_UNREGISTER;
		
		Map<String, String> params = new HashMap<String, String>();
		
		if(GvProfileData.getPushServiceType() == GvProfileData.PUSH_C2DM){
			params.put(GVPUSH_DATA_TYPE, GvNetUtils.urlEncode(GVPUSH_C2DM));
		}
		else{
			params.put(GVPUSH_DATA_TYPE, GvNetUtils.urlEncode(GVPUSH_GCM));
		}
		
		params.put(GVPUSH_UUID, GvNetUtils.urlEncode(GvUtils.getAndroidID(context)));
		params.put(GVPUSH_DEVICE_ID, GvNetUtils.urlEncode(toBase64(GvUtils.getDeviceID(context))));
		params.put(GVPUSH_GID, GvNetUtils.urlEncode(String.valueOf(GvProfileData.getGid())));
		params.put(GVPUSH_SALE_CODE, GvNetUtils.urlEncode(String.valueOf(GvProfileData.getSale_cd())));
		params.put(GVPUSH_APP_VERSION, GvNetUtils.urlEncode(GvProfileData.getApp_ver()));

		try {
			String _result = GvNetUtils.httpPost(serverUrl, params, TAG);
			if (_result != null) {
				GCMRegistrar.setRegisteredOnServer(context, false);
				GvUtils.log("+-------------------------------");
				GvUtils.log("|GCM Sending Unregistratin ID to Server COMPLETED ");
				GvUtils.log("+-------------------------------");
			} else {
				GvUtils.log("+-------------------------------");
				GvUtils.log("|GCM Sending Unregistratin ID to Server FAILED ");
				GvUtils.log("|GCM Server will get a NotRegistered error message and should unregister the device. ");
				GvUtils.log("+-------------------------------");
			}
		} catch (IOException e) {
			GvUtils.log("+-------------------------------");
			GvUtils.log("|GCM  Sending Unregistratin ID to Server FAILED ");
			GvUtils.log("|GCM Server will get a NotRegistered error message and should unregister the device. ");
			GvUtils.log("+-------------------------------");
		}
	}
	
	/**
	 * getBytes uses the platform's default charset, so non-ASCII ids may encode differently on
	 * different devices.
	 */
	private static String toBase64(String s1) {
		return Base64Nexus2.encode(s1.getBytes());
	}
}
