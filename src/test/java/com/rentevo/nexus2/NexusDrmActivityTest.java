package com.rentevo.nexus2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.rentevo.lib.profile.GvProfileData;
import com.rentevo.lib.utils.GvLoadingDialog;
import com.rentevo.lib.views.DrmView;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubserver.ProfileServer;

/** The launcher from its MAIN/LAUNCHER start through the terms/licence gate to the hand-off to the game. */
@RunWith(RobolectricTestRunner.class)
public class NexusDrmActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured at construction so tearDown can undo a test's Locale.setDefault, which applies
     * JVM-wide.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        ProfileServer.start();
        // Clearing does not stop a late form from an earlier test's hand-off arriving afterwards
        // (see the type-0 check below).
        ProfileServer.received.clear();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private NexusDrmActivity launch() {
        // Launching through the manifest's launcher intent also checks that the manifest points at
        // NexusDrmActivity.
        Intent main = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(NexusDrmActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<NexusDrmActivity> c = Robolectric.buildActivity(NexusDrmActivity.class, main);
        return c.setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 x 25 ms, about five seconds, idling the main looper each round so
        // results posted from background threads run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void assertHandsOnToGame(NexusDrmActivity activity) {
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, game.getAction());
        // The game is addressed by the scheme followed by the profile's component name.
        assertEquals("rentevo://" + GvProfileData.getComponentName(), game.getDataString());
        assertNotNull(game.getBundleExtra("profileBundle"));
        ResolveInfo target = activity.getPackageManager().resolveActivity(game, 0);
        assertEquals("jp.quatenex.SJFISHING.SkeletonLauncher", target.activityInfo.name);
        assertTrue(activity.isFinishing());
    }

    private static WebView termsView(NexusDrmActivity activity) {
        DrmView drm = activity.findViewById(DrmView.CERTIFIY_MAIN_LAYOUT);
        assertNotNull("terms view shown", drm);
        // 0 is View.VISIBLE.
        assertEquals(0, drm.getVisibility());
        return drm.webView1;
    }

    /** The terms page calls the bridge as a user who accepts. */
    private static void accept(WebView web) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("authapp");
        // getMethod finds only public methods; setAccessible is still needed when the bridge class
        // itself is not public.
        Method m = bridge.getClass().getMethod("auth_local_accept", long.class);
        m.setAccessible(true);
        // The argument is passed through to the bridge unchanged.
        m.invoke(bridge, 1356998400L);
    }

    private static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void outsideKoreaHandsOnToGameAndSendsProfile() throws Exception {
        NexusDrmActivity activity = launch();
        // With the default locale and no network operator, no terms view is added.
        assertNull(activity.findViewById(DrmView.CERTIFIY_MAIN_LAYOUT));
        assertHandsOnToGame(activity);
        waitFor(() -> !ProfileServer.received.isEmpty());
        assertEquals("2", ProfileServer.received.get(0).get("type"));
        assertNull("a type-2 verdict comes after the hand-off", latestAlert());
    }

    @Test
    public void koreanByMccSeesTermsWithLocalFallbackAndIsBlocked() throws Exception {
        // The operator string is MCC then MNC, so 45005 gives the MCC=450 checked below.
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkOperator("45005");
        NexusDrmActivity activity = launch();
        WebView web = termsView(activity);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://live.vendor.example/all_terms.php?"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&MCC=450&"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; a failed load must switch to the bundled asset
        // page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
        assertEquals("file:///android_asset/circle_policy_h.html", shadowOf(web).getLastLoadedUrl());
        String page = new String(context.getAssets().open("circle_policy_h.html").readAllBytes(), "UTF-8");
        // The offline page must call the same bridge method, so the gate can still be passed
        // without network.
        assertTrue(page.contains("authapp.auth_local_accept("));

        accept(web);
        waitFor(() -> latestAlert() != null);
        // a type-2 send of an earlier test's hand-off may still arrive: look for this test's type-0 send
        assertTrue(ProfileServer.received.stream().anyMatch(form -> "0".equals(form.get("type"))));
        // The first dialog shown in this test is the loading dialog opened for the send.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading instanceof GvLoadingDialog);
        assertFalse("loading hidden after the verdict", loading.isShowing());
        AlertDialog block = latestAlert();
        assertEquals(ProfileServer.BLOCK_MESSAGE, shadowOf(block).getMessage().toString());
        // Not cancellable, so Back cannot dismiss the block without finishing.
        assertFalse(shadowOf(block).isCancelable());
        // A blocked user stays in AUTH_NEED_CONFIRM, which is why the next launch shows the terms
        // again.
        assertEquals(GvProfileData.AUTH_NEED_CONFIRM, GvProfileData.getAuthConfrimState(activity));
        block.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // blocked: the next start shows the terms again
        assertNotNull(launch().findViewById(DrmView.CERTIFIY_MAIN_LAYOUT));
    }

    @Test
    public void koreanByLocaleWithServerUnreachablePassesOnErrorThenStaysConfirmed() throws Exception {
        Locale.setDefault(Locale.KOREA);
        // With the server stopped, no type-0 form arrives, yet the error alert still leads on to
        // the game.
        ProfileServer.stop();
        NexusDrmActivity activity = launch();
        accept(termsView(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitFor(() -> latestAlert() != null);
        assertFalse(ProfileServer.received.stream().anyMatch(form -> "0".equals(form.get("type"))));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertHandsOnToGame(activity);

        // a returning user whom the accept path confirmed goes straight to the game
        NexusDrmActivity again = launch();
        assertNull(again.findViewById(DrmView.CERTIFIY_MAIN_LAYOUT));
        assertHandsOnToGame(again);
    }

    @Test
    public void termsPageErrorHookOnTheBridgeThreadLoadsLocalPageOnTheUiThread() throws Exception {
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkOperator("45005");
        WebView web = termsView(launch());
        String terms = shadowOf(web).getLastLoadedUrl();
        Object bridge = shadowOf(web).getJavascriptInterface("authapp");
        Method m = bridge.getClass().getMethod("app_error_page");
        m.setAccessible(true);
        // A plain thread stands in for the WebView's bridge thread, so the hook must post its load
        // to the main looper.
        Thread js = new Thread(() -> {
            try {
                m.invoke(bridge);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        js.start();
        js.join();
        // The URL is unchanged before the main looper runs, showing the load was posted rather
        // than made on the calling thread.
        assertEquals("nothing loaded on the bridge thread", terms, shadowOf(web).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/circle_policy_h.html", shadowOf(web).getLastLoadedUrl());
    }

    /** The WebView's callbacks are made as it would: a slow https page falls back on its own timeout only. */
    @Test
    public void slowTermsPageFallsBackAfterItsOwnTenSecondsOnly() throws Exception {
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkOperator("45005");
        WebView web = termsView(launch());
        WebViewClient client = shadowOf(web).getWebViewClient();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        String terms = shadowOf(web).getLastLoadedUrl();
        client.onPageStarted(web, terms, null);
        client.onPageFinished(web, terms);
        // The first page finished, so its ten-second timer must not fire.
        main.idleFor(Duration.ofSeconds(5));
        String next = "https://live.vendor.example/all_terms.php?page=2";
        client.shouldOverrideUrlLoading(web, next);
        client.onPageStarted(web, next, null);
        // Eleven seconds after the first page started and six after the second: only a timer left
        // over from the first page could fire here.
        main.idleFor(Duration.ofSeconds(6));
        assertEquals("the first page's timer does not cut the second short", next, shadowOf(web).getLastLoadedUrl());
        // Eleven seconds after the second page started without finishing, its own timer falls
        // back.
        main.idleFor(Duration.ofSeconds(5));
        assertEquals("file:///android_asset/circle_policy_h.html", shadowOf(web).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(web, terms);
        client.onPageStarted(web, terms, null);
        client.onPageFinished(web, terms);
        // A page that finishes keeps its URL past ten seconds.
        main.idleFor(Duration.ofSeconds(11));
        assertEquals("a page that loads after a timeout stays", terms, shadowOf(web).getLastLoadedUrl());
    }
}
