package com.rentevo.nexus2.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.ui.UIControllerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Sensor readings through SensorManager to NexusSensor, read back by the engine's Natives callbacks. */
@RunWith(RobolectricTestRunner.class)
public class NexusSensorTest {

    @Test
    public void orientationAndAccelerationGiveSidesAnglesAndShake() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor ori = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(ori);
        sensors.addSensor(acc);
        // Static sizes that GetOrientationX and GetOrientationY scale onto.
        UIControllerView.width = 800;
        UIControllerView.height = 480;
        Natives.nexusSensor = new NexusSensor(context);
        Natives.nexusSensor.InitializeNexusSensor(true, false, true, false);
        Natives.NexusSensorEnable(true);
        Natives.NexusSensorOrientationType(0);

        // azimuth, pitch, roll: tilted towards the top and to the left
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(ori)
                .setValues(new float[] {0, -20.5f, 10.7f}).setTimestamp(1).build());
        assertTrue(Natives.IsNexusSensorTopOrientation());
        assertFalse(Natives.IsNexusSensorBottomOrientation());
        assertTrue(Natives.IsNexusSensorLeftOrientation());
        // Angles are truncated toward zero: -20.5 gives -20, and 10.7 gives 10.
        assertEquals(-20, Natives.GetNexusSensorXAngle());
        assertEquals(10, Natives.GetNexusSensorYAngle());
        assertEquals(-1, Natives.GetNexusSensorXInc());
        assertEquals(-1, Natives.GetNexusSensorYInc());
        // Integer arithmetic: 800 * 55 / 90 = 488, and 480 * 20 / 90 = 106.
        assertEquals("roll 10 maps onto the width", 800 * 55 / 90, Natives.nexusSensor.GetOrientationX());
        assertEquals("pitch -20 maps onto the height", 480 * 20 / 90, Natives.nexusSensor.GetOrientationY());
        // level within the dead bands: no side, counters stay
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(ori)
                .setValues(new float[] {0, -45f, 2f}).setTimestamp(2).build());
        assertFalse(Natives.IsNexusSensorTopOrientation() || Natives.IsNexusSensorBottomOrientation());
        assertFalse(Natives.IsNexusSensorLeftOrientation() || Natives.IsNexusSensorRightOrientation());
        // A reading in the dead bands leaves the last increments as they were.
        assertEquals(-1, Natives.GetNexusSensorXInc());

        // accelerometer x, y, z; timestamps in ns, 20 ms apart
        long ms = 1000000L;
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                .setValues(new float[] {0, -5f, 9.8f}).setTimestamp(1000 * ms).build());
        assertTrue(Natives.IsNexusSensorTopAcceleration());
        assertFalse(Natives.IsNexusSensorShakeDevice());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                .setValues(new float[] {0, 5f, 9.8f}).setTimestamp(1020 * ms).build());
        assertTrue(Natives.IsNexusSensorBottomAcceleration());
        assertTrue("a jump of 10 in 20 ms is a shake", Natives.IsNexusSensorShakeDevice());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                .setValues(new float[] {-6f, 5f, 9.8f}).setTimestamp(1200 * ms).build());
        assertTrue(Natives.IsNexusSensorRightAcceleration());
        assertFalse(Natives.IsNexusSensorShakeDevice());

        Natives.NexusSensorEnable(false);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
                .setValues(new float[] {6f, 0, 9.8f}).setTimestamp(1300 * ms).build());
        // The right side from the previous reading remains; the x = 6 reading is not applied.
        assertTrue("disabled: readings ignored", Natives.IsNexusSensorRightAcceleration());
    }

    @Test
    public void aHeldPoseCallsItsSideOnce() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor ori = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(ori);
        int[] leftUps = {0};
        Natives.nexusSensor = new NexusSensor(context) {
            @Override public void onLeftUp() { leftUps[0]++; }
        };
        Natives.nexusSensor.InitializeNexusSensor(true, false, false, false);
        Natives.NexusSensorEnable(true);
        // The same pose three times with distinct timestamps; the side callback fires on entering
        // the pose, not on every reading.
        for (int i = 0; i < 3; i++)
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(ori)
                    .setValues(new float[] {0, -20f, 5f}).setTimestamp(i + 1).build());
        assertEquals(1, leftUps[0]);
    }
}
