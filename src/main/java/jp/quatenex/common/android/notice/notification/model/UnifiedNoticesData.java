package jp.quatenex.common.android.notice.notification.model;

import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.model.NoticeErrorDto;

/**
 * The parsed unified reply; absent parts stay null.
 */
public class UnifiedNoticesData {

    /**
     * Public fields with no checks. Readers test each field for null before using it.
     */
    public NotificationList notifications;

    public NoticeErrorDto notificationError;

    public BoardNewCount newCount;

    public AppInfoData appInfo;
}
