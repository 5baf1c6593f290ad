package org.cocos2dx.lib;

import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusGLActivity;

/**
 * The game's cocos2d-x activity: the layout is set by the game activity, and the game is paused
 * with the activity and resumed once its window has the focus again.
 */
public class Cocos2dxActivity extends NexusGLActivity {
	/**
	 * Static, so it is shared by every instance.
	 */
	private static String packageName;
	private boolean isGamePaused = false;

	protected void setPackageName(String _packageName) {
		packageName = _packageName;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The game pauses after the activity's own pause.
		Natives.NativePauseClet();
		isGamePaused = true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Resumes only after a pause, and only once the window has focus again. A focus change
		// without a pause does nothing.
		if (hasFocus && isGamePaused) {
			isGamePaused = false;
			onGameResume();
		}
	}

	public void onGameResume() {
		Natives.NativeResumeClet();
	}
}
