/*
 * Holds one member's outstanding row as eight strings: mid, mcode, firmname, refill, received,
 * debit, outstanding and balance. They are read and written only through getters and setters.
 */
package com.norvalia.GetSet;

public class MOutstandingGeSe {

    /**
     * mid and mcode are separate values, and neither is checked for form or uniqueness here.
     */
    private String mid = "";
    private String mcode = "";
    private String firmname = "";
    /**
     * The amount fields are set one by one. outstanding is not computed from refill, received or
     * debit, so whoever fills the object must supply consistent values.
     */
    private String refill = "";
    private String received = "";
    private String debit = "";
    private String outstanding = "";
    private String balance = "";

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMcode() {
        return mcode;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public String getFirmname() {
        return firmname;
    }

    public void setFirmname(String firmname) {
        this.firmname = firmname;
    }

    public String getRefill() {
        return refill;
    }

    public void setRefill(String refill) {
        this.refill = refill;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getOutstanding() {
        return outstanding;
    }

    public void setOutstanding(String outstanding) {
        this.outstanding = outstanding;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
