package jp.quatenex.line.freecoin.sdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for the LINE install tracking SDK, which cannot be had: events are only logged. */
public class LineTracker {
	private static LineTracker instance = new LineTracker();

	public static void startTracker(Context _context) {
		Log.i("LineTracker", "stand-in: tracker started");
	}

	public static LineTracker getInstance() {
		return instance;
	}

	public void sendInstallEvent() {
		Log.i("LineTracker", "stand-in: install event");
	}
}
