// Stand-in for the push messaging service (Firebase Cloud Messaging), the outside service that
// carries the backend's messages to the app on the device; it cannot be had here. The backend
// stand-in sends through it. Delivery is in this process: a moment after sending, on the
// service's own thread, the app's messaging service (the one its manifest declares for
// com.google.firebase.MESSAGING_EVENT) gets a data message whose "message" is the text.
package push;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

public final class PushService {
    private static final long DELIVERY_DELAY_MS = 300;

    private PushService() {
    }

    /** Sends {@code text} to the app on this device; nothing arrives when no app is running or none declares a receiver. */
    public static void send(String text) {
        Thread delivery = new Thread(() -> {
            try {
                Thread.sleep(DELIVERY_DELAY_MS);
                Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app == null) return;
                List<ResolveInfo> receivers = app.getPackageManager().queryIntentServices(
                        new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
                for (ResolveInfo r : receivers) {
                    FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(r.serviceInfo.name).getDeclaredConstructor().newInstance();
                    service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", text)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "push-delivery");
        delivery.setDaemon(true);
        delivery.start();
    }
}
