package com.rentevo.nexus2.sensor;

/**
 * Receives accelerometer readings with their timestamp, and shakes.
 */
public interface NexusAccelerometerListener {
	/**
	 * x, y and z are the three axis values of the reading taken at now.
	 */
	public void onAccelerationChanged(long now, float x, float y, float z);
	public void onShake(float force);
}
