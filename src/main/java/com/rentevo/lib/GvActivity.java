package com.rentevo.lib;

import android.app.Activity;
import android.content.Intent;

import com.rentevo.lib.utils.GvUtils;

/**
 * Base of the game activity: holds the one running game activity, its pause state and the
 * close request of the update screen.
 */
public class GvActivity extends Activity {
	/**
	 * Static, so it holds the last game activity after that activity is gone.
	 * NexusGLActivity.onCreate sets it, and reqeustIAP casts it back to NexusGLActivity.
	 */
	public static Activity myActivity = null;
	public static boolean mPause = false;
	/** Set when the update screen is opened; the game closes when that screen returns. */
	public static boolean isForceToClose = false;

	/** Scales a base-layout length with the sizes measured by GvDrmActivity. */
	public static int getRatioPx(float _px) {
		return GvDrmActivity.getRatioPx(_px);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// True from onPause until the next onResume.
		mPause = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPause = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, OK or cancelled, closes the game while the flag is set. The flag is cleared
		// first, so a later result does not close the game again.
		if (isForceToClose) {
			GvUtils.log("GvActivity: closing after the update screen");
			isForceToClose = false;
			finish();
		}
	}
}
