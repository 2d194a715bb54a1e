/*
 * Holds one money-transfer record, mostly as display strings, for a card in the transaction pager.
 * It implements Serializable, so records can be written with Java serialization.
 */
package com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass;

import java.io.Serializable;

public class CardItem implements Serializable {
    /**
     * The constructor overwrites every field, so these empty defaults never survive, and a null
     * argument leaves its field null.
     */
    private String TransactionID = "";
    private String TransactionDate = "";
    private String CustomerName = "";
    private String RecipientName = "";
    private String CustomerMobileNo = "";
    private String BankName = "";
    private String AccountNo = "";

    private String TransactionFee = "";
    private String Channel = "";
    private String Status = "";
    private String Remarks = "";
    /**
     * This is the only numeric field; getRecipientNo returns it, and the card's OTP resend passes
     * it on.
     */
    private long recNo;
    private String Amount = "";
    private String BankRefNo = "";
    private String RecipientMobileNo = "";
    private String batch_refno = "";
    private String batch_id = "";
    private String batch_amount = "";
    private String batch_no = "";

    /**
     * Arguments are positional and almost all strings, so order matters and a swap goes unnoticed.
     * CustomerNo comes after BankRefNo and fills CustomerMobileNo, and recNo comes after
     * RecipientMobileNo.
     */
    public CardItem(String TransactionID, String TransactionDate, String CustomerName, String RecipientName, String BankName, String AccountNo,
             String TransactionFee, String Channel, String Status, String Remarks, String Amount, String BankRefNo, String CustomerNo, String RecipientMobileNo, long recNo,
             String batch_refno, String batch_id, String batch_amount, String batch_no) {

        this.TransactionID = TransactionID;
        this.TransactionDate = TransactionDate;
        this.CustomerName = CustomerName;
        this.RecipientName = RecipientName;
        this.BankName = BankName;
        this.AccountNo = AccountNo;

        this.TransactionFee = TransactionFee;
        this.Channel = Channel;
        this.Status = Status;
        this.Remarks = Remarks;
        this.Amount = Amount;
        this.BankRefNo = BankRefNo;
        this.recNo = recNo;
        this.RecipientMobileNo = RecipientMobileNo;
        this.CustomerMobileNo = CustomerNo;
        this.batch_refno = batch_refno;
        this.batch_id = batch_id;
        this.batch_amount = batch_amount;
        this.batch_no = batch_no;
    }

    public String getTransactionID() {
        return TransactionID;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getRecipientName() {
        return RecipientName;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public String getBankName() {
        return BankName;
    }

    public String getTransactionFee() {
        return TransactionFee;
    }

    public String getChannel() {
        return Channel;
    }

    public String getStatus() {
        return Status;
    }

    public String getRemarks() {
        return Remarks;
    }

    /**
     * Returns recNo.
     */
    public long getRecipientNo() {
        return recNo;
    }

    public String getAmount() {
        return Amount;
    }

    public String getBankRefNo() {
        return BankRefNo;
    }

    public String getCustomerMobileNo() {
        return CustomerMobileNo;
    }

    public String getRecipientMobileNo() {
        return RecipientMobileNo;
    }

    /**
     * Changes only BankRefNo, which getBBankRefNo does not read.
     */
    public void setBankRefNo(String BankRefNo) {
        this.BankRefNo = BankRefNo;
    }

    /**
     * Returns batch_refno, not BankRefNo; batch_refno has no setter, so it keeps its constructor
     * value.
     */
    public String getBBankRefNo() {
        return batch_refno;
    }

    public void setBTrnID(String batch_id) {
        this.batch_id = batch_id;
    }

    public String getBTrnID() {
        return batch_id;
    }

    public void setBatchAmount(String batch_amount) {
        this.batch_amount = batch_amount;
    }

    public String getBatchAmount() {
        return batch_amount;
    }

    public void setBatchNo(String batch_no) {
        this.batch_no = batch_no;
    }

    public String getBatchNo() {
        return batch_no;
    }
}
