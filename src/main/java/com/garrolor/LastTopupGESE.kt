/*
 * Holds one row of the last top-up reply; Gettopupdata copies each field from the matching key of
 * an STMSG entry.
 */
package com.garrolor

class LastTopupGESE {
    var Firmname: String? = ""
    var ContactName: String? = ""
    var MobileNo: String? = ""
    var LastTopupdate: String? = ""
    var LasttopupAMt: String? = ""
    var LastTopupBy: String? = ""
    var MemberCode: String? = ""
    var ActiveStatus = ""
    var PMode = ""
    var Bal = ""
    var BankingBal = ""
}
