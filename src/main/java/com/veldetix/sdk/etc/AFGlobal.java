/*
 * Holds SDK-wide constants and enums, plus two static listener slots that other SDK code reports
 * through. onExceptionCaught and onStartLoad forward to whichever listener was set last, and do
 * nothing while none is set. onLogicValueChanged drops the request manager's logic-dependent
 * cache.
 */
package com.veldetix.sdk.etc;

import com.veldetix.sdk.AFException;
import com.veldetix.sdk.AFExceptionListener;
import com.veldetix.sdk.AFLoadListener;
import com.veldetix.sdk.request.AFRequestManager;
import com.veldetix.sdk.util.AFLogger;

public class AFGlobal {
	/**
	 * SDK_VERSION is a compile-time constant, so this forward reference is folded in and yields
	 * "VeldeTix Android 2.2.2".
	 */
	public static final String USER_AGENT = "VeldeTix Android " + AFGlobal.SDK_VERSION;
	
	public static final String SDK_VERSION = "2.2.2";
	public static final String STYLEABLE_NAME = "veldetix";
	
	public static final int INTERSTITIAL_IMAGE_SIZE_INDEX = 0;
	public static final int INVALID_IMAGE_SIZE_INDEX = -1;
	public static final int INVALID_EVENT_INDEX = -1;

	public static final long DEFAULT_REQUEST_TIMEOUT = 5000;
	public static final long DEFAULT_CACHE_REQUEST_TIMEOUT = 5000;
	public static final long DEFAULT_PACKET_TIMEOUT = 4000;
	
	public enum OS_TYPE {
		INVALID,
		IOS,
		ANDROID,
	};
	
	/**
	 * Order matters: AFImpressionPacket maps the server's view_type by ordinal, so 0 is NATIVE, 1
	 * is WEB and 2 is INVALID.
	 */
	public enum DEFAULT_VIEW_TYPE {
		NATIVE,
		WEB,
		INVALID,
	}
	
	public enum SCREEN_ORIENTATION {
		INVALID,
		PORTRAIT,
		LANDSCAPE,
	};
	
	public enum NETWORK_STATUS {
		NONE,
		WI_FI,
		MOBILE,
	}

	public static final class asset {
		public static final String bar_background_image = "fresca_top.png";
		public static final String close_button_image = "fresca_btn_close.png";
		public static final String logo_image = "fresca_logo.png";
	}
	
	/**
	 * One slot per listener: setting a listener replaces the previous one, and passing null turns
	 * forwarding off.
	 */
	private static AFExceptionListener exceptionListener = null;
	private static AFLoadListener loadListener = null;

	public static void setExceptionListener(AFExceptionListener listener) {
		exceptionListener = listener;
	}

	public static void onExceptionCaught(AFException e) {
		if (exceptionListener != null) {
			exceptionListener.onExceptionCaught(e);
		}
	}

	public static void setLoadListener(AFLoadListener listener) {		
		loadListener = listener;
	}

	public static void onStartLoad() {
		if (loadListener != null) {
			loadListener.onStart();
		}
	}

	public static void onLogicValueChanged() {
		AFRequestManager manager = AFRequestManager.getInstance();
		manager.clearCacheByLogics();
		AFLogger.d("onLogicValueChanged");
	}
}
