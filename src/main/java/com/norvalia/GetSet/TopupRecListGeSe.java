/*
 * Holds one row of a top-up list as ten strings: orderid, orderdate, orderamt, paymode, topupdate,
 * topupamt, topupby, walletnm, status and remarks. Each is empty until its setter runs.
 */
package com.norvalia.GetSet;

public class TopupRecListGeSe {

    private String orderid = "";
    /**
     * orderdate and topupdate are stored as given, with no check on format or on which comes
     * first.
     */
    private String orderdate = "";
    /**
     * orderamt and topupamt are separate text values. Nothing here compares them, so a row can
     * hold a top-up amount that differs from its order amount.
     */
    private String orderamt = "";
    private String paymode = "";
    private String topupdate = "";
    private String topupamt = "";
    private String topupby = "";
    private String walletnm = "";
    /**
     * status is plain text, not a fixed set of values, so callers must compare it as a string.
     */
    private String status = "";
    private String remarks = "";

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    public String getOrderamt() {
        return orderamt;
    }

    public void setOrderamt(String orderamt) {
        this.orderamt = orderamt;
    }

    public String getPaymode() {
        return paymode;
    }

    public void setPaymode(String paymode) {
        this.paymode = paymode;
    }

    public String getTopupdate() {
        return topupdate;
    }

    public void setTopupdate(String topupdate) {
        this.topupdate = topupdate;
    }

    public String getTopupamt() {
        return topupamt;
    }

    public void setTopupamt(String topupamt) {
        this.topupamt = topupamt;
    }

    public String getTopupby() {
        return topupby;
    }

    public void setTopupby(String topupby) {
        this.topupby = topupby;
    }

    public String getWalletnm() {
        return walletnm;
    }

    public void setWalletnm(String walletnm) {
        this.walletnm = walletnm;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
