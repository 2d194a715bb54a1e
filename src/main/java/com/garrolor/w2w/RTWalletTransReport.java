/*
 * Holds one wallet transfer record as fourteen strings, each defaulting to "". The constructor
 * fills them positionally, and getters and setters expose each one. Amounts, the date and the
 * status stay raw strings with no parsing or checks, so any formatting is left to the display
 * code. Unlike RTMemberModel it is not Serializable, so it cannot go into an Intent extra as it
 * stands.
 */
package com.garrolor.w2w;

public class RTWalletTransReport {

    /**
     * The "" defaults are overwritten by the constructor, null included.
     */
    String TRNID = "";
    /**
     * FMID and FNAME belong to the sending side and TMID and TNAME to the receiving side; the
     * report adapter shows them as name-id pairs.
     */
    String FMID = "";
    String TMID = "";
    String TRNDTE = "";
    String WTYPE = "";
    String ST = "";
    /**
     * AMT, CHRGE, CHRGEGST and NTAMT are stored as given; nothing here checks that they add up.
     */
    String AMT = "";
    String CHRGE = "";
    String CHRGEGST = "";
    String NTAMT = "";
    String COMMISSION = "";
    /**
     * May be null or empty; the report adapter then shows "N/A".
     */
    String REMARKS = "";
    String FNAME = "";
    String TNAME = "";


    /**
     * Fourteen positional String parameters: a swapped pair, such as FMID and TMID, compiles but
     * shows the wrong side.
     */
    public RTWalletTransReport(String TRNID, String FMID, String TMID, String TRNDTE, String WTYPE, String ST, String AMT, String CHRGE, String CHRGEGST, String NTAMT, String COMMISSION, String REMARKS, String FNAME, String TNAME) {
        this.TRNID = TRNID;
        this.FMID = FMID;
        this.TMID = TMID;
        this.TRNDTE = TRNDTE;
        this.WTYPE = WTYPE;
        this.ST = ST;
        this.AMT = AMT;
        this.CHRGE = CHRGE;
        this.CHRGEGST = CHRGEGST;
        this.NTAMT = NTAMT;
        this.COMMISSION = COMMISSION;
        this.REMARKS = REMARKS;
        this.FNAME = FNAME;
        this.TNAME = TNAME;
    }

    public String getTRNID() {
        return TRNID;
    }

    public void setTRNID(String TRNID) {
        this.TRNID = TRNID;
    }

    public String getFMID() {
        return FMID;
    }

    public void setFMID(String FMID) {
        this.FMID = FMID;
    }

    public String getTMID() {
        return TMID;
    }

    public void setTMID(String TMID) {
        this.TMID = TMID;
    }

    public String getTRNDTE() {
        return TRNDTE;
    }

    public void setTRNDTE(String TRNDTE) {
        this.TRNDTE = TRNDTE;
    }

    public String getWTYPE() {
        return WTYPE;
    }

    public void setWTYPE(String WTYPE) {
        this.WTYPE = WTYPE;
    }

    public String getST() {
        return ST;
    }

    public void setST(String ST) {
        this.ST = ST;
    }

    public String getAMT() {
        return AMT;
    }

    public void setAMT(String AMT) {
        this.AMT = AMT;
    }

    public String getCHRGE() {
        return CHRGE;
    }

    public void setCHRGE(String CHRGE) {
        this.CHRGE = CHRGE;
    }

    public String getCHRGEGST() {
        return CHRGEGST;
    }

    public void setCHRGEGST(String CHRGEGST) {
        this.CHRGEGST = CHRGEGST;
    }

    public String getNTAMT() {
        return NTAMT;
    }

    public void setNTAMT(String NTAMT) {
        this.NTAMT = NTAMT;
    }

    public String getCOMMISSION() {
        return COMMISSION;
    }

    public void setCOMMISSION(String COMMISSION) {
        this.COMMISSION = COMMISSION;
    }

    public String getREMARKS() {
        return REMARKS;
    }

    public void setREMARKS(String REMARKS) {
        this.REMARKS = REMARKS;
    }

    public String getFNAME() {
        return FNAME;
    }

    public void setFNAME(String FNAME) {
        this.FNAME = FNAME;
    }

    public String getTNAME() {
        return TNAME;
    }

    public void setTNAME(String TNAME) {
        this.TNAME = TNAME;
    }
}
