/*
 * Static and instance entry points of the SDK, built around a lazily created singleton obtained
 * through getInstance. getInstance also stores the caller's activity in AFActivityManager, and
 * later calls read that activity or its application context. Most methods are thin pass-throughs
 * to AFConfig, AFRequestManager, AFViewManager, AFPushManager, AFRewardManager and
 * AFRefererReciever. startSession and load follow one sequence: check for a non-empty API key,
 * refresh the shared DeviceInfo from the stored activity, then issue the request. Without a key
 * they log and report NO_APIKEY and send nothing.
 */
package com.veldetix.sdk;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.veldetix.ads.DeviceInfo;
import com.veldetix.sdk.etc.AFConfig;
import com.veldetix.sdk.etc.AFExceptionCode;
import com.veldetix.sdk.etc.AFGlobal;
import com.veldetix.sdk.packet.AFImageCacheTable;
import com.veldetix.sdk.push.AFPushManager;
import com.veldetix.sdk.referer.AFRefererReciever;
import com.veldetix.sdk.request.AFRequestManager;
import com.veldetix.sdk.reward.AFRewardItem;
import com.veldetix.sdk.reward.AFRewardManager;
import com.veldetix.sdk.util.AFLogger;
import com.veldetix.sdk.view.AFActivityManager;
import com.veldetix.sdk.view.AFViewManager;

import java.util.List;

public class VeldeTix {

    /**
     * Created on the first getInstance call, even one made with a null activity.
     */
    private static VeldeTix instance = null;

    /**
     * A null activity is logged, reported as NO_ACTIVITY and returns null, leaving any earlier
     * stored activity in place. Otherwise the activity is stored and the shared instance is
     * returned.
     */
    public synchronized static VeldeTix getInstance(Activity activity) {
        if(instance == null) {
            instance = new VeldeTix();
        }
        VeldeTix fresca;
        if(activity == null) {
            AFLogger.e_ex(new AFException(AFExceptionCode.NO_ACTIVITY).getMessage());
            AFGlobal.onExceptionCaught(new AFException(AFExceptionCode.NO_ACTIVITY));
            fresca = null;
        } else {
            // The result is discarded; the call only makes sure the view manager exists.
            AFViewManager.getInstance();
            AFActivityManager.getInstance().setActivity(activity);
            fresca = instance;
        }
        return fresca;
    }

    public static void setApiKey(String apiKey) {
        AFConfig.setApiKey(apiKey);
    }

    @Deprecated
    public static void setCustomParameter(int index, long value) {
        AFConfig.setCustomParameter(index, value);
    }

    @Deprecated
    public static void setCustomParameter(int index, boolean value) {
        AFConfig.setCustomParameter(index, value);
    }

    @Deprecated
    public static void setInAppPurchaseCount(int numberOfTimes) {
        AFConfig.setInAppPurchaseCount(numberOfTimes);
    }

    @Deprecated
    public static void setIsInAppPurchasedUser(boolean isInAppPurchasedUser) {
        AFConfig.setIsInAppPurchasedUser(isInAppPurchasedUser);
    }

    public static void setPushRegistrationId(String pushRegistrationId) {
        AFPushManager.setPushRegistrationId(pushRegistrationId);
    }

    public static void setExceptionListener(AFExceptionListener exceptionListener) {
        AFGlobal.setExceptionListener(exceptionListener);
    }

    /**
     * Takes seconds and stores milliseconds, so 30 becomes 30000.
     */
    public static void setTimeoutInterval(int timeoutInterval) {
        AFRequestManager requestManager = AFRequestManager.getInstance();
        requestManager.setTimeout(timeoutInterval * 1000);
    }

    public static int getTimeoutInterval() {
        AFRequestManager requestManager = AFRequestManager.getInstance();
        // Converts back to whole seconds and drops any remainder, so 30500 ms reads as 30.
        return (int) (requestManager.getTimeout() / 1000L);
    }

    /**
     * Device info is refreshed before the session request. A fetch failure is reported, but the
     * request is still sent.
     */
    public void startSession() {
        String apiKey = AFConfig.getApiKey();

        // Rejects both a null key and an empty key.
        if(apiKey != null && apiKey.length() > 0) {
            DeviceInfo deviceInfo = DeviceInfo.sharedDevcie();
            try {
                deviceInfo.fetchData(AFActivityManager.getInstance().getActivity());
            } catch (Exception e) {
                AFGlobal.onExceptionCaught(new AFException(e));
            }

            AFRequestManager requestManager = AFRequestManager.getInstance();
            requestManager.requestSession();
        } else {
            AFLogger.e_ex(new AFException(AFExceptionCode.NO_APIKEY).getMessage());
            AFGlobal.onExceptionCaught(new AFException(AFExceptionCode.NO_APIKEY));
        }
    }

    public void load() {
        // Uses event index 1 as the default.
        load(1);
    }

    /**
     * Same key check and device refresh as startSession, followed by a load for the given event
     * index.
     */
    public void load(int eventIndex) {
        String apiKey = AFConfig.getApiKey();

        if(apiKey != null && apiKey.length() > 0) {
            DeviceInfo deviceInfo = DeviceInfo.sharedDevcie();
            try {
                deviceInfo.fetchData(AFActivityManager.getInstance().getActivity());
            } catch(Exception e) {
                AFGlobal.onExceptionCaught(new AFException(e));
            }

            AFRequestManager requestManager = AFRequestManager.getInstance();
            requestManager.load(eventIndex);
        } else {
            AFLogger.e_ex(new AFException(AFExceptionCode.NO_APIKEY).getMessage());
            AFGlobal.onExceptionCaught(new AFException(AFExceptionCode.NO_APIKEY));
        }
    }

