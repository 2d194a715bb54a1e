package com.norvalia.GetSet;

/**
 * Holds one member-list entry as ten private strings: mid, mcode, member, firm, mobno, commision,
 * kycstatus, balance, dmrbal and kycmsg. Each starts empty and changes only through its own
 * setter.
 */
public class MemberListGeSe {

    private String mid = "";
    private String mcode = "";
    private String member = "";
    private String firm = "";
    private String mobno = "";
    /**
     * commision is text as given. Nothing here parses it or checks its range.
     */
    private String commision = "";
    /**
     * kycstatus and kycmsg are set independently, so nothing here keeps the message in step with
     * the status.
     */
    private String kycstatus = "";
    /**
     * balance and dmrbal are two separate string fields. Setting one never changes the other.
     */
    private String balance = "";
    private String dmrbal = "";
    private String kycmsg = "";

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

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getFirm() {
        return firm;
    }

    public void setFirm(String firm) {
        this.firm = firm;
    }

    public String getMobno() {
        return mobno;
    }

    public void setMobno(String mobno) {
        this.mobno = mobno;
    }

    public String getCommision() {
        return commision;
    }

    public void setCommision(String commision) {
        this.commision = commision;
    }

    public String getKycstatus() {
        return kycstatus;
    }

    public void setKycstatus(String kycstatus) {
        this.kycstatus = kycstatus;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDmrbal() {
        return dmrbal;
    }

    public void setDmrbal(String dmrbal) {
        this.dmrbal = dmrbal;
    }

    public String getKycmsg() {
        return kycmsg;
    }

    public void setKycmsg(String kycmsg) {
        this.kycmsg = kycmsg;
    }
}
