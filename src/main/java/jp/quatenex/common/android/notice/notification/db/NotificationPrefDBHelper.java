package jp.quatenex.common.android.notice.notification.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The local notice store: a SharedPreferences file holding each notice's JSON under its id, and its read
 * mark under "read_" + id.
 */
public class NotificationPrefDBHelper {

    /**
     * A file separate from NoticePreference's "line_notice".
     */
    private static final String DB_NAME = "line_notice_db";

    /**
     * selectAll treats every key without this prefix as a notice and casts its value to String. No
     * other kind of key may be stored in this file.
     */
    private static final String READ = "read_";

    private final SharedPreferences db;

    public NotificationPrefDBHelper(Context context) {
        db = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
    }

    /** One stored notice. */
    public static class NoticePrefData {

        public String notiJsonData;

        /** Read for good: not shown again. */
        public boolean read;

        NoticePrefData(String notiJsonData, boolean read) {
            this.notiJsonData = notiJsonData;
            this.read = read;
        }
    }

    /** The stored notice of id, or null. */
    public NoticePrefData select(long id) {
        // A read mark with no notice JSON counts as no notice.
        String json = db.getString(String.valueOf(id), null);
        return (json == null) ? null : new NoticePrefData(json, db.getBoolean(READ + id, false));
    }

    public List<NoticePrefData> selectAll() {
        List<NoticePrefData> all = new ArrayList<NoticePrefData>();
        for (Map.Entry<String, ?> entry : db.getAll().entrySet()) {
            if (!entry.getKey().startsWith(READ)) {
                // A notice that was never marked has no read key and reads as false.
                all.add(new NoticePrefData((String) entry.getValue(), db.getBoolean(READ + entry.getKey(), false)));
            }
        }
        return all;
    }

    /** Stores the notice's JSON; its read mark stays. */
    public void insertOrUpdate(long id, String json) {
        // commit writes synchronously on the calling thread.
        db.edit().putString(String.valueOf(id), json).commit();
    }

    public void setRead(long id, boolean read) {
        db.edit().putBoolean(READ + id, read).commit();
    }

    public void deleteNotification(long id) {
        // Removes both keys, so no stale read mark is left for a later notice with the same id.
        db.edit().remove(String.valueOf(id)).remove(READ + id).commit();
    }

    /**
     * Clears notices and read marks alike.
     */
    public void deleteTable() {
        db.edit().clear().commit();
    }
}
