package jp.quatenex.SJFISHING;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorio.hsp.HSPCore;
import com.rentevo.fishing.ui.SkeletonUIControllerView;
import com.rentevo.lib.news.GvInterstitialActivity;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusDrmActivity;
import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.nexus2.cpi.RentevoGift;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import stubserver.GiftServer;
import stubserver.ProfileServer;

/** The game activity, started as the program starts it: launcher, licence gate, hand-off. */
@RunWith(RobolectricTestRunner.class)
public class SkeletonLauncherTest {

    /** Launches the launcher through the manifest's MAIN/LAUNCHER intent and follows its hand-off to the game. */
    public static SkeletonLauncher startGame() {
        ProfileServer.start();
        GiftServer.start(true, 24);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), NexusDrmActivity.class.getName());
        NexusDrmActivity launcher = Robolectric.buildActivity(NexusDrmActivity.class, launch).setup().get();
        // The launcher hands off after a delay, so the clock moves on a second before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent handOff = shadowOf(launcher).getNextStartedActivity();
        assertEquals("jp.quatenex.SJFISHING.SkeletonLauncher", RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(handOff, 0).activityInfo.name);
        SkeletonLauncher game = Robolectric.buildActivity(SkeletonLauncher.class, handOff).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    @Test
    public void startsBehindTheLauncherAndClosesOnBack() throws Exception {
        SkeletonLauncher game = startGame();

        // Starting through the launcher must not kill the process.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertSame(game, NexusGLActivity.myActivity);
        View controller = game.findViewById(R.id.UIView01);
        assertTrue(controller instanceof SkeletonUIControllerView);
        assertSame(controller, NexusGLActivity.uiViewControll);
        Field listener = Natives.class.getDeclaredField("uiListener");
        listener.setAccessible(true);
        assertSame(controller, listener.get(null));
        assertNotNull(SkeletonUIControllerView.textInput);
        assertNotNull("the title art", ((ImageView) game.findViewById(R.id.titleImg)).getDrawable());
        // Each news slot 0 to 2 maps to a consecutive address id.
        assertEquals(1682, game.getNewsAddressId(0));
        assertEquals(1683, game.getNewsAddressId(1));
        assertEquals(1684, game.getNewsAddressId(2));
        assertSame(game, RentevoGift.getGiftListener());
        assertNotNull(HSPCore.getInstance());

        game.showLoadingDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.progressDialog.isShowing());
        assertEquals(View.VISIBLE, game.findViewById(R.id.progress_small).getVisibility());
        game.hideLoadingDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.progressDialog.isShowing());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.progress_small).getVisibility());

        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(game.isFinishing());
    }

    @Test
    public void largeScreensPlayAt800x480AndSmallerOnesAtTheirOwnSize() {
        // On a 1280x800 screen the game plays at a fixed 800x480, while at 960x540 it keeps the
        // screen's own size.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land-mdpi");
        startGame();
        assertEquals(800, NexusGLActivity.gameScreenWidth);
        assertEquals(480, NexusGLActivity.gameScreenHeight);

        RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-mdpi");
        startGame();
        assertEquals(960, NexusGLActivity.gameScreenWidth);
        assertEquals(540, NexusGLActivity.gameScreenHeight);
    }

    @Test
    public void localeIdCountsFromZeroForKorean() {
        Locale saved = Locale.getDefault();
        try {
            // France has no id of its own and falls back to 1, the same as US English.
            Locale[] locales = { Locale.KOREA, Locale.US, Locale.JAPAN, Locale.TAIWAN, Locale.CHINA, new Locale("th", "TH"), Locale.FRANCE };
            int[] ids = { 0, 1, 2, 3, 4, 5, 1 };
            for (int i = 0; i < locales.length; i++) {
                Locale.setDefault(locales[i]);
                assertEquals(locales[i].toString(), ids[i], NexusGLActivity.getLocaleID());
            }
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void theMainMenuEndsTheFirstStart() {
        SkeletonLauncher game = startGame();
        assertTrue(game.GetIsFirstAppStart());
        // The title screen does not end the first start; only the main menu does.
        NexusGLActivity.uiViewControll.OnUIStatusChange(SkeletonUIControllerView.UI_STATUS_TITLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.GetIsFirstAppStart());

        NexusGLActivity.uiViewControll.OnUIStatusChange(SkeletonUIControllerView.UI_STATUS_MAINMENU);
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh start reads the cleared flag, so the change is kept beyond the one activity.
        assertFalse(startGame().GetIsFirstAppStart());
    }

    @Test
    public void theUpdateScreenClosesTheGame() {
        SkeletonLauncher game = startGame();
        Natives.updateDialogue();
        // The update screen is started for a result, and the game only closes once that result
        // comes back.
        Intent update = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(GvInterstitialActivity.class.getName(), update.getComponent().getClassName());
        GvInterstitialActivity screen = Robolectric.buildActivity(GvInterstitialActivity.class, update).setup().get();
        assertFalse(game.isFinishing());

        ViewGroup content = screen.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        assertEquals(game.getString(R.string.txt_finish), ((TextView) layout.getChildAt(0)).getText().toString());
        layout.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        // Robolectric does not hand results back by itself, so the screen's result is fed to the
        // game here.
        shadowOf(game).receiveResult(update, shadowOf(screen).getResultCode(), null);
        assertTrue(game.isFinishing());
    }
}
