package jp.quatenex.common.android.notice.handler;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.model.NoticeErrorDto;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationList;
import jp.quatenex.common.android.notice.notification.model.UnifiedNoticesData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unified reply: {"notifications": {"internal", "timestamp", "lastRv", "count", "notifications": [...]},
 * "notificationError": {...}, "newCount": {...}, "appInfo": {...}}, each part optional. Without
 * notifications, notificationError is always set.
 */
public class UnifiedNoticesDataParser implements NoticeJsonHandler.Parser<UnifiedNoticesData> {

    @Override
    public UnifiedNoticesData parse(JSONObject json) throws JSONException {
        UnifiedNoticesData data = new UnifiedNoticesData();
        JSONObject notifications = json.optJSONObject("notifications");
        if (notifications != null) {
            NotificationList list = new NotificationList();
            // Missing fields default to false and 0.
            list.setInternal(notifications.optBoolean("internal", false));
            list.setTimestamp(notifications.optLong("timestamp", 0L));
            list.setLastRv(notifications.optLong("lastRv", 0L));
            List<NotificationData> items = new ArrayList<NotificationData>();
            JSONArray array = notifications.optJSONArray("notifications");
            NotificationDataParser parser = new NotificationDataParser();
            // A missing array leaves an empty list.
            for (int i = 0; array != null && i < array.length(); i++) {
                // An element that is not an object throws JSONException and fails the whole parse.
                items.add(parser.parse(array.getJSONObject(i)));
            }
            list.setNotifications(items);
            // Without "count", the number of parsed items is used; for example, 3 items give 3.
            list.setCount(notifications.optInt("count", items.size()));
            data.notifications = list;
        } else {
            // notificationError is read only when notifications is absent; otherwise it is
            // ignored.
            JSONObject error = json.optJSONObject("notificationError");
            // When neither part is present, a NO_DATA error is made up, so one of the two is
            // always set.
            data.notificationError = new NoticeErrorDto(error != null ? error
                    : new JSONObject().put("errorCode", "NO_DATA").put("errorMessage", "no notifications"));
        }
        // newCount and appInfo are read whether or not notifications came.
        JSONObject newCount = json.optJSONObject("newCount");
        if (newCount != null) {
            data.newCount = new BoardNewCount(newCount);
        }
        JSONObject appInfo = json.optJSONObject("appInfo");
        if (appInfo != null) {
            data.appInfo = new AppInfoData(appInfo);
        }
        return data;
    }
}
