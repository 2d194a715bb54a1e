/*
 * Holds one bank's id, name, IFSC and verification flag through plain getters and setters, with no
 * checks or conversion.
 */
package com.solritra.dmrcmnmoneytransfer.Beans;

/**
 * One bank of the DMRCMN bank list: BANKID, BANKNAME, MASTERIFSC and ACCVERIFY (0 = the account
 * cannot be verified).
 */
public class DMRCMNBankGeSe {
    /**
     * bankId and accountVerification are ints with no initializer, so an unset bank reads as id 0
     * and verification 0, the value that marks an account as not verifiable.
     */
    private int bankId;
    private String bankName = "";
    /**
     * Starts as empty text, so a bank whose IFSC was never set reads as empty rather than null.
     */
    private String IFSCCode = "";
    private int accountVerification;

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIFSCCode() {
        return IFSCCode;
    }

    public void setIFSCCode(String IFSCCode) {
        this.IFSCCode = IFSCCode;
    }

    public int getAccountVerification() {
        return accountVerification;
    }

    public void setAccountVerification(int accountVerification) {
        this.accountVerification = accountVerification;
    }
}
