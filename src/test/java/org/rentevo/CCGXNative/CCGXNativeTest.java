package org.rentevo.CCGXNative;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The engine's CCGXNative callbacks: game data files, handles, paths, NIO buffer, text, memory, popup, vibration. */
@RunWith(RobolectricTestRunner.class)
public class CCGXNativeTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A static field shared by all tests. Each test sets a fresh activity.
        CCGXNative.myActivity = activity;
    }

    @Test
    public void gameDataIsSavedLoadedAndDeletedWithAndWithoutNio() {
        byte[] data = "save-data".getBytes(UTF_8);
        // Both save paths must behave alike, including on a missing file: load gives null and size
        // gives 0.
        for (boolean nio : new boolean[] {false, true}) {
            assertEquals(data.length, CCGXNative.ccgxSaveDataToFile("s.dat", data, 0, nio));
            assertArrayEquals(data, CCGXNative.ccgxLoadDataFromFile("s.dat", 0, nio));
            assertEquals(data.length, CCGXNative.ccgxGetFileSize("s.dat", 0));
            assertTrue(CCGXNative.ccgxIsFileExist("s.dat", 0));
            assertTrue(CCGXNative.ccgxDeleteFile("s.dat", 0));
            assertFalse(CCGXNative.ccgxDeleteFile("s.dat", 0));
            assertNull(CCGXNative.ccgxLoadDataFromFile("s.dat", 0, nio));
            assertEquals(0, CCGXNative.ccgxGetFileSize("s.dat", 0));
        }
    }

    @Test
    public void nioBufferCapacityLimitsWhatCanBeSaved() {
        // A capacity of 0 answers -1. Setting 4 returns the old value, which is restored in
        // finally because the capacity is static.
        assertEquals(-1, CCGXNative.ccgxSetNIOBufferCapacity(0));
        int old = CCGXNative.ccgxSetNIOBufferCapacity(4);
        try {
            // 5 bytes exceed capacity 4 and save nothing (0). Exactly 4 bytes fit.
            assertEquals(0, CCGXNative.ccgxSaveDataToFile("n.dat", new byte[5], 0, true));
            assertEquals(4, CCGXNative.ccgxSaveDataToFile("n.dat", new byte[] {1, 2, 3, 4}, 0, true));
            assertEquals(2, CCGXNative.ccgxSaveDataToFile("n.dat", new byte[] {9, 8}, 0, true));
            assertArrayEquals(new byte[] {9, 8}, CCGXNative.ccgxLoadDataFromFile("n.dat", 0, true));
            assertEquals(0, CCGXNative.ccgxSaveDataToFile("n.dat", new byte[5], 0, true));
            assertArrayEquals("a failed save keeps the old data", new byte[] {9, 8}, CCGXNative.ccgxLoadDataFromFile("n.dat", 0, true));
        } finally {
            CCGXNative.ccgxSetNIOBufferCapacity(old);
        }
    }

    @Test
    public void fileHandlesWriteReadAndClose() {
        int h = CCGXNative.ccgxOpenFile("h.bin", 0);
        assertTrue(h > 0);
        assertEquals(3, CCGXNative.ccgxWriteFile(h, new byte[] {1, 2, 3}));
        assertArrayEquals(new byte[] {1, 2, 3}, CCGXNative.ccgxReadFile(h, 3));
        // After 3 bytes the position is at the end, so one more byte is a short read and gives
        // null.
        assertNull("short read", CCGXNative.ccgxReadFile(h, 1));
        CCGXNative.ccgxCloseFile(h);
        // A closed handle writes 0 bytes and reads null.
        assertEquals(0, CCGXNative.ccgxWriteFile(h, new byte[] {1}));
        assertNull(CCGXNative.ccgxReadFile(h, 1));
        int h2 = CCGXNative.ccgxOpenFile("h.bin", 0);
        assertEquals("handles are not reused", h + 1, h2);
        assertArrayEquals("an existing file reads back", new byte[] {1, 2, 3}, CCGXNative.ccgxReadFile(h2, 3));
        CCGXNative.ccgxCloseFile(h2);
        // A missing parent folder gives handle 0.
        assertEquals(0, CCGXNative.ccgxOpenFile("no/such/dir.bin", 0));
    }

    @Test
    public void pathsAndFolders() {
        String files = activity.getFilesDir().getAbsolutePath();
        // Root 0 is the internal files folder and root 1 is external storage, both with a trailing
        // slash. Any other root gives null, and the directory string has no slash.
        assertEquals(files + "/", CCGXNative.ccgxGetRootPath(0));
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/", CCGXNative.ccgxGetRootPath(1));
        assertNull(CCGXNative.ccgxGetRootPath(2));
        assertEquals(files, CCGXNative.ccgxGetDirectoryString(0));

        CCGXNative.ccgxSetSDCardFolderName("SJF");
        File sd = CCGXNative.ccgxGetPath(1);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SJF"), sd);
        assertTrue(sd.isDirectory());
        // The folder "none/SJF" cannot be made, so root 1 saves 0 bytes and loads null. It is
        // reset to null afterwards.
        CCGXNative.ccgxSetSDCardFolderName("none/SJF");
        assertEquals("the folder cannot be made", 0, CCGXNative.ccgxSaveDataToFile("s.dat", new byte[] {1}, 1, false));
        assertNull(CCGXNative.ccgxLoadDataFromFile("s.dat", 1, false));
        CCGXNative.ccgxSetSDCardFolderName(null);

        // A third argument of 1 also creates a .nomedia file inside.
        assertTrue(CCGXNative.ccgxMakeDirectory("dlc", 0, 1));
        assertTrue(new File(files, "dlc/.nomedia").exists());
        assertTrue("exists already", CCGXNative.ccgxMakeDirectory("dlc", 0, 0));
        assertFalse("one level only", CCGXNative.ccgxMakeDirectory("a/b", 0, 0));
        assertFalse(CCGXNative.ccgxMakeDirectory("x", 5, 0));
        assertEquals(2, CCGXNative.ccgxSaveFile("dlc/f.bin", new byte[] {7, 7}, 0));
        assertEquals(2, new File(files, "dlc/f.bin").length());
        // Saving into a missing folder answers -5.
        assertEquals(-5, CCGXNative.ccgxSaveFile("none/f.bin", new byte[] {7}, 0));
    }

    @Test
    public void textConversions() throws Exception {
        byte[] euc = "한글abc".getBytes("EUC-KR");
        byte[] utf = CCGXNative.ccgxANSIToUTF8(euc);
        assertArrayEquals("한글abc".getBytes(UTF_8), utf);
        assertArrayEquals(euc, CCGXNative.ccgxUTF8ToANSI(utf));
        // Counts characters, not bytes: 2 Hangul + 3 Latin = 5.
        assertEquals(5, CCGXNative.ccgxUTF8Length(utf));
        // Arguments 2 and 1 give the 2 characters from index 1: "글a".
        assertEquals("글a", new String(CCGXNative.ccgxUTF8SubStr(utf, 2, 1), UTF_8));
        assertThrows(StringIndexOutOfBoundsException.class, () -> CCGXNative.ccgxUTF8SubStr(utf, 9, 0));
    }

    @Test
    public void memoryTimePopupAndVibration() {
        long[] mem = CCGXNative.ccgxMemoryStatus();
        assertEquals(3, mem.length);
        // Expects mem[2] ≥ mem[0] ≥ mem[1].
        assertTrue(mem[0] >= mem[1] && mem[2] >= mem[0]);
        assertEquals(SystemClock.elapsedRealtime(), CCGXNative.ccgxElapsedRealTime());

        // With no toast set, the popup is skipped without throwing.
        CCGXNative.myToast = null;
        CCGXNative.ccgxShowPopup("ignored");
        CCGXNative.myToast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        CCGXNative.ccgxShowPopup("caught one");
        assertEquals("caught one", ShadowToast.getTextOfLatestToast());
        CCGXNative.myToast = null;

        CCGXNative.ccgxInitVibrator();
        // A strength of 0.5 gives a 100 ms pulse.
        CCGXNative.ccgxVibrate(0.5f);
        assertEquals(100, shadowOf(CCGXNative.vibrator).getMilliseconds());
    }
}
