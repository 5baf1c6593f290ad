/*
 * Stand-in for the HSP platform SDK's session state (the SDK cannot be had).
 */
package com.ixrorio.hsp;

public enum HSPState {
    HSP_STATE_INIT,
    HSP_STATE_ONLINE
}
