package jp.quatenex.common.android.notice.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.LineNotice;
import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.commons.StringUtils;
import jp.quatenex.common.android.notice.model.NotificationReadResult;
import jp.quatenex.common.android.notice.notification.control.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.model.NotificationData;

/**
 * The notice screen: shows the notices last fetched one by one in a dialog. Banner notices go to the
 * listener instead. OK answers the notice (repeating ones show again), "Later" keeps it, "Don't show
 * again" drops it; a link opens with OK (http(s) in the browser, others to the listener as an app link).
 * After the last notice the screen closes and the listener hears onFinishShowNotifications.
 */
public class NoticeNotificationActivityImpl {

    static final String LABEL_LATER = "Later";

    static final String LABEL_DONT_SHOW_AGAIN = "Don't show again";

    private final Activity activity;

    private List<NotificationData> notices;

    private int index = 0;

    private AlertDialog dialog;

    public NoticeNotificationActivityImpl(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Registers this activity as the current notice screen; onDestroy clears it only if it is
        // still this one.
        NotificationManager.setNotificationInstance(activity);
        activity.setRequestedOrientation(NotificationConfig.getOrientation());
        // A copy, so changes to the manager's list while notices are shown cannot shift index.
        notices = new ArrayList<NotificationData>(NotificationDataManager.getLastNoticeList());
    }

    public void onResume() {
        // The dialog is null only before the first notice or after onPause, so coming back
        // re-shows the current notice without skipping it.
        if (dialog == null) {
            showCurrent();
        }
    }

    public void onPause() {
        // index is kept, so onResume shows the same notice again.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void onDestroy() {
        onPause();
        // A newer screen may have registered in the meantime; only our own registration is
        // cleared.
        if (NotificationManager.getNotificationInstance() == activity) {
            NotificationManager.setNotificationInstance(null);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back neither answers nor closes the screen: the task moves behind and the notice
            // stays pending.
            activity.moveTaskToBack(true);
            LineNoticeConfig.getListener().onMoveTaskToBack();
            return true;
        }
        return false;
    }

    private void showCurrent() {
        // Every leading banner goes to the listener and is marked read with no answer before the
        // next dialog shows.
        while (index < notices.size() && NotificationData.TYPE_BANNER.equals(notices.get(index).getType())) {
            NotificationData banner = notices.get(index++);
            LineNoticeConfig.getListener().onShowBanner(banner);
            LineNotice.onReadNotification(banner.getId());
        }
        // An empty list or banners only end here at once: polling's running flag is cleared and
        // the screen closes.
        if (index >= notices.size()) {
            NotificationManager.setRunning(false);
            LineNoticeConfig.getListener().onFinishShowNotifications();
            activity.finish();
            return;
        }
        final NotificationData notice = notices.get(index);
        // The dialog is not cancelable, so only the three buttons end a notice.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(notice.getTitle())
                .setMessage(notice.getContent())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // answer runs first, so the next dialog, or finish(), is already under way
                        // when the link opens.
                        answer(notice, null);
                        openLink(notice.getLink());
                    }
                })
                .setNeutralButton(LABEL_LATER, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        answer(notice, NotificationReadResult.LATER);
                    }
                })
                .setNegativeButton(LABEL_DONT_SHOW_AGAIN, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        answer(notice, NotificationReadResult.DONT_SHOW_AGAIN);
                    }
                })
                .create();
        dialog.show();
    }

    private void answer(NotificationData notice, NotificationReadResult result) {
        LineNotice.onReadNotification(notice.getId(), result);
        // Cleared before showCurrent() so the next dialog is the one tracked; the clicked dialog
        // dismisses itself.
        dialog = null;
        index++;
        showCurrent();
    }

    private void openLink(String link) {
        if (StringUtils.isEmpty(link)) {
            return;
        }
        if (link.startsWith("http://") || link.startsWith("https://")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } else {
            LineNoticeConfig.getListener().onReceiveAppLink(link);
        }
    }
}
