package jp.quatenex.common.android.notice.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import jp.quatenex.common.android.notice.LineNoticeConfig;

/**
 * Whether the application is on screen, so the notice screen may be started.
 */
public class NoticeUtils {

    /** True when the top running task is the application's own. */
    @SuppressWarnings("deprecation")
    public static boolean isRunningTask() {
        Context context = LineNoticeConfig.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }

    /** True when the application's process runs in the foreground. */
    public static boolean isForegroundPackage() {
        Context context = LineNoticeConfig.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && context.getPackageName().equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
