// Stand-in for com.razorpay.PaymentData (Razorpay Checkout), written from this app's caller.
package com.razorpay;

import org.json.JSONObject;

public class PaymentData {

    private final JSONObject data;

    PaymentData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
