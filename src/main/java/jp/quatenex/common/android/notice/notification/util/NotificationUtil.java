package jp.quatenex.common.android.notice.notification.util;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.util.NoticePreference;

/**
 * Read marks, date window and filters of the stored notices.
 */
public class NotificationUtil {

    /**
     * Date check against the server's clock: last server time plus the time passed here since. Other modes
     * use this device's clock.
     */
    public static final int DATE_MODE_SERVER = 2;

    /** Decides whether a notice is shown. */
    public interface AdditionalPopupNoticeFilter {
        boolean accept(NotificationData data);
    }

    /** Keeps the types that the caller's NoticeOption lists. */
    public static class ShowingOptionFilter implements AdditionalPopupNoticeFilter {

        private final List<String> types;

        public ShowingOptionFilter(List<String> types) {
            this.types = types;
        }

        @Override
        public boolean accept(NotificationData data) {
            // An exact, case-sensitive match on the type. A notice with no type matches "popup".
            return types.contains(data.getType());
        }
    }

    /** Keeps the notices that polling shows at once. */
    public static class ImmediatelyFilter implements AdditionalPopupNoticeFilter {

        @Override
        public boolean accept(NotificationData data) {
            return NotificationData.TYPE_IMMEDIATELY.equals(data.getType());
        }
    }

    /**
     * keep: the notice shows again next time; otherwise it is read for good.
     */
    public static void notifytReadNotification(long id, boolean keep) {
        // The stored mark is the opposite of keep. keep true stores false, so the notice still
        // passes filterNoticeList.
        new NotificationPrefDBHelper(LineNoticeConfig.getContext()).setRead(id, !keep);
    }

    public static long getCurrentTime(int mode) {
        long now = System.currentTimeMillis();
        if (mode == DATE_MODE_SERVER) {
            long serverTime = NoticePreference.loadLong("notice_server_timestamp", 0L);
            long clientTime = NoticePreference.loadLong("notice_local_timestamp", 0L);
            // Both stamps must be saved. Example: server 1,000,000, local 990,000 and now 995,000
            // give 1,005,000.
            if (serverTime > 0 && clientTime > 0) {
                return serverTime + (now - clientTime);
            }
        }
        return now;
    }

    /** True when the current time (of mode) lies between open and close. */
    public static boolean isValidDate(long open, long close, int mode) {
        long now = getCurrentTime(mode);
        // Both ends are inclusive.
        return open <= now && now <= close;
    }

    /** The notices not read for good that the filter (if any) accepts. */
    public static List<NotificationData> filterNoticeList(List<NotificationData> notices, AdditionalPopupNoticeFilter filter) {
        // The store is opened once per call and each notice is looked up by its id.
        NotificationPrefDBHelper db = new NotificationPrefDBHelper(LineNoticeConfig.getContext());
        List<NotificationData> filtered = new ArrayList<NotificationData>();
        for (NotificationData notice : notices) {
            NotificationPrefDBHelper.NoticePrefData row = db.select(notice.getId());
            // A notice with no stored row counts as unread. A null filter keeps every unread
            // notice.
            if ((row == null || !row.read) && (filter == null || filter.accept(notice))) {
                filtered.add(notice);
            }
        }
        return filtered;
    }
}
