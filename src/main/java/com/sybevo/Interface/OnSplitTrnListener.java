/*
 * Callbacks from the split-transfer adapter: OTP request, OTP transfer, completion.
 */
package com.sybevo.Interface;

public interface OnSplitTrnListener {
    void senotprequest(int position);

    void transactionrequest(int position,String otp);

    void onTrnDone();

}
