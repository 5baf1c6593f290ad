package jp.quatenex.common.android.notice.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The polling loop: while the running flag is set, posts a polling request to the main thread every
 * NotificationConfig.getPollingInterval() minutes. A Thread starts only once, so getInstance() hands out
 * a new one once polling was stopped; the old one then ends without polling again.
 */
public class NotificationCheckLoopThread extends Thread {

    private static final AtomicBoolean isRunning = new AtomicBoolean(false);

    private static volatile NotificationCheckLoopThread instance;

    private Handler handler;

    public static synchronized NotificationCheckLoopThread getInstance() {
        // The instance is replaced when there is none, when it has ended, or when polling was
        // stopped while the old thread still lives, for example asleep. Interrupting it makes that
        // old thread return.
        if (instance == null || instance.getState() == State.TERMINATED || (!isRunning.get() && instance.isAlive())) {
            if (instance != null) {
                instance.interrupt();
            }
            instance = new NotificationCheckLoopThread();
        }
        return instance;
    }

    public static AtomicBoolean getAtomicIsRunningObject() {
        return isRunning;
    }

    private NotificationCheckLoopThread() {
        super("LAN-NotificationCheckLoop");
        // A daemon thread does not keep the process alive.
        setDaemon(true);
    }

    public void init() {
        // Must be called before start(): run() posts through this handler.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        // A replaced thread leaves at its next check even if polling was switched on again.
        while (isRunning.get() && instance == this) {
            // executePolling() runs on the main thread, and the first poll happens at once, before
            // the first sleep.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    NotificationManager.executePolling();
                }
            });
            try {
                // Minutes to milliseconds; for example, 5 gives 300000.
                Thread.sleep(NotificationConfig.getPollingInterval() * 60 * 1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
