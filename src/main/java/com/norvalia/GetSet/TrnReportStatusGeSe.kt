package com.norvalia.GetSet

/**
 * Strings are nullable yet start as empty; rtDiscountR alone can never hold null.
 */
class TrnReportStatusGeSe {

    var trnNo: String? = ""

    var trndate: String? = ""
    var sername: String? = ""
    var custmobno: String? = ""
    var amount: String? = ""
    var statustext: String? = ""
    var icon: Int = 0
    var servicetype: String? = ""
    var oprId: String? = ""
    var sertype: String? = ""
    var serId: String? = ""
    var rtDiscountP: String? = ""
    var rtDiscountR: String = ""
    var oprI: String? = ""
    var imageopri: String? = ""
}
