/*
 * Mixes per-recipient instance fields with static fields that act as one shared slot for the whole
 * process. Instance setters change only their own object, while static setters overwrite the
 * single value every screen reads, so the last writer wins. setRecepientArray keeps the caller's
 * list reference instead of copying it, so later changes to that list object show up through
 * getRecepientArray.
 */
package com.prinefen.MTBeans;

import java.util.ArrayList;

/**
 * One recipient of the current sender. The static part holds the shared recipient list (element 0
 * is the recipient chosen for sending) and the amount and mode of the transfer being made.
 */
public class RecepientDetailGeSe {

    private String recepientNo = "";
    private String recepientId = "";
    private String recepientName = "";
    private String recepientMob = "";
    private String recepientBankID = "";
    private String recepientBank = "";
    private String recepientIFSC = "";
    private String recepientAcNo = "";
    /**
     * otpVerifyStatus and impsSchedule are ints with no initializer, so they read as 0 until set;
     * the class assigns those values no meaning.
     */
    private int otpVerifyStatus;
    private int impsSchedule;

    /**
     * Starts as an empty list and becomes null only if setRecepientArray is given null.
     */
    static ArrayList<RecepientDetailGeSe> recepientArray = new ArrayList<>();
    /**
     * Read through isRecOTpRequired even though it is an int: MoneyTransferAddRecepient treats
     * exactly 1 as needing the OTP dialog and any other value, including the default 0, as not
     * needing it.
     */
    static int recOTpRequired;
    /**
     * MoneyTransferAddRecepient copies this value into its name field after a successful account
     * verify, so it holds whatever the latest verify left there.
     */
    static String selectedRecepientName = "";
    /**
     * Kept as text like the other static transfer values, so an empty string means no amount has
     * been set.
     */
    static String recepientAmount = "";
    static String trnMode = "";
    /**
     * transactionID and transactionTime have separate setters, so setting one leaves the other
     * holding its value from an earlier transfer until it is set too.
     */
    static String transactionID = "";
    static String transactionTime = "";

    public void setRecepientNo(String no) {
        recepientNo = no;
    }

    public String getRecepientNo() {
        return recepientNo;
    }

    public void setRecepientId(String id) {
        recepientId = id;
    }

    public String getRecepientId() {
        return recepientId;
    }

    public void setRecepientName(String name) {
        recepientName = name;
    }

    public String getRecepientName() {
        return recepientName;
    }

    public void setRecepientMob(String mob) {
        recepientMob = mob;
    }

    public String getRecepientMob() {
        return recepientMob;
    }

    public void setRecepientBankID(String bankID) {
        recepientBankID = bankID;
    }

    public void setRecepientBank(String bank) {
        recepientBank = bank;
    }

    public String getRecepientBank() {
        return recepientBank;
    }

    public void setRecepientIFSC(String ifsc) {
        recepientIFSC = ifsc;
    }

    public String getRecepientIFSC() {
        return recepientIFSC;
    }

    public void setRecepientAcNo(String acNo) {
        recepientAcNo = acNo;
    }

    public String getRecepientAcNo() {
        return recepientAcNo;
    }

    public void setOTPVerifyStatus(int status) {
        otpVerifyStatus = status;
    }

    public int getOTPVerifyStatus() {
        return otpVerifyStatus;
    }

    public void setIMPSSchedule(int schedule) {
        impsSchedule = schedule;
    }

    public int getIMPSSchedule() {
        return impsSchedule;
    }

    public static void setRecepientArray(ArrayList<RecepientDetailGeSe> array) {
        // Replaces the shared reference; any code still holding the old list keeps that list, and
        // its later changes are not seen here.
        recepientArray = array;
    }

    public static ArrayList<RecepientDetailGeSe> getRecepientArray() {
        return recepientArray;
    }

    public static void setRecOTpRequired(int required) {
        recOTpRequired = required;
    }

    public static int isRecOTpRequired() {
        return recOTpRequired;
    }

    public static void setSelectedRecepientName(String name) {
        selectedRecepientName = name;
    }

    public static String getSelectedRecepientName() {
        return selectedRecepientName;
    }

    // Static: the send request reads them through a list element, and the send-detail screen sets
    // them on the class.
    public static void setRecepientAmount(String amount) {
        recepientAmount = amount;
    }

    public static String getRecepientAmount() {
        return recepientAmount;
    }

    public static void setTrnMode(String mode) {
        trnMode = mode;
    }

    public static String getTrnMode() {
        return trnMode;
    }

    public static void setTransactionID(String id) {
        transactionID = id;
    }

    public static void setTransactionTime(String time) {
        transactionTime = time;
    }

    public static String getTransactionID() {
        return transactionID;
    }

    public static String getTransactionTime() {
        return transactionTime;
    }
}
