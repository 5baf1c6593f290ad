/*
 * Stand-in for the HSP platform SDK's configuration (the SDK and its settings cannot be had): not the live
 * launching zone, every other setting empty, zero or off.
 */
package com.ixrorio.hsp;

import android.content.Context;

public class HSPConfiguration {
    private static final HSPConfiguration sInstance = new HSPConfiguration();

    public static HSPConfiguration getInstance(Context context) {
        return sInstance;
    }

    public boolean isRealLaunchingZone() {
        return false;
    }

    public String getLaunchingZone() {
        return "";
    }

    public String getAddressLaunching() {
        return "";
    }

    public String getLocale() {
        return "";
    }

    public int getLncRefreshTimeInterval() {
        return 0;
    }

    public int getHeartBeatTimeInterval() {
        return 0;
    }

    public int getDebugLevel() {
        return 0;
    }

    public String getMarketCode() {
        return "";
    }

    public int getTimeoutTCP() {
        return 0;
    }

    public int getTimeoutHTTP() {
        return 0;
    }

    public boolean isShowUiWelcomeMessage() {
        return false;
    }

    public boolean isShowUiVersionCheck() {
        return false;
    }

    public boolean isShowUiMaintenance() {
        return false;
    }

    public boolean isUsePush() {
        return false;
    }

    public boolean isResendFailedData() {
        return false;
    }

    public int getSuspendDelayTime() {
        return 0;
    }

    public boolean isEnforcedDeviceLogin() {
        return false;
    }
}
