package com.rentevo.nexus2.cpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftDataTest {

    @Test
    public void payloadsCarryTheirCommandAndFields() throws Exception {
        GiftData.uuid = "u1";
        GiftData.appKey = "k1";
        GiftData.playTime = "30";
        JSONObject connect = GiftData.getJsonData(GiftData.CMD_CONNECT);
        assertEquals("CPI_CONNECT_INFO", connect.getString("command"));
        JSONObject info = connect.getJSONArray("connect").getJSONObject(0);
        assertEquals("u1", info.getString("uuid"));
        assertEquals("30", info.getString("play_time"));
        JSONObject gift = GiftData.getJsonData(GiftData.CMD_REQUEST_GIFT).getJSONArray("gift_request").getJSONObject(0);
        assertEquals("k1", gift.getString("app_key"));
        assertFalse(gift.has("play_time"));
        assertEquals(1, GiftData.getJsonData(GiftData.CMD_RESULT_GIFT).getJSONArray("gift_result").getJSONObject(0).length());
    }

    @Test
    public void bundleCarriesTheDataToTheOfferwallScreen() {
        GiftData.uuid = "u2";
        GiftData.packageName = "p";
        GiftData.makeBundleData();
        GiftData.releaseGiftData();
        GiftData.setBundleData(GiftData.getGiftBundle());
        assertEquals("u2", GiftData.uuid);
        assertEquals("p", GiftData.packageName);
    }
}
