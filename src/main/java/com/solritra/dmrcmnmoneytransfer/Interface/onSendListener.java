package com.solritra.dmrcmnmoneytransfer.Interface;

import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;

import java.util.ArrayList;

/**
 * Callbacks from the recipient list and the refund cards to the screen hosting them (they cast
 * their Context to this type).
 */
public interface onSendListener {
    void selectRecepient(int position);

    void verifyRecepient(ArrayList<DMRCMNRecepientDetailGeSe> recepients);

    /**
     * otpReq 1 asks for the delete OTP (otp prefilled when the server sent it); otherwise
     * recepients is the list left after the delete.
     */
    void deleteRecepient(String rcpNo, int otpReq, String otp, ArrayList<DMRCMNRecepientDetailGeSe> recepients);
}
