/*
 * Holds the gift and offer-wall state in static fields and starts its network requests. connect
 * must run first with an Activity, because it stores the context that the other methods cast and
 * read preferences from. connect fills GiftData with device and app facts from CpiUtils and
 * records the first-run install time. It also takes the saved play time, starts a GiftNet connect
 * request once the refresh window has passed, and builds the bundle. startSession and endSession
 * time play and add it to an encoded total in the "gift" preferences.
 */
package com.rentevo.nexus2.cpi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import java.io.UnsupportedEncodingException;

/**
 * 
 *	게임 선물 SDK 사용을 위한 클래스이다.
 */

public class RentevoGift {
    public final static String version = "1.0.9";	 
		
	/**
	 * Handed to GiftNet only by requestRentevoGift, so set it before requesting.
	 */
	private static RentevoGiftListener giftListener;
	private static String giftString;
	
    /**
     * Defaults to CONFIRM_TYPE_LOCAL; the class only stores and returns it.
     */
    private static int confirmType = 0;
    public static final int CONFIRM_TYPE_LOCAL = 0;
    public static final int CONFIRM_TYPE_SERVER = 1;
	
	private static ImageButton offerButton;
	/**
	 * needToRefresh multiplies this by the hour count and 1000 to compare against milliseconds,
	 * in long arithmetic.
	 */
	private final static int ONE_HOUR_IN_SECOND = 3600;
	private final static String GIFT_CHECK_TIME = "gift_check_time";
	private final static String GIFT_REFRESH_TIME = "gift_refresh_time";
	private final static String GIFT_WALL_ENABLED = "gift_wall_enabled";
	private final static String GIFT_INSTALL_TIME = "gift_install_time";
	/**
	 * Session start in epoch milliseconds, set by connect and startSession and read by endSession.
	 */
	private static long timeStemp;
	/**
	 * Set only by connect. The preferences helpers cast it to Activity, and requestOffer starts
	 * activities from it.
	 */
	private static Context mContext;
	/**
	 * A no-argument Handler binds to the looper of the thread that first loads this class; button
	 * visibility changes are posted through it.
	 */
	private static Handler mHanler = new Handler();

	public static void setConfirmType(int _type) {
		confirmType = _type;
	}
	
	public static int getConfirmType() {
		return confirmType;
	}


	public static String getGiftString() {
		return giftString;
	}
	public static void setGiftString(String giftString) {
		RentevoGift.giftString = giftString;
	}
	public static RentevoGiftListener getGiftListener() {
		return giftListener;
	}
	public static void setGiftListener(RentevoGiftListener giftListener) {
		RentevoGift.giftListener = giftListener;
	}
	
	
	/***********************************************************************************************
	 * Gift UI setting methods
	 ***********************************************************************************************/

