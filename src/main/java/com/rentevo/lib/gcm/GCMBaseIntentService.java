package com.rentevo.lib.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's push service (<package>.GCMIntentService): GCMBroadcastReceiver hands each push intent on to
 * it, and it handles them one by one off the main thread.
 */
public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService() {
		// The name given to the worker thread that handles the intents one at a time.
		super("GCMIntentService");
	}

	static void runIntentInService(Context context, Intent intent, String className) {
		// A copy, so the action and extras go along and the caller's intent is left unchanged.
		context.startService(new Intent(intent).setClassName(context, className));
	}
}
