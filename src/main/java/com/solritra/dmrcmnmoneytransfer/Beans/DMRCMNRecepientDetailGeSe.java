/*
 * Stores one recipient's reply fields as private strings plus an int status, each written by its
 * own setter with no checks. Serializable works here because every field is a String or an int,
 * both of which serialize without extra code, so the whole list can travel in an Intent extra.
 */
package com.solritra.dmrcmnmoneytransfer.Beans;

import java.io.Serializable;

/**
 * One recipient (beneficiary) of the logged-in sender: RNO, RID, RNM, RMNO, RBNM, RIFSC, RACNO
 * and ASTATUS of a reply. Serializable, as the list goes into an Intent extra.
 */
public class DMRCMNRecepientDetailGeSe implements Serializable {
    /**
     * Each string starts empty, so a field whose setter is never called reads as empty text rather
     * than null; a setter given null replaces that default.
     */
    private String r_no = "";
    private String r_id = "";
    private String r_name = "";
    private String r_mobno = "";
    private String r_bank = "";
    private String r_ifsc = "";
    private String r_acno = "";
    /**
     * An int with no initializer, so it stays 0 until setAPIStatus runs.
     */
    private int r_api_status;

    public void setRecepientNo(String no) {
        this.r_no = no;
    }

    public String getRecepientNo() {
        return r_no;
    }

    public void setRecepientId(String id) {
        this.r_id = id;
    }

    public void setRecepientName(String name) {
        this.r_name = name;
    }

    public String getRecepientName() {
        return r_name;
    }

    public void setRecepientMob(String mobno) {
        this.r_mobno = mobno;
    }

    public String getRecepientMob() {
        return r_mobno;
    }

    public void setRecepientBank(String bank) {
        this.r_bank = bank;
    }

    public String getRecepientBank() {
        return r_bank;
    }

    public void setRecepientIFSC(String ifsc) {
        this.r_ifsc = ifsc;
    }

    public void setRecepientAcNo(String acno) {
        this.r_acno = acno;
    }

    public String getRecepientAcNo() {
        return r_acno;
    }

    public void setAPIStatus(int status) {
        this.r_api_status = status;
    }
}
