package com.garrolor

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.norvalia.BaseActivity

/**
 * The app's push receiver: the text of each push message goes to
 * BaseActivity.Constvalue._notificationMessage, which open screens watch (the NPP split transfer
 * waits there for the message naming each part's amount).
 */
class PushReceiver : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        // Messages arrive on a background thread, so the value is posted to the main thread.
        BaseActivity.Constvalue._notificationMessage.postValue(message.data["message"])
    }
}
