package com.sybevo.models

/**
 * One NPP bank (NPP_GetBankList row or NPPBank table row).
 */
class NPPBankGeSe {
    var bankid: String = ""
    var banknm: String = ""
    var ifsccode: String = ""
    var accountVerification: String = ""
}
