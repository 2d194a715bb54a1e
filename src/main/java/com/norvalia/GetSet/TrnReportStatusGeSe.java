/*
 * Holds the fields of one transaction report or status row as plain values, each read and written
 * through its own getter and setter with no checks or conversion. Every value except icon is a
 * string, so amounts and dates stay as text and any parsing is left to the caller. Instances share
 * no state.
 */
package com.norvalia.GetSet;

/**
 * One transaction report/status row; every string starts empty.
 */
public class TrnReportStatusGeSe {

    /**
     * Setters store whatever they are given, so passing null replaces the empty default and the
     * matching getter then returns null.
     */
    private String trnNo = "";
    private String trndate = "";
    private String sername = "";
    private String custmobno = "";
    /**
     * The amount is text, not a number, so sums or comparisons need the caller to parse it; an
     * empty amount is the unset state.
     */
    private String amount = "";
    private String statustext = "";
    /**
     * Unlike the other fields this is an int, so it starts at 0 rather than empty text; nothing in
     * the class gives that 0 a meaning.
     */
    private int icon = 0;
    private String servicetype = "";
    private String oprId = "";
    private String sertype = "";
    private String serId = "";
    /**
     * rtDiscountP and rtDiscountR are two independent strings; nothing here links or validates
     * them.
     */
    private String rtDiscountP = "";
    private String rtDiscountR = "";
    /**
     * oprI and oprId are separate fields, so setting one leaves the other unchanged.
     */
    private String oprI = "";
    private String imageopri = "";

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public String getTrndate() {
        return trndate;
    }

    public void setTrndate(String trndate) {
        this.trndate = trndate;
    }

    public String getSername() {
        return sername;
    }

    public void setSername(String sername) {
        this.sername = sername;
    }

    public String getCustmobno() {
        return custmobno;
    }

    public void setCustmobno(String custmobno) {
        this.custmobno = custmobno;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatustext() {
        return statustext;
    }

    public void setStatustext(String statustext) {
        this.statustext = statustext;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getOprId() {
        return oprId;
    }

    public void setOprId(String oprId) {
        this.oprId = oprId;
    }

    public String getSertype() {
        return sertype;
    }

    public void setSertype(String sertype) {
        this.sertype = sertype;
    }

    public String getSerId() {
        return serId;
    }

    public void setSerId(String serId) {
        this.serId = serId;
    }

    public String getRtDiscountP() {
        return rtDiscountP;
    }

    public void setRtDiscountP(String rtDiscountP) {
        this.rtDiscountP = rtDiscountP;
    }

    public String getRtDiscountR() {
        return rtDiscountR;
    }

    public void setRtDiscountR(String rtDiscountR) {
        this.rtDiscountR = rtDiscountR;
    }

    public String getOprI() {
        return oprI;
    }

    public void setOprI(String oprI) {
        this.oprI = oprI;
    }

    public String getImageopri() {
        return imageopri;
    }

    public void setImageopri(String imageopri) {
        this.imageopri = imageopri;
    }
}
