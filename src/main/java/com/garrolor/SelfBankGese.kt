/*
 * Holds one self-bank account record as nullable fields, with bankid a Long and the rest strings.
 */
package com.garrolor

class SelfBankGese {

    var autono: String? = null
    var accountHoldNm: String? = null
    var bankid: Long? = null
    var branchname: String? = null
    var accoutnno: String? = null
    var ifsccode: String? = null
    var accoutntype: String? = null
    var upiid: String? = null
    var bankName: String? = null
    var ua: String? = null
}
