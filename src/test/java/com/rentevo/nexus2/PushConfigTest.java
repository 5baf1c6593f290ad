package com.rentevo.nexus2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import jp.quatenex.SJFISHING.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void firstReadTurnsPushOnAndStoresIt() {
        assertTrue(PushConfig.isUsePushNotification(context));
        assertEquals(1, context.getSharedPreferences("Fishing_Configurations", 0).getInt("PushOnOff", 0));
    }

    @Test
    public void switchIsStored() {
        PushConfig.setPushNotification(context, false);
        assertFalse(PushConfig.isUsePushNotification(context));
        PushConfig.setPushNotification(context, true);
        assertTrue(PushConfig.isUsePushNotification(context));
    }

    @Test
    public void resourceTableCarriesTheIdsOfR() {
        assertEquals("app_name", context.getResources().getResourceEntryName(R.string.app_name));
    }
}
