/*
 * Holds one service entry. It has nine private strings with getters and setters, two public fields
 * that also have their own accessors, and an int oprImg that can be set but has no getter here.
 * All strings start empty.
 */
package com.norvalia.GetSet;

public class ServiceListGeSe {

    private String serviceId = "";
    private String serviceName = "";
    /**
     * servicetype and serviceTypeId are separate fields with separate accessors. Setting one
     * leaves the other unchanged.
     */
    private String servicetype = "";
    private String servicemode = "";
    private String oprID = "";
    /**
     * plansLink is stored as given, and nothing here checks its form.
     */
    private String plansLink = "";
    private String remarks = "";
    private String oprcuscarno = "";
    private String serviceTypeId = "";
    // Kotlin callers use both sMSCode (this field) and smsCode (getSMSCode/setSMSCode); both reach the same value.
    public String sMSCode = "";
    // Likewise uBFlag (this field) and ubFlag (getUBFlag/setUBFlag).
    public int uBFlag;
    /**
     * oprImg has only a setter, so this class offers no way to read the value back.
     */
    private int oprImg;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getServicemode() {
        return servicemode;
    }

    public void setServicemode(String servicemode) {
        this.servicemode = servicemode;
    }

    public String getOprID() {
        return oprID;
    }

    public void setOprID(String oprID) {
        this.oprID = oprID;
    }

    public String getPlansLink() {
        return plansLink;
    }

    public void setPlansLink(String plansLink) {
        this.plansLink = plansLink;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getOprcuscarno() {
        return oprcuscarno;
    }

    public void setOprcuscarno(String oprcuscarno) {
        this.oprcuscarno = oprcuscarno;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public String getSMSCode() {
        return sMSCode;
    }

    public void setSMSCode(String sMSCode) {
        this.sMSCode = sMSCode;
    }

    /**
     * uBFlag is an int that stays 0 until a value is set through either the field or setUBFlag.
     */
    public int getUBFlag() {
        return uBFlag;
    }

    public void setUBFlag(int uBFlag) {
        this.uBFlag = uBFlag;
    }

    public void setOprImg(int oprImg) {
        this.oprImg = oprImg;
    }
}
