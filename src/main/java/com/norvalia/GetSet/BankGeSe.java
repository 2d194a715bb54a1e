/*
 * Holds one bank entry as six strings: bankname, acname, bankcode, branchname, masterifsc and
 * actype, each read and written only through its getter and setter.
 */
package com.norvalia.GetSet;

public class BankGeSe {

    /**
     * Every field starts as an empty string, so no getter returns null unless a setter stored
     * null. Nothing here validates the values.
     */
    private String bankname = "";
    private String acname = "";
    private String bankcode = "";
    private String branchname = "";
    private String masterifsc = "";
    private String actype = "";

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getAcname() {
        return acname;
    }

    public void setAcname(String acname) {
        this.acname = acname;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public String getBranchname() {
        return branchname;
    }

    public void setBranchname(String branchname) {
        this.branchname = branchname;
    }

    public String getMasterifsc() {
        return masterifsc;
    }

    public void setMasterifsc(String masterifsc) {
        this.masterifsc = masterifsc;
    }

    public String getActype() {
        return actype;
    }

    public void setActype(String actype) {
        this.actype = actype;
    }
}
