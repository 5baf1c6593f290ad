package jp.quatenex.common.android.notice.appinfo;

import jp.quatenex.common.android.notice.LineNoticeConsts;

/**
 * How long (minutes) the stored app info counts as fresh.
 */
public class AppInfoConfig {

    /**
     * Volatile, so an interval set on one thread is seen by the background task.
     */
    private static volatile long cacheInterval = LineNoticeConsts.DEFAULT_CACHE_INTERVAL;

    public static long getCacheInterval() {
        return cacheInterval;
    }

    public static void setCacheInterval(long minute) {
        cacheInterval = minute;
    }
}
