/*
 * Wraps Android's SensorManager in static methods that start and stop the orientation, magnetic,
 * accelerometer and gyroscope sensors and route their events to one callback object per kind.
 * InitializeNexusSensor must run first: it obtains the SensorManager and sets each sensor flag to
 * requested-and-present, and every Start, support query and sensor listing uses that manager. Each
 * Start method registers the single shared mySensorListener for its sensor and stores the
 * callback. onSensorChanged switches on the event's sensor type and forwards values only when that
 * sensor's flag is set. Each Stop method unregisters the shared listener from one sensor.
 */
package com.rentevo.nexus2.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.rentevo.lib.utils.GvUtils;

import java.util.List;

public class NexusSensorManager {
	private static Context appContext;
	private static SensorManager  sensorManager = null;

	// Support sensor list
	private static boolean isOriSensor;
	private static boolean isMagSensor;
	private static boolean isAccSensor;
	private static boolean isGyrSensor;

	// Special sensor objects 
	private static Sensor	oriSensor;
	private static Sensor	magSensor;
	private static Sensor	accSensor;
	private static Sensor	gyrSensor;
	
	// Sensor listeners
	static private NexusOrientationListener oriListener;
	static private NexusAccelerometerListener accListener;
	static private NexusMagneticListener magListener;
	static private NexusGyroscopeListener gyrListener;

	// Sensors ids
	private static final byte NEXUS_SENSOR_ORI = 0;
	private static final byte NEXUS_SENSOR_MAG = 1;
	private static final byte NEXUS_SENSOR_ACC = 2;
	private static final byte NEXUS_SENSOR_GYR = 3;
	private static final byte NEXUS_SENSOR_SUPPORT = 4;
	/**
	 * Event rate used for every registration.
	 */
	private static final int sensorDelay = SensorManager.SENSOR_DELAY_GAME;

	// Running flags
	private static boolean isRunning[] = new boolean[4];
	private static boolean isSupported[] = new boolean[4];

