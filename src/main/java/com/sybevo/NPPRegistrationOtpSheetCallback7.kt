/*
 * Toasts STMSG from a server reply on the registration screen, with the success icon for STCODE 0
 * and the error icon for any other code.
 */
package com.sybevo

import com.norvalia.Interface.Websercall
import sybevo.R
import org.json.JSONObject

class NPPRegistrationOtpSheetCallback7(private val registration: NPPRegistration) : Websercall {
    override fun websercallback(jsonObject: JSONObject) {
        try {
            val jsoncode: Int = jsonObject.getInt("STCODE")
            val jsonmsg: String = jsonObject.getString("STMSG")
            if (jsoncode == 0) {
                registration.toastValidationMessage(registration, jsonmsg, R.drawable.succes)
            } else {
                registration.toastValidationMessage(registration, jsonmsg, R.drawable.error)
            }
        } catch (e: Exception) {
            // On a parse failure, the exception message is shown as an error toast.
            e.printStackTrace()
            registration.toastValidationMessage(registration, e.message.toString(),R.drawable.error)
        }
    }
}
