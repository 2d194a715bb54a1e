package com.sybevo.Interface

/**
 * Hands a picked search result back to the add-beneficiary screen.
 */
interface Addbeneficiaryinf {
    fun bankdetails(recepientBank: String?, recepientMob: String?, recepientAcNo: String?, recepientName: String?, recepientIFSC: String?)
}
