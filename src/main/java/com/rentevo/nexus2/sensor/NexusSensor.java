/*
 * Turns orientation and accelerometer events into tilt state that a game screen can poll through
 * getters or receive through overridable callbacks. NexusSensorManager delivers events to the
 * instance held in the static self. onOrientationChanged and onAccelerationChanged copy the values
 * into the shared static angle fields and then derive, in order, the face-up side, the top/bottom
 * and left/right tilt, the screen positions, the acceleration direction and shakes. Magnetic
 * events overwrite the same three angle fields, so each step reads whichever source wrote last.
 * Events are ignored until NexusSensorEnable(true) is called.
 */
package com.rentevo.nexus2.sensor;

import android.content.Context;

import com.rentevo.nexus2.ui.UIControllerView;

public class NexusSensor
implements			NexusOrientationListener,
					NexusAccelerometerListener,
					NexusMagneticListener,
					NexusGyroscopeListener
{
	private static Context appContext;
	/**
	 * Points to the most recently constructed instance; the Start*Listener methods register self
	 * rather than this, so only that instance receives events.
	 */
	public static NexusSensor self = null;
	
	/**
	 * Static, so enabling through one instance enables every instance; every event handler checks
	 * it first.
	 */
	private static boolean isSensorEnable = false;
	/**
	 * When true, each orientation event updates only the pitch-driven or only the roll-driven
	 * tilt, whichever has moved further from its neutral angle.
	 */
	private static boolean isSingleReact = false;
	/**
	 * Selects which angle ranges SetOrientationHeadup maps to each side; nothing in this class
	 * changes it, so the landscape mapping is used.
	 */
	private static boolean isLandScape = true;
	/**
	 * Minimum milliseconds between two onShake callbacks, compared against millisecond event
	 * timestamps.
	 */
	private static final int	interval= 1000;
	/**
	 * Shake force limit, in summed value change per millisecond; see SetAccelerationShake.
	 */
	private static final float	threshold= 0.2f;

	private static final int		ORIENTATION_0   = 0;
	private static final int		ORIENTATION_45  = 45;
	private static final int		ORIENTATION_90  = 90;
	private static final int		ORIENTATION_135 = 135;
	
	/**
	 * Dead zones in degrees: roll must pass ±3, and pitch must clear -45 by 6, before a tilt side
	 * is set.
	 */
	private static final byte ORIENTATION_ROLL_INTERVAL = 3;
	private static final byte ORIENTATION_PITCH_INTERVAL = 6;
	
	enum OrientationType {
		ORIENTATION_ABSOLUTE,
		ORIENTATION_RELATIVE
	}
	/**
	 * Set by InitNexusSensorOrientationType: absolute compares against fixed angles, relative
	 * against the pitch captured on the first event after enabling.
	 */
	private OrientationType oriType = OrientationType.ORIENTATION_ABSOLUTE;
	
	// 롤링각도( X축)
	private int                 orientationX = 0;
	
	
	// 피칭각도( -90~0)
	private int                 orientationY = 0;
	
	// 롤링 증가값
	private int                 orientationXInc = 0;
	
	// 피칭 증가값
	private int                 orientationYInc = 0;
	
	// 피칭/롤링 각도의 정수값
	private int                 orientationXAngle = 0;
	private int                 orientationYAngle = 0;
	
	// 흔들림 여부
	private boolean             bShakeDevice = false;
	
	/**
	 * When true, the next orientation event records the start pose and zeroes both increment
	 * counters.
	 */
	private boolean	isOriFirst = true;
	
	enum SensorSide{
		SENSOR_TOP, SENSOR_BOTTOM,
		SENSOR_LEFT, SENSOR_RIGHT
	};
	/**
	 * currentSide is cleared on every orientation event, while oldSide keeps the last side
	 * reported through a callback.
	 */
	private SensorSide currentSide = null;
	private SensorSide oldSide = null;
	/**
	 * Cleared at the start of each orientation event and set only when that event tilts past a
	 * dead zone, so the Is*Orientaion getters describe the latest event only.
	 */
	private SensorSide topBottomSide = null;
	private SensorSide rightLeftSide = null;
	
	private long timeDiff = 0;
	private float force = 0.0f;
	enum SensorDirection{
		SENSOR_NORTH, SENSOR_SOUTH,
		SENSOR_WEST, SENSOR_EAST
	};
	private SensorDirection currentDir = null;
	private SensorDirection oldDir = null;
	
	/**
	 * Static and shared: orientation, accelerometer and magnetic events all write these, and
	 * SetOrientationRelative also rewrites currentPitch.
	 */
	private static float	currentAzimuth = 0.0f;
	private static float	currentRoll = 0.0f;
	private static float	currentPitch = 0.0f;
	/**
	 * Pose captured on the first orientation event after enabling; startPitch is the reference for
	 * relative mode.
	 */
	private float 	startAzimuth;
	private float	startRoll;
	private float	startPitch;
	
	private float	oldAzimuth = 0.0f;
	private float	oldRoll = 0.0f;
	private float	oldPitch = 0.0f;
	
	private static long			currentTime;
	private float               lastX = 0.0f;
	private float               lastY = 0.0f;
	private float               lastZ = 0.0f;
	
	/**
	 * A lastUpdate of zero marks that no accelerometer sample has been seen yet.
	 */
	private long	lastUpdate = 0;
	private long	lastShake = 0;
	
	public NexusSensor(Context c){
		NexusSensor.self = this;
		NexusSensor.appContext = c;
	}

	//----- Initialize Nexus Sensor ------
	public void InitializeNexusSensor(boolean bOri, boolean bMag, boolean bAcc, boolean bGyr){
		// Must run before the Start calls because it obtains the SensorManager and sets which
		// sensors are both requested and present.
		NexusSensorManager.InitializeNexusSensor(appContext, bOri, bMag, bAcc, bGyr);
		// Starts each requested sensor that the device has; the others are skipped.
		StartAllListener();
	}

	//----- Set Nexus Sensor ------
	public void NexusSensorEnable(boolean b){
		isSensorEnable = b;
		// Enabling arms the start-pose capture for the next orientation event; disabling clears
		// it.
		isOriFirst = isSensorEnable;
	}

	//----- Set Nexus Sensor Property (Orientation) ------
	public void NexusSensorSingleReact(boolean b){
		isSingleReact = b;
	}
	
	public void InitNexusSensorOrientationType(int type){
		// 0 selects absolute; any other value selects relative.
		if(type == 0)
			oriType = OrientationType.ORIENTATION_ABSOLUTE;
		else
			oriType = OrientationType.ORIENTATION_RELATIVE;
	}
	
	public void StartAllListener(){
		StartOrientationListener();
		StartAccelerometerListener();
		StartMagneticListener();
		StartGyroscopeListener();
	}
	
	public void StartOrientationListener(){
		// Registers the static self, which may not be this instance.
		NexusSensorManager.StartOrientationListener(self);
	}
	
	public void StartAccelerometerListener(){
		NexusSensorManager.StartAccelerometerListener(self);
	}
	
	public void StartMagneticListener(){
		NexusSensorManager.StartMagneticListener(self);
	}
	
	public void StartGyroscopeListener(){
		NexusSensorManager.StartGyroscopeListener(self);
	}
	
	public void StopAllListener(){
		StopOrientationListener();
		StopAccelerometerListener();
		StopMagneticListener();
		StopGyroscopeListener();
	}
	
	public void StopOrientationListener(){
		NexusSensorManager.StopOrientationListener();
	}
	
	public void StopAccelerometerListener(){
		NexusSensorManager.StopAccelerometerListener();
	}
	
	public void StopMagneticListener(){
		NexusSensorManager.StopMagneticListener();
	}
	
	public void StopGyroscopeListener(){
		NexusSensorManager.StopGyroscopeListener();
	}
	
	//----- Acquire Nexus Sensor Properties ------
	public boolean IsTopOrientaion(){
		// These reflect the latest orientation event only; when no side was set, all four return
		// false.
		return topBottomSide == SensorSide.SENSOR_TOP;
	}
	
	public boolean IsBottomOrientaion(){
		return topBottomSide == SensorSide.SENSOR_BOTTOM;
	}
	
	public boolean IsLeftOrientaion(){
		return rightLeftSide == SensorSide.SENSOR_LEFT;
	}
	
	public boolean IsRightOrientaion(){
		return rightLeftSide == SensorSide.SENSOR_RIGHT;
	}
	
	/**
	 * Screen coordinates set by the absolute or relative step; each keeps its last value while its
	 * angle is outside the mapped range.
	 */
	public int GetOrientationX(){
		return orientationX;
	}
	
	public int GetOrientationY(){
		return orientationY;
	}
	
	/**
	 * Counters that move by one per orientation event while tilted past a dead zone, down for top
	 * or left and up for bottom or right; zeroed on the first event after enabling.
	 */
	public int GetOrientationXInc(){
		return orientationXInc;
	}
	
	public int GetOrientationYInc(){
		return orientationYInc;
	}
	
	public int GetOrientationXAngle(){
		return orientationXAngle;
	}
	
	public int GetOrientationYAngle(){
		return orientationYAngle;
	}
	
	/**
	 * True when the last accelerometer sample's force passed the threshold, whatever the onShake
	 * rate limit allowed.
	 */
	public boolean IsShakeDevice(){
		return bShakeDevice;
	}

	/**
	 * Landscape example: pitch -30 gives LEFT; pitch 0 with roll 12 falls through to TOP; pitch 0
	 * with roll 0 leaves currentSide null and fires no callback.
	 */
	private void SetOrientationHeadup(){
		// Set the side that is currently facing up
		if(isLandScape){
			if ( currentPitch  < 0 && currentPitch > -90){
				currentSide = SensorSide.SENSOR_LEFT;
			}
			else if ( currentPitch > 0 && currentPitch < 90){
				currentSide = SensorSide.SENSOR_RIGHT;
			}
			
			else if(currentRoll > 0){
				currentSide = SensorSide.SENSOR_TOP;
			}
			else if(currentRoll < 0){
				currentSide = SensorSide.SENSOR_BOTTOM;
			}
		}
		else{
			if ( currentPitch  < 0 && currentPitch > -90){
				currentSide = SensorSide.SENSOR_TOP;
			}
			else if ( currentPitch > 0 && currentPitch < 135){
				currentSide = SensorSide.SENSOR_BOTTOM;
			}
			else if(currentRoll > 0){
				currentSide = SensorSide.SENSOR_RIGHT;
			}
			else if(currentRoll < 0){
				currentSide = SensorSide.SENSOR_LEFT;
			}
		}

		// Don't set same side value consecutively~!!
		if(currentSide!= null && !currentSide.equals(oldSide)){
			switch(currentSide){
				case SENSOR_TOP:
					onTopUp();
					break;
				case SENSOR_BOTTOM:
					onBottomUp();
					break;
				case SENSOR_RIGHT:
					onRightUp();
					break;
				case SENSOR_LEFT:
					onLeftUp();
					break;
			}
			oldSide = currentSide;
		}
	}
	
	/**
	 * Maps roll in (-45, 45) across UIControllerView.width and pitch in [-90, 0] down its height,
	 * with angles cast to int first; e.g. width 1080 and roll 0 give 1080*45/90 = 540, and height
	 * 1920 and pitch -45.5 give 1920*45/90 = 960.
	 */
	private void SetOrientationAbsolute(){
		// Set top/bottom and left/right sides from absolute angles
		boolean isPitchSlt = true;
		boolean isRollSlt = true;
		
		if(isSingleReact){
			// Pitch is neutral at -45 and roll at 0; e.g. pitch -30 and roll 10 give pitchGap 15 >
			// rollGap 10, so only the top/bottom branch runs.
			float pitchGap = Math.abs(Math.abs(currentPitch)-45);
			float rollGap = Math.abs(currentRoll);
			if(pitchGap > rollGap){
				isPitchSlt = true;
				isRollSlt = false;
			}
			else{
				isPitchSlt = false;
				isRollSlt = true;
			}
		}
		
		// 탑/하단.
		if(isPitchSlt){
			// Top needs pitch in (-39, 0) and bottom needs pitch in (-90, -51); between -51 and
			// -39 neither side is set.
			if ( currentPitch  > -ORIENTATION_45+ORIENTATION_PITCH_INTERVAL && currentPitch < 0){
				topBottomSide = SensorSide.SENSOR_TOP;
				orientationYInc --;
			}
			else if ( currentPitch  < -ORIENTATION_45-ORIENTATION_PITCH_INTERVAL && currentPitch > -ORIENTATION_90){
				topBottomSide = SensorSide.SENSOR_BOTTOM;
				orientationYInc++;
			}
		}
		
		// 좌/우
		if(isRollSlt){
			if(currentRoll > ORIENTATION_ROLL_INTERVAL){//임계값을 두어 반응에 여유를 준다
				rightLeftSide = SensorSide.SENSOR_LEFT;
				orientationXInc --;
			}
			else if(currentRoll < -ORIENTATION_ROLL_INTERVAL){
				rightLeftSide = SensorSide.SENSOR_RIGHT;
				orientationXInc++;
			}
		}
		
		// -45~45 롤링 각도를 화면 너비에 매핑
		if(currentRoll > -45 && currentRoll < 45)
			orientationX = 	UIControllerView.width*((int)currentRoll+45)/90;
		
		// 0~-90 피칭 각도를 화면 높이에 매핑
		if(currentPitch <= 0 && currentPitch >= -90)
			orientationY = 	UIControllerView.height*(int)Math.abs(currentPitch)/90;
	}
	
	/**
	 * Uses startPitch as the neutral angle: with startPitch -40 the top band is (-34, 11) and the
	 * bottom band is (-91, -46).
	 */
	private void SetOrientationRelative(){
		// Set top/bottom and left/right sides relative to the starting pitch
		boolean isPitchSlt = true;
		boolean isRollSlt = true;
		
		float startTop = startPitch+ORIENTATION_PITCH_INTERVAL;
		float endTop = startTop+ORIENTATION_45;
		float startBottom = startPitch-ORIENTATION_PITCH_INTERVAL;
		float endBottom = startBottom-ORIENTATION_45;
		
		if(isSingleReact){
			float pitchGap = Math.abs(Math.abs(currentPitch)-Math.abs(startPitch));
			float rollGap = Math.abs(currentRoll);
			if(pitchGap > rollGap){
				isPitchSlt = true;
				isRollSlt = false;
			}
			else{
				isPitchSlt = false;
				isRollSlt = true;
			}
		}
		
		// 탑/하단.
		if(isPitchSlt){
			if ( currentPitch  > startTop && currentPitch < endTop){
				topBottomSide = SensorSide.SENSOR_TOP;
				orientationYInc --;
			}
			else if ( currentPitch  < startBottom && currentPitch > endBottom){
				topBottomSide = SensorSide.SENSOR_BOTTOM;
				orientationYInc++;
			}
		}
		
		// 좌/우
		if(isRollSlt){
			if(currentRoll > ORIENTATION_ROLL_INTERVAL){//임계값을 두어 반응에 여유를 준다
				// At pitch -90 or below, the roll sign maps to the opposite side.
				if(currentPitch > -90){
					rightLeftSide = SensorSide.SENSOR_LEFT;
				}
				else{
					rightLeftSide = SensorSide.SENSOR_RIGHT;
				}
			}
			else if(currentRoll < -ORIENTATION_ROLL_INTERVAL){
				if(currentPitch > -90){
					rightLeftSide = SensorSide.SENSOR_RIGHT;
				}
				else{
					rightLeftSide = SensorSide.SENSOR_LEFT;
				}
			}
			// Counts from rightLeftSide, which was cleared at the start of the event, so nothing
			// is counted inside the roll dead zone.
			if(rightLeftSide == SensorSide.SENSOR_LEFT)
				orientationXInc --;
			else if(rightLeftSide == SensorSide.SENSOR_RIGHT)
				orientationXInc++;
			
		}
		
		// -45~45 롤링 각도를 화면 너비에 매핑
		if(currentRoll > -45 && currentRoll < 45)
			orientationX = 	UIControllerView.width*((int)currentRoll+45)/90;
		
		// Shifts the shared currentPitch so that startPitch+45 becomes 0; e.g. startPitch -40 and
		// pitch -40 give -45, and y lands at half the height. The shifted value stays stored until
		// the next event overwrites it.
		currentPitch = currentPitch - (startPitch + ORIENTATION_45);
		// 0~-90 피칭 각도를 화면 높이에 매핑
		if(currentPitch <= 0 && currentPitch >= -90)
			orientationY = 	UIControllerView.height*(int)Math.abs(currentPitch)/90;
	}
	
	@Override
	public void onOrientationChanged(float currentAzimuth, float currentPitch,
			float currentRoll) {
		if(isSensorEnable){
			currentSide = null;
			topBottomSide = null;
			rightLeftSide = null;
			
			// First event after enabling: record the pose and zero the counters.
			if(isOriFirst){
				startAzimuth = currentAzimuth;
				startPitch = currentPitch;
				startRoll = currentRoll;
				orientationXInc = 0;
				orientationYInc = 0;
				isOriFirst = false;
			}
			NexusSensor.currentAzimuth = currentAzimuth;
			NexusSensor.currentPitch = currentPitch;
			NexusSensor.currentRoll = currentRoll;
			
			// Truncated toward zero, so -30.7 becomes -30.
			orientationXAngle =	(int)currentPitch;
			orientationYAngle =	(int)currentRoll;
			// Face-up detection runs before the absolute or relative step, which in relative mode
			// rewrites currentPitch.
			SetOrientationHeadup();
			
			if(oriType == OrientationType.ORIENTATION_ABSOLUTE){
				SetOrientationAbsolute();
			}
			else if(oriType == OrientationType.ORIENTATION_RELATIVE){
				SetOrientationRelative();
			}
		}
	}

	/**
	 * Hooks called from SetOrientationHeadup when the face-up side changes; empty here.
	 */
	@Override
	public void onTopUp() {
		// Override & implement in sub-class
	}

	@Override
	public void onBottomUp() {
		// Override & implement in sub-class
	}

	@Override
	public void onRightUp() {
		// Override & implement in sub-class
	}

	@Override
	public void onLeftUp() {
		// Override & implement in sub-class
	}

	public boolean IsTopAcceleration() {
		return currentDir == SensorDirection.SENSOR_NORTH;
	}
	
	public boolean IsBottomAcceleration() {
		return currentDir == SensorDirection.SENSOR_SOUTH;
	}
	
	public boolean IsLeftAcceleration() {
		return currentDir == SensorDirection.SENSOR_WEST;
	}
	
	public boolean IsRightAcceleration() {
		return currentDir == SensorDirection.SENSOR_EAST;
	}
	
	private void SetAccelerationDirection(){
		// The larger magnitude picks the axis, and equal magnitudes go to the pitch branch; e.g.
		// ax -3 with ay 1 gives EAST, and ax 0 with ay 0 gives SOUTH.
		if(Math.abs(currentRoll)- Math.abs(currentPitch) > 0){
			if(currentRoll < 0){
				currentDir = SensorDirection.SENSOR_EAST;
			}
			else{
				currentDir = SensorDirection.SENSOR_WEST;
			}
		}
		else{
			if(currentPitch < 0){
				currentDir = SensorDirection.SENSOR_NORTH;
			}
			else{
				currentDir = SensorDirection.SENSOR_SOUTH;
			}
		}
	}
	
	/**
	 * force = |(x+y+z) - (last x+y+z)| / elapsed ms; e.g. a change of 30 over 100 ms gives 0.3,
	 * above the 0.2 threshold.
	 */
	private void SetAccelerationShake(){
		// The first sample only stores the baseline.
		if(lastUpdate == 0){
			lastUpdate = currentTime;
			lastShake = currentTime;
			lastX = currentRoll;
			lastY = currentPitch;
			lastZ = currentAzimuth;
		}
		else {
			timeDiff = currentTime - lastUpdate;
			// A sample with the same or an older timestamp is skipped and does not move the
			// baseline.
			if(timeDiff > 0 ) {
				force = Math.abs( this.currentRoll + this.currentPitch + this.currentAzimuth - lastX - lastY - lastZ) / (float)timeDiff;
				bShakeDevice = force > threshold;
				
				if( force > threshold){
					// lastShake is refreshed on every strong sample, so onShake fires only after
					// at least 1000 ms without one.
					if(this.currentTime - lastShake >= interval) {
	                	//callback the class that expect the event
						onShake(force);
	                } 
					lastShake = currentTime;
				}
				lastX = currentRoll;
				lastY = currentPitch;
				lastZ = currentAzimuth;
				lastUpdate = currentTime;
			}
		}
	}
	
	@Override
	public void onAccelerationChanged(long now, float ax,
			float ay, float az) {
		if(isSensorEnable){
			// Accelerometer x, y and z overwrite the shared roll, pitch and azimuth fields that
			// orientation events also use.
			currentAzimuth = az;
			currentPitch = ay;
			currentRoll = ax;
			currentTime = now;
			SetAccelerationDirection();
			SetAccelerationShake();
		}
	}

	@Override
	public void onShake(float force) {
		// Override & implement in sub-class
	}
	
	@Override
	public void onMagneticChanged(float currentAzimuth, float currentPitch,
			float currentRoll) {
		if(isSensorEnable){
			// Only stores the values; no side or tilt is derived until the next orientation or
			// accelerometer event.
			NexusSensor.currentAzimuth = currentAzimuth;
			NexusSensor.currentPitch = currentPitch;
			NexusSensor.currentRoll = currentRoll;
		}
	}

	@Override
	public void onGyroscopeChanged(float x, float y, float z) {
		// Override & implement in sub-class 
	}
}
