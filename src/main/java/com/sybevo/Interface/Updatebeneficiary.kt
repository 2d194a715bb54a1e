/*
 * Callback for beneficiary screens: an optional transaction-success hook with an empty default,
 * plus a required delete handler.
 */
package com.sybevo.Interface

import com.sybevo.models.NPPRecepientDetailGeSe

import java.util.ArrayList

interface Updatebeneficiary {
    fun Trnsuccess(limit: String) {}
    fun DeleteBeneficiary(nppAddBeneficiary: ArrayList<NPPRecepientDetailGeSe>)

}