    public void show() {
        show(null);
    }

    /**
     * Passes true as the first flag to the view manager; the no-argument overload passes a null
     * listener.
     */
    public void show(AFShowListener listener) {
        AFViewManager.getInstance().show(true, listener);
    }

    public void show(int eventIndex) {
        show(eventIndex, null);
    }

    public void show(int eventIndex, AFShowListener listener) {
        AFViewManager.getInstance().show(eventIndex, true, listener);
    }

    public void closeDefaultView() {
        AFViewManager.getInstance().closeDefaultView(true);
    }

    public void cancel() {
        AFRequestManager requestManager = AFRequestManager.getInstance();
        requestManager.cancelAllRequests();
    }

    /**
     * Clears both the image cache table and the request manager's cache.
     */
    public void clearCache() {
        AFImageCacheTable cacheTable = AFImageCacheTable.getInstance();
        cacheTable.clear();

        AFRequestManager requestManager = AFRequestManager.getInstance();
        requestManager.clearCache();
    }

    /**
     * Fetches device info only when no ID is cached yet, and still returns null if the ID lookup
     * fails.
     */
    public String getTestDeviceId() {
        DeviceInfo deviceInfo = DeviceInfo.sharedDevcie();
        if(deviceInfo.uniqueId == null) {
            try {
                deviceInfo.fetchData(AFActivityManager.getInstance().getActivity());
            } catch(Exception e) {
                AFGlobal.onExceptionCaught(new AFException(e));
            }
        }
        return deviceInfo.uniqueId;
    }

    public void setPrintTestDeviceId(boolean isVisible) {
        AFViewManager viewManager = AFViewManager.getInstance();
        viewManager.setDeviceIdVisible(isVisible);
    }

    public static boolean isFrescaNotification(Intent intent) {
        return AFPushManager.isFrescaNotification(intent);
    }

    public static Notification generateNotification(Context context, Intent notificationIntent, Class<?> targetActivityClass, String title, int smallIconResourceId, long when) {
        return AFPushManager.generateNotification(context, notificationIntent, targetActivityClass, title, smallIconResourceId, when);
    }

    public static void showNotification(Context context, Intent notificationIntent, Class<?> targetActivityClass, String title, int smallIconResourceId, long when) {
        AFPushManager.showNotification(context, notificationIntent, targetActivityClass, title, smallIconResourceId, when);
    }

    /**
     * Has the same effect as setPushRegistrationId.
     */
    @SuppressWarnings("deprecation")
    public static void handlePushRegistration(String pushRegistrationId) {
        AFPushManager.setPushRegistrationId(pushRegistrationId);
    }

    public int getDefaultViewVisibility() {
        AFViewManager viewManager = AFViewManager.getInstance();
        return viewManager.getDefaultViewVisibility();
    }

    public static void setLoadListener(AFLoadListener loadListener) {
        AFGlobal.setLoadListener(loadListener);
    }

    public static boolean isUserClickedDefaultView() {
        AFViewManager viewManager = AFViewManager.getInstance();
        return viewManager.isUserClickedDefaultView();
    }

    public void checkRewardItems() {
        checkRewardItems(false);
    }

    public void checkRewardItems(boolean isSynchronized) {
        // Uses the application context of the activity stored by getInstance.
        Context context = AFActivityManager.getInstance().getApplicationContext();
        AFRewardManager.checkRewardItems(context, isSynchronized);
    }

    public List<AFRewardItem> getAvailableRewardItems() {
        Context context = AFActivityManager.getInstance().getApplicationContext();
        return AFRewardManager.getAvailableRewardItems(context);
    }

    public String getReferrer() {
        Context context = AFActivityManager.getInstance().getApplicationContext();
        return AFRefererReciever.getReferrer(context);
    }

    public void setReferrer(String referrer) {
        Context context = AFActivityManager.getInstance().getApplicationContext();
        AFRefererReciever.setReferrer(context, referrer);
    }

    public void setCustomParameterValue(int parameterId, long value) {
        AFConfig.setCustomParameter(parameterId, value);
    }

    public long getCustomParameterValue(int parameterId) {
        return AFConfig.getCustomParameter(parameterId);
    }

    public void setCustomParameterValue(int parameterId, boolean value) {
        AFConfig.setCustomParameter(parameterId, value);
    }

    public boolean getCustomParameterBooleanValue(int parameterId) {
        // Any nonzero stored value reads as true, so 2 gives true and 0 gives false.
        return AFConfig.getCustomParameter(parameterId) == 0L? false: true;
    }

    public void setNumberOfInAppPurchases(int numberOfTimes) {
        AFConfig.setInAppPurchaseCount(numberOfTimes);
    }

    public int getNumberOfInAppPurchases() {
        return AFConfig.getInAppPurchaseCount();
    }

    public void resetCustomParameterValues() {
        Context context = AFActivityManager.getInstance().getApplicationContext();
        AFConfig.resetCustomParameters(context);
    }

    public void resetNumberOfInAppPurchases() {
        Context context = AFActivityManager.getInstance().getApplicationContext();
        AFConfig.resetInAppPurchaseCount(context);
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private VeldeTix() {
    }
}
