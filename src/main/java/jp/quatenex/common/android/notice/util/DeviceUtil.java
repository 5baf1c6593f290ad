package jp.quatenex.common.android.notice.util;

import android.content.Context;
import android.os.Build;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.LineNoticeConsts;

/**
 * Device and application versions, read once by initDeviceInfo().
 */
public class DeviceUtil {

    /**
     * These stay empty until initDeviceInfo runs. An empty version is then normalized to zeros,
     * e.g. "0.0.0".
     */
    private static String appVer = "";

    private static String platformVer = "";

    private static String device = "";

    public static void initDeviceInfo() {
        platformVer = Build.VERSION.RELEASE;
        device = Build.MODEL;
        try {
            Context context = LineNoticeConfig.getContext();
            // On failure, appVer keeps its earlier value while platformVer and device are already
            // set.
            appVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LineNoticeConsts.LOG.error("initDeviceInfo", e);
        }
    }

    public static String getModuleVer() {
        return LineNoticeConsts.LAN_MODULE_VER;
    }

    public static String getAppVer() {
        return appVer;
    }

    public static String getPlatformVer() {
        return platformVer;
    }

    public static String getDevice() {
        return device;
    }
}
