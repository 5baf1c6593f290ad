package com.rentevo.nexus2.sensor;

/**
 * Receives orientation readings (degrees) and the side that came up; NexusSensorManager calls it.
 */
public interface NexusOrientationListener {
	public void onOrientationChanged(float azimuth, float pitch, float roll);
	/**
	 * Each xUp call reports one side facing up and carries no values.
	 */
	public void onTopUp();
	public void onBottomUp();
	public void onRightUp();
	public void onLeftUp();
}
