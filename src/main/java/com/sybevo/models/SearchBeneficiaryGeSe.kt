package com.sybevo.models

/**
 * One DMR_SearchBeneficiary row: BN, BKN, ACN, IFS and VER.
 */
class SearchBeneficiaryGeSe {
    var beneficiaryNM: String = ""
    var beneficiaryBKN: String = ""
    var beneficiaryACN: String = ""
    var beneficiaryIFS: String = ""
    var beneficiaryVER: String = ""
}
