/*
 * Holds one beneficiary's details as strings and two integer flags, each stored and returned
 * unchanged by plain getters and setters with no validation.
 */
package com.sybevo.models;

/**
 * One beneficiary (RECP row): RNO, RID, RNM, RMNO, RBNM, RIFSC, RACNO, ASTATUS and VERIFY.
 */
public class NPPRecepientDetailGeSe {
    /**
     * The string fields start as empty strings, so an unset field reads as "" and not null; the
     * setters do accept null.
     */
    private String r_no = "";
    private String r_id = "";
    private String r_name = "";
    private String r_mobno = "";
    private String r_bank = "";
    private String r_ifsc = "";
    private String r_acno = "";
    /**
     * Both int flags read 0 until they are set, so a row that never sets them is indistinguishable
     * from one that stores 0.
     */
    private int r_api_status;
    private int r_verify;

    public String getR_no() {
        return r_no;
    }

    public void setR_no(String r_no) {
        this.r_no = r_no;
    }

    public String getR_id() {
        return r_id;
    }

    public void setR_id(String r_id) {
        this.r_id = r_id;
    }

    public String getR_name() {
        return r_name;
    }

    public void setR_name(String r_name) {
        this.r_name = r_name;
    }

    public String getR_mobno() {
        return r_mobno;
    }

    public void setR_mobno(String r_mobno) {
        this.r_mobno = r_mobno;
    }

    public String getR_bank() {
        return r_bank;
    }

    public void setR_bank(String r_bank) {
        this.r_bank = r_bank;
    }

    public String getR_ifsc() {
        return r_ifsc;
    }

    public void setR_ifsc(String r_ifsc) {
        this.r_ifsc = r_ifsc;
    }

    public String getR_acno() {
        return r_acno;
    }

    public void setR_acno(String r_acno) {
        this.r_acno = r_acno;
    }

    public int getR_api_status() {
        return r_api_status;
    }

    public void setR_api_status(int r_api_status) {
        this.r_api_status = r_api_status;
    }

    public int getR_verify() {
        return r_verify;
    }

    public void setR_verify(int r_verify) {
        this.r_verify = r_verify;
    }
}
