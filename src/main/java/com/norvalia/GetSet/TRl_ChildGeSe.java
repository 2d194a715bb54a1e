/*
 * Holds one item of a TRLDefaultGeSe list. It has twelve strings (id, amount, mcode, topup, bank,
 * pmode, discper, discrs, date, wname, wtype and refno) plus an int receiptStatus, each with a
 * getter and setter.
 */
package com.norvalia.GetSet;

public class TRl_ChildGeSe {

    private String id = "";
    private String amount = "";
    private String mcode = "";
    private String topup = "";
    private String bank = "";
    private String pmode = "";
    /**
     * discper and discrs are separate strings. Neither is derived from the other or from amount
     * here, so a caller that changes one must set the other itself.
     */
    private String discper = "";
    private String discrs = "";
    /**
     * date is kept as plain text, and nothing here checks its format.
     */
    private String date = "";
    private String wname = "";
    private String wtype = "";
    private String refno = "";
    /**
     * receiptStatus stays 0 until setReceiptStatus runs. This class defines no meaning for its
     * values.
     */
    private int receiptStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMcode() {
        return mcode;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public String getTopup() {
        return topup;
    }

    public void setTopup(String topup) {
        this.topup = topup;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getPmode() {
        return pmode;
    }

    public void setPmode(String pmode) {
        this.pmode = pmode;
    }

    public String getDiscper() {
        return discper;
    }

    public void setDiscper(String discper) {
        this.discper = discper;
    }

    public String getDiscrs() {
        return discrs;
    }

    public void setDiscrs(String discrs) {
        this.discrs = discrs;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWname() {
        return wname;
    }

    public void setWname(String wname) {
        this.wname = wname;
    }

    public String getWtype() {
        return wtype;
    }

    public void setWtype(String wtype) {
        this.wtype = wtype;
    }

    public String getRefno() {
        return refno;
    }

    public void setRefno(String refno) {
        this.refno = refno;
    }

    public int getReceiptStatus() {
        return receiptStatus;
    }

    public void setReceiptStatus(int receiptStatus) {
        this.receiptStatus = receiptStatus;
    }
}
