package jp.quatenex.SJFISHING;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.utils.GvUtils;
import com.rentevo.nexus2.Natives;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.PushServer;

/** Local and remote pushes through GCMBroadcastReceiver, GCMIntentService and the popup; token registration. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void startGame() {
        GvActivity.myActivity = Robolectric.buildActivity(Activity.class).get();
    }

    /** Calls a Natives method as the native engine does through JNI (they are private). */
    private static Object natives(String name, Object... args) throws Exception {
        // The first method with a matching name and argument count is taken, so overloads with
        // equal counts would be ambiguous. Boxed arguments are unboxed by invoke.
        for (Method m : Natives.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Sends a push broadcast as Google's service would; returns the intent handed to the push service, or null. */
    private Intent deliver(Intent push) {
        // Push broadcasts carry the package name as their category; without it the receiver's
        // filter would not match.
        push.addCategory(app.getPackageName());
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the push was dropped before reaching the service.
        return shadowOf(app).getNextStartedService();
    }

    private Intent remote(String id) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("sender", "Harbor")
                .putExtra("msg", "Big catch waiting").putExtra("gvNotificationId", id);
    }

    private GCMIntentService service() {
        return Robolectric.buildService(GCMIntentService.class).create().get();
    }

    @Test
    public void localPushFiresThroughTheAlarmAndIsShownAgainWhenSetAgainAndCancelRemovesIt() throws Exception {
        natives("setLocalPushNotification", 12, "t".getBytes(), "Harbor".getBytes(), "Bait is ready".getBytes(),
                "".getBytes(), 60);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The push is set 60 seconds ahead; 59000 ms leaves a second of slack for time spent in
        // the test.
        assertTrue(alarm.triggerAtTime >= System.currentTimeMillis() + 59000);
        // Fires the pending intent directly rather than waiting out the alarm.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("Bait is ready"));
        assertEquals(GCMIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Setting the same id 12 again replaces the alarm; the new text is shown when it fires.
        natives("setLocalPushNotification", 12, "t".getBytes(), "Harbor".getBytes(), "Bait is ready again".getBytes(),
                "".getBytes(), 60);
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("Bait is ready again"));
        assertNotNull(shadowOf(app).getNextStartedService());

        // Cancelling by the same id leaves no alarm scheduled.
        natives("cancelLocalPushNotification", 12);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void inGamePushSwitchTurnsPushesOffAndOn() throws Exception {
        natives("setUserAcceptC2dm", 0);
        assertEquals(0, natives("isUserAcceptC2dm"));
        // With pushes switched off, the service is not started and no toast is shown.
        assertNull(deliver(remote("1")));
        assertNull(ShadowToast.getLatestToast());
        natives("setUserAcceptC2dm", 1);
        assertEquals(1, natives("isUserAcceptC2dm"));
        assertNotNull(deliver(remote("1")));
    }

    @Test
    public void remotePushIsNotifiedAndItsPopupStartsTheLauncher() throws Exception {
        Intent handed = deliver(remote("21"));
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("Big catch waiting"));
        // Robolectric does not run started services, so the handed intent is processed by calling
        // the service directly.
        service().onHandleIntent(handed);

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        PushActivity popup = Robolectric.buildActivity(PushActivity.class, open).setup().get();
        assertEquals("Harbor", ((TextView) popup.findViewById(R.id.message_title)).getText().toString());
        assertEquals("Big catch waiting", ((TextView) popup.findViewById(R.id.message_content)).getText().toString());

        popup.findViewById(R.id.message_btn_left).performClick();
        Intent start = shadowOf(popup).getNextStartedActivity();
        // The launch intent resolves to an alias whose target is the launcher activity.
        assertEquals("com.rentevo.nexus2.NexusDrmActivity",
                app.getPackageManager().resolveActivity(start, 0).activityInfo.targetActivity);
        assertTrue(popup.isFinishing());
    }

    @Test
    public void localPopupPushOpensThePopupWithItsButtonLabels() throws Exception {
        GvUtils.setLocalPushNotification(app, 30, "t", "Harbor", "Tournament", "", "2", "Go", "Later", 5);
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // A popup push shows no toast when it fires.
        assertNull(ShadowToast.getLatestToast());
        service().onHandleIntent(shadowOf(app).getNextStartedService());

        Intent open = shadowOf(app).getNextStartedActivity();
        PushActivity popup = Robolectric.buildActivity(PushActivity.class, open).setup().get();
        assertEquals("Go", ((Button) popup.findViewById(R.id.message_btn_left)).getText().toString());
        assertEquals("Later", ((Button) popup.findViewById(R.id.message_btn_right)).getText().toString());
    }

    private boolean registeredOnServer() {
        return app.getSharedPreferences("com.rentevo.lib.gcm", 0).getBoolean("onServer", false);
    }

    @Test
    public void deviceTokenIsRegisteredAndUnregisteredOnThePushServer() {
        PushServer.start();
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        service().onHandleIntent(new Intent(registration).putExtra("registration_id", "tok-1"));
        assertTrue(PushServer.tokens.containsValue("tok-1"));
        // Success is recorded in shared preferences as well as on the server.
        assertTrue(registeredOnServer());

        service().onHandleIntent(new Intent(registration).putExtra("unregistered", "tok-1"));
        assertFalse(PushServer.tokens.containsValue("tok-1"));
        assertFalse(registeredOnServer());
    }

    @Test
    public void emptyTokenIsNotRegistered() {
        PushServer.start();
        // An empty registration id is neither sent to the server nor recorded.
        service().onHandleIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", ""));
        assertTrue(PushServer.tokens.isEmpty());
        assertFalse(registeredOnServer());
    }
}
