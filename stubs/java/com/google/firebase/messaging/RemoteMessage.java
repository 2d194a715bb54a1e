// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging): one push message
// as the push stand-in delivers it (stubs/java/push/PushService.java). Only its data is read.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
