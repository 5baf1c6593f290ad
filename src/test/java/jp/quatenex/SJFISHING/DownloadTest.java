package jp.quatenex.SJFISHING;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import com.rentevo.lib.downloader.GvDownloadHelper;
import com.rentevo.lib.manager.GvMessageManager;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusGLActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowStatFs;
import stubserver.DownloadServer;

/** Downloads, unzipping, DLC and the expansion file, from the Natives calls that the engine makes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final String URL = DownloadServer.URL;

    private SkeletonLauncher game;
    private File files;

    @Before
    public void setUp() {
        game = SkeletonLauncherTest.startGame();
        files = game.getFilesDir();
        // 1000 free blocks of 4096 bytes; external storage stays unmounted, so files go to internal storage
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        // The DLC path is static and outlives a test; clearing it puts DLC folders straight under
        // the files folder, which the error test relies on when it looks for "p/fish".
        Natives.DLCSetPath("");
    }

    /** A zip as zip tools make it: a folder entry, a file in it, and a file of random bytes at the top. */
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            // A folder entry of its own, as zip tools write it; unzipping has to make it a folder,
            // not a file, before "fish/a.txt" goes into it.
            z.putNextEntry(new ZipEntry("fish/"));
            z.putNextEntry(new ZipEntry("fish/a.txt"));
            z.write("tuna".getBytes());
            z.putNextEntry(new ZipEntry("b.bin"));
            // The seed keeps the bytes the same on every run. Random bytes barely compress, so the
            // zip stays a little over 5000 bytes.
            byte[] r = new byte[5000];
            new Random(1).nextBytes(r);
            z.write(r);
        }
        return b.toByteArray();
    }

    private static byte[] brokenZip() throws Exception {
        byte[] z = zip();
        // Half of a zip of about 5200 bytes ends inside the data of b.bin and loses the central
        // directory, so unzipping has to fail.
        return Arrays.copyOf(z, z.length / 2);
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(files, path).toPath()));
    }

    /** Whether the game's screen was told of a success since the last look (the reports wait in the main looper). */
    private boolean toldSuccess() throws Exception {
        Field f = NexusGLActivity.class.getDeclaredField("mMessageHandler");
        f.setAccessible(true);
        // Read the queue before idling: the idle delivers and removes the report, so the next look
        // sees only new ones.
        boolean told = ((Handler) f.get(game)).hasMessages(GvMessageManager.MSG_DOWNLOAD_SUCCEEDED);
        shadowOf(Looper.getMainLooper()).idle();
        return told;
    }

    @Test
    public void imageIsDownloadedWithProgressAndSavedAsPng() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A JPEG of 8 x 4 pixels goes out; the saved file is checked for the PNG signature below.
        Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        DownloadServer.put("fish.jpg", jpeg.toByteArray(), 0);

        Locale locale = Locale.getDefault();
        // The progress title is localized, and the title checked below is the Japanese one.
        Locale.setDefault(Locale.JAPAN);
        try {
            // The return value is the number of bytes received, not the size of the PNG that was
            // saved.
            assertEquals(jpeg.size(), Natives.GetFileFromHttp(URL + "fish.jpg", "img/", "fish.jpg", 0));
        } finally {
            Locale.setDefault(locale);
        }

        byte[] saved = Files.readAllBytes(new File(files, "img/fish.jpg").toPath());
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(saved, 4));
        // Progress updates and the dismissal are posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The counts in the title stay at -1/-1 for this call.
        assertEquals("画像をダウンロード中 (-1/-1)", shadowOf(dialog).getTitle());
        assertEquals(jpeg.size(), dialog.getMax());
        assertEquals(jpeg.size(), dialog.getProgress());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void zipIsDownloadedAndUnzippedIntoItsFolder() throws Exception {
        byte[] zip = zip();
        DownloadServer.put("pack.zip", zip, 0);

        // The return value is the length of the zip. The zip is unzipped into "data/" and then
        // removed.
        assertEquals(zip.length, Natives.GetFileFromHttp_Ex(URL + "pack.zip", "data/", "pack.zip", 0, 2, 2, 0));

        assertEquals("tuna", read("data/fish/a.txt"));
        assertEquals(5000, new File(files, "data/b.bin").length());
        assertFalse(new File(files, "data/pack.zip").exists());
        assertTrue(toldSuccess());
    }

    @Test
    public void failedDownloadsReturnTheirErrorAndLeaveNoFile() throws Exception {
        // A missing file and a dropped connection both give -2 and leave no partial file.
        assertEquals(-2, Natives.GetFileFromHttp(URL + "none.zip", "data/", "none.zip", 0));
        assertFalse(new File(files, "data/none.zip").exists());
        assertFalse(toldSuccess());

        DownloadServer.putDropped("drop.zip", zip());
        assertEquals(-2, Natives.GetFileFromHttp(URL + "drop.zip", "data/", "drop.zip", 0));
        assertFalse(new File(files, "data/drop.zip").exists());

        DownloadServer.put("broken.zip", brokenZip(), 0);
        // An unzip failure gives -3, and the target folder is never created.
        assertEquals(-3, Natives.GetFileFromHttp(URL + "broken.zip", "bad/", "broken.zip", 0));
        assertFalse(new File(files, "bad").exists());
        assertFalse(toldSuccess());

        // While the game is paused, a download gives -1 and nothing is unzipped.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(game);
        DownloadServer.put("pack.zip", zip(), 0);
        assertEquals(-1, Natives.GetFileFromHttp(URL + "pack.zip", "data/", "pack.zip", 0));
        assertFalse(new File(files, "data/fish").exists());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(game);

        // No free blocks: the download is refused with -5.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 0, 0);
        assertEquals(-5, Natives.GetFileFromHttp(URL + "pack.zip", "data/", "pack.zip", 0));
        assertFalse(new File(files, "data/fish").exists());
    }

    @Test
    public void dlcIsDownloadedIntoItsFolderAndItsFilesAreKept() throws Exception {
        // The list is served with this modification time, and DLCGetUpdateTime returns it
        // unchanged.
        DownloadServer.put("list.txt", "pack.zip".getBytes(), 1700000000000L);
        assertEquals(1700000000000L, Natives.DLCGetUpdateTime(URL + "list.txt"));

        // External storage is unmounted (see setUp), so only internal media is available.
        assertEquals(Natives.DLC_RET_SUCCESS, Natives.DLCIsAvailableMediaType(Natives.MT_INTERNAL));
        assertEquals(Natives.DLC_RET_ERROR, Natives.DLCIsAvailableMediaType(Natives.MT_EXTERNAL));
        // 1000 blocks x 4096 bytes = 4,096,000 bytes, all of them counted.
        assertEquals(1000 * 4096L, Natives.DLCGetAvailableMediaSize(Natives.MT_INTERNAL));
        Natives.DLCSetPath("dlc/");
        String base = new String(Natives.DLCGetPathOfMediaType(Natives.MT_INTERNAL));
        // The base is the files folder plus the DLC path, with a trailing slash.
        assertEquals(files + "/dlc/", base);

        byte[] zip = zip();
        DownloadServer.put("pack.zip", zip, 0);
        assertEquals(Natives.DLC_RET_SUCCESS, Natives.DLCDownloadFileAndUnZip(false, URL + "pack.zip", "p1/", "pack.zip", zip.length));
        // The result is the file's size, here the 4 bytes of "tuna"; it is 0 when the file is
        // missing.
        assertEquals(4, Natives.DLCIsFileExist(base + "p1/fish/", "a.txt"));
        assertEquals("tuna", new String(Natives.DLCLoadDataFromFile(base + "p1/fish/", "a.txt")));

        // The result is the number of bytes written.
        assertEquals(3, Natives.DLCSaveDataToFile(base + "p1/", "save.dat", "abc".getBytes()));
        assertEquals("abc", read("dlc/p1/save.dat"));
        assertTrue(Natives.DLCDeleteFile(base + "p1/", "save.dat"));
        assertEquals(0, Natives.DLCIsFileExist(base + "p1/", "save.dat"));

        // The path is taken relative to the DLC path. The folder is emptied but kept, with a
        // .nomedia file in it.
        assertTrue(Natives.deleteFolderRecursive("p1/"));
        assertArrayEquals(new String[] {".nomedia"}, new File(base, "p1").list());
    }

    @Test
    public void dlcErrorsAreTold() throws Exception {
        // A missing list gives 0 as its time.
        assertEquals(0, Natives.DLCGetUpdateTime(URL + "nolist.txt"));
        assertEquals(Natives.DLC_RET_NOTEXIST, Natives.DLCDownloadFileAndUnZip(false, URL + "none.zip", "p/", "none.zip", 0));
        // Nothing listens on port 1, so the connection fails; this is told apart from a missing
        // file.
        assertEquals(Natives.DLC_RET_NOTCONNECTED,
                Natives.DLCDownloadFileAndUnZip(false, "http://" + DownloadServer.HOST + ":1/pack.zip", "p/", "pack.zip", 0));
        DownloadServer.put("broken.zip", brokenZip(), 0);
        assertEquals(Natives.DLC_RET_UNZIPERROR, Natives.DLCDownloadFileAndUnZip(false, URL + "broken.zip", "p/", "broken.zip", 0));
        DownloadServer.put("pack.zip", zip(), 0);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 0, 0);
        assertEquals(Natives.DLC_RET_NOMEMORY, Natives.DLCDownloadFileAndUnZip(false, URL + "pack.zip", "p/", "pack.zip", 0));
        assertFalse(new File(files, "p/fish").exists());
    }

    @Test
    public void expansionFileEntriesAreRead() throws Exception {
        byte[] zip = zip();
        ShadowEnvironment.addExternalDir("external");
        File obb = new File(game.getObbDir(), "main.1.obb");
        obb.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(obb)) {
            out.write(zip);
        }
        assertTrue(GvDownloadHelper.shared().downloadAdditionalFile(game, URL + "main.1.obb", "main.1.obb", zip.length));

        Method exists = Natives.class.getDeclaredMethod("isExpansionFileExist", String.class);
        Method load = Natives.class.getDeclaredMethod("loadFileFromExpansionFile", String.class);
        exists.setAccessible(true);
        load.setAccessible(true);
        assertEquals(4, exists.invoke(null, "fish/a.txt"));
        assertEquals("tuna", new String((byte[]) load.invoke(null, "fish/a.txt")));
        assertEquals(0, exists.invoke(null, "fish/none.txt"));
    }
}
