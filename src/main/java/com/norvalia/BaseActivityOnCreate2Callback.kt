/*
 * Handles one web-service reply: for STCODE 0 it stores BALANCE, and OS when present, in the
 * shared GeSe fields and refreshes the home screen; any other code shows STMSG as an error toast.
 */
package com.norvalia

import com.norvalia.GetSet.CommonGeSe.GeSe
import com.norvalia.Interface.Websercall

import org.json.JSONObject

class BaseActivityOnCreate2Callback(private val activity: BaseActivity, private val baseActivity: BaseActivity?) : Websercall {

     override fun websercallback(jsonobj: JSONObject) {
            // A missing or mistyped field stops handling at that point, and the exception is only
            // printed.
            try {
                if (jsonobj.getInt("STCODE") == 0) {
                    val msgobject = jsonobj.getJSONObject("STMSG")
                    GeSe.bal = msgobject.getString("BALANCE")
                    if (msgobject.has("OS")) {
                        GeSe.outstanding = msgobject.getString("OS")
                    }
                    BaseActivity.updateHomeUI(activity)
                } else {
                    val str = jsonobj.getString("STMSG")
                    baseActivity!!.toastValidationMessage(activity, str, R.drawable.error)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

    }
}
