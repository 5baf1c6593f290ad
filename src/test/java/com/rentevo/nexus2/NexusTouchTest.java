package com.rentevo.nexus2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.rentevo.fishing.ui.SkeletonUIControllerView;
import com.rentevo.fishing.ui.UIFullTouch;
import com.rentevo.nexus2.ui.NeoUIControllerView;

import java.time.Duration;

import jp.quatenex.SJFISHING.R;
import jp.quatenex.SJFISHING.SkeletonLauncher;
import jp.quatenex.SJFISHING.SkeletonLauncherTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gestures as the engine turns them on through the Natives.NexusTouch* callbacks, on the game's window. */
@RunWith(RobolectricTestRunner.class)
public class NexusTouchTest {
    private SkeletonLauncher game;

    @Before
    public void setUp() {
        game = SkeletonLauncherTest.startGame();
    }

    @After
    public void tearDown() {
        // These Natives flags are static and would otherwise carry over into later tests.
        Natives.NexusTouchSetCheckGestureBuilder(false);
        Natives.NexusTouchSetUseCustomeGesture(false);
    }

    /**
     * Static, so each event in the run is 10 ms after the one before and timestamps never repeat.
     */
    private static long t;

    private static MotionEvent ev(int action, float x, float y) {
        return MotionEvent.obtain(0, t += 10, action, x, y, 0);
    }

    /** Feeds one stroke through the points {x0,y0, x1,y1, ...}. */
    private static void stroke(TouchSink sink, float... p) {
        // Points come in pairs and need at least one pair: the first gives DOWN, the last gives
        // UP, and any between give MOVEs.
        sink.touch(ev(MotionEvent.ACTION_DOWN, p[0], p[1]));
        for (int i = 2; i < p.length - 2; i += 2)
            sink.touch(ev(MotionEvent.ACTION_MOVE, p[i], p[i + 1]));
        sink.touch(ev(MotionEvent.ACTION_UP, p[p.length - 2], p[p.length - 1]));
    }

    interface TouchSink { void touch(MotionEvent e); }

    @Test
    public void gestureBuilderNamesAStrokeOnTheOverlay() {
        GestureOverlayView overlay = game.findViewById(R.id.gestures);
        Natives.NexusTouchSetCheckGestureBuilder(true);
        Natives.NexusTouchSetShowGestureLine(true);
        Natives.NexusTouchGestureEnable(true);
        assertTrue(overlay.isGestureVisible());
        float[] down = new float[42];
        // 21 points down the line x = 100, y from 20 to 260 in steps of 12: a straight
        // top-to-bottom stroke of 240 px.
        for (int i = 0; i < 21; i++) { down[2 * i] = 100; down[2 * i + 1] = 20 + 12 * i; }
        stroke(game::dispatchTouchEvent, down);
        // The overlay names the stroke after it ends, so the looper runs two seconds first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("BALL_GT_TB", Natives.NexusTouchGestureName());
        Natives.NexusTouchInitGestureName();
        assertNull(Natives.NexusTouchGestureName());
    }

    @Test
    public void customGesturesNameSwipesCircleAndDoubleTap() {
        Natives.NexusTouchSetUseCustomeGesture(true);
        stroke(game::dispatchTouchEvent, 100, 100, 150, 110, 200, 120);
        assertEquals("BALL_GT_LR", Natives.NexusTouchGestureName());
        stroke(game::dispatchTouchEvent, 200, 100, 150, 90, 100, 80);
        assertEquals("BALL_GT_RL", Natives.NexusTouchGestureName());
        stroke(game::dispatchTouchEvent, 100, 300, 110, 200, 120, 100);
        assertEquals("BALL_GT_BT", Natives.NexusTouchGestureName());

        // 37 points every 10 degrees on a circle of radius 100 around (200,200), starting at the
        // top (200,100) and running clockwise on screen.
        float[] circle = new float[2 * 38];
        for (int i = 0; i <= 36; i++) {
            circle[2 * i] = (float) (200 + 100 * Math.sin(i * Math.PI / 18));
            circle[2 * i + 1] = (float) (200 - 100 * Math.cos(i * Math.PI / 18));
        }
        // The 38th point repeats the start exactly, closing the loop without the rounding error of
        // point 36.
        circle[74] = 200; circle[75] = 100;
        stroke(game::dispatchTouchEvent, circle);
        assertEquals("BALL_GT_SP", Natives.NexusTouchGestureName());

        Natives.NexusTouchInitGestureName();
        // Two taps 5 px across and 2 px down from each other, close in wall-clock time.
        stroke(game::dispatchTouchEvent, 300, 300, 300, 300);
        stroke(game::dispatchTouchEvent, 305, 302, 305, 302);
        assertEquals("BALL_GT_ST", Natives.NexusTouchGestureName());
        stroke(game::dispatchTouchEvent, 300, 300, 400, 400);
        assertEquals("a diagonal stroke", "GESTURE_NONE", Natives.NexusTouchGestureName());
    }

