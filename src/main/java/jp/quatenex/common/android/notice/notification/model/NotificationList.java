package jp.quatenex.common.android.notice.notification.model;

import java.util.List;

/**
 * The notices of a reply with its header: whitelist flag (internal), server time, last revision, count.
 */
public class NotificationList {

    /**
     * The whitelist flag, stored exactly as it was set.
     */
    private boolean internal;

    private long timestamp;

    /**
     * Passed on to mergeToNotificationListInDB. A value of 0 there leaves the stored revision
     * unchanged.
     */
    private long lastRv;

    /**
     * The count as it was set. It is not derived from notifications.
     */
    private int count;

    /**
     * Null until set.
     */
    private List<NotificationData> notifications;

    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getLastRv() {
        return lastRv;
    }

    public void setLastRv(long lastRv) {
        this.lastRv = lastRv;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<NotificationData> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<NotificationData> notifications) {
        this.notifications = notifications;
    }
}
