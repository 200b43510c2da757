/*
 * Turns the stored local pushes into notifications on each broadcast it receives. onReceive parses
 * the JSON array from private preferences, hands every entry due by now to sendNotification, and
 * writes back only the later entries, so each push is posted once. Notification ids come from one
 * static counter shared across instances.
 */
package com.melnoto.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.melnoto.sanguogj.AppActivity;
import com.melnoto.sanguogj.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered by AppActivity.startTimer for the minute tick. It posts each local push that
 * AppActivity.setLocalPush stored (a JSON array of {"time": epoch seconds, "title", "content"})
 * once its time has come, and stores the rest back.
 */
public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "PushReceiver";

    /**
     * Starts apart from the ids that MyFirebaseMessagingService gives (0 up), so neither replaces
     * the other's notifications.
     */
    private static int notificationID = 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        String pushMessage = sp.getString("key", null);
        // Null or empty means nothing is stored, so it returns without a write.
        if (pushMessage == null || pushMessage.isEmpty()) {
            return;
        }
        // Seconds, to match the stored times; a push due exactly now is posted.
        long now = System.currentTimeMillis() / 1000;
        JSONArray waiting = new JSONArray();
        try {
            JSONArray pushes = new JSONArray(pushMessage);
            for (int i = 0; i < pushes.length(); i++) {
                JSONObject push = pushes.getJSONObject(i);
                if (push.getLong("time") <= now) {
                    sendNotification(context, push.optString("title"), push.optString("content"));
                } else {
                    waiting.put(push);
                }
            }
        } catch (JSONException e) {
            // Also reached when an entry is not an object or lacks a numeric time; returning skips
            // the write, so the stored string stays as it was.
            Log.e(TAG, "bad local push: " + pushMessage, e);
            return;
        }
        // Written even when nothing was due; if all were due, this stores "[]".
        sp.edit().putString("key", waiting.toString()).commit();
    }

    private void sendNotification(Context context, String title, String content) {
        Intent intent = new Intent(context, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the id this notification will get, so each pending intent stays
        // distinct.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_ONE_SHOT);
        String channelId = context.getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26; creating one whose id already exists is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId,
                    NotificationManager.IMPORTANCE_HIGH));
        }
        // Post-increment: the first post uses 1000 and the next 1001, until the process restarts.
        notificationManager.notify(notificationID++, notificationBuilder.build());
    }
}
