/*
 * Handles the server reply to the OTP submitted on the registration screen. STCODE 0 and STCODE 4
 * take the same path: clear the six OTP fields, refocus the first, dismiss the dialog, toast STMSG
 * with the success icon and finish with RESULT_OK. Any other code clears the fields, dismisses the
 * dialog and toasts STMSG as an error. The screen stays open in that case.
 */
package com.sybevo

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.norvalia.Interface.Websercall
import sybevo.R
import org.json.JSONObject

/**
 * Unlike the add-beneficiary variant, the activity comes last here, after the six OTP fields.
 */
class NPPRegistrationOtpSheetCallback8(private val etotp1: EditText,

    private val etotp2: EditText,
    private val etotp3: EditText,
    private val etotp4: EditText,
    private val etotp5: EditText,
    private val etotp6: EditText,
    private val registration: NPPRegistration) : Websercall {
    override fun websercallback(jsonObject: JSONObject) {
        try {
            val jsoncode: Int = jsonObject.getInt("STCODE")
            val jsonmsg: String = jsonObject.getString("STMSG")

            if (jsoncode == 0) {
                etotp1.text.clear()
                etotp2.text.clear()
                etotp3.text.clear()
                etotp4.text.clear()
                etotp5.text.clear()
                etotp6.text.clear()
                etotp1.requestFocus()
                // otpdialog must already be set when this reply arrives. If it is null, the !!
                // throws and the catch shows an error toast, so the screen does not finish.
                registration.otpdialog!!.dismiss()
                registration.toastValidationMessage(
                    registration,
                    jsonmsg,
                    R.drawable.succes
                )
                registration.setResult(AppCompatActivity.RESULT_OK)
                registration.finish()
            } else if (jsoncode == 4) {
                etotp1.text.clear()
                etotp2.text.clear()
                etotp3.text.clear()
                etotp4.text.clear()
                etotp5.text.clear()
                etotp6.text.clear()
                etotp1.requestFocus()
                registration.otpdialog!!.dismiss()
                registration.toastValidationMessage(
                    registration,
                    jsonmsg,
                    R.drawable.succes
                )
                registration.setResult(AppCompatActivity.RESULT_OK)
                registration.finish()
            } else {
                // This branch makes no focus request, and the dialog is dismissed straight after.
                etotp1.text.clear()
                etotp2.text.clear()
                etotp3.text.clear()
                etotp4.text.clear()
                etotp5.text.clear()
                etotp6.text.clear()
                registration.otpdialog!!.dismiss()
                registration.toastValidationMessage(
                    registration,
                    jsonmsg,
                    R.drawable.error
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            registration.toastValidationMessage(
                registration,
                e.message.toString(),
                R.drawable.error
            )
        }
    }
}
