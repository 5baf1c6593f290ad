package com.flurry.android;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Flurry analytics SDK, which cannot be had: sessions are only logged. */
public class FlurryAgent {
	private static boolean logEnabled = true;

	/**
	 * Only logs. Flurry's own agent starts an analytics session here.
	 */
	public static void onStartSession(Context _context, String _apiKey) {
		if (logEnabled)
			Log.i("FlurryAgent", "stand-in: session start");
	}

	public static void onEndSession(Context _context) {
		if (logEnabled)
			Log.i("FlurryAgent", "stand-in: session end");
	}

	public static void setLogEnabled(boolean _enabled) {
		logEnabled = _enabled;
	}
}
