/*
 * Plain holder for one bank record's codes, name and IFSC fields, each defaulting to empty, zero
 * or false.
 */
package com.norvalia.GetSet

class EKOBankGeSe {
    var masterIFSC: String = ""
    var bankid: String = ""
    var bankcode: String = ""
    var bankname: String = ""
    var ifsc_status: Int = 0

    var channels: Int = 0
    var verifyneed: Boolean = false

}
