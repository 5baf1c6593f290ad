package jp.quatenex.common.android.notice.model;

import java.util.List;

/**
 * Options of a show/get notices call.
 */
public class NoticeOption {

    /** Notice types to keep (NotificationData.getType()); null keeps every type. */
    public List<String> notificationTypes = null;
}