    @Test
    public void slowTapsAndASquareAreNeitherDoubleTapNorCircle() throws Exception {
        Natives.NexusTouchSetUseCustomeGesture(true);
        Natives.NexusTouchInitGestureName();
        stroke(game::dispatchTouchEvent, 300, 300, 300, 300);
        // Event times come from the fake counter t, so only a real sleep can space taps by more
        // than a second.
        Thread.sleep(1100); // the gestures read the wall clock
        stroke(game::dispatchTouchEvent, 305, 302, 305, 302);
        assertNull("taps over a second apart", Natives.NexusTouchGestureName());
        stroke(game::dispatchTouchEvent, 300, 300, 300, 300);
        assertEquals("BALL_GT_ST", Natives.NexusTouchGestureName());

        // A square of side 200 traced clockwise from the middle of its top edge back to that
        // point, closed like the circle but with corners.
        stroke(game::dispatchTouchEvent, 200, 100, 250, 100, 300, 100, 300, 150, 300, 200, 300, 250, 300, 300, 250, 300,
                200, 300, 150, 300, 100, 300, 100, 250, 100, 200, 100, 150, 100, 100, 150, 100, 200, 100);
        assertNotEquals("a square", "BALL_GT_SP", Natives.NexusTouchGestureName());
    }

    @Test
    public void keyCodesAndFullScreenScaling() {
        SkeletonUIControllerView ui = new SkeletonUIControllerView(game);
        int[][] keys = {
            {KeyEvent.KEYCODE_DPAD_UP, NexusHal.MH_KEY_UP}, {KeyEvent.KEYCODE_DPAD_DOWN, NexusHal.MH_KEY_DOWN},
            {KeyEvent.KEYCODE_DPAD_LEFT, NexusHal.MH_KEY_LEFT}, {KeyEvent.KEYCODE_DPAD_RIGHT, NexusHal.MH_KEY_RIGHT},
            {KeyEvent.KEYCODE_DPAD_CENTER, NexusHal.MH_KEY_SELECT}, {KeyEvent.KEYCODE_0, NexusHal.MH_KEY_0},
            {KeyEvent.KEYCODE_9, NexusHal.MH_KEY_9}, {KeyEvent.KEYCODE_STAR, NexusHal.MH_KEY_ASTERISK},
            {KeyEvent.KEYCODE_POUND, NexusHal.MH_KEY_POUND}, {KeyEvent.KEYCODE_BACK, NexusHal.MH_KEY_INVALID}};
        for (int[] k : keys)
            assertEquals(KeyEvent.keyCodeToString(k[0]), k[1], ui.getHalKeyCode(k[0]));

        // Static fields shared with other tests.
        NexusGLActivity.gameScreenWidth = 480;
        NexusGLActivity.gameScreenHeight = 320;
        NeoUIControllerView.width = 960;
        NeoUIControllerView.height = 640;
        UIFullTouch full = new UIFullTouch();
        // 960 wide onto 480 halves X: 600 becomes 300, and 959 becomes 479 because 479.5 is
        // truncated. Likewise 320 of 640 becomes 160 of 320.
        assertEquals(300, full.convertScreenX(600));
        assertEquals(479, full.convertScreenX(959));
        assertEquals(160, full.convertScreenY(320));
    }
}
