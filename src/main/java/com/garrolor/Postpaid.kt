package com.garrolor

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType

/**
 * Postpaid mobile bill: the UtilityDetails form (same extras from AdapterServiceList, bill fetch
 * for UB services, MobileRecharge payment) with the customer's 10-digit mobile number as the
 * customer number. Back returns to the "po" operator list.
 */
class Postpaid : UtilityDetails() {

    override fun onCreate(savedInstanceState: Bundle?) {
        prefix = "po"
        super.onCreate(savedInstanceState)
        pCustomermobile.hint = resources.getString(R.string.plsentermobileno)
        pCustomermobile.inputType = InputType.TYPE_CLASS_PHONE
        pCustomermobile.filters = arrayOf(InputFilter.LengthFilter(10))
    }

    override fun checkCustomerNo(): Boolean {
        if (!super.checkCustomerNo()) return false
        if (pCustomermobile.text.toString().trim().length != 10) {
            toastValidationMessage(this, resources.getString(R.string.plsenterdigitmobno), R.drawable.error)
            return false
        }
        return true
    }
}
