/*
 * Holder for one row of the transaction report that RazPayTrnReportAdapter displays, with every
 * value kept as a String. There is no constructor, so each field stays null until its setter runs.
 */
package com.garrolor;

public class RazPayStatusGeSe {
    /**
     * The adapter adds display text around the raw values: "Rs : " before the amount and the _r
     * charges, "%" after the _p charges, so a trncharge_p of "1.5" shows as "1.5%".
     */
    String mode,amount,trnid,trndate,sertype,trncharge_p,trncharge_r,adi_chargeP, adi_chargeR,trnmode,status;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getMode(){
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTrnid() {
        return trnid;
    }

    public void setTrnid(String trnid) {
        this.trnid = trnid;
    }

    public String getTrndate() {
        return trndate;
    }

    public void setTrndate(String trndate) {
        this.trndate = trndate;
    }

    public String getSertype() {
        return sertype;
    }

    public void setSertype(String sertype) {
        this.sertype = sertype;
    }

    public String getTrncharge_p() {
        return trncharge_p;
    }

    public void setTrncharge_p(String trncharge_p) {
        this.trncharge_p = trncharge_p;
    }

    public String getTrncharge_r() {
        return trncharge_r;
    }

    public void setTrncharge_r(String trncharge_r) {
        this.trncharge_r = trncharge_r;
    }

    public String getAdi_chargeP() {
        return adi_chargeP;
    }

    public void setAdi_chargeP(String adi_chargeP) {
        this.adi_chargeP = adi_chargeP;
    }

    public String getAdi_chargeR() {
        return adi_chargeR;
    }

    public void setAdi_chargeR(String adi_chargeR) {
        this.adi_chargeR = adi_chargeR;
    }

    public String getTrnmode() {
        return trnmode;
    }

    public void setTrnmode(String trnmode) {
        this.trnmode = trnmode;
    }

    /**
     * The adapter calls equalsIgnoreCase on this value, so status must be set before a row is
     * bound.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
