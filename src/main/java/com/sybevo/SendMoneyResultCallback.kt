/*
 * Turns a STCODE/STMSG JSON reply into a toast on the SendMoney screen, with the success icon for
 * code 0 and the error icon for any other code.
 */
package com.sybevo

import com.norvalia.Interface.Websercall
import sybevo.R
import org.json.JSONObject

internal class SendMoneyResultCallback(private val sendMoney: SendMoney) : Websercall {
    override fun websercallback(jsonObject: JSONObject) {
        try {
            val iSTCode = jsonObject.getInt("STCODE")
            val strSTMSG = jsonObject.getString("STMSG")
            if (iSTCode == 0) {
                sendMoney.toastValidationMessage(sendMoney, strSTMSG, R.drawable.succes)
            } else {
                sendMoney.toastValidationMessage(sendMoney, strSTMSG, R.drawable.error)
            }
        } catch (ex: Exception) {
            // Reached when a key is missing or has the wrong type, and the exception message is
            // then shown as an error toast.
            ex.printStackTrace()
            sendMoney.toastValidationMessage(sendMoney, ex.message.toString(), R.drawable.error)
        }
    }
}
