/*
 * Collects device, app, screen, network and clock attributes into one shared, lazily created
 * DeviceInfo whose public fields other code reads after a fetch. fetchData fills the app version,
 * OS version, unique ID, locale, model, referrer and timezone name only while they are still null,
 * so each is resolved once. Orientation, screen size, network status, local time and timezone
 * offset are recomputed on every call. Lookup failures are reported through
 * AFGlobal.onExceptionCaught or replaced by defaults rather than stopping the fetch.
 * getCustomParameterJSONString separately packs the configured custom parameters into a
 * URL-encoded JSON string.
 */
package com.veldetix.ads;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.veldetix.sdk.AFException;
import com.veldetix.sdk.etc.AFConfig;
import com.veldetix.sdk.etc.AFExceptionCode;
import com.veldetix.sdk.etc.AFGlobal;
import com.veldetix.sdk.referer.AFRefererReciever;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.openudid.OpenUDID_manager;

public class DeviceInfo {

    /**
     * Created on the first sharedDevcie call and reused after that, so every caller sees the same
     * fetched values.
     */
    private static DeviceInfo instance;

    public String appVersion;
    public String uniqueId;
    public String apiKey;
    public String model;
    /**
     * Holds an AFGlobal.NETWORK_STATUS ordinal, not the enum itself.
     */
    public int networkStatus;
    public String osVersion;
    public String referrer;
    public int orientation;
    /**
     * Twelve digits in yyyyMMddHHmm form, refreshed on every fetch.
     */
    public String localTime;
    public String screenSize;
    public int screenwidth;
    public int screenHeight;
    public String locale;
    public String timezoneName;
    public int timezoneOffset;

    @Deprecated
    public boolean isInAppPurchasedUser;

    public static DeviceInfo sharedDevcie() {
        if(instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * A cached field whose lookup failed stays null and is retried on the next call, while a field
     * that was filled once is never refreshed.
     */
    public void fetchData(Context context) throws Exception {

        try {
            // A failing package lookup leaves appVersion null and reports NO_APP_VERSION instead
            // of aborting the fetch.
            if (appVersion == null) {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
        } catch (Exception e) {
            AFGlobal.onExceptionCaught(new AFException(AFExceptionCode.NO_APP_VERSION));
        }

        if (osVersion == null) {
            osVersion = Build.VERSION.RELEASE;
        }

        if (uniqueId == null) {
            uniqueId = getDeviceId(context);
        }

        if (locale == null) {
            locale = Locale.getDefault().toString();
        }

        if (model == null) {
            model = Build.MODEL;
        }

        if (referrer == null) {
            referrer = AFRefererReciever.getReferrer(context);
        }

        // Recomputed on every call because orientation can change between fetches.
        orientation = context.getResources().getConfiguration().orientation;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        boolean isPointDefined = false;
        Point point = null;

        // Uses Display.getSize from API 13 on and the older width and height getters below it; if
        // either throws, the finally block substitutes an empty Point so the fields below read 0.
        try {
            if (Build.VERSION.SDK_INT >= 13) {
                point = getScreenSizeAfter13(display);
            } else {
                point = getScreenSize(display);
            }

            if (point != null) {
                isPointDefined = true;
            }
        } catch (Exception e) {
            // falls back to an empty size below
        } finally {
            if (!isPointDefined) {
                point = new Point();
            }
        }

        screenwidth = point.x;
        screenHeight = point.y;
        // For example, 1080 by 1920 gives "1080/1920", and a failed size lookup gives "0/0".
        screenSize = String.valueOf(screenwidth) + "/" + String.valueOf(screenHeight);

        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wimax = null;
            NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            try {
                // The WiMAX lookup has its own catch, so a failure there still lets Wi-Fi and
                // mobile be checked.
                wimax = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
            } catch(Exception e) {}

            // Checked in the order WiMAX, Wi-Fi, mobile. WiMAX is reported as WI_FI, and a network
            // counts once isAvailable is true, whether or not it is connected.
            if (wimax != null && wimax.isAvailable()) {
                networkStatus = AFGlobal.NETWORK_STATUS.WI_FI.ordinal();
            } else if (wifi != null && wifi.isAvailable()) {
                networkStatus = AFGlobal.NETWORK_STATUS.WI_FI.ordinal();
            } else if (mobile != null && mobile.isAvailable()) {
                networkStatus = AFGlobal.NETWORK_STATUS.MOBILE.ordinal();
            } else {
                networkStatus = AFGlobal.NETWORK_STATUS.NONE.ordinal();
            }
        } catch (Exception e) {
            // Any failure in the connectivity lookup sets the status to NONE and reports
            // NO_NETWORK_STATUS with the exception message.
            networkStatus = AFGlobal.NETWORK_STATUS.NONE.ordinal();
            AFGlobal.onExceptionCaught(new AFException(AFExceptionCode.NO_NETWORK_STATUS.getType(), e.getMessage()));
        }

        // The formatter picks up the default time zone, which the two timezone fields below read
        // back from it.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
        localTime = dataFormat.format(new Date());

        if(timezoneName == null) {
            timezoneName = dataFormat.getTimeZone().getDisplayName(Locale.US);
        }
        // Gives the raw offset in whole hours, ignoring daylight saving; integer division drops
        // the fraction, so +5:30 (19800000 ms) gives 5.
        timezoneOffset = dataFormat.getTimeZone().getRawOffset() / 3600000;
    }

    /**
     * Serializes AFConfig's custom parameter map with Gson and then URL-encodes it, so JSON
     * {"a":1} becomes %7B%22a%22%3A1%7D. Any failure returns the plain, unencoded "{}".
     */
    public String getCustomParameterJSONString() {
        String ret = "{}";
        try {
            Gson gson = new Gson();
            ret = URLEncoder.encode(gson.toJson(AFConfig.getCustomParameterMap()), "UTF8");
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Syncs OpenUDID with the context before reading it; on failure it reports NO_DEVICE_ID and
     * returns null.
     */
    private String getDeviceId(Context context) {
        String uniqueId = null;
        try {
            OpenUDID_manager.sync(context);
            uniqueId = OpenUDID_manager.getOpenUDID();
        } catch(Exception e) {
            AFGlobal.onExceptionCaught(new AFException(AFExceptionCode.NO_DEVICE_ID.getType(), e.getMessage()));
        }
        return uniqueId;
    }

    @TargetApi(13)
    private Point getScreenSizeAfter13(Display display) {
        Point point = new Point();
        // Repeats the API check so this method is guarded on its own; below level 13 it returns a
        // 0,0 point.
        if (Build.VERSION.SDK_INT >= 13) {
            display.getSize(point);
        }
        return point;
    }

    @SuppressWarnings("deprecation")
    private Point getScreenSize(Display display) {
        Point point = new Point();
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point;
    }
}
