/*
 * Stand-in for Firebase Cloud Messaging's service, whose client needs Google Play services and
 * the push server, neither of them here. The app's service extends it; a message or a new token
 * reaches it through onMessageReceived and onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
