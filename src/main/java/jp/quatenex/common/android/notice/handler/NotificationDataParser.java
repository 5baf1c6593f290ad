package jp.quatenex.common.android.notice.handler;

import jp.quatenex.common.android.notice.notification.model.NotificationData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One notice: {"id", "type", "title", "content", "open", "close", "repeat", "link"}.
 */
public class NotificationDataParser implements NoticeJsonHandler.Parser<NotificationData> {

    @Override
    public NotificationData parse(JSONObject json) throws JSONException {
        // The whole object is handed over; this class reads no field itself.
        return new NotificationData(json);
    }
}
