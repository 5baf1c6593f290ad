package jp.quatenex.common.android.notice.notification;

import android.content.pm.ActivityInfo;

import jp.quatenex.common.android.notice.LineNoticeConsts;

/**
 * Notice settings: polling (on/off and interval in minutes), start-up flag, the notice screen's activity
 * and orientation.
 */
public class NotificationConfig {

    /**
     * Minutes. It holds the module default until setPollingInterval replaces it.
     */
    private static volatile long pollingInterval = LineNoticeConsts.DEFAULT_POLL_INTERVAL_MINUTE;

    /**
     * Every field is static volatile. There is one setting per process, and a write on any thread
     * is seen by the next read on any other thread without a lock.
     */
    private static volatile boolean polling = false;

    private static volatile boolean startup = false;

    /**
     * Holds an ActivityInfo.SCREEN_ORIENTATION_* value. The unspecified value leaves the choice to
     * the system.
     */
    private static volatile int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * This is NoticeNotificationActivity until setNotificationActivity replaces it.
     */
    private static volatile Class<?> notificationActivity = NoticeNotificationActivity.class;

    public static long getPollingInterval() {
        return pollingInterval;
    }

    public static void setPollingInterval(long minute) {
        pollingInterval = minute;
    }

    public static void setNotificationPolling(boolean isPolling) {
        polling = isPolling;
    }

    public static boolean isPolling() {
        return polling;
    }

    public static void setStartup(boolean isStartup) {
        startup = isStartup;
    }

    public static int getOrientation() {
        return orientation;
    }

    public static void setOrientation(int orientation) {
        NotificationConfig.orientation = orientation;
    }

    public static Class<?> getNotificationActivity() {
        return notificationActivity;
    }

    public static void setNotificationActivity(Class<?> activityClass) {
        notificationActivity = activityClass;
    }
}
