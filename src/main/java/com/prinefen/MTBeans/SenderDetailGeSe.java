/*
 * Every field is static and starts as empty text, so there is one sender per process, and a read
 * before any login returns empty strings. Each setter overwrites one value on its own and nothing
 * clears them together, so a field not set by a later login keeps the previous sender's value.
 */
package com.prinefen.MTBeans;

/**
 * Static holder for the current money-transfer sender, filled by the sender login and read by the
 * send, OTP and report screens.
 */
public class SenderDetailGeSe {

    static String senderMobno = "";
    static String senderName = "";
    static String senderNo = "";
    static String ekoRequestId = "";
    /**
     * status and statusDesc are set independently, so one can be updated without the other.
     */
    static String status = "";
    static String statusDesc = "";
    /**
     * senderRemaining, senderUsed and senderCurrency are kept as text, so any arithmetic on these
     * amounts needs the caller to parse them first.
     */
    static String senderRemaining = "";
    static String senderCurrency = "";
    static String senderUsed = "";
    static String verifyCharge = "";

    public static void setSenderMobno(String mobno) {
        senderMobno = mobno;
    }

    public static String getSenderMobno() {
        return senderMobno;
    }

    public static void setSenderName(String name) {
        senderName = name;
    }

    public static String getSenderName() {
        return senderName;
    }

    public static void setSenderNo(String no) {
        senderNo = no;
    }

    public static void setEKORequestId(String id) {
        ekoRequestId = id;
    }

    public static String getEKORequestId() {
        return ekoRequestId;
    }

    public static void setStatus(String st) {
        status = st;
    }

    public static String getStatus() {
        return status;
    }

    public static void setStatusDesc(String desc) {
        statusDesc = desc;
    }

    public static String getStatusDesc() {
        return statusDesc;
    }

    public static void setSenderRemaining(String remaining) {
        senderRemaining = remaining;
    }

    public static String getSenderRemaining() {
        return senderRemaining;
    }

    public static void setSenderCurrency(String currency) {
        senderCurrency = currency;
    }

    public static String getSenderCurrency() {
        return senderCurrency;
    }

    public static void setSenderUsed(String used) {
        senderUsed = used;
    }

    public static String getSenderUsed() {
        return senderUsed;
    }

    public static void setVerifyCharge(String charge) {
        verifyCharge = charge;
    }
}
