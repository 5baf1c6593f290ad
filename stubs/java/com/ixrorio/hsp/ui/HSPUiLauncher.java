/*
 * Stand-in for the HSP platform SDK's screen launcher (the SDK's screens cannot be had): it takes the request, shows
 * nothing, and reports the screen closed to the listeners it was given, on the main looper.
 */
package com.ixrorio.hsp.ui;

import com.ixrorio.hsp.HSPCore;

import java.util.ArrayList;
import java.util.List;

public class HSPUiLauncher {
    public interface HSPUiEventListener {
        void onClose();

        void onHide();

        void onRotate(int orientation);

        void onShow();

        void onUserInteraction();
    }

    private static final HSPUiLauncher sInstance = new HSPUiLauncher();

    private final List<HSPUiEventListener> mListeners = new ArrayList<HSPUiEventListener>();

    public static HSPUiLauncher getInstance() {
        return sInstance;
    }

    public void launch(HSPUiUri uri) {
        HSPCore.answer(new Runnable() {
            @Override
            public void run() {
                for (HSPUiEventListener listener : mListeners) {
                    listener.onClose();
                }
            }
        });
    }

    public void addUiEventListener(HSPUiEventListener listener) {
        mListeners.add(listener);
    }
}
