package com.garrolor.fragment;

/**
 * Complaint status row; instance fields default to empty strings.
 */
public class ComplaintStatusGeSe {

    private String cid = "";
    private String cdate = "";
    private String description = "";
    private String ctype = "";
    private String cstatus = "";
    private String reply = "";

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getCstatus() {
        return cstatus;
    }

    public void setCstatus(String cstatus) {
        this.cstatus = cstatus;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    // Shared single copy with nullable fields, separate from instances.
    public static class comgese {
        public static String cid, cdate, cstatus, ctype, description, reply;
    }
}
