package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.notification.model.NotificationData;

/**
 * The full listener: besides LineNoticeListener's events, the end of a notice run and the notice
 * screen going to the back.
 */
public abstract class AbstractLineNoticeListener implements LineNoticeListener {

    @Override
    public abstract void onReceiveAppLink(String appLinkUrl);

    @Override
    public abstract void onShowBanner(NotificationData data);

    public abstract void onFinishShowNotifications();

    public abstract void onMoveTaskToBack();
}
