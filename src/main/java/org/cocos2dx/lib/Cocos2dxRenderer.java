package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusGLActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the game: starts the native engine with the game size, hands size changes and
 * frames to it, and the queued UI events to it on the GL thread.
 */
public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
	public static Cocos2dxRenderer mRenderder = null;

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// A static handle to the renderer whose surface was created last.
		mRenderder = this;
		// The game's fixed size, not the surface size. The surface size arrives in
		// onSurfaceChanged.
		Natives.NativeInitWithBufferSize(NexusGLActivity.gameScreenWidth, NexusGLActivity.gameScreenHeight);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		Natives.NativeResize(w, h);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Queued UI events are dispatched on the GL thread before each frame renders.
		if (NexusGLActivity.uiViewControll != null)
			NexusGLActivity.uiViewControll.eventQueue.Dispatch();
		Natives.NativeRender();
	}

	/** Touch and key events for the native side (NexusHal event types). */
	public static void setTouchEvent(int _type, int _x, int _y, int _id) {
		// Calls the native side directly on the caller's thread, not through the event queue.
		Natives.handleCletEvent(_type, _x, _y, _id);
	}
}
