package jp.quatenex.common.android.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.bo.SHA1;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.board.model.DocumentContent;
import jp.quatenex.common.android.notice.board.model.DocumentList;
import jp.quatenex.common.android.notice.log.ErrorLogAPIImpl;
import jp.quatenex.common.android.notice.model.LineNoticePhase;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NotificationReadResult;
import jp.quatenex.common.android.notice.notification.NoticeNotificationActivity;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;
import jp.quatenex.common.android.notice.util.LanguageUtil;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.NoticeServer;

/** The notice SDK's jobs through LineNotice against the replacement notice server. */
@RunWith(RobolectricTestRunner.class)
public class LineNoticeTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The notice windows below are
     * built from it.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts onFinishShowNotifications calls. The tests assert it stays 0 until a notice screen
     * has closed.
     */
    private final AtomicInteger finished = new AtomicInteger();
    /**
     * Records the other listener calls in the order they came, so one assertion can check their
     * order.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Each test gets a fresh server. tearDown resets it.
        NoticeServer.start();
        // as LineManager.LANInitialize does
        LineNoticeConfig.setDebug(false);
        LineNotice.init(app);
        LineNoticeConfig.setAppId("LGFISHING");
        LineNoticeConfig.setPhase(LineNoticePhase.REAL);
        LineNoticeConfig.setLanguage(LanguageUtil.getLanguageCode(Locale.JAPAN));
        LineNoticeConfig.setCountry("JP");
        // An empty user id is a real state. configurationSendsUserHash... shows that it keeps the
        // last stored hash and the data.
        LineNoticeConfig.setUserId("");
        LineNotice.setNoticeListener(new AbstractLineNoticeListener() {
            @Override public void onReceiveAppLink(String url) { events.add("link " + url); }
            @Override public void onShowBanner(NotificationData data) { events.add("banner " + data.getId()); }
            @Override public void onFinishShowNotifications() { finished.incrementAndGet(); }
            @Override public void onMoveTaskToBack() { events.add("back"); }
        });
    }

    @After
    public void tearDown() {
        // Polling is stopped so that it does not reach the next test's server.
        LineNotice.stopNoticePolling();
        NoticeServer.reset();
    }

    /**
     * open and close are epoch milliseconds bounding when the notice may show. repeat marks a
     * notice that a plain read does not hide.
     */
    private static JSONObject notice(long id, String type, long open, long close, boolean repeat) throws Exception {
        return new JSONObject().put("id", id).put("type", type).put("title", "title " + id).put("content", "text " + id)
                .put("open", open).put("close", close).put("repeat", repeat);
    }

    /**
     * A popup opened a day ago that closes in a day, so it is open by both the device's and the
     * server's clock.
     */
    private static JSONObject notice(long id) throws Exception {
        long now = System.currentTimeMillis();
        return notice(id, NotificationData.TYPE_POPUP, now - DAY, now + DAY, false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the call, runs the main looper until its callback came, and returns the result. */
    private static <T> NoticeCallbackResult<T> await(Consumer<LineNoticeCallback<T>> call) throws Exception {
        AtomicReference<NoticeCallbackResult<T>> got = new AtomicReference<>();
        call.accept((ok, result) -> {
            assertEquals(ok, result.isSuccess());
            got.set(result);
        });
        waitFor(() -> got.get() != null);
        return got.get();
    }

    /** Runs the main looper until done holds (10 s at most). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds × 20 ms = 10 s. The idle after the loop runs anything posted during
        // the last sleep.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static List<Long> ids(NoticeCallbackResult<UnifiedNotices> result) {
        List<Long> ids = new ArrayList<>();
        for (NotificationData each : result.getData().notifications.getNotifications()) {
            ids.add(each.getId());
        }
        return ids;
    }

    private List<Long> local() throws Exception {
        return ids(await(cb -> LineNotice.getNotices(false, cb)));
    }

    private List<Long> remote() throws Exception {
        return ids(await(cb -> LineNotice.getNotices(true, cb)));
    }

    /**
     * Makes the ActivityManager shadow report the app's task on top and its process in the
     * foreground.
     */
    private void foreground() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "jp.quatenex.SJFISHING.SkeletonLauncher");
        shadowOf(am).setTasks(List.of(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(List.of(process));
    }

    @Test
    public void configurationSendsUserHashAndWipesLocalDataOnlyOnChange() throws Exception {
        assertEquals("zh-Hant", LanguageUtil.getLanguageCode(Locale.TRADITIONAL_CHINESE));
        assertEquals("zh-Hans", LanguageUtil.getLanguageCode(Locale.SIMPLIFIED_CHINESE));
        LineNoticeConfig.setUserId("1001");
        NoticeServer.addNotice(notice(1));
        assertEquals(List.of(1L), remote());
        String agent = NoticeServer.requests.get(0).headers.get("user-agent");
        // The hash is SHA-1 of the user id followed by the app id, here of "1001LGFISHING". It
        // goes into both the user agent and the query.
        String hash = SHA1.getSHA1("1001LGFISHING");
        assertTrue(agent, agent.startsWith("LAN/0.3.5 (LGFISHING; 1.0.0; android; "));
        assertTrue(agent, agent.endsWith("; googleplay; ja; JP; " + hash + ")"));
        assertTrue(NoticeServer.requests.get(0).query.contains("userHash=" + hash));

        // Setting the same values again (country now in lower case) keeps the stored notices. Only
        // a change of language, country or user id wipes them.
        LineNoticeConfig.setLanguage("ja");
        LineNoticeConfig.setCountry("jp");
        LineNoticeConfig.setUserId("1001");
        assertEquals(List.of(1L), local());
        LineNoticeConfig.setLanguage("en");
        assertEquals(List.of(), local());
        assertEquals("the revision went with the data", List.of(1L), remote());
        LineNoticeConfig.setCountry("TH");
        assertEquals(List.of(), local());
        // Each refill before a change lets the next empty local() show that the change wiped the
        // data.
        remote();
        LineNoticeConfig.setUserId("1002");
        assertEquals(List.of(), local());
        // with no user id the stored hash stays, and so do the data
        remote();
        LineNoticeConfig.setUserId("");
        assertEquals(List.of(1L), local());
        // makeUserHash still gives the hash of the last non-empty user id.
        assertEquals(SHA1.getSHA1("1002LGFISHING"), ApiHelper.makeUserHash());
    }

    @Test
    public void showNoticesFetchesStoresAndShowsTheNoticeScreen() throws Exception {
        foreground();
        NoticeServer.addNotice(notice(7).put("link", "lineapp://gift"));
        // Open from 0 to Long.MAX_VALUE, so it is inside its window by any clock.
        NoticeServer.addNotice(notice(8, NotificationData.TYPE_BANNER, 0, Long.MAX_VALUE, false));
        NoticeServer.setAppInfo(new JSONObject().put("version", "1.0"));
        NoticeCallbackResult<UnifiedNotices> shown = await(cb -> LineNotice.showNotices(true, cb));
        assertTrue(shown.getData().notificationResult);
        assertTrue(shown.getData().appInfoResult);
        assertEquals("{\"category\":\"notice\",\"count\":0}", shown.getData().newCount.toString());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeNotificationActivity.class.getName(), started.getComponent().getClassName());
        // Fetching and starting the screen does not count as finished. That comes only when the
        // screen closes.
        assertEquals(0, finished.get());

        ActivityController<NoticeNotificationActivity> screen =
                Robolectric.buildActivity(NoticeNotificationActivity.class, started).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("text 7", shadowOf(dialog).getMessage().toString());
        // The back key is consumed and reported as onMoveTaskToBack ("back" below).
        assertTrue(screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Order matters: back first, then the banner, then the link from the positive button.
        assertEquals(List.of("back", "banner 8", "link lineapp://gift"), events);
        assertTrue(screen.get().isFinishing());
        assertEquals(1, finished.get());

        // getting does not show; the local path does not call the server
        remote();
        assertNull(shadowOf(app).getNextStartedActivity());
        int calls = NoticeServer.requests.size();
        NoticeServer.addNotice(notice(9));
        assertEquals("answered with OK, not repeating: read", List.of(), local());
        assertEquals(calls, NoticeServer.requests.size());
    }

    @Test
    public void readResultDecidesWhetherANoticeShowsAgain() throws Exception {
        long now = System.currentTimeMillis();
        NoticeServer.addNotice(notice(1));
        NoticeServer.addNotice(notice(2, NotificationData.TYPE_POPUP, now - DAY, now + DAY, true));
        NoticeServer.addNotice(notice(3));
        NoticeServer.addNotice(notice(4));
        assertEquals(4, remote().size());
        // With no result given, notice 1 (not repeating) is hidden, notice 2 (repeating) stays,
        // and LATER keeps notice 3.
        LineNotice.onReadNotification(1);
        LineNotice.onReadNotification(2);
        LineNotice.onReadNotification(3, NotificationReadResult.LATER);
        // Sorted through a TreeSet because the local order is not asserted here.
        assertEquals(List.of(2L, 3L, 4L), new ArrayList<>(new java.util.TreeSet<>(local())));
        LineNotice.onReadNotification(2, NotificationReadResult.DONT_SHOW_AGAIN);
        LineNotice.onReadNotification(3);
        assertEquals(List.of(4L), local());
        assertEquals("a new revision does not bring them back", List.of(4L), remote());
    }

    @Test
    public void dateWindowFollowsTheServerClock() throws Exception {
        long now = System.currentTimeMillis();
        NoticeServer.addNotice(notice(1, NotificationData.TYPE_POPUP, now + DAY, now + 3 * DAY, false));
        NoticeServer.addNotice(notice(2, NotificationData.TYPE_POPUP, now - 3 * DAY, now - DAY, false));
        NoticeServer.addNotice(notice(3));
        assertEquals(List.of(3L), remote());
        // With the server 2 days ahead, notice 3 (closing at now + DAY) is past, notice 1 (from
        // now + DAY) is open, and notice 4 opens at now + 1.5 days.
        NoticeServer.setClockOffset(2 * DAY);
        NoticeServer.addNotice(notice(4, NotificationData.TYPE_POPUP, now + DAY + DAY / 2, now + 3 * DAY, false));
        assertEquals("closed notices are deleted, tomorrow's are open by the server's clock",
                List.of(4L, 1L), remote());
        NotificationData first = LineNoticeTest.<UnifiedNotices>await(cb -> LineNotice.getNotices(false, cb)).getData().notifications.getNotifications().get(0);
        // Notice 4 opens after the device's own now, so a true result means the check uses the
        // server clock.
        assertTrue(LineNotice.isValidNotificationDate(first));
    }

    @Test
    public void whitelistAndPollingRestart() throws Exception {
        foreground();
        LineNoticeConfig.setUserId("77");
        NoticeServer.addWhitelist(SHA1.getSHA1("77LGFISHING"));
        NoticeServer.addNotice(notice(5, NotificationData.TYPE_IMMEDIATELY, 0, Long.MAX_VALUE, false));
        // Not known as whitelisted until the server has been asked with this user's hash.
        assertFalse(LineNotice.isWhitelistUser());
        for (int round = 1; round <= 2; round++) {
            // Interval 0. Each round polls once, and a restart after stop polls again, so the
            // request count equals the round.
            LineNotice.startNoticePolling(0);
            // Round 1 waits for the notice screen. Round 2 waits until the listener has been told
            // twice that showing finished.
            waitFor(round == 1 ? () -> shadowOf(app).peekNextStartedActivity() != null : () -> finished.get() == 2);
            LineNotice.stopNoticePolling();
            assertEquals(round, NoticeServer.count("/v1/LGFISHING/android"));
            if (round == 1) {
                Intent started = shadowOf(app).getNextStartedActivity();
                assertEquals(NoticeNotificationActivity.class.getName(), started.getComponent().getClassName());
                Robolectric.buildActivity(NoticeNotificationActivity.class, started).setup();
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
        }
        assertTrue(LineNotice.isWhitelistUser());
        assertEquals(2, finished.get());
    }

    @Test
    public void boardPagesDocumentsAndCount() throws Exception {
        LineNotice.showBoard("notice");
        LineNotice.showBoard("help");
        LineNotice.showBoardContent("terms", "LGFISHING_sikin");
        List<String> urls = new ArrayList<>();
        // getNextStartedActivity hands out the latest started activity first, hence the reversed
        // order below.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            urls.add(i.getDataString());
        }
        assertEquals("latest first", List.of("https://policy-ext.prod.example/LGFISHING/android/LGFISHING_sikin/sp",
                "https://support-ext.prod.example/LGFISHING/android/sp",
                "https://board-ext.prod.example/LGFISHING/android/document/notice"), urls);

        NoticeServer.addDocument("notice", new JSONObject().put("id", "d1").put("title", "Maintenance").put("content", "<p>x</p>"));
        NoticeServer.addDocument("notice", new JSONObject().put("id", "d2").put("title", "Event"));
        // Page 1 holds d2 ("Event") but not d1.
        String list = LineNoticeTest.<DocumentList>await(cb -> LineNotice.getBoardList("notice", 1, cb)).getData().toString();
        assertTrue(list, list.contains("Event") && !list.contains("Maintenance"));
        assertTrue(LineNoticeTest.<DocumentContent>await(cb -> LineNotice.getBoardContent("notice", "d1", cb)).getData().toString().contains("<p>x"));
        // An unknown document id comes back as SERVER_ERROR, not as empty data.
        NoticeCallbackResult<DocumentContent> missing = await(cb -> LineNotice.getBoardContent("notice", "d9", cb));
        assertEquals(NoticeException.Type.SERVER_ERROR, missing.getError().getType());

        assertTrue(LineNoticeTest.<BoardNewCount>await(cb -> LineNotice.getBoardNewCount("notice", cb)).getData().toString().contains("\"count\":2"));
        NoticeServer.addDocument("notice", new JSONObject().put("id", "d3"));
        // The second count comes from the cache: d3 is not counted, and the server saw one count
        // request.
        assertTrue("cached", LineNoticeTest.<BoardNewCount>await(cb -> LineNotice.getBoardNewCount("notice", cb)).getData().toString().contains("\"count\":2"));
        assertEquals(1, NoticeServer.count("/v1/LGFISHING/android/count/notice"));
    }

    @Test
    public void appInfoIsFetchedThenCached() throws Exception {
        // Fails while the server has no app info.
        assertFalse(await(LineNotice::getAppInfo).isSuccess());
        NoticeServer.setAppInfo(new JSONObject().put("marketUrl", "market://details?id=x"));
        assertTrue(await(LineNotice::getAppInfo).getData().toString().contains("details"));
        NoticeServer.setAppInfo(null);
        // Served from the cache after the server's info was removed. That makes two server
        // requests: the failed one and the first success.
        assertTrue(await(LineNotice::getAppInfo).isSuccess());
        assertEquals(2, NoticeServer.count("/v1/LGFISHING/android/app/external"));
    }

    @Test
    public void errorLogIsPosted() throws Exception {
        assertTrue(new ErrorLogAPIImpl().sendFailLog(ApiHelper.getErrorLogUrl(), "crash at 12"));
        JSONObject sent = new JSONObject(NoticeServer.requests.get(0).bodyText());
        assertEquals("crash at 12", sent.getString("log"));
        assertEquals("LGFISHING", sent.getString("appId"));
        assertEquals("ja", sent.getString("language"));
        assertEquals("text/plain", NoticeServer.requests.get(0).headers.get("content-type"));
        // An unresolvable host gives false rather than throwing.
        assertFalse(new ErrorLogAPIImpl().sendFailLog("https://unknown-host.invalid/v1/log", "x"));
    }

    @Test
    public void errorAndEmptyReplies() throws Exception {
        NoticeServer.addNotice(notice(1));
        remote();
        NoticeServer.answer(500, "{\"errorCode\":\"E500\",\"errorMessage\":\"down\"}");
        NoticeCallbackResult<UnifiedNotices> failed = await(cb -> LineNotice.showNotices(true, cb));
        assertEquals(NoticeException.Type.SERVER_ERROR, failed.getError().getType());
        // The error message joins errorCode and errorMessage with a space.
        assertEquals("E500 down", failed.getError().getMessage());
        // A failed showNotices does not report finishing.
        assertEquals(0, finished.get());

        // An empty object: the notices part fails, the count comes from storage, and app info
        // reports NO_DATA. Showing still finishes once, and the stored notice survives.
        NoticeServer.answer(200, "{}");
        UnifiedNotices empty = LineNoticeTest.<UnifiedNotices>await(cb -> LineNotice.showNotices(true, cb)).getData();
        assertFalse(empty.notificationResult);
        assertEquals(NoticeException.Type.SERVER_ERROR, empty.notificationError.getType());
        assertTrue("stored count", empty.newCountResult);
        assertEquals(NoticeException.Type.NO_DATA, empty.appInfoError.getType());
        assertEquals(1, finished.get());
        assertEquals(List.of(1L), local());
    }
}
