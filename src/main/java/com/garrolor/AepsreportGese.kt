package com.garrolor

/**
 * Holds one AEPS / Aadhaar-pay report row as the raw strings from the server.
 */
class AepsreportGese {
    var trnID: String? = ""
    var trnDate: String? = ""
    var custMobile: String? = ""
    var rrn: String? = ""
    var bankname: String? = ""
    var aadharNo: String? = ""
    var amount: String? = ""
    var acBal: String? = ""
    var discount_P: String? = ""
    var discount_R: String? = ""
    var statusText: String? = ""
    var charge: String? = ""
    var mode: String? = ""
}