	public static void InitializeNexusSensor(Context c, boolean ori, boolean mag, boolean acc, boolean gyr){
		try {
			NexusSensorManager.appContext = c;
			NexusSensorManager.sensorManager = (SensorManager) NexusSensorManager.appContext.getSystemService(Context.SENSOR_SERVICE);

		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		
		getCurrentSensorList();
		
		// Each IsSupportedSensor call also records its result in isSupported.
		NexusSensorManager.isOriSensor = ori && NexusSensorManager.IsSupportedSensor(NexusSensorManager.NEXUS_SENSOR_ORI);
		NexusSensorManager.isMagSensor = mag && NexusSensorManager.IsSupportedSensor(NexusSensorManager.NEXUS_SENSOR_MAG);
		NexusSensorManager.isAccSensor = acc && NexusSensorManager.IsSupportedSensor(NexusSensorManager.NEXUS_SENSOR_ACC);
		NexusSensorManager.isGyrSensor = gyr && NexusSensorManager.IsSupportedSensor(NexusSensorManager.NEXUS_SENSOR_GYR);
		GvUtils.log("[NexusSensor][DEBUG] InitNexusSensor\n\nisOriSensor : " + NexusSensorManager.isOriSensor+
						"\nisMagSensor : "+NexusSensorManager.isMagSensor+
						"\nisAccSensor : "+NexusSensorManager.isAccSensor+
						"\nisGyrSensor : "+NexusSensorManager.isGyrSensor+"");
	}
	
	public static boolean IsNexusSensorListening(byte type){
		// type must be 0 to 3.
		return isRunning[type];
	}

	public static List<Sensor> getCurrentSensorList(){
		// Builds a text description of every sensor; sensorManager must already be set by
		// InitializeNexusSensor.
		List<Sensor> arrSensor = sensorManager.getSensorList(Sensor.TYPE_ALL);
		String printList = "[NexusSensor][DEBUG] Current Hardware Sensor List!!\n";
		printList += "\nSize : "+arrSensor.size()+"\n";
		for(Sensor s : arrSensor){
			printList += "Name : "+s.getName()+", "+
							"Type : "+s.getType()+", "+
							"Vendor : "+s.getVendor()+", "+
							"Version : "+s.getVersion()+", "+
							"Power : "+s.getPower()+", "+
							"Resolution : "+s.getResolution()+", "+
							"Range : "+s.getMaximumRange()+"\n";
		}

		return arrSensor;
	}

	public static boolean IsSupportedSensor(byte type){
		List<Sensor> sensor = null;
		switch(type){
		case NEXUS_SENSOR_ORI:
			sensor = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
			break;
		case NEXUS_SENSOR_ACC:
			sensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			break;
		case NEXUS_SENSOR_MAG:
			sensor = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
			break;
		case NEXUS_SENSOR_GYR:
			sensor = sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
			break;
		// Unknown ids query orientation sensors, but the result is still stored at
		// isSupported[type], so ids above 3 throw ArrayIndexOutOfBoundsException.
		default:
			sensor = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
			break;
		}
		// Supported means the platform lists at least one sensor of the type.
		isSupported[type] = sensor.size() > 0 ? true : false;
		return isSupported[type];
	}

	public static void StartOrientationListener(NexusOrientationListener orientationListener) {
		if(NexusSensorManager.isOriSensor){
			oriSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			// Stores false when the platform refuses the registration.
			isRunning[NEXUS_SENSOR_ORI] = sensorManager.registerListener(NexusSensorManager.mySensorListener, oriSensor, sensorDelay);	
			oriListener = orientationListener;
			GvUtils.log("[NexusSensor][Warning] StartOrientationListener!!!!!");
		}
		else{
			GvUtils.log("[NexusSensor][Warning] It's not supported orientation sensor!!");
		}
	}
	
	public static void StartMagneticListener(NexusMagneticListener magneticListener) {
		if(NexusSensorManager.isMagSensor){
			magSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			isRunning[NEXUS_SENSOR_MAG] = sensorManager.registerListener(NexusSensorManager.mySensorListener, magSensor, sensorDelay);
			magListener = magneticListener;
			GvUtils.log("*** [NexusSensor] *** : StartMagneticListener!!");
		}
		else{
			GvUtils.log("[NexusSensor][Warning] It's not supported magnetic sensor!!");
		}
	}
	
	public static void StartAccelerometerListener(NexusAccelerometerListener accelerometerListener) {
		if(NexusSensorManager.isAccSensor){
			accSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			isRunning[NEXUS_SENSOR_ACC] = sensorManager.registerListener(NexusSensorManager.mySensorListener, accSensor, sensorDelay);
			accListener = accelerometerListener;
			GvUtils.log("*** [NexusSensor] *** : StartAccelerometerListener : " + isRunning[NEXUS_SENSOR_ACC]);
		}
		else{
			GvUtils.log("[NexusSensor][Warning] It's not supported accelerometer sensor!!");
		}
	}
	
	public static void StartGyroscopeListener(NexusGyroscopeListener gyroscopeListener) {
		if(NexusSensorManager.isGyrSensor){
			gyrSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			isRunning[NEXUS_SENSOR_GYR] = sensorManager.registerListener(NexusSensorManager.mySensorListener, gyrSensor, sensorDelay);
			// Gyroscope events arrive but are only logged; see onSensorChanged.
			gyrListener = gyroscopeListener;
		}	
		else{
			GvUtils.log("[NexusSensor][Warning] It's not supported gyroscope sensor!!");
		}
	}
	
	public static void StopOrientationListener() {
		// The flag is cleared before unregistering, so it reads false even if unregistering
		// throws.
		isRunning[NEXUS_SENSOR_ORI] = false;
		try {
			// Any exception is printed and swallowed.
			if (NexusSensorManager.sensorManager != null && NexusSensorManager.mySensorListener != null) {
				NexusSensorManager.sensorManager.unregisterListener(
						NexusSensorManager.mySensorListener,
						NexusSensorManager.oriSensor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void StopMagneticListener() {
		isRunning[NEXUS_SENSOR_MAG] = false;
		try {
			if (NexusSensorManager.sensorManager != null && NexusSensorManager.mySensorListener != null) {
				NexusSensorManager.sensorManager.unregisterListener(
						NexusSensorManager.mySensorListener,
						NexusSensorManager.magSensor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void StopAccelerometerListener() {
		isRunning[NEXUS_SENSOR_ACC] = false;
		try {
			if (NexusSensorManager.sensorManager != null && NexusSensorManager.mySensorListener != null) {
				NexusSensorManager.sensorManager.unregisterListener(
						NexusSensorManager.mySensorListener,
						NexusSensorManager.accSensor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void StopGyroscopeListener() {
		isRunning[NEXUS_SENSOR_GYR] = false;
		try {
			if (NexusSensorManager.sensorManager != null && NexusSensorManager.mySensorListener != null) {
				NexusSensorManager.sensorManager.unregisterListener(
						NexusSensorManager.mySensorListener,
						NexusSensorManager.gyrSensor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A single listener instance serves all four sensors; its fields hold the latest values across
	 * sensor types, and the azimuth, pitch and roll fields are reused for magnetic data.
	 */
	static private SensorEventListener mySensorListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
		
		private float accelerometerX, accelerometerY, accelerometerZ;
		private float 	currentAzimuth;
		private float	currentRoll;
		private float	currentPitch;
		private long	now;

		@Override
		public void onSensorChanged(SensorEvent e) {
			float vals[] = e.values;
			// Platform timestamp in nanoseconds, passed to the accelerometer consumer in
			// milliseconds, the unit of its shake interval and threshold.
			now = e.timestamp / 1000000;
			// Dispatch uses the platform sensor type, not the Nexus ids.
			int sensorType = e.sensor.getType();

	    	switch (sensorType) {
		    	case Sensor.TYPE_ORIENTATION:{
					// Each case checks its flag again, so events from a sensor not enabled in
					// InitializeNexusSensor are dropped.
					if(NexusSensorManager.isOriSensor){
						currentAzimuth = vals[0];
						currentPitch = vals[1];
				    	currentRoll = vals[2];
				    	// The orientation sensor's values array holds azimuth, pitch and roll in
				    	// degrees, in that order.
				    	oriListener.onOrientationChanged(currentAzimuth, currentPitch, currentRoll);
					}
					break;
		    	}
		    	case Sensor.TYPE_MAGNETIC_FIELD:{
		    		GvUtils.log("+++[Sensor Listener]+++ SensorType: TYPE_MAGNETIC_FIELD");
		    		if(NexusSensorManager.isMagSensor){
		    			currentAzimuth = vals[0];
		    			currentPitch = vals[1];
		    			currentRoll = vals[2];
		    			// The magnetic field's x, y and z values are passed in the azimuth, pitch
		    			// and roll parameter slots.
		    			magListener.onMagneticChanged(currentAzimuth, currentPitch, currentRoll);
		    		}
		    		break;
				}
				case Sensor.TYPE_ACCELEROMETER:{
					GvUtils.log("+++[Sensor Listener]+++ SensorType: TYPE_ACCELEROMETER");
					if(NexusSensorManager.isAccSensor){
						accelerometerX = vals[0];
						accelerometerY = vals[1];
						accelerometerZ = vals[2];
						GvUtils.log("------- [ACCELEROMETER] x : " + accelerometerX + ", y :" + accelerometerY + ",z :" + accelerometerZ);
						// Passes the millisecond timestamp first, then x, y and z, which
						// NexusSensor stores as roll, pitch and azimuth.
						accListener.onAccelerationChanged(now, accelerometerX, accelerometerY, accelerometerZ);
					}
					break;
				}
				case Sensor.TYPE_GYROSCOPE:{
					GvUtils.log("+++[Sensor Listener]+++ SensorType: TYPE_GYROSCOPE");
					if(NexusSensorManager.isGyrSensor){
						// Gyroscope values are not forwarded
					}
					break;
				}
			}
		}
	};
}
