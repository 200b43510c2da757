/*
 * Feeds three messages to MyFirebaseMessagingService. The two with a notification part are posted
 * in order, each opening AppActivity, and the data-only message posts nothing. A token passed to
 * onNewToken is then read back through XAMain.xaVariable on channel 17.
 */
package com.prireza.sdks.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.melnoto.sanguogj.AppActivity;
import com.prireza.main.XAMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void notificationsArePosted_andTheTokenReachesTheGame() {
        Robolectric.buildActivity(AppActivity.class).setup();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // The data map on this message does not change what is shown; the title and text come from
        // the notification part.
        service.onMessageReceived(new RemoteMessage("sender-1", Collections.singletonMap("event", "double"),
                new RemoteMessage.Notification("Double rewards", "Tonight only")));
        service.onMessageReceived(new RemoteMessage("sender-1", Collections.<String, String>emptyMap(),
                new RemoteMessage.Notification("Siege", "The siege begins")));
        // With a null notification part this message yields no notification, which keeps the count
        // below at two.
        service.onMessageReceived(new RemoteMessage("sender-1", Collections.singletonMap("silent", "1"), null));

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(2, notifications.size());
        // Index 0 is the first message received, so notifications are kept in the order they
        // arrive.
        Notification first = notifications.getNotification(0);
        assertEquals("Double rewards", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tonight only", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Siege", notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AppActivity.class.getName(),
                shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());

        // Before this call channel 17 reads as an empty string, as ModuleCallsTest shows.
        service.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", XAMain.xaVariable("{\"channel\":17}"));
    }
}
