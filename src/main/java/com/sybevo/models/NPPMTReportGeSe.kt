package com.sybevo.models

/**
 * One NPP_TransactionReport row. The b-fields (batch) stay at their defaults when the row has no BAMT.
 */
class NPPMTReportGeSe {
    var transactionID: String = ""
    var transactionDate: String = ""
    var customerName: String = ""
    var customerMobileNo: String = ""
    var recipientName: String = ""
    var recipientMobileNo: String = ""
    var bankName: String = ""
    var accountNo: String = ""
    var amount: String = ""
    var bankRefNo: String = ""
    var transactionFee: String = ""
    var channel: String = ""
    var status: String = ""
    var remarks: String = ""
    var recipientNo: Int = 0
    var bno: Int = 0
    var bamt: String = ""
    var bfee: String = ""
    var btid: String = ""
    var butr: String = ""
    var bst: String = ""
    var charge: String = ""
    var earn: String = ""
}
