package com.immersion.uhl;

import android.content.Context;
import android.os.Vibrator;

/**
 * Stand-in for the haptics SDK's effect player (com.immersion.uhl.Launcher): the device's
 * vibrator plays every effect as one short pulse; stop cancels it.
 */
public class Launcher {
	private final Vibrator mVibrator;

	public Launcher(Context context) {
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Ignores the effect id and always gives one 50 ms pulse.
	 */
	public void play(int effect) {
		mVibrator.vibrate(50);
	}

	public void stop() {
		mVibrator.cancel();
	}
}
