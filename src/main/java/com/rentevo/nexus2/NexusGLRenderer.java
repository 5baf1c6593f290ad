package com.rentevo.nexus2;

/**
 * Key events of the UI controller for the native side. No renderer of this kind is made in this
 * game (the cocos2d-x renderer draws), so m_renderer stays null.
 */
public class NexusGLRenderer {
	public static NexusGLRenderer m_renderer = null;

	/**
	 * Forwards a touch or key event straight to the native side, on the calling thread.
	 */
	public void setTouchEvent(int _type, int _keyCode, int _x, int _y) {
		Natives.handleCletEvent(_type, _keyCode, _x, _y);
	}
}
