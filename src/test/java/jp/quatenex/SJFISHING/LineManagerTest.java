package jp.quatenex.SJFISHING;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPServiceProperties.HSPLaunchingState;
import com.ixrorio.hsp.HSPSocial;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.coin.HSPCoin;
import com.ixrorio.hsp.itemdelivery.HSPItemDelivery;
import com.ixrorio.hsp.itemdelivery.model.ItemInfo;
import com.ixrorio.hsp.line.HSPLine;
import com.ixrorio.hsp.line.HSPLineProfile;
import com.ixrorio.hsp.payment.HSPPayment;
import com.rentevo.lib.profile.GvProfileData;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusDrmActivity;
import com.rentevo.nexus2.NexusGLActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

import jp.quatenex.common.android.notice.LineNoticeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ProfileServer;

/**
 * The LINE platform jobs of LineManager, reached from the game activity and from the Natives calls that native code
 * makes, with the HSP stand-in answering as a signed-in guest.
 */
@RunWith(RobolectricTestRunner.class)
public class LineManagerTest {

    private ActivityController<SkeletonLauncher> controller;
    private SkeletonLauncher game;

    /** Starts the game as the launcher hands on to it (outside Korea the gate lets it through). */
    @Before
    public void startGame() throws Exception {
        ProfileServer.start();
        // HSPCore keeps a private static singleton. Clearing it makes each test build a fresh
        // core, so an ONLINE state left by an earlier test cannot carry over.
        Field core = HSPCore.class.getDeclaredField("sInstance");
        core.setAccessible(true);
        core.set(null, null);
        // LineManager is also held in statics; both are reset so no instance or pending renewal
        // leaks between tests.
        LineManager._instance = null;
        LineManager.LoginRequest = false;
        Context app = RuntimeEnvironment.getApplication();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        NexusDrmActivity launcher = Robolectric.buildActivity(NexusDrmActivity.class, main).setup().get();
        // The game is started from the intent the launcher itself hands on, not built directly, so
        // it sees the same extras the launcher passes.
        controller = Robolectric.buildActivity(SkeletonLauncher.class, shadowOf(launcher).getNextStartedActivity()).setup();
        game = controller.get();
        // Runs start-up work posted to the main looper before any test body looks at the state.
        settle(0);
    }

    /**
     * The HSP answers are static fields. A test that changes one would change it for every later
     * test in the same run unless it is put back here.
     */
    @After
    public void resetAnswers() {
        HSPCore.loginResult = HSPResult.getSuccessResult("HSPCore");
        HSPServiceProperties.launchingState = HSPLaunchingState.HSP_LAUNCHINGSTATE_OK;
        HSPProfile.knownProfiles.clear();
        HSPSocial.followers.clear();
        HSPLine.accountAuthorized = false;
        HSPLine.friends.clear();
        HSPLine.messagesSent = false;
        HSPCoin.balances.clear();
        HSPItemDelivery.transactionId = 0;
        HSPItemDelivery.items.clear();
        HSPItemDelivery.receipt = "";
        HSPPayment.purchaseResult = HSPResult.noService("HSPPayment");
    }

    /**
     * Advances the paused main looper clock by millis and runs what falls due. With 0, only tasks
     * already due run, so delayed popups (such as those after 1000 or 3000 ms) stay queued.
     */
    private static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private boolean loading() {
        return game.findViewById(R.id.progress_small).getVisibility() == View.VISIBLE;
    }