	public static void setOfferwallButton(ImageButton _button) {
		// The button must be non-null. A tap opens the offer screen through requestOffer.
		offerButton = _button;
		offerButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				requestOffer();
			}
		});
	}

	public static void showOfferButton() {
		// The button is shown only when the offer-wall flag read at connect is on; hiding has no
		// such check.
		if (offerButton != null && GiftData.isOfferwallEnabled) {
			mHanler.post(new Runnable() {
				@Override
				public void run() {
					offerButton.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public static void hideOfferButton() {
		if (offerButton != null) {
			mHanler.post(new Runnable() {
				@Override
				public void run() {
					offerButton.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	/**
	 * With no saved check time, a refresh is due. Otherwise the window is the saved hour count in
	 * milliseconds. For refresh 6 that is 6*3600*1000 = 21,600,000 ms, so a 3-hour gap blocks and
	 * a 7-hour gap passes.
	 */
	private static boolean needToRefresh(SharedPreferences _updateCheckData) {
		boolean needed = true;
		long saveTime = _updateCheckData.getLong(GIFT_CHECK_TIME, 0);
		int refresh = _updateCheckData.getInt(GIFT_REFRESH_TIME, 0);
		if (saveTime != 0) {
			long timeGap = System.currentTimeMillis() - saveTime;
			if (timeGap < (long) refresh*ONE_HOUR_IN_SECOND*1000 ) {
				System.out.println("+------------------------------");
				System.out.println("| RentevoGift Refresh Time block");
				System.out.println("| "+timeGap+" out of  "+ (long) refresh*ONE_HOUR_IN_SECOND*1000);
				System.out.println("+------------------------------");
				needed = false;
			}
		}

		return needed;
	}

	/**
	 * Saves the flag and refresh hours with the current time, which restarts the window that
	 * needToRefresh checks. GiftData.isOfferwallEnabled is not changed; connect reads the saved
	 * flag on its next run.
	 */
	public static void saveEnableAndDuration(boolean _enabled, int _duration) {
		System.out.println("+------------------------------");
		System.out.println("| RentevoGift saveEnableAndDuration");
		System.out.println("| enabled "+_enabled);
		System.out.println("| duration "+_duration);
		System.out.println("+------------------------------");
		// Activity.getPreferences uses a file named after the activity class, so connect must keep
		// receiving the same Activity class to see these values.
		SharedPreferences updateCheckData = ((Activity) mContext).getPreferences(0);
		SharedPreferences.Editor prefEditor = updateCheckData.edit();
		prefEditor.putLong(GIFT_CHECK_TIME, System.currentTimeMillis());
		prefEditor.putInt(GIFT_REFRESH_TIME, _duration);
		prefEditor.putBoolean(GIFT_WALL_ENABLED, _enabled);
		prefEditor.commit();
	}
	
	private static void saveInstallTime(long _time) {
		SharedPreferences updateCheckData = ((Activity) mContext).getPreferences(0);
		SharedPreferences.Editor prefEditor = updateCheckData.edit();
		prefEditor.putLong(GIFT_INSTALL_TIME, _time);
		prefEditor.commit();
	}
	private static long loadInstallTime() {
		SharedPreferences updateCheckData = ((Activity) mContext).getPreferences(0);
		return updateCheckData.getLong(GIFT_INSTALL_TIME, 0);
	}
	
	/***********************************************************************************************
	 * All in one connect method for RentevoGift
	 ***********************************************************************************************/

	public static void connect(Context _context, String _appKey, int _gid, int _saleCode, int _marketCode) {

		// Set first, because every helper below reads preferences through it.
		mContext = _context;
		SharedPreferences updateCheckData = ((Activity) mContext).getPreferences(0);
		SharedPreferences.Editor prefEditor = updateCheckData.edit();
		// Read before the write below, so installTime is "0" on the first connect and that
		// connect's start time afterwards.
		long _savedInstallTime = updateCheckData.getLong(GIFT_INSTALL_TIME, 0);
		timeStemp = System.currentTimeMillis();

		GiftData.isOfferwallEnabled = updateCheckData.getBoolean(GIFT_WALL_ENABLED, false);
		GiftData.uuid = CpiUtils.getAndroidID(mContext);
		GiftData.mdn = CpiUtils.getMdn(mContext);
		GiftData.udid = CpiUtils.getDeviceID(mContext);
		GiftData.macAdd = CpiUtils.getMacAddress(mContext);
		GiftData.carriorCode = CpiUtils.getTelephonyOperator(mContext);
		GiftData.platform = CpiUtils.getOsVersion();
		GiftData.locale = CpiUtils.getLocaleID();
		GiftData.gmt = CpiUtils.getTimeZone(mContext);
		GiftData.model = CpiUtils.getPhoneModel();
		GiftData.appKey = _appKey;
		GiftData.packageName = mContext.getPackageName();
		GiftData.gid = String.valueOf(_gid);
		GiftData.saleCode = String.valueOf(_saleCode);
		GiftData.marketCode = String.valueOf(_marketCode);
		GiftData.appVersion = CpiUtils.getAppVersion(mContext);
		GiftData.startTime = String.valueOf(timeStemp);
		GiftData.installTime = String.valueOf(_savedInstallTime);
		if (_savedInstallTime == 0) {
			prefEditor.putLong(GIFT_INSTALL_TIME, timeStemp);
			prefEditor.commit();
		}

		try {
			// getPlayTime returns the total from endSession and resets it, so each connect reports
			// play since the previous connect.
			GiftData.playTime = getPlayTime();
		} catch (UnsupportedEncodingException e) {
			GiftData.playTime = "0";
			e.printStackTrace();
		}

		// Skipped inside the refresh window; the bundle below is built either way.
		if (needToRefresh(updateCheckData)) {
			GiftNet giftnet = new GiftNet();
			giftnet.execute(new String[] {"CPI_CONNECT_INFO"});
		}
		GiftData.makeBundleData();
	}

	public static void startSession() {
		// Restarts the session clock, so time before this call is not counted.
		timeStemp = System.currentTimeMillis();
	}

	public static void endSession() {
		// Each call measures from the last start, so two calls without a startSession between them
		// both count the time since that start.
		long gap = System.currentTimeMillis()-timeStemp;
		int playTime = (int) gap;
		try {
			setPlayTime(playTime);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts RentevoGiftActivity from mContext with the bundle built by GiftData, if there is one.
	 */
	public static void requestOffer() {
		Intent intent = new Intent(mContext, RentevoGiftActivity.class);
		Bundle _extra = GiftData.getGiftBundle();
		if (_extra != null) {
			intent.putExtras(_extra);
		}
		// mContext is the Activity given to connect, so the activity starts in its task.
		mContext.startActivity(intent);
	}
	
	public static void requestRentevoGift() {
		// Takes the listener set at call time; changing it later does not affect this request.
		GiftNet giftnet = new GiftNet(giftListener);
		giftnet.execute(new String[] {"CPI_REQUEST_GIFT"});
	}
	
	public static void confirmRentevoGift(String _jstr) {
		GiftNet giftnet = new GiftNet();
		// The given string goes in as the second task argument, after the command name.
		giftnet.execute(new String[] {"CPI_RESULT_GIFT", _jstr});
	}

	/***********************************************************************************************
	 * 
	 * @param _playTime 
	 * 							현재 세션이 진행했던 시간을 저장한다.
	 * @throws UnsupportedEncodingException
	 ***********************************************************************************************/	

	private static void setPlayTime(int _playTime) throws UnsupportedEncodingException {
		// Decodes the stored total, adds the session milliseconds and stores the sum encoded
		// again. A stored 5000 plus a 2500 ms session stores 7500.
		SharedPreferences checkerData = ((Activity) mContext).getSharedPreferences("gift", 0);
		String savedDuration = checkerData.getString("duration", "0");
		int _duration = Integer.parseInt(AES.decode64(savedDuration));

		_duration += _playTime;
		SharedPreferences.Editor dataEditor = checkerData.edit();
		dataEditor.putString("duration", AES.endcode64(String.valueOf(_duration)));
		dataEditor.commit();

	}
	
	/**
	 * Reading and resetting happen together, so a second call before any endSession returns "0".
	 */
	private static String getPlayTime() throws UnsupportedEncodingException {
		SharedPreferences checkerData = ((Activity) mContext).getSharedPreferences("gift", 0);
		
		// The default is an encoded "0" too. The stored value is then reset to an encoded "0".
		String rtnStr = AES.decode64(checkerData.getString("duration", AES.endcode64("0")));

		SharedPreferences.Editor dataEditor = checkerData.edit();
		dataEditor.putString("duration", AES.endcode64("0"));
		dataEditor.commit();
		return rtnStr;
	}
}
