package jp.quatenex.common.android.notice.notification.model;

import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.model.NoticeException;

/**
 * What a show/get notices call hands back: each part with its result flag, or its error.
 */
public class UnifiedNotices {

    /**
     * A plain holder. Nothing in this class sets a field, so any part may be left null or false.
     */
    public boolean notificationResult;

    public boolean newCountResult;

    public boolean appInfoResult;

    public NotificationList notifications;

    public BoardNewCount newCount;

    public AppInfoData appInfo;

    public NoticeException notificationError;

    public NoticeException newCountError;

    public NoticeException appInfoError;
}
