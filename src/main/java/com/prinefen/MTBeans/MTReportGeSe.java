/*
 * Holds one row of a transaction report as plain fields with getters and setters, and keeps one
 * static list of such rows that every instance shares. Each string field starts as an empty string
 * and the two numbers start at zero, so a getter returns null only after its setter was given
 * null. Several accessor names differ from the field they touch: setBTrnID writes batch_id and
 * setBBankRefNo writes batch_refno, which is separate from BankRefNo.
 */
package com.prinefen.MTBeans;

import java.util.ArrayList;

public class MTReportGeSe {

	/**
	 * Defaults to 0 until setStatusCode is called; nothing here checks its range.
	 */
	private int statusCode;
	/**
	 * Kept as a long, unlike the string fields, and defaults to 0.
	 */
	private long RecipientNo;
    private String TransactionID = "";
    private String TransactionDate = "";
    private String CustomerName = "";
    private String CustomerMobileNo = "";
    private String BankRefNo = "";
    private String RecipientName = "";
    private String RecipientMobileNo = "";
    /**
     * The batch fields are set separately from the single-transaction fields above, and nothing
     * here ties the two groups together.
     */
    private String batch_no = "";
    private String batch_amount = "";
    private String batch_id = "";
    /**
     * Written by setBBankRefNo, not setBankRefNo, which writes BankRefNo.
     */
    private String batch_refno = "";
    private String BankName = "";
    private String AccountNo = "";
    private String TransactionFee = "";
    private String Channel = "";
    private String Status = "";
    private String Remarks = "";
    /**
     * Amounts and fees are stored as text, so any formatting or parsing is left to the code that
     * reads them.
     */
    private String Amount = "";

	// ----------------------------------------------------------------------------------------------------------------
	public long getRecipientNo() {
		return RecipientNo;
	}

	public void setRecipientNo(long recipientNo) {
		RecipientNo = recipientNo;
	}

	// ----------------------------------------------------------------------------------------------------------------
	public void setBatchNo(String str) {
		batch_no = str;
	}

	public String getBatchNo() {
		return batch_no;
	}

	// ----------------------------------------------------------------------------------------------------------------
	public void setBankRefNo(String str) {
		BankRefNo = str;
	}

	public String getBankRefNo() {
		return BankRefNo;
	}

	// ----------------------------------------------------------------------------------------------------------------
	public void setBatchAmount(String str) {
		batch_amount = str;
	}

	public String getBatchAmount() {
		return batch_amount;
	}

	// ----------------------------------------------------------------------------------------------------------------
	public void setBTrnID(String str) {
		// Stores into batch_id; the method name does not match the field.
		batch_id = str;
	}

	public String getBTrnID() {
		return batch_id;
	}

	// ----------------------------------------------------------------------------------------------------------------
	public void setBBankRefNo(String str) {
		// Stores into batch_refno, a value separate from BankRefNo.
		batch_refno = str;
	}

	public String getBBankRefNo() {
		return batch_refno;
	}

	// ----------------------------------------------------------------------------------------------------------------
	public void setTransactionID(String str) {
		TransactionID = str;
	}

	public String getTransactionID() {
		return TransactionID;
	}

	// ----------------------------------------------------------------------------------------------------------------

	public void setTransactionDate(String str) {
		TransactionDate = str;
	}

	public String getTransactionDate() {
		return TransactionDate;
	}

	// ----------------------------------------------------------------------------------------------------------------

	public void setCustomerName(String str) {
		CustomerName = str;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	// ----------------------------------------------------------------------------------------------------------------

	public void setCustomerMobileNo(String str) {
		CustomerMobileNo = str;
	}

	public String getCustomerMobileNo() {
		return CustomerMobileNo;
	}

	// ----------------------------------------------------------------------------------------------------------------

	public void setRecipientName(String str) {
		RecipientName = str;
	}

	public String getRecipientName() {
		return RecipientName;
	}

	/**
	 * The recipient mobile number is a string, while RecipientNo above is a long; the two are
	 * separate fields.
	 */
	public void setRecipientMobileNo(String str) {
		RecipientMobileNo = str;
	}

	public String getRecipientMobileNo() {
		return RecipientMobileNo;
	}

	// ----------------------------------------------------------------------------------------------------------------

	public void setBankName(String str) {
		BankName = str;
	}

	public String getBankName() {
		return BankName;
	}

	// ----------------------------------------------------------------------------------------------------------------

	public void setAccountNo(String str) {
		AccountNo = str;
	}

	public String getAccountNo() {
		return AccountNo;
	}
	//----------------------------------------------------------------------------------TransactionFee--------------
	public void setTransactionFee(String str) {
		TransactionFee = str;
	}

	/**
	 * Returns the fee text exactly as set, or an empty string by default.
	 */
	public String getTransactionFee() {
		return TransactionFee;
	}

	//----------------------------------------------------------------------------------Channel--------------
	public void setChannel(String str) {
		Channel = str;
	}

	public String getChannel() {
		return Channel;
	}

	//----------------------------------------------------------------------------------Status--------------
	public void setStatus(String str) {
		Status = str;
	}

	public String getStatus() {
		return Status;
	}

	//----------------------------------------------------------------------------------Remarks--------------
	public void setRemarks(String str) {
		Remarks = str;
	}

	public String getRemarks() {
		return Remarks;
	}


	/**
	 * Writes Amount, kept apart from batch_amount, which setBatchAmount writes.
	 */
	public void setAmount(String str) {
		Amount = str;
	}

	public String getAmount() {
		return Amount;
	}

	// ----------------------------------------------------------------------------------------------------------------

	public void setStatusCode(int StatusCode) {
		this.statusCode = StatusCode;
	}

	/**
	 * Returns 0 when setStatusCode was never called.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	// ----------------------------------------------------------------------------------Report Array-------------------------
	private static ArrayList<MTReportGeSe> reportArray;

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getReportArray, and a new list replaces it for all instances.
	 */
	public static void setReportArray(ArrayList<MTReportGeSe> reportArray) {
		MTReportGeSe.reportArray = reportArray;
	}

	/**
	 * Returns null until setReportArray has been called, since the field has no initializer.
	 */
	public static ArrayList<MTReportGeSe> getReportArray() {
		return reportArray;
	}

}
