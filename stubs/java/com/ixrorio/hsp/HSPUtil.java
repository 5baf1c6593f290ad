/*
 * Stand-in for the HSP platform SDK's device checks (its anti-tamper library cannot be had): rooting and cheating
 * can not be checked, so a check never reports the device clean.
 */
package com.ixrorio.hsp;

public class HSPUtil {
    public interface HSPCheckCrackedDeviceCB {
        void onCrackedDeviceCheck(boolean isCracked, HSPResult result);
    }

    public interface HSPCheckCheatingCB {
        void onCheatingCheck(boolean isCheated, HSPResult result);
    }

    public static void checkCrackedDevice(final HSPCheckCrackedDeviceCB callback) {
        HSPCore.answer(new Runnable() {
            @Override
            public void run() {
                callback.onCrackedDeviceCheck(false, HSPResult.noService("HSPUtil"));
            }
        });
    }

    public static void checkCheating(final HSPCheckCheatingCB callback) {
        HSPCore.answer(new Runnable() {
            @Override
            public void run() {
                callback.onCheatingCheck(false, HSPResult.noService("HSPUtil"));
            }
        });
    }
}
