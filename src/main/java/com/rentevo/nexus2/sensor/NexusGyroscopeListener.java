package com.rentevo.nexus2.sensor;

/**
 * Receives gyroscope readings.
 */
public interface NexusGyroscopeListener {
	/**
	 * One call per reading, with the value on each of the three axes.
	 */
	public void onGyroscopeChanged(float x, float y, float z);
}
