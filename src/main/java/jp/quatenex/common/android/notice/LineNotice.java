/*
 * Gives the app one static entry point to the notice SDK: init sets up configuration and device
 * info, and the other methods hand their work to NotificationManager, NotificationConfig,
 * BoardManager, NoticePreference or a newly built task. Notice fetches report back through
 * LineNoticeCallback. Polling is switched by setting a flag in NotificationConfig and then calling
 * NotificationManager.checkPolling. Board and app-info queries each create and execute a fresh
 * task whose result goes to the caller's callback.
 */
package jp.quatenex.common.android.notice;

import android.content.Context;

import jp.quatenex.common.android.notice.appinfo.AppInfoTask;
import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.bo.LineNoticeConfigManager;
import jp.quatenex.common.android.notice.board.BoardDocumentContentTask;
import jp.quatenex.common.android.notice.board.BoardDocumentListTask;
import jp.quatenex.common.android.notice.board.BoardManager;
import jp.quatenex.common.android.notice.board.BoardNewDocumentCountTask;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.board.model.DocumentContent;
import jp.quatenex.common.android.notice.board.model.DocumentList;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.model.NotificationReadResult;
import jp.quatenex.common.android.notice.notification.NotificationConfig;
import jp.quatenex.common.android.notice.notification.NotificationManager;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;
import jp.quatenex.common.android.notice.util.DeviceUtil;
import jp.quatenex.common.android.notice.util.NoticePreference;

/**
 * This class provides functionality for LINE notice.
 */
public final class LineNotice {
    
    private static final LogObject log = new LogObject("LAN");

    /**
     * Initialize the LINE notice SDK.
     */
    public static void init(Context context) {
        log.debug("LineNotice init");
        // The context-based configuration is set first, then the property-file settings and the
        // device info are loaded.
        LineNoticeConfig.init(context);
        LineNoticeConfigManager.setConfigByPropertyFile();
        DeviceUtil.initDeviceInfo();
        log.debug("LineNotice init end");
    }

    /**
     * Sets the listener that receives notice events.
     */
    public static void setNoticeListener(LineNoticeListener listener) {
        LineNoticeConfig.setListener(listener);
    }
    
    /**
     * Both overloads pass the listener to the same LineNoticeConfig.setListener call.
     */
    public static void setNoticeListener(AbstractLineNoticeListener listener) {
        LineNoticeConfig.setListener(listener);
    }
    
    public static void showNotices(boolean remoteCall, LineNoticeCallback<UnifiedNotices> callback) {
        // Without an option a new NoticeOption is used; showNotices and getNotices differ only in
        // the first flag passed to executeNotices, true for show and false for get.
        showNotices(remoteCall, new NoticeOption(), callback);
    }
    
    public static void showNotices(boolean remoteCall, NoticeOption option, LineNoticeCallback<UnifiedNotices> callback) {
        NotificationManager.executeNotices(true, remoteCall, option, callback);
    }
    
    public static void getNotices(boolean remoteCall, LineNoticeCallback<UnifiedNotices> callback) {
        getNotices(remoteCall, new NoticeOption(), callback);
    }
    
    public static void getNotices(boolean remoteCall, NoticeOption option, LineNoticeCallback<UnifiedNotices> callback) {
        NotificationManager.executeNotices(false, remoteCall, option, callback);
    }
    
    public static void onReadNotification(long notificationId) {
        // Without a read result, null is passed to NotificationManager.
        NotificationManager.notifyReadNotification(notificationId, null);
    }
    
    public static void onReadNotification(long notificationId, NotificationReadResult readResult) {
        NotificationManager.notifyReadNotification(notificationId, readResult);
    }
    
    public static boolean isValidNotificationDate(NotificationData notification) {
        return NotificationManager.isValidNotificationDate(notification);
    }
    
    public static boolean isWhitelistUser() {
        // Reads the stored white_list flag, which is false when nothing has been saved.
        return NoticePreference.loadBoolean("white_list", false);
    }
    
    public static void startNoticePolling() {
        // Starts polling with the interval NotificationConfig already holds.
        startNoticePolling(NotificationConfig.getPollingInterval());
    }

    public static void startNoticePolling(long minute) {
        // Intervals of one minute or less become 1, e.g. 0 or -5 become 1 while 30 stays 30; the
        // flag is set before checkPolling so that call sees polling enabled.
        NotificationConfig.setPollingInterval((minute <= 1) ? 1 : minute);
        NotificationConfig.setNotificationPolling(true);
        NotificationManager.checkPolling();
    }

    public static void stopNoticePolling() {
        // The flag is cleared first so checkPolling sees polling turned off.
        NotificationConfig.setNotificationPolling(false);
        NotificationManager.checkPolling();
    }
    
    public static void showBoard(String category) {
        BoardManager.showBoard(category);
    }
    
    public static void showBoardContent(String category, String Id) {
        BoardManager.showBoardContent(category, Id);
    }
    
    public static void getBoardList(String category, long nextSeq, LineNoticeCallback<DocumentList> callback) {
        // Each call builds and executes a new task, passing category and nextSeq unchanged; the
        // list arrives through the callback.
        new BoardDocumentListTask(category, nextSeq, callback).execute();
    }
    
    public static void getBoardContent(String category, String documentId, LineNoticeCallback<DocumentContent> callback) {
        new BoardDocumentContentTask(category, documentId, callback).execute();
    }
    
    public static void getBoardNewCount(String category, LineNoticeCallback<BoardNewCount> callback) {
        new BoardNewDocumentCountTask(category, callback).execute();
    }
    
    public static void getAppInfo(LineNoticeCallback<AppInfoData> callback) {
    	// Follows the same pattern as the board queries, with the app info delivered to the
    	// callback.
    	new AppInfoTask(callback).execute();
    }
    
}
