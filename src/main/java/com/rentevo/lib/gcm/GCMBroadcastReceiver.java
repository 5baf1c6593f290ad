/*
 * Handles incoming push intents: if the user has push enabled, it drops a repeat of the last
 * stored notification id, then passes the intent to the app's intent service. Unless the push type
 * or a settings flag rules it out, it also shows the sender and message as a toast. The toast for
 * local pushes appears only while the app is in the background. The notification id is kept in a
 * file named "gvNotificationId", and the push setting is read through GvDataManager.
 */
package com.rentevo.lib.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.rentevo.lib.manager.GvDataManager;
import com.rentevo.lib.utils.GvUtils;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "#GvLib##";

	/**
	 * Hands the received intent to the GCM intent service and, unless disabled,
	 * shows the push message as a toast.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// When the user has declined push, the intent is ignored completely. If no choice has been
		// stored yet, isUserAcceptC2dm records acceptance and returns true.
		if (GvDataManager.shared().isUserAcceptC2dm(context)) {
			String _strNoitifyId = intent.getStringExtra("gvNotificationId");
			byte[] _savedData = GvUtils.readDataFromFile(context, "gvNotificationId");

			// The duplicate check runs only if the intent carries an id and a stored id of at
			// least two bytes exists. Otherwise the message goes on and the stored id is left
			// unchanged.
			if (_strNoitifyId != null && _savedData != null && _savedData.length > 1) {
				String _savedNotificationId = new String(_savedData);
				if (_savedNotificationId.equals(_strNoitifyId)) {
					// already received
					return;
				} else {
					// this is new one.
					GvUtils.saveDataToFile(context, "gvNotificationId", _strNoitifyId.getBytes());
				}
			}
			
			Log.v(TAG, "onReceive: " + intent.getAction());
			
			// A subclass registers its own class name with GCMRegistrar; the base class itself
			// skips this.
			String receiverClass = getClass().getName();
			if (!receiverClass.equals(GCMBroadcastReceiver.class.getName())) {
				GCMRegistrar.setRetryReceiverClassName(receiverClass);
			}
			
			// By default this is the app package name plus ".GCMIntentService", so that class must
			// exist in the app's own package.
			String className = getGCMIntentServiceClassName(context);
			Log.v(TAG, "GCM IntentService class: " + className);
			GCMBaseIntentService.runIntentInService(context, intent, className);
			setResult(Activity.RESULT_OK, null /* data */, null /* extra */);

			// A missing or non-numeric "pushtype" falls back to 1. For example, "abc" gives 1 and
			// a toast, while "2" gives no toast at all.
			String strType = intent.getStringExtra("pushtype");
			int pushType = 1;
			if (strType != null) {
				try {
					pushType = Integer.parseInt(strType);
				} catch (NumberFormatException e) {
					pushType = 1;
					e.printStackTrace();
				}
			}

			if (pushType != 2) {
				if (!GCMRegistrar.isDisableToast(context)) {
					// this is Local Push
					if (intent.getAction().equals("com.rentevo.push.intent.LOCAL")) {
						if (!GvUtils.isApplicationForeground(context)) {
							showToast(context, intent);
						}
					} else {
						showToast(context, intent);
					}
				}
			}
		}
	}

	/**
	 * Nothing is shown unless both "sender" and "msg" are present. The text is parsed as HTML, and
	 * the toast sits at the top, 150 pixels down.
	 */
	private void showToast(Context _context, Intent _intent) {
		String _contentTitle = _intent.getStringExtra("sender");
		String _contentText = _intent.getStringExtra("msg");
		
		if(_contentTitle == null || _contentText == null){
			return;
		}
		
		Toast toast = Toast.makeText(_context, Html.fromHtml("\n" + _contentTitle + "\n" + _contentText + "\n"), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
		toast.show();
	}

	/**
	 * Gets the class name of the intent service that will handle GCM messages.
	 */
	protected String getGCMIntentServiceClassName(Context context) {
		// Subclasses can override this to send messages to a different service class.
		return getDefaultIntentServiceClassName(context);
	}

	/**
	 * Gets the default class name of the intent service that will handle GCM messages.
	 */
	static final String getDefaultIntentServiceClassName(Context context) {
		String className = context.getPackageName() + ".GCMIntentService";
		return className;
	}
}
