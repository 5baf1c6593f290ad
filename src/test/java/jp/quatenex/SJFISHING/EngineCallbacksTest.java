package jp.quatenex.SJFISHING;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rentevo.fishing.ui.SkeletonUIControllerView;
import com.rentevo.lib.profile.GvProfileData;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.nexus2.NexusHandler;
import com.rentevo.nexus2.ui.NexusSound;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/** The engine's callbacks into Natives (private ones by reflection, as JNI reaches them), on the started game. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallbacksTest {

    /** Calls a Natives callback the way the engine does; int and boolean arguments are primitive. */
    static Object call(String name, Object... args) throws Exception {
        // Only the name and the count of arguments are matched, so two overloads with the same
        // count can't be told apart. The boxed int and boolean values are unboxed by invoke.
        for (Method m : Natives.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                // Every callback is static, hence the null receiver.
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // Static fields only.
        return f.get(null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void uiStatusScreenAndDialogs() throws Exception {
        SkeletonLauncher game = SkeletonLauncherTest.startGame();
        InputMethodManager imm = (InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE);

        call("changeUIStatus", SkeletonUIControllerView.UI_STATUS_EDIT_NUMBER_INPUT_VISIBLE);
        // UI status changes are posted to the main looper and take effect only after idling.
        idle();
        assertEquals(View.VISIBLE, SkeletonUIControllerView.numberInput.getVisibility());
        assertTrue(SkeletonUIControllerView.numberInput.isFocused());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        call("OnUIStatusChange", SkeletonUIControllerView.UI_STATUS_EDIT_MY_INPUT_VISIBLE);
        idle();
        assertEquals(View.VISIBLE, SkeletonUIControllerView.textInput.getVisibility());
        assertTrue(SkeletonUIControllerView.textInput.isEnabled());
        assertEquals("the old status' box is hidden", View.INVISIBLE, SkeletonUIControllerView.numberInput.getVisibility());
        call("OnUIStatusChange", SkeletonUIControllerView.UI_STATUS_TITLE);
        idle();
        assertEquals(View.INVISIBLE, SkeletonUIControllerView.textInput.getVisibility());
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // Element 0 of subViews is the full-touch area (see fullScreenTouchesAndTimers).
        assertFalse("the new status shows full touch", NexusGLActivity.uiViewControll.subViews.getElement(0).mIsHidden);

        // This is the queue's own list, not a copy, so its size shows what gets queued afterwards.
        List<Object> events = eventsOf(NexusGLActivity.uiViewControll.eventQueue);
        int queued = events.size();
        Natives.NativeEventMessage(70, "news", "", 1, 2L, 3);
        assertEquals("queued for the GL thread", queued + 1, events.size());

        call("hideTitleComponent");
        // The argument 2 hides defaultImg, as the checks below show. showTitleComponent brings
        // back only titleImg.
        call("hideComponent", 2);
        idle();
        assertEquals(View.INVISIBLE, game.findViewById(R.id.titleImg).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.defaultImg).getVisibility());
        call("showTitleComponent");
        idle();
        assertEquals(View.VISIBLE, game.findViewById(R.id.titleImg).getVisibility());

        Natives.setKeepScreenOn(true);
        idle();
        assertTrue(Natives.getKeepScreenOn());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        Natives.showMemoryWarningPopup();
        idle();
        assertNotNull(findText("MB Used"));
        assertNotNull(findText("MB Total"));

        Natives.openUrl("http://www.example.com/event");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.com/event", view.getDataString());

        Natives.GVChatImeShow("", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 100, 40, false);
        idle();
        assertNotNull(NexusHandler.EditDlg);
        // Leaving for full touch closes the chat dialog as well.
        call("changeUIStatus", SkeletonUIControllerView.UI_STATUS_FULLTOUCH);
        idle();
        assertNull("full touch closes the dialogs", NexusHandler.EditDlg);

        call("changeUIStatus", SkeletonUIControllerView.UI_STATUS_EXIT);
        // Exit finishes the activity at once, without an idle.
        assertTrue(game.isFinishing());
    }

    /** A TextView showing the given text in any window (popups included). */
    static TextView findText(String part) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            TextView found = findText(windows.getRootView(name), part);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Depth first; the first TextView whose text contains the part wins.
     */
    static TextView findText(View v, String part) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part))
            return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), part);
                if (found != null)
                    return found;
            }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Object> eventsOf(Object queue) throws Exception {
        Field f = queue.getClass().getDeclaredField("events");
        f.setAccessible(true);
        return (List<Object>) f.get(queue);
    }

    @Test
    public void soundVibrationAndHaptics() throws Exception {
        // ShadowMediaPlayer can prepare a source only if it has media info for it; here every
        // source gets 1000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SkeletonLauncher game = SkeletonLauncherTest.startGame();
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);

        // Sound 1 plays R.raw.s000 through the SoundPool; the volume is a percentage.
        call("OnSoundPlay", 1, 50, false);
        assertTrue(shadowOf((SoundPool) field(NexusSound.class, "mSoundPool")).wasResourcePlayed(R.raw.s000));
        // Sound 0 with looping is the background music, on a MediaPlayer; volume 100 gives 1.0.
        call("OnSoundPlay", 0, 100, true);
        MediaPlayer bgm = (MediaPlayer) field(NexusSound.class, "mPlayer");
        assertTrue(bgm.isPlaying() && bgm.isLooping());
        assertEquals(1.0f, shadowOf(bgm).getLeftVolume(), 0.001);
        call("OnSoundPlay", 0, 0, true);
        assertNull("volume 0 on a loop stops the music", field(NexusSound.class, "mPlayer"));

        // An empty vs62.ogg in storage is enough for sound 62 to be played from storage; volume 30
        // gives 0.3.
        new FileOutputStream(new File(game.getFilesDir(), "vs62.ogg")).close();
        call("OnSoundPlay", 62, 30, false);
        MediaPlayer stored = (MediaPlayer) field(NexusSound.class, "mPlayer");
        assertTrue(stored.isPlaying());
        assertEquals(0.3f, shadowOf(stored).getLeftVolume(), 0.001);
        call("OnStopSound");
        assertNull(field(NexusSound.class, "mPlayer"));

        call("OnVibrate", 300);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        call("vibrateAndroid", 120);
        assertEquals(120, shadowOf(vibrator).getMilliseconds());

        Natives.initHapticVibrator();
        assertTrue(Natives.isHapticReady());
        Natives.hapticVibrate(4);
        assertTrue(shadowOf(vibrator).isVibrating());
        Natives.hapticVibrateStop();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void textInputAndChatIme() throws Exception {
        SkeletonLauncher game = SkeletonLauncherTest.startGame();

        Natives.NexusSetMaxLengthTextInput(6);
        // getPlayerNameByte returns KSC5601 bytes, not UTF-8.
        Natives.NexusSetText("한글");
        idle();
        assertEquals("한글", SkeletonUIControllerView.textInput.getText().toString());
        assertEquals("한글", call("getPlayerName"));
        assertArrayEquals("한글".getBytes("KSC5601"), (byte[]) call("getPlayerNameByte"));
        InputConnection ic = SkeletonUIControllerView.textInput.onCreateInputConnection(new EditorInfo());
        ic.beginBatchEdit();
        ic.commitText("abc", 1);
        ic.endBatchEdit();
        ic.commitText("defgh", 1);
        // The limit counts characters: "한글" (2) + "abc" (3) = 5, and only the "d" of "defgh" fits,
        // for 6 in all.
        assertEquals("typing stops at the limit", 6, SkeletonUIControllerView.textInput.getText().length());
        call("clearPlayerName");
        idle();
        assertEquals("", call("getPlayerName"));

        Natives.NexusSetMaxLengthNumberInput(3);
        ic = SkeletonUIControllerView.numberInput.onCreateInputConnection(new EditorInfo());
        ic.beginBatchEdit();
        ic.commitText("12", 1);
        ic.endBatchEdit();
        ic.commitText("345", 1);
        ic.beginBatchEdit();
        ic.endBatchEdit();
        // The number is read after a closed batch edit. Cut to 3 characters, "12" + "345" gives
        // "123".
        assertArrayEquals("123".getBytes(), (byte[]) call("getPlayerNumberByte"));
        call("clearNumber");
        idle();
        assertEquals("", NexusGLActivity.uiViewControll.numberInputed);

        Natives.GVChatImeShow("say", "hi", 6, 1, 1, 10, 20, 0xFF000000, 0xFFFFFFFF, 10, 300, 400, 50, true);
        idle();
        assertTrue(Natives.GVChatImeIsVisible());
        EditText box = (EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("hi", box.getText().toString());
        assertEquals("say", box.getHint().toString());
        Natives.GVChatImeSetText("hello chat room");
        idle();
        // "hello chat room" (15 characters) is stored as its first 10.
        assertArrayEquals("hello chat".getBytes(), Natives.GVChatImeGetText());
        assertEquals(10, Natives.GVChatImeGetTextLength());
        Natives.GVChatImeResize(200);
        idle();
        WindowManager.LayoutParams lp = NexusHandler.EditDlg.getWindow().getAttributes();
        // With a keyboard height of 200, y = gameScreenHeight - (200 + 50); 50 is the last int
        // argument of GVChatImeShow.
        assertEquals("moved above the keyboard", NexusGLActivity.gameScreenHeight - (200 + 50), lp.y);
        // Done closes the dialog but keeps its text. Only GVChatImeHide clears it, so the length
        // drops to 0.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse("closes itself", Natives.GVChatImeIsVisible());
        assertArrayEquals("hello chat".getBytes(), Natives.GVChatImeGetText());
        Natives.GVChatImeHide();
        idle();
        assertNull(NexusHandler.EditDlg);
        assertEquals(0, Natives.GVChatImeGetTextLength());
    }

    @Test
    public void fullScreenTouchesAndTimers() throws Exception {
        SkeletonLauncher game = SkeletonLauncherTest.startGame();
        SkeletonUIControllerView ui = game.findViewById(R.id.UIView01);
        Object fullTouch = ui.subViews.getElement(0);
        // A touch anywhere sets the full-touch area's status to 1 while down and back to 0 when
        // lifted.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(1, ((com.rentevo.nexus2.ui.NeoUIArea) fullTouch).mStatus);
        game.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(0, ((com.rentevo.nexus2.ui.NeoUIArea) fullTouch).mStatus);

        // Drain the startup messages so the handler afterwards holds only the timers.
        idle();
        Field f = NexusGLActivity.class.getDeclaredField("mMessageHandler");
        f.setAccessible(true);
        Handler timers = (Handler) f.get(game);
        call("OnAsyncTimerSet", 100, 3);
        // This is the three-argument overload of OnAsyncTimerSet; call() picks it by the count of
        // arguments.
        call("OnAsyncTimerSet", 250, 4, 77);
        // At 249 ms the 100 ms timer has fired and the 250 ms one is still pending; one more
        // millisecond fires it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(249));
        assertTrue("the second timer waits for its delay", timers.hasMessagesOrCallbacks());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(timers.hasMessagesOrCallbacks());
    }

    @Test
    public void gameDataFilesAndAssets() throws Exception {
        SkeletonLauncher game = SkeletonLauncherTest.startGame();
        byte[] save = {1, 2, 3, 4};

        // saveFile and isFileExist give the size in bytes. deleteFile gives 1 when a file was
        // removed and 0 when there was none.
        assertEquals(4, call("saveFile", "slot1", save));
        assertEquals(4, call("isFileExist", "slot1"));
        assertArrayEquals(save, (byte[]) call("loadFile", "slot1"));
        assertEquals(1, call("deleteFile", "slot1"));
        assertEquals(0, call("deleteFile", "slot1"));
        assertNull(call("loadFile", "slot1"));

        // a save from the older storage: Base64 text in the "gameSave" preferences moves into a file
        game.getSharedPreferences("gameSave", Context.MODE_PRIVATE).edit()
                .putString("slot2", Base64.encodeToString(save, Base64.NO_WRAP)).commit();
        assertEquals(4, call("isFileExist", "slot2"));
        assertArrayEquals(save, (byte[]) call("loadFile", "slot2"));
        // The first load moves the save out of the preferences. The second load then reads the
        // file.
        assertFalse(game.getSharedPreferences("gameSave", Context.MODE_PRIVATE).contains("slot2"));
        assertArrayEquals(save, (byte[]) call("loadFile", "slot2"));

        // The result is the asset's size, so above 0 means found.
        assertTrue((int) call("isAssetExist", "circle_policy_h.html") > 0);
        assertTrue(new String((byte[]) call("readAssete", "circle_policy_h.html"), UTF_8).contains("<"));
        // not an asset: read from the downloaded data in storage
        new FileOutputStream(new File(game.getFilesDir(), "dl.bin")).write(save);
        assertArrayEquals(save, (byte[]) call("readAssete", "dl.bin"));
        assertEquals(4, call("isDownloadFileExist", "dl.bin"));
        assertEquals("nowhere: not an asset, in storage or in the expansion file", 0, call("isAssetExist", "none.bin"));
        assertNull(call("readAssete", "none.bin"));

        String dir = game.getFilesDir().getAbsolutePath() + "/";
        // The path comes without a trailing slash, while the DLC calls take a folder that ends in
        // one.
        assertEquals(game.getFilesDir().getAbsolutePath(), call("getAbsolueFilePath"));
        assertEquals(2, Natives.DLCSaveDataToFile(dir, "d.bin", new byte[] {5, 6}));
        assertEquals(2, Natives.DLCIsFileExist(dir, "d.bin"));
        assertArrayEquals(new byte[] {5, 6}, Natives.DLCLoadDataFromFile(dir, "d.bin"));
        assertTrue(Natives.DLCDeleteFile(dir, "d.bin"));
        assertEquals(0, Natives.DLCIsFileExist(dir, "d.bin"));

        // Linear filtering is 1 until a different value is saved.
        assertEquals(1, call("getGLOptionLinear"));
        Natives.saveGLOptionLinear(0);
        assertEquals(0, call("getGLOptionLinear"));
    }

    @Test
    public void deviceAppAndMemoryInfo() throws Exception {
        SkeletonLauncher game = SkeletonLauncherTest.startGame();

        assertEquals(Build.MODEL, new String((byte[]) call("getPhoneModel")));
        assertEquals(GvProfileData.getApp_ver(), call("getVersion"));
        assertEquals(game.getPackageManager().getPackageInfo(game.getPackageName(), 0).versionCode, Natives.getAppVersion());
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.JAPAN);
            // For Japan the locale ID is 3, and the codes are the three-letter ISO ones.
            assertEquals(3, Natives.getLocaleID());
            assertEquals("jpn", new String((byte[]) call("getLanguageCode")));
            assertEquals("JPN", new String((byte[]) call("getCountryCode")));
        } finally {
            Locale.setDefault(saved);
        }

        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result is the type of the active network, or -1 when there is none.
        assertEquals(cm.getActiveNetworkInfo().getType(), Natives.isNetAvailable());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-1, Natives.isNetAvailable());

        ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = 300L << 20;
        mi.threshold = 64L << 20;
        mi.lowMemory = true;
        shadowOf(am).setMemoryInfo(mi);
        assertEquals(300L << 20, Natives.getMemFreeSize());
        assertEquals(64L << 20, Natives.getMemThreshold());
        assertTrue(Natives.getMemLowMemory());
        assertEquals(am.getMemoryClass(), Natives.getMemVMMemory());
        assertTrue(Natives.getMemTotalSize() > 0);
        assertTrue(Natives.getUsedMemory() > 0 && Natives.getUsedMemory() <= Natives.getTotalMemory());
        // 5,000,000 gives 5000: the divisor is 1000, not 1024.
        assertEquals(5000, Natives.toMib(5000000));
        ShadowStatFs.registerStats(game.getFilesDir(), 1000, 100, 100);
        // With 100 free blocks, 96 are reported.
        assertEquals("four blocks held back", 96L * ShadowStatFs.BLOCK_SIZE, Natives.availableSize(game.getFilesDir().getPath()));

        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(game.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // Without the permission, "0" comes back in place of the serial number.
        assertEquals("no phone-state permission", "0", new String((byte[]) call("getSimSerialNumber")));
    }
}
