package jp.quatenex.common.android.notice.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import com.rentevo.lib.utils.GvUtils;

import jp.quatenex.common.android.notice.LineNoticeConfig;

/**
 * Whether the application is on screen, so the notice screen may be started.
 */
public class NoticeUtils {

    /** True when the top running task is the application's own. */
    public static boolean isRunningTask() {
        // Decided by GvUtils with the module's context.
        return GvUtils.isApplicationForeground(LineNoticeConfig.getContext());
    }

    /** True when the application's process runs in the foreground. */
    public static boolean isForegroundPackage() {
        Context context = LineNoticeConfig.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null. That case counts as not foreground.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only IMPORTANCE_FOREGROUND counts, so a merely visible process does not. Only
                // the process named exactly like the package is matched.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && context.getPackageName().equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
