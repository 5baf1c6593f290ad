/*
 * Keeps at most one request per event index in a table and decides how each load is served. load()
 * promotes a finished, valid prefetched impression to an active request; otherwise it cancels the
 * stored entry and starts a fresh live impression. Session, display, click and push-run requests
 * are started without being stored, and reward requests are returned to the caller. Cache and
 * reward requests use fixed default timeouts; every other request gets the manager's timeout.
 */
package com.veldetix.sdk.request;

import com.veldetix.ads.AdInfo;
import com.veldetix.sdk.AFException;
import com.veldetix.sdk.etc.AFExceptionCode;
import com.veldetix.sdk.etc.AFGlobal;
import com.veldetix.sdk.push.AFPushManager;
import com.veldetix.sdk.reward.AFRewardManager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class AFRequestManager {

	/**
	 * Created on the first getInstance() call.
	 */
	private static AFRequestManager instanse = null;
	/**
	 * put() replaces an old entry without canceling it, which is why load() cancels before it
	 * replaces one.
	 */
	private Hashtable<Integer, AFRequest> requestTable = new Hashtable<Integer, AFRequest>();
	
	private long timeout = AFGlobal.DEFAULT_REQUEST_TIMEOUT;

	public static AFRequestManager getInstance() {
		if (instanse == null) {
			instanse = new AFRequestManager();
		}
		return instanse;
	}

	public AFRequest getRequest(int eventIndex) {
		return requestTable.get(eventIndex);
	}

	public void cancelAllRequests() {
		Iterator<AFRequest> iterator = requestTable.values().iterator();
		while (iterator.hasNext()) {
			AFRequest request = iterator.next();
			request.cancel();
			// Removing through the iterator lets the table be emptied while it is walked.
			iterator.remove();
		}
	}

	public void load(int eventIndex) {
		AFRequest request = requestTable.get(eventIndex);
		boolean isCacheValid = false;

		if (request == null) {
			// 요청이 없다면 새로 요청함
			requestImpression(eventIndex);
		} else {
			switch (request.getRequestType()) {
			case IMPRESSION:
				AFImpressionRequest impressionRequest = (AFImpressionRequest) request;

				// A live (non-cache) impression fails isCache(), so it is never reused even when
				// finished; it is canceled and reissued.
				if (impressionRequest.isCache() &&
					impressionRequest.isFinished() &&
					!impressionRequest.isError() &&
					impressionRequest.isCacheValid()) {

					// 캐시된 요청이 있다면
					// 사용가능한 상태이면 취함
					isCacheValid = true;
				}

				if (isCacheValid) {
					// The cached entry is removed before requestActive() puts the active request
					// under the same index.
					requestTable.remove(eventIndex);
					requestActive(impressionRequest);
				} else {
					impressionRequest.cancel();		// 기존 request는 canceling

					// 캐시된 요청이 사용할 수 없는 상황이면 실시간 요청으로 새로고침
					requestTable.remove(eventIndex);
					requestImpression(eventIndex);		// 새로운 request를 등록하고 시작
				}
				break;

			case ACTIVE:
				// 활성화 요청을 하려는데 이미 요청되있다면
				// 기존 request를 cancel하고 새로운 임프레션 요청을 다시함
				request.cancel();							// 기존 request는 canceling
				requestTable.remove(eventIndex);
				requestImpression(eventIndex);	// 새로운 request를 등록하고 시작
				break;

			default:
				AFGlobal.onExceptionCaught(new AFException(AFExceptionCode.UNKNOWN_REQUEST_TYPE));
				break;
			}
		}
	}

	/**
	 * Each entry is handed to the fragment and then removed, so the table is empty after a full
	 * pass.
	 */
	public void foreach(ForeachCodeFragment codeFragment) {
		Iterator<Map.Entry<Integer, AFRequest>> iterator = requestTable.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, AFRequest> entry = iterator.next();
			codeFragment.run(entry.getKey(), entry.getValue());
			iterator.remove();
		}
	}

	/**
	 * Drops and cancels only prefetched impressions. Live impressions and active requests stay in
	 * the table.
	 */
	public void clearCache() {
		Iterator<Map.Entry<Integer, AFRequest>> iterator = requestTable.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, AFRequest> entry = iterator.next();
			AFRequest request = entry.getValue();
	
			if (request != null && request.getRequestType() == AFRequestType.IMPRESSION) {
				AFImpressionRequest impressionRequest = (AFImpressionRequest) request;
	
				if (impressionRequest.isCache()) {
					impressionRequest.cancel();
					iterator.remove();
				}
			}
		}
	}
	
	/**
	 * Works like clearCache(), but only for prefetches whose AdInfo reports isLogicUsed(). Entries
	 * without AdInfo are kept.
	 */
	public void clearCacheByLogics() {
		Iterator<Map.Entry<Integer, AFRequest>> iterator = requestTable.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, AFRequest> entry = iterator.next();
			AFRequest request = entry.getValue();

			if (request != null && request.getRequestType() == AFRequestType.IMPRESSION) {
				AFImpressionRequest impressionRequest = (AFImpressionRequest) request;

				if (impressionRequest.isCache() && impressionRequest.getAdInfo() != null) {
					if(impressionRequest.getAdInfo().isLogicUsed()) {
						impressionRequest.cancel();
						iterator.remove();
					}
				}
			}
		}
	}

	public void requestSession() {
		AFSessionRequest sessionRequest = new AFSessionRequest();
		sessionRequest.setTimeout(getTimeout());
		sessionRequest.start();
	}

	public void requestImpression(int eventIndex) {
		// Live loads call the global start-load hook, but requestCache() does not.
		AFGlobal.onStartLoad();

		AFImpressionRequest impressionRequest = new AFImpressionRequest(eventIndex, false);
		impressionRequest.setTimeout(getTimeout());
		impressionRequest.start();
		requestTable.put(eventIndex, impressionRequest);
	}
	
	public void requestDisplay(AFImpressionRequest impressionRequest) {
		AFDisplayRequest displayRequest = new AFDisplayRequest(impressionRequest);
		displayRequest.setTimeout(getTimeout());
		displayRequest.start();
	}

	public void requestClick(AdInfo adInfo) {
		AFClickRequest clickRequest = new AFClickRequest(adInfo);
		clickRequest.setTimeout(getTimeout());
		clickRequest.start();
	}
	
	public void requestCache(int eventIndex) {
		AFImpressionRequest request = new AFImpressionRequest(eventIndex, true);
		// Uses the cache timeout constant instead of the manager's timeout.
		request.setTimeout(AFGlobal.DEFAULT_CACHE_REQUEST_TIMEOUT);
		request.start();
		requestTable.put(eventIndex, request);
	}

	public void requestActive(AFImpressionRequest impressionRequest) {
		AFGlobal.onStartLoad();

		AFActiveRequest activeRequest = new AFActiveRequest(impressionRequest);
		activeRequest.setTimeout(getTimeout());
		activeRequest.start();
		// Stored under the impression's event index, so the next load() for that index finds an
		// ACTIVE entry.
		requestTable.put(impressionRequest.getEventIndex(), activeRequest);
	}
	
	public void requestPushRun(AFPushManager.AFPushToken pushToken) {
		AFPushRunRequest pushRunRequest = new AFPushRunRequest(pushToken);
		pushRunRequest.setTimeout(getTimeout());
		pushRunRequest.start();
	}

	public AFRewardRequest requestReward(AFRewardManager.RewardImpression json) {
		AFRewardRequest rewardRequest = new AFRewardRequest(json);
		rewardRequest.setTimeout(AFGlobal.DEFAULT_REQUEST_TIMEOUT);
		rewardRequest.start();

		return rewardRequest;
	}
	
	public void setTimeout(long millisecond) {
		// Clamped to at least 1. A change affects only requests started after it.
		timeout = Math.max(millisecond, 1);
	}
	
	public long getTimeout() {
		return timeout;
	}

	public static interface ForeachCodeFragment {

		public void run(Integer eventIndex, AFRequest request);
	}
}
