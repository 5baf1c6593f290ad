package com.rentevo.lib.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push library's state: the receiver class that retries go back to, and in the preferences
 * "com.rentevo.lib.gcm" whether the device token is registered on the push server and whether push toasts are off.
 */
public final class GCMRegistrar {
	/**
	 * Name of the private preferences file that holds the keys below.
	 */
	static final String PREFERENCES = "com.rentevo.lib.gcm";
	static final String PROPERTY_ON_SERVER = "onServer";
	static final String PROPERTY_DISABLE_TOAST = "disableToast";

	/**
	 * Null until setRetryReceiverClassName is called.
	 */
	private static String sRetryReceiverClassName;

	private GCMRegistrar() {
	}

	static void setRetryReceiverClassName(String className) {
		sRetryReceiverClassName = className;
	}

	public static boolean isDisableToast(Context context) {
		// False when nothing was ever stored.
		return getPreferences(context).getBoolean(PROPERTY_DISABLE_TOAST, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		// commit writes to disk before it returns.
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
