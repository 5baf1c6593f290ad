/*
 * Stand-in for the HSP platform SDK's address of one of its own screens (the SDK's screens cannot be had).
 */
package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

public class HSPUiUri {
    private final String mName;
    private final Map<String, String> mParameters = new HashMap<String, String>();

    HSPUiUri(String name) {
        mName = name;
    }

    public void setParameter(String key, String value) {
        mParameters.put(key, value);
    }
}