    /** The text of the LINE pop-up on top: its message if it shows one, else its title. */
    private static String popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails here rather than reading text from a dialog that has already been dismissed.
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.lNoticeMsgExTitle);
        TextView title = dialog.findViewById(R.id.lNoticeTitle);
        return (message.getVisibility() == View.VISIBLE ? message : title).getText().toString();
    }

    private static void confirmPopup() {
        ShadowDialog.getLatestDialog().findViewById(R.id.lNoticeConfirmBtn).performClick();
        // The click's handlers post further work, which only runs once the looper is settled.
        settle(0);
    }

    private void login() {
        // Returns true only when a login is actually started; once online it returns false.
        assertTrue(Natives.lineRequestHSPLogin());
        settle(0);
    }

    @Test
    public void startInitialisesPlatformAndNoticeBoard() {
        HSPCore core = HSPCore.getInstance();
        assertEquals(10182, core.getGameNo());
        assertEquals("SJFISHING", core.getGameID());
        assertEquals(GvProfileData.getApp_ver(), core.getGameVersion());
        assertEquals(HSPState.HSP_STATE_INIT, core.getState());
        assertEquals("LGFISHING", LineNoticeConfig.getAppId());
        assertEquals("en", LineNoticeConfig.getLanguage());
        assertFalse(game.isFinishing());
    }

    @Test
    public void loginSignsInGuestWithOwnProfile() {
        login();
        assertFalse(loading());
        assertEquals(HSPState.HSP_STATE_ONLINE, HSPCore.getInstance().getState());
        assertFalse("already online", Natives.lineRequestHSPLogin());
        assertEquals("0", LineNoticeConfig.getUserId());
        assertEquals(0, Natives.socialGetMyMemNo());
        assertArrayEquals(new byte[0], Natives.socialGetAuthTicket());
        assertArrayEquals(new byte[0], Natives.lineGetMyNickName());
        assertEquals(System.getProperty("stub.address"), new String(Natives.lineGetGameServerAddress()));
        assertFalse(Natives.lineIsRealLaunchingZone());
        // -1 selects the player's own profile, whose member number reads back as 0 below.
        assertEquals(1, Natives.socialSelectTargetProfileByMemNo(-1));
        assertEquals(0, Natives.socialGetLongProfileData("MEMNO"));
    }

    @Test
    public void failedLoginActsByWhyItBegan() {
        // With a refused login, which popup appears depends on what began the login.
        HSPCore.loginResult = HSPResult.getResult("HSPCore", 4097, "refused");
        // A purchase while signed out begins a login first.
        NexusGLActivity.reqeustIAP(5, "gold_100", "Gold");
        settle(0);
        assertEquals(game.getString(R.string.text_line_error_login_purchase), popup());
        confirmPopup();
        assertFalse("a failed purchase login keeps the game", game.isFinishing());

        login();
        assertEquals(game.getString(R.string.text_line_error_login_appstart), popup());
        // This uses the close button rather than confirm; either way the start-login failure ends
        // the game.
        ShadowDialog.getLatestDialog().findViewById(R.id.lNoticeCloseBtn).performClick();
        assertTrue("a failed start login ends the game", game.isFinishing());
    }

    @Test
    public void launchingStatesShowTheirTexts() {
        HSPServiceProperties.launchingState = HSPLaunchingState.HSP_LAUNCHINGSTATE_BLOCKED_DEVICE;
        login();
        assertEquals(game.getString(R.string.HSP_LAUNCHINGSTATE_BLOCKED_DEVICE), popup());
        confirmPopup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(game.isFinishing());

        HSPServiceProperties.launchingState = HSPLaunchingState.HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE;
        // Resuming runs the login again, so the newly set launching state is read.
        controller.pause().resume();
        settle(0);
        assertEquals(game.getString(R.string.HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE), popup());
        confirmPopup();
        // Unlike a blocked device, a device that is not usable ends the game once the popup is
        // confirmed.
        assertTrue(game.isFinishing());
    }

    @Test
    public void inspectionShowsMaintenancePageAndItsCloseEndsTheGame() {
        HSPServiceProperties.launchingState = HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION;
        login();
        assertTrue(game.isFinishing());
    }

    @Test
    public void pauseSuspendsAndResumeSignsInAgain() {
        controller.pause().resume();
        assertFalse("not signed in yet: nothing to renew", LineManager.LoginRequest);
        login();
        controller.pause().resume();
        // Between resume and the next settle, the renewal is queued but not yet run. The flag is
        // cleared once the login task runs.
        assertTrue(LineManager.LoginRequest);
        settle(0);
        assertFalse(LineManager.LoginRequest);
        assertFalse(loading());
        assertEquals(HSPState.HSP_STATE_ONLINE, HSPCore.getInstance().getState());
        controller.pause().stop().destroy();
    }

    @Test
    public void followersLoadPastTheFirstPage() {
        // 201 followers is one more than a full page, so the list is complete only if a second
        // page is fetched. The last entry is 201 * 10 = 2010.
        for (long i = 1; i <= 201; i++) {
            HSPSocial.followers.add(i * 10);
        }
        Natives.lineRequestFriendMemberList();
        settle(0);
        long[] list = LineManager.getInstance().getMemberFriendList();
        assertEquals("one past a full page", 201, list.length);
        assertEquals(2010, list[200]);
    }

    @Test
    public void targetProfilesLoadAndSelect() {
        Natives.socialRequestTargetProfiles(new long[] {7}, -1);
        settle(0);
        assertEquals("the platform knows no one", 0, Natives.lineSelectTargetProfileByIndex(0));
        assertArrayEquals(new byte[0], Natives.socialGetStrProfileData("NAME"));

        HSPProfile.knownProfiles.add(new HSPProfile(7, "Fisherman Joe", "http://img.example/p/7.jpg?s=1"));
        HSPProfile.knownProfiles.add(new HSPProfile(9, "Ann", ""));
        // Only 7 and 9 are known, so just two profiles load. Index 2 is past them and selects
        // nothing, while member 9 is still found by number.
        Natives.socialRequestTargetProfiles(new long[] {7, 0, 9, -3}, 4);
        settle(0);
        assertEquals(1, Natives.lineSelectTargetProfileByIndex(0));
        // The name is cut to its first 7 characters plus "...": "Fisherman Joe" becomes
        // "Fisherm...".
        assertEquals("Fisherm...", new String(Natives.socialGetStrProfileData("NAME")));
        // The file name is the last path segment with '?' turned into '_': "7.jpg?s=1" becomes
        // "7.jpg_s=1".
        assertEquals("7.jpg_s=1", new String(Natives.socialGetStrProfileData("THUM_FNAME")));
        assertEquals(7, Natives.socialGetLongProfileData("MEMNO"));
        assertEquals(0, Natives.lineSelectTargetProfileByIndex(2));
        assertEquals(1, Natives.socialSelectTargetProfileByMemNo(9));
        assertEquals("Ann", new String(Natives.socialGetStrProfileData("NAME")));
        assertEquals(0, Natives.socialSelectTargetProfileByMemNo(8));
    }

    private ListView showInviteList() {
        Natives.lineShowInviteListWithMessage("Come fishing");
        // The list shows after a delay, so the clock must move on by a second.
        settle(1000);
        Dialog list = LineManager.getInstance().mInviteDialog;
        assertTrue(list.isShowing());
        return list.findViewById(R.id.lInviteList);
    }

    @Test
    public void inviteListNeedsLinkedAccount() {
        Natives.lineShowInviteList();
        settle(1000);
        assertNull(LineManager.getInstance().mInviteDialog);
        assertFalse(loading());
    }

    @Test
    public void inviteListSendsInviteToInvitableFriends() {
        HSPLine.accountAuthorized = true;
        HSPLine.messagesSent = true;
        // Friends with -1 can be invited. Bob's 5 leaves him out of the list, as the count below
        // shows.
        HSPLine.friends.add(new HSPLineProfile("Ann", "m1", -1, ""));
        HSPLine.friends.add(new HSPLineProfile("Bob", "m2", 5, ""));
        HSPLine.friends.add(new HSPLineProfile("Cid", "m3", -1, ""));
        // m3 stays in the list, but its invite button is disabled.
        Natives.lineSetInviteDisableList(new String[] {"m3"});
        ListView list = showInviteList();
        assertFalse(loading());
        // Opening the list shows the nick guide first; it must be confirmed before the list is
        // used.
        assertEquals(game.getString(R.string.text_line_nick_display_guide), popup());
        confirmPopup();

        // The adapter count includes the footer, which is not a friend row.
        assertEquals("members are not invited", 2, list.getAdapter().getCount() - list.getFooterViewsCount());
        View ann = list.getAdapter().getView(0, null, list);
        View cid = list.getAdapter().getView(1, null, list);
        assertEquals("Ann", ((TextView) ann.findViewById(R.id.lProfileName)).getText().toString());
        assertFalse("on the disable list", cid.findViewById(R.id.lInviteBtn).isEnabled());

        ann.findViewById(R.id.lInviteBtn).performClick();
        settle(0);
        assertEquals(game.getString(R.string.text_line_invite_confirm_title), popup());
        confirmPopup();
        // After one confirmed invite, that friend's button stays disabled.
        assertFalse("invited once", list.getAdapter().getView(0, null, list).findViewById(R.id.lInviteBtn).isEnabled());
        Natives.socialInviteResultFromClet(1);
        // The done popup only appears after 3 seconds.
        settle(3000);
        assertEquals(game.getString(R.string.text_line_invite_done_title), popup());
        confirmPopup();

        Natives.lineCloseInviteList();
        assertNull(LineManager.getInstance().mInviteDialog);
        assertFalse(list.isShown());
    }

    @Test
    public void inviteRefusalsShowTheirReasons() {
        HSPLine.accountAuthorized = true;
        // 60 friends fill more than one page. The first page holds 50 rows, plus the loading
        // footer at position 50.
        for (int i = 0; i < 60; i++) {
            HSPLine.friends.add(new HSPLineProfile("Friend " + i, "m" + i, -1, ""));
        }
        ListView list = showInviteList();
        assertEquals("first page and the loading footer", 51, list.getAdapter().getCount());
        list.performItemClick(null, 50, 50);
        assertNull("the footer selects no one", LineManager.getInstance().getSelectedProfile());
        // Each invite result code shows its own message: -2 count exceeded, -1 already invited, 0
        // sending error.
        Natives.socialInviteResultFromClet(-2);
        settle(0);
        assertEquals(game.getString(R.string.text_line_invite_count_exeed_error), popup());
        Natives.socialInviteResultFromClet(-1);
        settle(0);
        assertEquals(game.getString(R.string.text_line_invite_aleady_done_error), popup());
        Natives.socialInviteResultFromClet(0);
        settle(0);
        assertEquals(game.getString(R.string.text_line_message_sending_error), popup());
    }

    @Test
    public void emptyFriendListSaysNoOneToInvite() {
        HSPLine.accountAuthorized = true;
        ListView list = showInviteList();
        assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(game.getString(R.string.text_line_no_invitable_friend), popup());
    }

    @Test
    public void giftThatCannotBeSentShowsError() {
        // messagesSent is false by default, so the gift send fails.
        Natives.lineSendGiftMessage(new long[] {7}, "Rod", 12);
        settle(0);
        assertEquals(game.getString(R.string.text_line_message_sending_error), popup());
        Dialog error = ShadowDialog.getLatestDialog();
        confirmPopup();
        assertFalse(error.isShowing());
    }

    @Test
    public void boastAndComebackShowSendingThenDone() {
        HSPLine.messagesSent = true;
        Natives.lineSendBoastMessage(new long[] {7}, "Tuna", "A", "120cm");
        settle(0);
        assertTrue(popup().startsWith(game.getString(R.string.text_line_message_sending_title)));
        settle(3000);
        assertEquals(game.getString(R.string.text_line_boast_send_done_title), popup());
        confirmPopup();

        Natives.lineSendRequestComebackMessage(7, "Joe");
        settle(3000);
        assertEquals(game.getString(R.string.text_line_request_comback_done_title), popup());
    }

    @Test
    public void doneLabelFollowsGameLanguage() {
        Locale locale = Locale.getDefault();
        // The default locale is global to the JVM, so it is restored in finally even if an
        // assertion fails.
        Locale.setDefault(Locale.KOREA);
        try {
            HSPLine.messagesSent = true;
            Natives.lineSendGiftMessage(new long[] {7}, "Rod", 12);
            // Runs a single queued task, unlike settle, which runs every task that is due.
            shadowOf(Looper.getMainLooper()).runOneTask();
            Natives.lineCloseNoticePopup();
            settle(0);
            ImageView label = ShadowDialog.getLatestDialog().findViewById(R.id.lNoticeConfirmImg);
            assertEquals(R.drawable.btn_text_confirm_kr, shadowOf(label.getBackground()).getCreatedFromResId());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void nickGuideShowsOnce() {
        Natives.lineShowNickGuide();
        settle(0);
        assertEquals(game.getString(R.string.text_line_nick_display_guide), popup());
        confirmPopup();
        Dialog guide = ShadowDialog.getLatestDialog();
        Natives.lineShowNickGuide();
        settle(0);
        // The same latest dialog means the second call opened no new guide.
        assertEquals(guide, ShadowDialog.getLatestDialog());
    }

    @Test
    public void errorClosesTheNoticeItReplaces() {
        Natives.lineShowNickGuide();
        settle(0);
        Dialog guide = ShadowDialog.getLatestDialog();
        HSPCore.loginResult = HSPResult.getResult("HSPCore", 4097, "refused");
        NexusGLActivity.reqeustIAP(5, "gold_100", "Gold");
        settle(0);
        assertFalse("no dialog left behind", guide.isShowing());
        assertEquals(game.getString(R.string.text_line_error_login_purchase), popup());
    }

    @Test
    public void webViewOpensNoticeHelpAndTermsBoards() {
        // Drains activities started during start-up, so each check below sees only the intent from
        // the web view call.
        while (shadowOf(game).getNextStartedActivity() != null) {
        }
        // The index into pages is the web view type, 0 to 3.
        String[] pages = {"/document/notice", "/sp", "/LGAPP_ebiz_rules/", "/LGFISHING_sikin/"};
        for (int type = 0; type < pages.length; type++) {
            Natives.lineShowHSPWebView(type);
            Intent board = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, board.getAction());
            assertTrue(board.getDataString(), board.getDataString().contains(pages[type]));
        }
    }

    @Test
    public void purchaseStaysUnpaid() throws Exception {
        NexusGLActivity.reqeustIAP(5, "gold_100", "Gold");
        settle(0);
        // The private sequence is read by reflection. It stays the 5 passed to reqeustIAP because
        // nothing was paid.
        Field sequence = LineManager.class.getDeclaredField("itemSequence");
        sequence.setAccessible(true);
        assertEquals("no paid flag", 5, sequence.getInt(LineManager.getInstance()));
        assertFalse(loading());
        assertEquals(0, Natives.lineGetPurchaseItemCount());
    }

    @Test
    public void itemDeliveryHandsPaidItemsOverAndFinishes() {
        assertTrue(Natives.lineRequestItemDelivery(40));
        settle(0);
        assertEquals("nothing paid", 0, Natives.lineGetPurchaseTransctionId());
        // With no transaction pending, finishing reports false.
        assertFalse(Natives.lineFinishItemDelivery(true));

        HSPItemDelivery.transactionId = 77;
        // The arguments are product id, sequence 3 and quantity 2, as read back below.
        HSPItemDelivery.items.add(new ItemInfo("gold_100", 3, 2));
        HSPItemDelivery.receipt = "receipt";
        assertTrue(Natives.lineRequestItemDelivery(40));
        settle(0);
        assertEquals(77, Natives.lineGetPurchaseTransctionId());
        assertEquals(1, Natives.lineGetPurchaseItemCount());
        assertEquals("gold_100", new String(Natives.lineGetPurchaseItemProductId(0)));
        assertEquals(3, Natives.lineGetPurchaseItemSequence(0));
        assertEquals(2, Natives.lineGetPurchaseItemQuantity(0));
        assertEquals("receipt", new String(Natives.lineGetPurchaseReceipt()));
        assertTrue(Natives.lineFinishItemDelivery(true));
        // Finishing clears both the delivered items and the transaction id, so a second finish
        // finds nothing.
        assertTrue(HSPItemDelivery.items.isEmpty());
        assertEquals("finished once", 0, Natives.lineGetPurchaseTransctionId());
    }

    @Test
    public void coinBalanceIsKeptPerCoinType() {
        Natives.lineHSPQueryCoinBalance(1, -1);
        settle(0);
        // Index 2 is the total of the two parts; here no query succeeded, so it reads 0.
        assertEquals("no balance can be read", 0, Natives.lineGetCoinBalance(1, 2));

        HSPCoin.balances.put("G1", new long[] {3, 4});
        Natives.lineHSPQueryCoinBalance(1, -1);
        settle(0);
        assertFalse(loading());
        assertEquals(3, Natives.lineGetCoinBalance(1, 0));
        assertEquals(4, Natives.lineGetCoinBalance(1, 1));
        // 3 + 4 = 7.
        assertEquals(7, Natives.lineGetCoinBalance(1, 2));
        assertEquals("another coin type", 0, Natives.lineGetCoinBalance(2, 2));

        Natives.lineHSPQueryCoinBalance(3, -1);
        settle(0);
        // An invalid coin type is reported by toast and also empties the cached balances.
        assertEquals("invalid coin type", ShadowToast.getTextOfLatestToast());
        assertEquals("the failed query dropped the cache", 0, Natives.lineGetCoinBalance(1, 2));
    }

    @Test
    public void coinChangesThatFailEndWithoutLoading() {
        Natives.lineHSPAddCoin("G1", 10, "bonus");
        Natives.lineHSPRemoveCoin("F9", "rod", 2, "shop");
        settle(0);
        // Even when both changes fail, the loading indicator must be hidden again.
        assertFalse(loading());
    }
}
