/*
 * Handles the server reply to an OTP request on the add-beneficiary screen. It toasts the STMSG
 * text with a success icon when STCODE is 0 and an error icon for any other code.
 */
package com.sybevo

import com.norvalia.Interface.Websercall
import sybevo.R
import org.json.JSONObject

class NPPAddBeneficiaryOtpSheetCallback7(private val beneficiary: NPPAddBeneficiary) : Websercall {
    override fun websercallback(response: JSONObject) {
        try {
            val jsoncode: Int = response.getInt("STCODE")
            val jsonmsg: String = response.getString("STMSG")
            if (jsoncode == 0) {
                beneficiary.toastValidationMessage(beneficiary, jsonmsg, R.drawable.succes)
            } else {
                beneficiary.toastValidationMessage(beneficiary, jsonmsg, R.drawable.error)
            }
        } catch (e: Exception) {
            // A missing or non-integer STCODE, or a missing STMSG, throws and is shown as an error
            // toast instead.
            e.printStackTrace()
            beneficiary.toastValidationMessage(beneficiary, e.message.toString(), R.drawable.error)
        }
    }
}
