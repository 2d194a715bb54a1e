/*
 * Handles the JSON reply after six OTP digits are submitted by reading STCODE and STMSG, then
 * clears the six fields, dismisses the bottom sheet and shows STMSG as a toast on the SendMoney
 * screen. Only code 0 counts as success: it shows the success icon, puts focus back on the first
 * field and calls CustomerLogin with the sender mobile held in SendMoney.Constvalue. Any other
 * code shows the error icon and goes no further.
 */
package com.sybevo

import android.widget.EditText
import com.norvalia.Interface.Websercall
import com.google.android.material.bottomsheet.BottomSheetDialog
import sybevo.R
import org.json.JSONObject

internal class SendMoneyOtpVerifyCallback(
    private val etotp1: EditText,
    private val etotp2: EditText,
    private val etotp3: EditText,
    private val etotp4: EditText,
    private val etotp5: EditText,
    private val etotp6: EditText,
    private val otpDialog: BottomSheetDialog,
    private val sendMoney: SendMoney
) : Websercall {
    override fun websercallback(jsonObject: JSONObject) {
        try {
            // If either key is missing or STCODE is not numeric, control goes straight to the
            // catch block, so the fields keep their text and the dialog stays open.
            val iSTCode = jsonObject.getInt("STCODE")
            val strSTMSG = jsonObject.getString("STMSG")
            if (iSTCode == 0) {
                etotp1.setText("")
                etotp2.setText("")
                etotp3.setText("")
                etotp4.setText("")
                etotp5.setText("")
                etotp6.setText("")
                etotp1.requestFocus()
                otpDialog.dismiss()
                sendMoney.toastValidationMessage(sendMoney, strSTMSG, R.drawable.succes)

                sendMoney.CustomerLogin(SendMoney.Constvalue.strSenderMob)
            } else {
                etotp1.setText("")
                etotp2.setText("")
                etotp3.setText("")
                etotp4.setText("")
                etotp5.setText("")
                etotp6.setText("")
                otpDialog.dismiss()
                sendMoney.toastValidationMessage(sendMoney, strSTMSG, R.drawable.error)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // A null exception message becomes the literal text "null" here.
            sendMoney.toastValidationMessage(sendMoney, ex.message.toString(), R.drawable.error)
        }
    }
}
