/*
 * Handles the reply to the registration request on the registration screen. On STCODE 0, the
 * OTPREQ value picks the next step. A value of 1 opens the OTP bottom sheet. Any other value shows
 * an alert with STMSG, and its OK button closes the screen with RESULT_OK. A non-zero STCODE shows
 * STMSG as an error toast.
 */
package com.sybevo

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.Interface.Websercall
import sybevo.R
import org.json.JSONObject

class NPPRegistrationOnCreateCallback(private val registration: NPPRegistration) : Websercall {
    override fun websercallback(jsonObject: JSONObject) {
        try {
            val jsoncode: Int = jsonObject.getInt("STCODE")
            val jsonmsg: String = jsonObject.getString("STMSG")
            if (jsoncode == 0) {
                var emailreq = jsonObject.getInt("OTPREQ")
                registration.OTPType = 1
                if (emailreq == 1) {
                    registration.OTPType = 1
                    registration.showOTPBottomSheetDialog()
                } else {
                    val builder = AlertDialog.Builder(registration)
                    builder.setTitle(CommonGeSe.GeSe.app_name)
                    builder.setMessage(jsonmsg)
                    builder.setIcon(R.drawable.succes)
                    builder.setPositiveButton(
                        "OK"
                    ) { dialog, which ->
                        registration.setResult(AppCompatActivity.RESULT_OK)
                        registration.finish()
                        dialog.dismiss()
                    }
                    val alert = builder.create()
                    alert.show()
                }
            } else {
                registration.toastValidationMessage(registration, jsonmsg, R.drawable.error)
            }
        } catch (e: Exception) {
            // A parse failure here is only logged, so the user sees no message.
            e.printStackTrace()
        }
    }
}
