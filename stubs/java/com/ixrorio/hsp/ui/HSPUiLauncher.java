/*
 * Stand-in for the HSP platform SDK's screen launcher (the SDK's screens cannot be had): it takes the request and
 * shows nothing.
 */
package com.ixrorio.hsp.ui;

public class HSPUiLauncher {
    public interface HSPUiEventListener {
        void onClose();

        void onHide();

        void onRotate(int orientation);

        void onShow();

        void onUserInteraction();
    }

    private static final HSPUiLauncher sInstance = new HSPUiLauncher();

    public static HSPUiLauncher getInstance() {
        return sInstance;
    }

    public void launch(HSPUiUri uri) {
    }

    public void addUiEventListener(HSPUiEventListener listener) {
    }
}
