// Stand-in for com.razorpay.PaymentResultWithDataListener (Razorpay Checkout), written from this
// app's caller.
package com.razorpay;

public interface PaymentResultWithDataListener {

    void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData);

    void onPaymentError(int code, String response, PaymentData paymentData);
}
