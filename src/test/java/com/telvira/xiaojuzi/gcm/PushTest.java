/*
 * Robolectric tests of push messaging: the token service, the message service, and how each
 * connects to the session and StubBackend. tokenRefresh puts the token in a system property and
 * starts MyFirebaseInstanceIDService, which stores the token in HanlinSession. The token reaches
 * the backend's tokens table only once a user is signed in and BaseActivity starts, and a later
 * refresh sends the new token. The message test feeds two messages to MyFirebaseMessagingService
 * and checks the single notification, its channel, the screen a tap opens and the badge count.
 * tearDown clears the property so no token carries over into the next test.
 */
package com.telvira.xiaojuzi.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.telvira.xiaojuzi.Harness;
import com.telvira.xiaojuzi.app.SplashActivity;
import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Harness.setUp();
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.fcm.token");
    }

    @Test
    public void storesTheTokenAndSendsItOnceSomeoneLogsIn() {
        // Nobody is signed in yet, so the token is only stored in the session.
        tokenRefresh("fcm-token-1");
        assertEquals("fcm-token-1", HanlinSession.getInstance(app).getString("token"));
        Harness.settle();
        // Settling first gives any send a chance to happen, so the empty table shows that nothing
        // was sent.
        assertTrue(StubBackend.table("tokens").isEmpty());

        Harness.signIn("2");
        // With user 2 signed in, starting BaseActivity sends the stored token and marks it sent in
        // the session.
        Robolectric.buildActivity(BaseActivity.class).setup();
        Harness.waitFor("the token sent", () -> HanlinSession.getInstance(app).getBoolean("isTokenSent"));
        assertTrue(hasToken("2", "fcm-token-1"));

        tokenRefresh("fcm-token-2");
        // Once a user is signed in, a refresh alone sends the new token.
        Harness.waitFor("the new token", () -> hasToken("2", "fcm-token-2"));
    }

    @Test
    public void messageShowsANotificationThatOpensTheAppAndRaisesTheBadge() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@gcm.googleapis.com").addData("body", "New post in Team Red").build());
        service.onMessageReceived(new RemoteMessage.Builder("sender@gcm.googleapis.com").addData("body", "Your topic was approved").build());

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Two messages leave one notification showing the later text, but the badge count counts
        // both.
        assertEquals(1, shown.size());
        assertEquals(1, ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannels().size());
        Notification notification = shown.get(0);
        assertEquals("Hanlin", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Your topic was approved", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // A tap on the notification opens SplashActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, AppUtils.getNotificationCount(app));
    }

    /** Starts the token service as the INSTANCE_ID_EVENT intent does, with the token FCM hands out. */
    private void tokenRefresh(String token) {
        // The property carries the token in place of a real Firebase instance. It is cleared in
        // tearDown.
        System.setProperty("stub.fcm.token", token);
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
    }

    private static boolean hasToken(String userId, String token) {
        for (Map<String, Object> row : StubBackend.table("tokens")) {
            // A match needs the user, the token and the android device type.
            if (userId.equals(row.get("userid")) && token.equals(row.get("devicetoken")) && "android".equals(row.get("devicetype"))) {
                return true;
            }
        }
        return false;
    }
}
