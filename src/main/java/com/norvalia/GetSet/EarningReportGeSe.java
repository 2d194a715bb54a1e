/*
 * Holds one earning-report row as six strings: serviceID, serviceNm, totalTrn, charge, discount
 * and totalAmt. Each starts empty and is set through its own setter.
 */
package com.norvalia.GetSet;

public class EarningReportGeSe {

    private String serviceID = "";
    private String serviceNm = "";
    /**
     * Counts and amounts are kept as text exactly as given. Nothing here parses them or checks
     * that totalAmt agrees with charge or discount, so any sum needs parsing first.
     */
    private String totalTrn = "";
    private String charge = "";
    private String discount = "";
    private String totalAmt = "";

    public String getServiceID() {
        return serviceID;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public String getServiceNm() {
        return serviceNm;
    }

    public void setServiceNm(String serviceNm) {
        this.serviceNm = serviceNm;
    }

    public String getTotalTrn() {
        return totalTrn;
    }

    public void setTotalTrn(String totalTrn) {
        this.totalTrn = totalTrn;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }
}
