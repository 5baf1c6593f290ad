package com.rentevo.tracking;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the post-install tracking service, which cannot be had: it sends nothing. */
public class SFPostTracking implements Runnable {
	public SFPostTracking(Activity _activity) {
	}

	public void run() {
		Log.i("SFPostTracking", "stand-in: nothing to send");
	}
}
