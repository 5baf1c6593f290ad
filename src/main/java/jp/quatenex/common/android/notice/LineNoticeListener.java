package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.notification.model.NotificationData;

/**
 * Receives the notice events that the application handles: banner notices and app links.
 */
public interface LineNoticeListener {

    void onShowBanner(NotificationData data);

    /**
     * Receives the link URL of an app link for the application to handle.
     */
    void onReceiveAppLink(String appLinkUrl);
}
