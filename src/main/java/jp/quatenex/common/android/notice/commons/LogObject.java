package jp.quatenex.common.android.notice.commons;

import android.util.Log;

import jp.quatenex.common.android.notice.LineNoticeConfig;

/**
 * Tagged log of the module: debug lines only while LineNoticeConfig.isDebug(), errors always.
 */
public class LogObject {

    private final String tag;

    public LogObject(String tag) {
        this.tag = tag;
    }

    public void debug(String msg) {
        // The flag is checked on every call, so turning debug on or off takes effect at once.
        if (LineNoticeConfig.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public void debug(String msg, Throwable t) {
        if (LineNoticeConfig.isDebug()) {
            Log.d(tag, msg, t);
        }
    }

    public void error(String msg) {
        // Errors are logged whatever the debug setting.
        Log.e(tag, msg);
    }

    public void error(String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
