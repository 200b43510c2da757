/*
 * Checks under Robolectric that AppActivity.sendLocalPush queues local pushes and that the
 * minute-tick broadcast posts the due ones. The queue is a JSON array of objects, each with a time
 * in seconds, a title and a content. A push whose time has passed becomes one notification that
 * opens AppActivity. A push still ahead stays in the "SP" preferences under "key".
 */
package com.melnoto.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melnoto.sanguogj.AppActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void aDuePushIsPostedOnceOnTheMinuteTick_andTheLaterOneKept() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Times are whole seconds. One push is 60 seconds old and the other an hour ahead, so each
        // tick finds only the first one due.
        long now = System.currentTimeMillis() / 1000;
        AppActivity.sendLocalPush("[{\"time\":" + (now - 60) + ",\"title\":\"Harvest\",\"content\":\"Your grain is ready\"},"
                + "{\"time\":" + (now + 3600) + ",\"title\":\"Siege\",\"content\":\"The siege begins\"}]");

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // Two ticks are sent, and the main looper is idled after each so the receiver runs. One
        // notification after both ticks shows that a posted push is not posted again on the later
        // tick.
        for (int tick = 0; tick < 2; tick++) {
            activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<Notification> posted = notifications.getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Harvest", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your grain is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());

        // After the ticks the stored array holds only the later push, and the posted one is gone
        // from it.
        JSONArray kept = new JSONArray(activity.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("key", null));
        assertEquals(1, kept.length());
        assertEquals("Siege", kept.getJSONObject(0).getString("title"));
    }
}
