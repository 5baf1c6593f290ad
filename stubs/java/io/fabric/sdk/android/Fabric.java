package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric crash-reporting SDK (io.fabric.sdk.android.Fabric), which cannot be had:
 * with() takes the kits and reports nothing.
 */
public class Fabric {
	/**
	 * Does nothing here, unlike Fabric, which starts the given kits.
	 */
	public static void with(Context context, Object... kits) {
	}
}
