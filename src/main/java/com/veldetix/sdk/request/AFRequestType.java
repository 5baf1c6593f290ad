package com.veldetix.sdk.request;

/**
 * The kind of request; AFRequestManager.load handles IMPRESSION and ACTIVE.
 */
public enum AFRequestType {
	
	SESSION,		// 세션 요청
	IMPRESSION,		// 광고 요청
	DISPLAY,
	CLICK,
	ACTIVE,
	PUSH_RUN,
	REWARD,
}
