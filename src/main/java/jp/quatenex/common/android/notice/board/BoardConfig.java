package jp.quatenex.common.android.notice.board;

import android.content.pm.ActivityInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.quatenex.common.android.notice.LineNoticeConsts;

/**
 * Board settings: the activity that shows board pages (none: the browser), the new-count cache interval
 * (minutes), the orientation and the hosts that board pages may open.
 */
public class BoardConfig {

    /**
     * Null sends board pages to the browser through ACTION_VIEW.
     */
    private static volatile Class<?> boardActivity = null;

    /**
     * In minutes.
     */
    private static volatile long newCountCacheInterval = LineNoticeConsts.DEFAULT_CACHE_INTERVAL;

    private static volatile int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * The list is copy-on-write, so callers can iterate it while other threads add hosts.
     * Duplicates are not filtered.
     */
    private static final List<String> validUserHosts = new CopyOnWriteArrayList<String>();

    public static Class<?> getBoardActivity() {
        return boardActivity;
    }

    public static void setBoardActivity(Class<?> activityClass) {
        boardActivity = activityClass;
    }

    public static long getNewCountCacheInterval() {
        return newCountCacheInterval;
    }

    public static void setNewCountCacheInterval(long minute) {
        newCountCacheInterval = minute;
    }

    public static int getOrientation() {
        return orientation;
    }

    public static void setOrientation(int orientation) {
        BoardConfig.orientation = orientation;
    }

    /**
     * This is the live list, not a copy; what callers add through it is seen by everyone.
     */
    public static List<String> getValidUserHosts() {
        return validUserHosts;
    }

    public static void addValidUserHost(String host) {
        validUserHosts.add(host);
    }
}
