/*
 * AsyncTask that gathers notification, board new-count and app-info data, then passes the outcome
 * to a callback and, for some request types, to the notice display activity. In the background it
 * either rebuilds the list from the local DB and cached preferences, or calls the unified API and
 * saves timestamps, the white-list flag and fresh data to preferences. Both paths filter the list,
 * delete removable items from the DB and keep the reordered rest. On the main thread,
 * onPostExecute clears the startup flag and invokes the callback for SHOW and GET. For SHOW and
 * POLLING it stores the list as the last notices and either starts the display activity or tells
 * the listener that showing has finished.
 */
package jp.quatenex.common.android.notice.notification;

import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.AbstractLineNoticeListener;
import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.commons.LogObject;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.handler.UnifiedNoticesDataParser;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeErrorDto;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.notification.control.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.control.UnifiedDataGetter;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationList;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;
import jp.quatenex.common.android.notice.notification.model.UnifiedNoticesData;
import jp.quatenex.common.android.notice.notification.util.NotificationListSpliter;
import jp.quatenex.common.android.notice.notification.util.NotificationUtil;
import jp.quatenex.common.android.notice.util.NoticePreference;
import jp.quatenex.common.android.notice.util.NoticeUtils;

/**
 * Notification 보여주기 위한 AsyncTask 실행
 *
 * SHOW : 화면에 실제 doac를보여주고
 * GET  : 서버로 부터 Cache를 얻어오는 것만
 * POLLING : Polling loop에서 수행하며 Noti타입상 즉시 나타나는 것만 체크함.
 *  
 */
