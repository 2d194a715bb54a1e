/*
 * Holds one money-transfer transaction record as plain strings plus a record number and an integer
 * status code, all supplied through a single constructor. CardPagerAdapter reads its getters to
 * fill one card's text views, so values are shown exactly as stored, with no parsing or
 * formatting. Only the bank reference, batch fields, record number and mobile number can be
 * changed after construction.
 */
package com.prinefen.MTCardsClass;

public class CardItem {

    private String TransactionID="";
    private String TransactionDate="";
    private String CustomerName="";
    private String RecipientName="";
    private String CustMobileNo="";
    private String BankName="",AccountNo="", TransactionFee="",Channel="";
    private String Status="",Remarks="", Amount="";
    /**
     * Record number kept as a long; unlike most fields, the adapter's bind method does not display
     * it.
     */
    private long recNo;
    private String batch_refno="",batch_id="",batch_amount="",batch_no="";
    private String BankRefNo = "";
    private int StatusCode;


    /**
     * Arguments are positional and many share the String type, so callers must keep this exact
     * order: tron is stored as the transaction date, AcNo as the account number, and the last five
     * set the batch fields, bank reference and status code.
     */
    public CardItem(String tid, String tron, String cname, String recname, String bName,
                    String AcNo, String trnFee, String channel, String status, String remarks, String amount, String custMobileNo, long recNo
    ,String batch_refno, String batch_id, String batch_amount, String batch_no,String bankRefNo,int statusCode) {
        TransactionID=tid;
        TransactionDate=tron;
        CustomerName=cname;
        RecipientName=recname;
        BankName=bName;
        AccountNo=AcNo;
        TransactionFee=trnFee;
        Channel=channel;
        Status=status;
        Remarks=remarks;
        Amount=amount;
        CustMobileNo=custMobileNo;
        this.recNo=recNo;
        this.batch_refno =batch_refno;
        this.batch_id =batch_id;
        this.batch_amount =batch_amount;
        this.batch_no =batch_no;
        this.BankRefNo = bankRefNo;
        this.StatusCode = statusCode;
    }

    public String getBankRefNo() {
        return BankRefNo;
    }
    public void setBankRefNo(String bankRefNoRefNo) {
        this.BankRefNo = bankRefNoRefNo;
    }
    /**
     * Returns batch_refno, the batch reference, not BankRefNo; it pairs with setBBatch_refno.
     */
    public String getBBankRefNo() {
        return batch_refno;
    }

    public void setBBatch_refno(String batch_refno) {
        this.batch_refno = batch_refno;
    }
    public void setBTrnID(String batch_id)
    {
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
    public void setBatchNo(String batch_no)
    {
        this.batch_no = batch_no;
    }
    public String getBatchNo() {
        return batch_no;
    }

    public long getRecNo() {
        return recNo;
    }

    public void setRecNo(long RecNo) {
        this.recNo = RecNo;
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

    public String getAmount() {
        return Amount;
    }

    /**
     * Numeric status kept apart from the Status text; the adapter colours cards by the text, not
     * by this code.
     */
    public int getStatusCode() {
        return StatusCode;
    }

    /**
     * This getter and setMobileNo use different names for the same CustMobileNo field.
     */
    public String getcustMobileNo() {
        return CustMobileNo;
    }

    public void setMobileNo(String custMobileNo) {
        this.CustMobileNo = custMobileNo;
    }


}
