package com.rentevo.nexus2.cpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.SJFISHING.GiftBoxTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.GiftServer;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class RentevoGiftTest {

    private Activity game;
    /**
     * Successes (JSON) and failure codes are recorded in arrival order.
     */
    private final List<Object> answers = new ArrayList<>();
    private final RentevoGiftListener listener = new RentevoGiftListener() {
        public void onGetGift(JSONObject rtnjson) { answers.add(rtnjson); }
        public void onGetGiftFailed(String errorCode) { answers.add(errorCode); }
    };

    @Before
    public void setUp() {
        GiftServer.requests.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void connect() throws Exception {
        RentevoGift.connect(game, "GIFT_ID", 7, 8, 9);
        // Connect works in background tasks; finishTasks waits for them so the results can be
        // checked.
        GiftBoxTest.finishTasks();
    }

    private static JSONObject sent(String path, String list) throws Exception {
        // Removing the request means the next sent() for the same path sees only a later request.
        return GiftServer.requests.remove(path).getJSONArray(list).getJSONObject(0);
    }

    @Test
    public void connectAnswerRules() throws Exception {
        GiftServer.start(true, 24);
        connect();
        GiftServer.requests.clear();
        connect(); // within the 24 hours: the server is not asked again
        assertNull(GiftServer.requests.get("/gv_connect"));

        // The activity's preferences hold the last connect's refresh time; clearing them makes the
        // next connect ask the server.
        game.getPreferences(0).edit().clear().commit(); // as on a first run
        GiftServer.start(false, 5);
        connect();
        assertFalse(GiftData.isOfferwallEnabled);
        assertEquals(5, game.getPreferences(0).getInt("gift_refresh_time", -1));

        game.getPreferences(0).edit().clear().commit();
        // A refresh field that is not a number still enables the offerwall but stores a refresh
        // time of 0.
        StubServers.route(GiftServer.HOST, "/gv_connect", ex -> ex.reply(200, "1|soon"));
        connect();
        assertTrue(GiftData.isOfferwallEnabled);
        assertEquals(0, game.getPreferences(0).getInt("gift_refresh_time", -1));

        game.getPreferences(0).edit().clear().commit();
        // With the host unrouted, connect fails: nothing is stored, and the offerwall goes from
        // enabled back to off.
        StubServers.unroute(GiftServer.HOST);
        connect();
        assertFalse(game.getPreferences(0).contains("gift_refresh_time"));
        assertFalse(GiftData.isOfferwallEnabled);
    }

    @Test
    public void failedGiftRequestsReachTheListener() throws Exception {
        GiftServer.start(true, 24);
        connect();
        RentevoGift.setGiftListener(listener);
        // Expected answers in order: this reply lacks the encrypted|iv|key form (ERROR), the
        // unrouted host (ERROR), then a reply that decrypts to text that is not JSON
        // (JSONException).
        StubServers.route(GiftServer.HOST, "/gv_request_gift", ex -> ex.reply(200, "0a1b"));
        RentevoGift.requestRentevoGift();
        GiftBoxTest.finishTasks();
        StubServers.unroute(GiftServer.HOST);
        RentevoGift.requestRentevoGift();
        GiftBoxTest.finishTasks();
        // The IV and key are hex MD5 digests, 32 characters each.
        String iv = md5("1"), key = md5("2");
        String notJson = AES.bytesToHex(new AES(iv, key).encrypt("no gifts"));
        StubServers.route(GiftServer.HOST, "/gv_request_gift", ex -> ex.reply(200, notJson + "|" + iv + "|" + key));
        RentevoGift.requestRentevoGift();
        GiftBoxTest.finishTasks();
        assertEquals(List.of("ERROR", "ERROR", "JSONException"), answers);
    }

    @Test
    public void playTimeIsKeptBetweenSessions() throws Exception {
        // A refresh time of 0 makes the second connect ask the server again, so its play_time is
        // sent.
        GiftServer.start(true, 0);
        connect();
        assertEquals("0", sent("/gv_connect", "connect").getString("play_time"));
        for (int session = 0; session < 2; session++) {
            RentevoGift.startSession();
            Thread.sleep(300);
            RentevoGift.endSession();
        }
        connect();
        int playTime = Integer.parseInt(sent("/gv_connect", "connect").getString("play_time"));
        // Two sessions of about 300 ms give at least 600, so play_time counts milliseconds.
        assertTrue(String.valueOf(playTime), playTime >= 600 && playTime < 60000);
    }

    @Test
    public void aesRoundTripWithTheServerKeys() throws Exception {
        AES aes = new AES(md5(String.valueOf(System.currentTimeMillis())), md5("jp.quatenex.SJFISHING"));
        for (String text : new String[] {"%7B%22a%22%3A1%7D", "sixteen bytes!!!", "x"}) {
            byte[] encrypted = aes.encrypt(text);
            // Output is padded to whole 16-byte blocks; "sixteen bytes!!!" already fills one.
            assertEquals(0, encrypted.length % 16);
            // trim removes the padding, so padding bytes must be at or below a space and a
            // plaintext's own trailing whitespace is lost.
            assertEquals(text, new String(aes.decrypt(AES.bytesToHex(encrypted)), "UTF-8").trim());
        }
        assertEquals("120000", AES.decode64(AES.endcode64("120000")));
    }

    private static String md5(String text) throws Exception {
        return AES.bytesToHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
    }
}
