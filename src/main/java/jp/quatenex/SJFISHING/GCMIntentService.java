package jp.quatenex.SJFISHING;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.rentevo.lib.gcm.GCMBaseIntentService;
import com.rentevo.lib.gcm.GvGCMServer;
import com.rentevo.lib.utils.GvUtils;

/**
 * The game's push service, started by GCMBroadcastReceiver with the intent it received.
 * A registration from the push service sends the device token to (or removes it from) the push server.
 * A push of type 2 (no toast) opens the push popup; every other remote push goes to the status bar, and opening it
 * shows the popup. Local pushes of other types are shown by the receiver's toast.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			String regId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			// A registration id wins over an unregistration; with neither, the intent carries an
			// error.
			if (regId != null) {
				GvGCMServer.sendGcmRegistrationId(this, regId);
			} else if (unregistered != null) {
				GvGCMServer.sendGcmUnregistration(this, unregistered);
			} else {
				GvUtils.log("|GCM registration error: " + intent.getStringExtra("error"));
			}
			// Registration intents never reach the popup or notification code.
			return;
		}

		Intent popup = new Intent(this, PushActivity.class);
		// The popup gets all push extras, including pushtype, sender and msg.
		popup.putExtras(intent);
		// Needed to start an activity from a service.
		popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Pushtype 2 opens the popup at once, whatever the action. Only a RECEIVE action builds a
		// notification; other intents are dropped.
		if ("2".equals(intent.getStringExtra("pushtype"))) {
			startActivity(popup);
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			String sender = intent.getStringExtra("sender");
			String msg = intent.getStringExtra("msg");
			// Request code 0 with FLAG_UPDATE_CURRENT and notification id 1: each push replaces
			// the last one, and its popup shows the latest extras.
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.icon)
					.setContentTitle(Html.fromHtml(sender != null ? sender : getString(R.string.app_name)))
					.setContentText(msg != null ? Html.fromHtml(msg) : null)
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(this, 0, popup, PendingIntent.FLAG_UPDATE_CURRENT))
					.build();
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
		}
	}
}
