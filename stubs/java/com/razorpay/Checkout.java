// Stand-in for com.razorpay.Checkout (Razorpay Checkout, a payment service), which no registry
// here serves. This build has no payment service, so nothing is ever paid: open() answers the
// activity (the PaymentResultWithDataListener) with onPaymentError on the main thread. The error
// text is JSON naming the order, since the caller forwards it to its server.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Checkout {

    /** Nothing to load ahead: there is no payment page. */
    public static void preload(Context context) {
    }

    /** Nothing to clear: no payer data is kept. */
    public static void clearUserData(Context context) {
    }

    /** No merchant account to pay into, so the key is not used. */
    public void setKeyID(String keyId) {
    }

    public void open(Activity activity, JSONObject options) throws JSONException {
        if (!(activity instanceof PaymentResultWithDataListener)) {
            return;
        }
        final PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
        String orderId = options.optString("order_id");
        final JSONObject error = new JSONObject()
                .put("code", "PAYMENT_UNAVAILABLE")
                .put("description", "No payment service in this build; nothing was paid")
                .put("order_id", orderId);
        final PaymentData data = new PaymentData(new JSONObject().put("order_id", orderId));
        final String response = new JSONObject().put("error", error).toString();
        // Code 0: no payment was made.
        new Handler(Looper.getMainLooper()).post(() -> listener.onPaymentError(0, response, data));
    }
}
