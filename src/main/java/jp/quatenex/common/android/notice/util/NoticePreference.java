package jp.quatenex.common.android.notice.util;

import android.content.Context;
import android.content.SharedPreferences;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.appinfo.AppInfoConfig;
import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.board.BoardConfig;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;

import org.json.JSONObject;

/**
 * The module's stored state (SharedPreferences "line_notice"), with the cached board count and app info.
 */
public class NoticePreference {

    private static final String PREF_NAME = "line_notice";

    private static final String KEY_NEW_COUNT = "board_new_count_";

    private static final String KEY_APP_INFO = "app_info";

    private static final String KEY_APP_INFO_TIMESTAMP = "appInfo_timestamp";

    /**
     * Looked up anew on each call. This needs the LineNoticeConfig context to be set before any
     * load or save.
     */
    private static SharedPreferences pref() {
        return LineNoticeConfig.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean loadBoolean(String key, boolean defValue) {
        return pref().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        pref().edit().putBoolean(key, value).commit();
    }

    public static String loadString(String key, String defValue) {
        return pref().getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        pref().edit().putString(key, value).commit();
    }

    public static long loadLong(String key, long defValue) {
        return pref().getLong(key, defValue);
    }

    public static void saveLong(String key, long value) {
        // commit writes synchronously on the calling thread.
        pref().edit().putLong(key, value).commit();
    }

    public static void remove(String key) {
        pref().edit().remove(key).commit();
    }

    /**
     * The stored new-document count of category; with checkInterval, null once it is older than the
     * board's cache interval.
     */
    public static BoardNewCount getValidPrefNewCount(String category, boolean checkInterval) {
        // An interval of 0 turns off the age check. Each category has its own value key and time
        // stamp key.
        JSONObject json = loadValid(KEY_NEW_COUNT + category, KEY_NEW_COUNT + category + "_timestamp",
                checkInterval ? BoardConfig.getNewCountCacheInterval() : 0);
        return (json == null) ? null : new BoardNewCount(json);
    }

    public static void updateBoardNewCount(String category, BoardNewCount newCount) {
        save(KEY_NEW_COUNT + category, KEY_NEW_COUNT + category + "_timestamp", newCount.toString());
    }

    /**
     * The stored app info; with checkInterval, null once it is older than AppInfoConfig's cache interval.
     */
    public static AppInfoData getValidPrefAppInfo(boolean checkInterval) {
        JSONObject json = loadValid(KEY_APP_INFO, KEY_APP_INFO_TIMESTAMP,
                checkInterval ? AppInfoConfig.getCacheInterval() : 0);
        return (json == null) ? null : new AppInfoData(json);
    }

    public static void updateAppInfo(AppInfoData appInfo) {
        save(KEY_APP_INFO, KEY_APP_INFO_TIMESTAMP, appInfo.toString());
    }

    private static void save(String key, String timestampKey, String json) {
        // The value and its time stamp are written in one commit, so they change together.
        pref().edit().putString(key, json).putLong(timestampKey, System.currentTimeMillis()).commit();
    }

    /** intervalMinute 0 takes the stored value at any age. */
    private static JSONObject loadValid(String key, String timestampKey, long intervalMinute) {
        String json = loadString(key, null);
        if (json == null) {
            return null;
        }
        // Compares age in ms against minutes × 60,000, e.g. 5 minutes is 300,000 ms. A missing
        // time stamp reads as 0, so the value counts as too old. A time stamp ahead of the clock
        // gives a negative age and passes.
        if (intervalMinute > 0 && System.currentTimeMillis() - loadLong(timestampKey, 0L) > intervalMinute * 60 * 1000) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }
}
