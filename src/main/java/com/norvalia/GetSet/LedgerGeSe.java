/*
 * Holds one ledger line as five strings, trndate, perticular, credit, debit and balance, each
 * starting empty.
 */
package com.norvalia.GetSet;

public class LedgerGeSe {

    private String trndate = "";
    private String perticular = "";
    /**
     * credit, debit and balance are independent text. Nothing here derives balance from the other
     * two, so it holds only what the setter stored.
     */
    private String credit = "";
    private String debit = "";
    private String balance = "";

    public String getTrndate() {
        return trndate;
    }

    public void setTrndate(String trndate) {
        this.trndate = trndate;
    }

    public String getPerticular() {
        return perticular;
    }

    public void setPerticular(String perticular) {
        this.perticular = perticular;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
