package com.rentevo.nexus2.iap;

import android.util.Log;

/**
 * Stand-in for the Google billing wrapper; this game buys through LINE, so messages for it are
 * only logged.
 */
public class InApp {
	private static InApp instance = new InApp();

	public static InApp shared() {
		return instance;
	}

	public void sendHandMessage(int _eventId, int _code) {
		Log.i("InApp", "stand-in: event " + _eventId + ", code " + _code);
	}

	public void sendHandMessage(int _eventId, String _message) {
		Log.i("InApp", "stand-in: event " + _eventId + ", " + _message);
	}
}