public class NotificationTask extends
		AsyncTask<Void, Void, NoticeCallbackResult<UnifiedNotices>> {

	private static LogObject log = new LogObject("LAN-NotificationTask");
	/**
	 * Category key for the board new-count preference lookups and the API parameter.
	 */
	final String category = "notice";

	/**
	 * These request settings are fixed at construction and read both in the background and again
	 * on the main thread.
	 */
	NotificationManager.NOTI_REQ reqType;
	boolean remoteCall;
	LineNoticeCallback<UnifiedNotices> callback;
	NoticeOption option;

	public NotificationTask(NotificationManager.NOTI_REQ reqType, boolean remoteCall, NoticeOption option, LineNoticeCallback<UnifiedNotices> callback) {
		super();
		this.reqType = reqType;
		this.remoteCall = remoteCall;
		this.callback = callback;
		this.option = option;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected NoticeCallbackResult<UnifiedNotices> doInBackground(
			Void... params) {
		NoticeCallbackResult<UnifiedNotices> result = null;
		log.debug("NotificationTask remoteCall:" + remoteCall + " type:"
				+ reqType.name());

		try {
			// This only checks that the context can be obtained; a failure returns an
			// ILLEGAL_PARAMETER error result before any DB or network work.
			LineNoticeConfig.getContext();
		} catch (Exception e) {
			log.error("NotificationTask context is null");
			NoticeException exception = new NoticeException(NoticeException.Type.ILLEGAL_PARAMETER, "context is null");
			return new NoticeCallbackResult<UnifiedNotices>(exception);
		}

		// 1.NotificationData 가져오는 곳.(필수)
		if (remoteCall == false) {
			// Local path: an empty incoming list and revision 0 are merged with the DB contents to
			// form the notice list.
			List<NotificationData> notiList = NotificationDataManager.mergeToNotificationListInDB(new ArrayList<NotificationData>(), 0L);
			log.debug("mergedList count : " + notiList.size());

			// 2.BoardNewCount 데이터와 App Information 데이터.(Optional)
			BoardNewCount newCount = NoticePreference.getValidPrefNewCount(category, false);
			AppInfoData appInfo = NoticePreference.getValidPrefAppInfo(false);

			// 저장되어있는 NotificationList정보 최신으로만들기
			boolean isWhiteList = NoticePreference.loadBoolean("white_list", false);
			// The defaults (false, 0) apply when no earlier remote call has saved these values.
			long serverTimestamp = NoticePreference.loadLong("notice_server_timestamp", 0L);
			long lastRevision = NoticePreference.loadLong("notice_last_revision", 0L);

			// 3.Filtering
			final List<NotificationData> filteredList = filterNoticeList(notiList);
			log.debug("filteredList count : " + filteredList.size());
			NotificationList noticeList = new NotificationList();
			noticeList.setInternal(isWhiteList);
			noticeList.setTimestamp(serverTimestamp);
			noticeList.setLastRv(lastRevision);
			// The count comes from the filtered list, so it matches the notices passed on, not the
			// stored total.
			noticeList.setCount(filteredList.size());
			noticeList.setNotifications(filteredList);
			
			// Each of the three parts is marked present or NO_DATA on its own, and the overall
			// result is a success even if all three are missing.
			result = makeCallbackResult(noticeList, newCount, appInfo);
		} else { // API CALL
			UnifiedNotices unifiedNotices = new UnifiedNotices();

			UnifiedDataGetter<UnifiedNoticesData> unifiedDataGetter = new UnifiedDataGetter<UnifiedNoticesData>();
			NoticeJsonHandler<UnifiedNoticesData> jsonHandler = new NoticeJsonHandler<UnifiedNoticesData>(
					new UnifiedNoticesDataParser());
			unifiedDataGetter.setJsonHandler(jsonHandler);
			unifiedDataGetter.setParams(category);
			NoticeApiResultPack<UnifiedNoticesData> apiResult = unifiedDataGetter
					.getData(ApiHelper.getUnifiedApiUrl());

			// A failed API call yields an error-only result, and none of the preferences below are
			// written.
			if (apiResult.isFail()) {
				result = new NoticeCallbackResult<UnifiedNotices>(apiResult.getError());
			} else {
				UnifiedNoticesData unifiedData = apiResult.getData();
				NotificationList notifications = unifiedData.notifications;
				BoardNewCount newCount = unifiedData.newCount;
				AppInfoData appInfo = unifiedData.appInfo;

				// When the notification part is present, the server and client timestamps and the
				// white-list flag are saved for later local runs.
				if (notifications != null) {
					// 어쨌든 성공
					log.debug("server notificationList count : " + notifications.getCount());
					NotificationDataManager.saveServerTimeStampAtPreference(notifications.getTimestamp());
					NotificationDataManager.saveClientTimeStampAtPreference(System.currentTimeMillis());
	
					boolean isWhiteList = notifications.isInternal();
					NoticePreference.saveBoolean("white_list", isWhiteList);
	
					// The server's last revision goes into the merge together with the received
					// notices.
					List<NotificationData> mergedList = NotificationDataManager.mergeToNotificationListInDB(notifications.getNotifications(), notifications.getLastRv());
					log.debug("mergedList count : " + mergedList.size());
	
					// 3. Filtering
					final List<NotificationData> filteredList = filterNoticeList(mergedList);
					log.debug("filteredList count : " + filteredList.size());
					notifications.setNotifications(filteredList);
					notifications.setCount(filteredList.size());
	
					unifiedNotices.notificationResult = true;
					unifiedNotices.notifications = notifications;
				} else {
					// With no notification list, the server's error code and message become a
					// SERVER_ERROR on this part only; new-count and app-info are still processed.
					NoticeErrorDto errorDto = unifiedData.notificationError;
					unifiedNotices.notificationResult = false;
					unifiedNotices.notificationError = new NoticeException(
							NoticeException.Type.SERVER_ERROR, errorDto
									.getErrorCode()
									+ " " + errorDto.getErrorMessage());
				}

				// A fresh count overwrites the cached preference; otherwise a still-valid cached
				// count is used, and only when neither exists is this part marked NO_DATA.
				if (newCount != null) {
					NoticePreference.updateBoardNewCount(category, newCount);
					unifiedNotices.newCountResult = true;
					unifiedNotices.newCount = newCount;
					log.debug("BoardNewCount " + newCount);
				} else {
					BoardNewCount newCountLocalData = NoticePreference.getValidPrefNewCount(category, false);
					if (newCountLocalData != null) {
						unifiedNotices.newCountResult = true;
						unifiedNotices.newCount = newCountLocalData;
					} else {
						unifiedNotices.newCountResult = false;
						unifiedNotices.newCountError = new NoticeException(
								NoticeException.Type.NO_DATA);
					}
					log.debug("BoardNewCount local data " + newCountLocalData);
				}

				// App info follows the same rule: use and save the server value, else use the
				// valid cached value, else mark NO_DATA.
				if (appInfo != null) {
					NoticePreference.updateAppInfo(appInfo);
					unifiedNotices.appInfoResult = true;
					unifiedNotices.appInfo = appInfo;
					log.debug("AppInfo " + appInfo);
				} else {
					AppInfoData appInfoLocalData = NoticePreference.getValidPrefAppInfo(false);
					if (appInfoLocalData != null) {
						unifiedNotices.appInfoResult = true;
						unifiedNotices.appInfo = appInfoLocalData;
					} else {
						unifiedNotices.appInfoResult = false;
						unifiedNotices.appInfoError = new NoticeException(
								NoticeException.Type.NO_DATA);
					}
					log.debug("AppInfo local data " + appInfoLocalData);
				}
				// Partial failures are recorded inside UnifiedNotices, so this result is a success
				// whenever the API call itself succeeded.
				result = new NoticeCallbackResult<UnifiedNotices>(
						unifiedNotices);
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(NoticeCallbackResult<UnifiedNotices> result) {

		// Cleared on every completion, whatever the request type or outcome.
		NotificationConfig.setStartup(false);

		if ((reqType == NotificationManager.NOTI_REQ.SHOW || reqType == NotificationManager.NOTI_REQ.GET)) {
			// 데이터가 내려왔으니 listener를 활용하는 것이다.
			if (callback != null) {
				try {
					// Exceptions thrown by the callback are caught and logged, so they cannot skip
					// the display step below.
					callback.onResult(result.isSuccess(), result);
				} catch (Exception e) {
					log.error("NotificationTask callback exception", e);
				}
			} else {
				log.debug("callback null");
			}
		}

		// Only SHOW and POLLING go on to display, and only when the task succeeded.
		if ((reqType == NotificationManager.NOTI_REQ.SHOW || reqType == NotificationManager.NOTI_REQ.POLLING) && result.isSuccess()) {
			// Starts as true so the listener hears that showing finished even when there is no
			// notification data at all.
			boolean sendfinishEvent = true; // 무조건 시작/종료에 있어서 . 이벤트 보내기
			UnifiedNotices unifiedData = result.getData();
			if (unifiedData != null && unifiedData.notifications != null) {
				List<NotificationData> noticeList = unifiedData.notifications.getNotifications();
				// The list is stored even when it is empty, replacing the previous last-notice
				// list.
				NotificationDataManager.setLastNoticeList(noticeList);

				if (noticeList != null && noticeList.size() > 0) { // 1. 있는 경우
					// Example: with three notices and the app in the foreground, the activity is
					// started or found already running, so no finish event is sent. With the app
					// in the background nothing starts, and the finish event is sent.
					sendfinishEvent = startShowingActivity() ? false : true;
				} else { // 2. 없는 경우
					// With no notices, the finish event is sent only when the display activity is
					// not running.
					sendfinishEvent = NotificationManager.isRunning() ? false : true;
				}
			} 
			
			AbstractLineNoticeListener listener = LineNoticeConfig.getListener();
			if (sendfinishEvent && listener != null) {
				listener.onFinishShowNotifications();
			}
		}

		super.onPostExecute(result);
	}

	/**
	 * Local-path result builder: each part gets either true with its data or false with a NO_DATA
	 * exception and a short message.
	 */
	private NoticeCallbackResult<UnifiedNotices> makeCallbackResult(NotificationList notifications, BoardNewCount newCount, AppInfoData appInfo) {
		UnifiedNotices unified = new UnifiedNotices();
	
		if (notifications != null && notifications.getNotifications() != null) {
			unified.notificationResult = true;
			unified.notifications = notifications;
		} else {
			unified.notificationResult = false;
			unified.notificationError = new NoticeException(NoticeException.Type.NO_DATA, "notice empty");
		}

		if (newCount != null) {
			unified.newCountResult = true;
			unified.newCount = newCount;
		} else {
			unified.newCountResult = false;
			unified.newCountError = new NoticeException(NoticeException.Type.NO_DATA, "newCount empty");
		}

		if (appInfo != null) {
			unified.appInfoResult = true;
			unified.appInfo = appInfo;
		} else {
			unified.appInfoResult = false;
			unified.appInfoError = new NoticeException(NoticeException.Type.NO_DATA, "appInfo empty");
		}

		return new NoticeCallbackResult<UnifiedNotices>(unified);
	}	
	
	/**
	 * 요청 옵션에 맞게 필터링하고, 삭제 대상은 DB에서 지운 뒤 재정렬된 목록을 돌려준다.
	 * @param noticeList
	 * @return 
	 */
	private List<NotificationData> filterNoticeList(List<NotificationData> noticeList) {		
		synchronized (this) {
			NotificationUtil.AdditionalPopupNoticeFilter filter = null;
			// Filter choice: notificationTypes in the option gives a ShowingOptionFilter, but
			// POLLING replaces any filter with ImmediatelyFilter; otherwise the filter stays null.
			if (option.notificationTypes != null) {
				filter = new NotificationUtil.ShowingOptionFilter(option.notificationTypes);
			}
			
			if (reqType == NotificationManager.NOTI_REQ.POLLING) {
				filter = new NotificationUtil.ImmediatelyFilter();
			}
			
			final List<NotificationData> filteredList = NotificationUtil.filterNoticeList(noticeList, filter);
			final NotificationListSpliter spliter = new NotificationListSpliter(filteredList);
			
			// Items the splitter marks for removal are deleted from the DB by id before the
			// reordered remainder is returned.
			final List<NotificationData> removeNotifiactionList = spliter.getRemoveList();
			
			// 삭제 대상 Notification을 DB에서 지운다.
			final NotificationPrefDBHelper noticeDBHelper = new NotificationPrefDBHelper(LineNoticeConfig.getContext());
			for (NotificationData each : removeNotifiactionList) {
				noticeDBHelper.deleteNotification(each.getId());
			}
			
			return spliter.getReOrderList();
		}
	}

	private boolean startShowingActivity() {
		boolean result = false;
		// The activity can start only when both checks pass; a false return makes onPostExecute
		// send the finish event.
		if (NoticeUtils.isRunningTask() && NoticeUtils.isForegroundPackage()) {
			synchronized (this) {
				// The running flag is set before startActivity so that a later task seeing it does
				// not start a second activity; if the flag is already set, the method still
				// returns true.
				if (NotificationManager.isRunning() == false) {
					NotificationManager.setRunning(true);
					Intent intent = new Intent(LineNoticeConfig.getContext(), NotificationConfig.getNotificationActivity());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LineNoticeConfig.getContext().startActivity(intent);
					result = true;
				} else {
					result = true;
				}
			}
		} else {
			result = false;
		}
		return result;
	}
}
