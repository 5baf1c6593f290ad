/*
 * Holds the process-wide push token and push registration id on one lazily created instance, and
 * turns incoming SDK push intents into system notifications. An intent is recognised as an SDK
 * push by the presence of its token extra. generateNotification copies the message, click URL and
 * token out of that intent and builds a notification whose tap opens VeldeTixPushActivity with
 * those values and the caller's target class. showNotification posts that notification. The static
 * setters and getters all reach the shared instance through getInstance.
 */
package com.veldetix.sdk.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.veldetix.ads.VeldeTixPushActivity;
import com.veldetix.sdk.util.AFUtility;

public class AFPushManager {
	private static AFPushManager instance = null;
	
	/**
	 * These keys are used for both the incoming push intent and the intent built for
	 * VeldeTixPushActivity.
	 */
	public static final String PUSH_TOKEN_BUNDLE_KEY = "ad_fresca_push_token";
	public static final String PUSH_MESSAGE_BUNDLE_KEY = "ad_fresca_message";
	public static final String PUSH_TARGET_CLASS_BUNDLE_KEY = "ad_fresca_target_class";
	public static final String PUSH_CLICK_URL_BUNDLE_KEY = "ad_fresca_click_url";
	
	/**
	 * AFPushRunPacket serialises this token with Gson and uses push_notification_id as its URL
	 * path segment.
	 */
	public static class AFPushToken {
		public int push_notification_id;
		public int push_notification_content_id;
	}
	
	private String pushToken = null;
	/**
	 * Starts as the string "null", not a null reference, and the setter keeps it that way for null
	 * or empty input, so getPushRegistrationId never returns null.
	 */
	private String pushRegistrationId = "null";
	
	/**
	 * Only the token extra is checked; a push with a token but no message still counts.
	 */
	public static boolean isFrescaNotification(Intent intent) {
		String pushToken = AFUtility.getStringFromBundle(intent, PUSH_TOKEN_BUNDLE_KEY);
		
		if(pushToken != null)
			return true;
		else
			return false;
		
	}
	
	public static void showNotification(Context context, Intent frescaIntent, Class<?> targetClass, String notiTitle, int appIcon, long when) {
		Notification notification = generateNotification(context, frescaIntent, targetClass, notiTitle, appIcon, when);
		
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new push replace the previous notification posted with that
        // id.
        notificationManager.notify(0, notification);
	}
	
	public static Notification generateNotification(Context context, Intent frescaIntent, Class<?> targetClass, String notiTitle, int appIcon, long when) {
		String message = AFUtility.getStringFromBundle(frescaIntent, PUSH_MESSAGE_BUNDLE_KEY);
		String clickUrl = AFUtility.getStringFromBundle(frescaIntent, PUSH_CLICK_URL_BUNDLE_KEY);
		String pushToken = AFUtility.getStringFromBundle(frescaIntent, PUSH_TOKEN_BUNDLE_KEY);
		
		Intent newIntent = new Intent(context, VeldeTixPushActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing VeldeTixPushActivity at the top of the
		// stack instead of stacking a copy.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		newIntent.putExtra(PUSH_CLICK_URL_BUNDLE_KEY, clickUrl);
		// A Class is Serializable, so it travels as a serializable extra.
		newIntent.putExtra(PUSH_TARGET_CLASS_BUNDLE_KEY, targetClass);
		newIntent.putExtra(PUSH_TOKEN_BUNDLE_KEY, pushToken);
		
		// Request code 0 reuses one PendingIntent; FLAG_UPDATE_CURRENT replaces its extras with
		// this notification's.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = null;
		try {
			Notification.Builder builder = new Notification.Builder(context)
			.setContentTitle(notiTitle).setContentText(message)
			.setTicker(message).setContentIntent(contentIntent)
			.setWhen(when).setSmallIcon(appIcon)
			.setAutoCancel(true);
			notification = builder.build();
		} catch(Error e) {
			// Older platforms lack Notification.Builder.build(); fall back to the legacy constructor
			notification = new Notification(appIcon, message, when);
			notification.setLatestEventInfo(context, notiTitle, message, contentIntent);
			// Sets the same auto-cancel behaviour the builder path sets with setAutoCancel.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}
		
		return notification;
	}
	
	/**
	 * Synchronized, so concurrent first calls create one instance and no write is lost.
	 */
	public static synchronized AFPushManager getInstance() {
		if (instance == null) {
			instance = new AFPushManager();
		}
		return instance;
	}
	
	public static void setPushToken(String pushToken) {
    	// Stored on the shared instance; in this code only getPushToken reads it back.
    	getInstance().pushToken = pushToken;
    }
    
    public static String getPushToken() {
    	return getInstance().pushToken;
    }
    
    public static void setPushRegistrationId(String pushRegistrationId) {
    	// Empty and null input both collapse to "null", the same value as the initial state.
    	if (pushRegistrationId == null || pushRegistrationId.length() == 0) {
    		pushRegistrationId = "null";
    	}
    	getInstance().pushRegistrationId = pushRegistrationId;
    }
    
    public static String getPushRegistrationId() {
    	return getInstance().pushRegistrationId;
    }
}
