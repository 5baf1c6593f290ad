package jp.quatenex.common.android.notice.notification.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.quatenex.common.android.notice.notification.model.NotificationData;

/**
 * Splits notices into the closed ones (to delete) and the open ones in display order (newest opening
 * first); those not open yet are in neither list.
 */
public class NotificationListSpliter {

    private final List<NotificationData> removeList = new ArrayList<NotificationData>();

    private final List<NotificationData> reOrderList = new ArrayList<NotificationData>();

    public NotificationListSpliter(List<NotificationData> notices) {
        // Uses the server clock when both a server and a local time stamp are saved, and the
        // device clock otherwise.
        long now = NotificationUtil.getCurrentTime(NotificationUtil.DATE_MODE_SERVER);
        for (NotificationData notice : notices) {
            // Only notices closed strictly before now are removed. Close equal to now still counts
            // as open, as in isValidDate.
            if (notice.getClose() < now) {
                removeList.add(notice);
            } else if (notice.getOpen() <= now) {
                reOrderList.add(notice);
            }
        }
        Collections.sort(reOrderList, new Comparator<NotificationData>() {
            @Override
            public int compare(NotificationData a, NotificationData b) {
                // Compares b before a, so the latest opening comes first. For example, opens 100,
                // 300, 200 sort to 300, 200, 100. Equal opens keep their input order because the
                // sort is stable.
                return Long.compare(b.getOpen(), a.getOpen());
            }
        });
    }

    public List<NotificationData> getRemoveList() {
        return removeList;
    }

    public List<NotificationData> getReOrderList() {
        return reOrderList;
    }
}
