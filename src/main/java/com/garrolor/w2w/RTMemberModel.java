/*
 * Holds one member record as eleven strings, each defaulting to "". The constructor fills every
 * field in a fixed order, and plain getters and setters read and replace them one by one.
 * Implementing Serializable lets an instance be written into a Bundle or Intent extra.
 */
package com.garrolor.w2w;

import java.io.Serializable;

public class RTMemberModel implements Serializable {

    /**
     * The "" defaults apply only until the constructor runs, which overwrites each field with its
     * argument, null included.
     */
    String MEMBERID = "";
    String MEMBERCODE = "";
    String FIRMNAME = "";
    String MEMBERNAME = "";
    String BALANCE = "";

    String DMRBAL = "";

    String COMMISSION = "";
    String PATTERN = "";
    String MOBILENO = "";

    String KYCS="";
    String KYCM="";

    /**
     * All eleven parameters are Strings, so the compiler cannot catch two swapped arguments;
     * BALANCE comes before DMRBAL, and COMMISSION before PATTERN.
     */
    public RTMemberModel(String MEMBERID, String MEMBERCODE, String FIRMNAME, String MEMBERNAME, String BALANCE, String DMRBAL, String COMMISSION, String PATTERN, String MOBILENO, String KYCS, String KYCM) {
        this.MEMBERID = MEMBERID;
        this.MEMBERCODE = MEMBERCODE;
        this.FIRMNAME = FIRMNAME;
        this.MEMBERNAME = MEMBERNAME;
        this.BALANCE = BALANCE;
        this.DMRBAL = DMRBAL;
        this.COMMISSION = COMMISSION;
        this.PATTERN = PATTERN;
        this.MOBILENO = MOBILENO;
        this.KYCS = KYCS;
        this.KYCM = KYCM;
    }

    public String getMEMBERID() {
        return MEMBERID;
    }

    public void setMEMBERID(String MEMBERID) {
        this.MEMBERID = MEMBERID;
    }

    public String getMEMBERCODE() {
        return MEMBERCODE;
    }

    public void setMEMBERCODE(String MEMBERCODE) {
        this.MEMBERCODE = MEMBERCODE;
    }

    public String getFIRMNAME() {
        return FIRMNAME;
    }

    public void setFIRMNAME(String FIRMNAME) {
        this.FIRMNAME = FIRMNAME;
    }

    public String getMEMBERNAME() {
        return MEMBERNAME;
    }

    public void setMEMBERNAME(String MEMBERNAME) {
        this.MEMBERNAME = MEMBERNAME;
    }

    public String getBALANCE() {
        return BALANCE;
    }

    public void setBALANCE(String BALANCE) {
        this.BALANCE = BALANCE;
    }

    public String getDMRBAL() {
        return DMRBAL;
    }

    public void setDMRBAL(String DMRBAL) {
        this.DMRBAL = DMRBAL;
    }

    public String getCOMMISSION() {
        return COMMISSION;
    }

    public void setCOMMISSION(String COMMISSION) {
        this.COMMISSION = COMMISSION;
    }

    public String getPATTERN() {
        return PATTERN;
    }

    public void setPATTERN(String PATTERN) {
        this.PATTERN = PATTERN;
    }
    public String getMOBILENO() {
        return MOBILENO;
    }

    public void setMOBILENO(String MOBILENO) {
        this.MOBILENO = MOBILENO;
    }
    public String getKYCS() {
        return KYCS;
    }

    public void setKYCS(String KYCS) {
        this.KYCS = KYCS;
    }

    public String getKYCM() {
        return KYCM;
    }

    public void setKYCM(String KYCM) {
        this.KYCM = KYCM;
    }

}
