package jp.quatenex.SJFISHING;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.rentevo.lib.views.GvViewController;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.cpi.GiftNet;
import com.rentevo.nexus2.cpi.RentevoGiftActivity;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.GiftServer;

/** The gift box and offerwall as the game uses them, against the gift replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GiftBoxTest {

    /** Waits for the gift tasks already started (AsyncTask runs them one after another), then runs their results. */
    public static void finishTasks() throws Exception {
        // SERIAL_EXECUTOR runs tasks in order, so this latch opens only after the gift tasks
        // queued earlier have finished their background work. Their results then run when the main
        // looper idles. The 30 seconds make a hung task fail the test rather than block it.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SkeletonLauncher startGame() throws Exception {
        // The recorded requests are static and outlive a test, so they are cleared before
        // starting. Starting the game sends the connect request, which is waited for.
        GiftServer.requests.clear();
        SkeletonLauncher game = SkeletonLauncherTest.startGame();
        finishTasks();
        return game;
    }

    @Test
    public void connectSwitchesTheOfferwallOnAndSetsTheRefreshInterval() throws Exception {
        SkeletonLauncher game = startGame();
        assertEquals(1, Natives.isOfferwallEnabled());
        // The refresh interval comes from the connect reply and is stored in the activity's
        // preferences.
        assertEquals(24, game.getPreferences(0).getInt("gift_refresh_time", -1));
        JSONObject connect = GiftServer.requests.get("/gv_connect").getJSONArray("connect").getJSONObject(0);
        assertEquals("jp.quatenex.SJFISHING", connect.getString("package"));
        assertEquals("YOUR_GIFTBOX_ID", connect.getString("app_key"));
        // The zone is sent as its short standard-time name.
        assertEquals(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT), connect.getString("gmt"));
    }

    @Test
    public void requestedGiftsReachTheEngineTotalled() throws Exception {
        startGame();
        GiftServer.give("ITEM", "rod");
        GiftServer.give("VC1", "10");
        GiftServer.give("VC1", "5");
        Natives.requestRentevoGift();
        finishTasks();
        // Gifts are joined with "|", and equal kinds are totalled: 10 + 5 = 15. Each value goes
        // through doubleEncrypt. The string can be read once; after that, "0" comes back.
        assertEquals("ITEM=rod|VC1=" + Natives.doubleEncrypt("15"), new String(Natives.getRentevoGiftString()));
        assertEquals("0", new String(Natives.getRentevoGiftString()));

        // With no ITEM gifts the string starts with "|", and the 120 gifts of 1 total 120.
        for (int i = 0; i < 120; i++) // a reply of some 6000 bytes
            GiftServer.give("VC2", "1");
        Natives.requestRentevoGift();
        finishTasks();
        assertEquals("|VC2=" + Natives.doubleEncrypt("120"), new String(Natives.getRentevoGiftString()));
    }

    @Test
    public void offerwallOpensFromTheButtonAndTheEngineLoadsItsPageAndCloses() throws Exception {
        SkeletonLauncher game = startGame();
        GvViewController.shared().getView(1).performClick();
        Intent fromButton = shadowOf(game).getNextStartedActivity();
        Natives.requestOfferwall();
        // The button and requestOfferwall start the same activity.
        assertEquals(fromButton.getComponent(), shadowOf(game).getNextStartedActivity().getComponent());

        RentevoGiftActivity offerwall = Robolectric.buildActivity(RentevoGiftActivity.class, fromButton).setup().get();
        android.webkit.WebView view = (android.webkit.WebView) shadowOf(offerwall).getContentView();
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith(GiftNet.CPI_OFFER_REQUEST_URL));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        assertEquals("YOUR_GIFTBOX_ID", GiftServer.requests.get("/gv_offerwall").getJSONArray("offer").getJSONObject(0)
                .getString("app_key"));

        // Store links are taken out of the WebView and started as an activity of their own.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=app.x"));
        assertEquals("market://details?id=app.x", shadowOf(offerwall).getNextStartedActivity().getDataString());
        Object bridge = shadowOf(view).getJavascriptInterface("giftapp");
        Method close = bridge.getClass().getMethod("closeOfferwall");
        // The bridge's class need not be public, so even its public method needs setAccessible to
        // be invoked.
        close.setAccessible(true);
        close.invoke(bridge);
        assertTrue(offerwall.isFinishing());
    }
}
