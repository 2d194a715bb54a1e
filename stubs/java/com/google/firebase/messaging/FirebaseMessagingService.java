// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging): the
// base of the app's push receiver. The served library needs Google Play services and a configured
// Firebase project, which this build must not contact; messages come from the push stand-in
// (stubs/java/push/PushService.java). Only the member the app overrides.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called on a background thread for each message that arrives. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
