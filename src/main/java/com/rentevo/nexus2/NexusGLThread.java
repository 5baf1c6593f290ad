package com.rentevo.nexus2;

/** Frame rate that the native side asks for (Natives.SetSpeed). */
public class NexusGLThread {
	/**
	 * Frames per second; stays 30 until the native side sets it.
	 */
	public static int fps = 30;

	public static void SetFPS(int _fps) {
		fps = _fps;
	}
}
