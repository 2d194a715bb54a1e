/*
 * State of one part of a split transfer as NPPSplitAMTAdapter shows it: amount, charge text,
 * OTP-sent and transferred flags, and the message stored when a matching notification arrives.
 */
package com.sybevo;

public class NPPSplitGeSe {
    /**
     * The adapter matches notifications by formatting this with "%.2f", so 2500.0 is looked for as
     * "2500.00".
     */
    private double Amount;
    private String charge = "";
    private int icount;

    /**
     * Both start false: the adapter shows the send-OTP button until isotpsend is true, and shows
     * the message only once istransfer is true.
     */
    private boolean isotpsend, istransfer;
    private String msg = "";
    private String status="";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public void setAmount(double amount) {
        Amount = amount;
    }

    public double getAmount() {
        return Amount;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getCharge() {
        return charge;
    }

    public void setIcount(int icount) {
        this.icount = icount;
    }

    public int getIcount() {
        return icount;
    }


    public boolean isIsotpsend() {
        return isotpsend;
    }

    public void setIsotpsend(boolean isotpsend) {
        this.isotpsend = isotpsend;
    }

    public boolean isIstransfer() {
        return istransfer;
    }

    public void setIstransfer(boolean istransfer) {
        this.istransfer = istransfer;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
