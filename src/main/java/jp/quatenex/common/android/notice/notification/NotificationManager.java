/*
 * Static entry points that start NotificationTask runs and hold shared state: the activity
 * currently displaying notices, and a flag telling whether that display is running. executeNotices
 * maps isShow to SHOW or GET. executePolling and syncNoticeWithServer both issue a remote POLLING
 * task with default options and no callback. checkPolling starts or stops the polling thread
 * according to NotificationConfig, and notifyReadNotification records the user's answer to a
 * stored notification.
 */
package jp.quatenex.common.android.notice.notification;

import android.app.Activity;

import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.handler.NotificationDataParser;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.model.NotificationReadResult;
import jp.quatenex.common.android.notice.notification.control.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;
import jp.quatenex.common.android.notice.notification.util.NotificationUtil;

import org.json.JSONException;

/**
 * Card Notice를 보여주기 위한 Logic 및 상태를 저장하자.
 */
public final class NotificationManager {
	/**
	 * SHOW hands the result to the callback and may open the display activity; GET only hands it
	 * to the callback; POLLING only may open the activity, and it filters for immediate notices.
	 */
	enum NOTI_REQ {
		SHOW, GET, POLLING
	};

	private static Activity sInstance = null;
	/**
	 * NotificationTask sets this to true before starting the display activity; while it is true,
	 * later tasks do not launch another activity.
	 */
	private static boolean sIsRunning = false; // 현재 운영 다이얼로그 액티비티 Display 여부

	public static Activity getNotificationInstance() {
		return sInstance;
	}

	public static void setNotificationInstance(final Activity act) {
		NotificationManager.sInstance = act;
	}
	
	protected static boolean isRunning() {
		return sIsRunning;
	}
	
	protected static void setRunning(boolean isIt) {
		sIsRunning = isIt;
	}

	/**
	 * Notification Call Flow
	 */
	public static void executeNotices(boolean isShow, boolean useAPI, NoticeOption option, LineNoticeCallback<UnifiedNotices> callback) {
		// useAPI chooses between the server call (true) and the local DB path (false).
		NOTI_REQ req = (isShow) ? NOTI_REQ.SHOW : NOTI_REQ.GET;
		new NotificationTask(req, useAPI, option, callback).execute();
	}
	
	/**
	 * Polling Flow
	 */
	public static void executePolling() {
		new NotificationTask(NOTI_REQ.POLLING, true, new NoticeOption(), null).execute();
	}

	/**
	 * Polling Thread Check Flow
	 */
	public static void checkPolling() {
		NotificationCheckLoopThread looper = NotificationCheckLoopThread.getInstance();
		if (NotificationConfig.isPolling()) {
			// A thread can be started only once, so it is started only when not alive, after the
			// shared running flag is set to true and init is called.
			if (!looper.isAlive()) {
				NotificationCheckLoopThread.getAtomicIsRunningObject().set(true);
				looper.init();
				looper.start();
			}
		} else {
			// Only the shared flag is cleared here; the thread object itself is not touched.
			NotificationCheckLoopThread.getAtomicIsRunningObject().set(false);
		}
	}
	
	/**
	 * Immediately Flow
	 */
	public static void syncNoticeWithServer() {
		new NotificationTask(NOTI_REQ.POLLING, true, new NoticeOption(), null).execute();
	}
	
	public static void notifyReadNotification(long id, NotificationReadResult result) {
		NotificationPrefDBHelper noticeDBHelper = new NotificationPrefDBHelper(LineNoticeConfig.getContext());
		NotificationPrefDBHelper.NoticePrefData dbData = noticeDBHelper.select(id);
		
		if (dbData != null) {
			NoticeJsonHandler<NotificationData> jsonHandler = new NoticeJsonHandler<NotificationData>(new NotificationDataParser());
			try {
				NotificationData notiData = jsonHandler.fromJson(dbData.notiJsonData);
				// The starting value comes from the notice's repeat setting, and the two results
				// below override it. For example, a non-repeating notice answered LATER gives
				// true, and DONT_SHOW_AGAIN always gives false.
				boolean updateOldData = notiData.isRepeat();
				if (result == NotificationReadResult.LATER) {
					updateOldData = true;
				}
				
				if (result == NotificationReadResult.DONT_SHOW_AGAIN) {
					updateOldData = false;
				}
				
				NotificationUtil.notifytReadNotification(id, updateOldData);
				// After the DB update, the notice is dropped from the cached list of notices shown
				// last.
				NotificationDataManager.getLastNoticeList().remove(notiData);
				
			} catch (JSONException e) {
			}
		}
		
	}
	
	
	// Util
	public static boolean isValidNotificationDate(NotificationData noti) {
		// Checks the notice's open and close dates using the server date mode.
		return NotificationUtil.isValidDate(noti.getOpen(), noti.getClose(), NotificationUtil.DATE_MODE_SERVER);
	}
}
