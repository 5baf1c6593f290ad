package jp.quatenex.common.android.notice.notification.control;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.LineNoticeConsts;
import jp.quatenex.common.android.notice.handler.NotificationDataParser;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.util.NoticePreference;

import org.json.JSONObject;

/**
 * Keeps the local notice data: the store, the revision and time stamps, and the list last shown.
 */
public class NotificationDataManager {

    /**
     * This list is only replaced as a whole by setLastNoticeList. getLastNoticeList returns this
     * list itself, not a copy.
     */
    private static List<NotificationData> lastNoticeList = new ArrayList<NotificationData>();

    /**
     * Stores the server's notices (by id, read marks kept) and returns every stored notice. The
     * revision is saved only when the server gave one (the local path passes 0).
     */
    public static synchronized List<NotificationData> mergeToNotificationListInDB(List<NotificationData> notices, long lastRv) {
        NotificationPrefDBHelper db = new NotificationPrefDBHelper(LineNoticeConfig.getContext());
        // With null notices nothing is stored, but the stored notices are still returned.
        if (notices != null) {
            for (NotificationData notice : notices) {
                // Overwrites the JSON under the same id. The read mark is a separate key, so it is
                // kept.
                db.insertOrUpdate(notice.getId(), notice.toJson());
            }
        }
        // A lastRv of 0 or less leaves the stored revision as it is, so the next request still
        // sends the old one.
        if (lastRv > 0) {
            NoticePreference.saveLong("notice_last_revision", lastRv);
        }
        List<NotificationData> merged = new ArrayList<NotificationData>();
        NotificationDataParser parser = new NotificationDataParser();
        // The result is every stored notice, not only the given ones. Its order is the store map's
        // order, so no order can be relied on.
        for (NotificationPrefDBHelper.NoticePrefData row : db.selectAll()) {
            try {
                merged.add(parser.parse(new JSONObject(row.notiJsonData)));
            } catch (Exception e) {
                LineNoticeConsts.LOG.error("stored notice unreadable", e);
            }
        }
        return merged;
    }

    public static void deleteLocalData() {
        LineNoticeConfig.clearNotificationData(LineNoticeConfig.getContext());
    }

    public static void saveServerTimeStampAtPreference(long timestamp) {
        NoticePreference.saveLong("notice_server_timestamp", timestamp);
    }

    public static void saveClientTimeStampAtPreference(long timestamp) {
        NoticePreference.saveLong("notice_local_timestamp", timestamp);
    }

    public static synchronized void setLastNoticeList(List<NotificationData> notices) {
        // Copies the list, so later changes to the caller's list do not reach it. Null becomes an
        // empty list.
        lastNoticeList = (notices == null) ? new ArrayList<NotificationData>() : new ArrayList<NotificationData>(notices);
    }

    public static synchronized List<NotificationData> getLastNoticeList() {
        return lastNoticeList;
    }
}
