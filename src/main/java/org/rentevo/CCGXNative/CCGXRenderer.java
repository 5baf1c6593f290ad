/*
 * Extends the Cocos2d-x renderer. On surface creation it first starts the JNI bridge and marks the
 * native side as started, then runs the base setup, and only then looks up the vibrator.
 */
package org.rentevo.CCGXNative;

import com.rentevo.lib.utils.GvUtils;
import com.rentevo.nexus2.Natives;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxRenderer;

public class CCGXRenderer extends Cocos2dxRenderer {
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		GvUtils.log("CCGXRenderer::onSurfaceCreated(...) begin");
		
		CCGXNative.ccgxInitializeJNI();
		Natives.SetCletStarted(true);
		
		super.onSurfaceCreated(gl, config);
		CCGXNative.ccgxInitVibrator();
		
		GvUtils.log("CCGXRenderer::onSurfaceCreated(...) end");
	}
}
