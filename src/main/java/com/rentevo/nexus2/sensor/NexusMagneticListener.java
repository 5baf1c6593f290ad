package com.rentevo.nexus2.sensor;

/**
 * Receives magnetic field readings.
 */
public interface NexusMagneticListener {
	/**
	 * Parameters are named as angles: azimuth, pitch and roll.
	 */
	public void onMagneticChanged(float azimuth, float pitch, float roll);
}
