/*
 * Stand-in for the HSP platform SDK's screen addresses (the SDK's screens cannot be had).
 */
package com.ixrorio.hsp.ui;

public class HSPUiFactory {
    public static HSPUiUri getUiUri(String name) {
        return new HSPUiUri(name);
    }
}
