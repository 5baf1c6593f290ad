package jp.quatenex.common.android.notice;

/**
 * The full listener: besides LineNoticeListener's events, the end of a notice run and the notice
 * screen going to the back.
 */
public abstract class AbstractLineNoticeListener implements LineNoticeListener {

    /**
     * Called once all the notices to show have been shown.
     */
    public abstract void onFinishShowNotifications();

    public abstract void onMoveTaskToBack();
}
