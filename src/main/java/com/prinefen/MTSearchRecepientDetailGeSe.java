/*
 * A serializable record for one beneficiary found by a sender search. It holds the number, ID,
 * name, account, bank, IFSC, mobile, API status and last transaction date as strings.
 * MTBeneficiaryAdapter reads it to fill a row and to build the add-beneficiary callback.
 */
package com.prinefen;

import java.io.Serializable;

/**
 * Being Serializable lets the record be put into an Intent or Bundle as an extra.
 */
public class MTSearchRecepientDetailGeSe implements Serializable {
    /**
     * All fields start as "", so a getter returns an empty string rather than null until its
     * setter is called; setters still accept null.
     */
    private String r_no = "";
    private String r_id = "";
    private String r_name = "";
    private String r_acno = "";
    private String r_bank = "";
    private String r_ifsc = "";
    private String r_mobno = "";
    /**
     * Shown in the adapter's txtVerified view and labelled "verified" in toString.
     */
    private String r_api_status="";
    private String  lsttrndate = "";

    public MTSearchRecepientDetailGeSe() {

    }

    /**
     * The number and ID are not shown in the adapter's rows.
     */
    public void setRecepientNo(String no) {
        this.r_no = no;
    }
    public String getRecepientNo() { return r_no; }

    public void setRecepientId(String id) {
        this.r_id = id;
    }
    public String getRecepientId() {
        return r_id;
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

    public void setRecepientAcNo(String Acno) {
        this.r_acno = Acno;
    }
    public String getRecepientAcNo() {
        return r_acno;
    }

    public void setAPIStatus(String status) {
        this.r_api_status = status;
    }
    public String getAPIStatus() {
        return r_api_status;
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
    public String getRecepientIFSC() {
        return r_ifsc;
    }

    /**
     * Lists all nine fields, in declaration order except mobile, which comes before account. The
     * account number and mobile appear in full.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MTSearchRecepientDetailGeSe{");
        sb.append("recp No='").append(r_no).append('\'');
        sb.append(", recp id='").append(r_id).append('\'');
        sb.append(", recp Name='").append(r_name).append('\'');
        sb.append(", recp mob='").append(r_mobno).append('\'');
        sb.append(", recp acno='").append(r_acno).append('\'');
        sb.append(", recp bank='").append(r_bank).append('\'');
        sb.append(", recp ifsc='").append(r_ifsc).append('\'');
        sb.append(", recp verified='").append(r_api_status).append('\'');
        sb.append(", recp ltd='").append(lsttrndate).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Shown in the adapter's txtlasttrndate view.
     */
    public String getLsttrndate() {
        return lsttrndate;
    }

    public void setLsttrndate(String lsttrndate) {
        this.lsttrndate = lsttrndate;
    }
}
