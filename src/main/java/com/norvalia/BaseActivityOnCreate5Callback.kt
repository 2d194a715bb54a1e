/*
 * Passes every web-service JSON reply unchanged to the activity's getCallRequest for handling.
 */
package com.norvalia

import com.norvalia.Interface.Websercall

import org.json.JSONObject

class BaseActivityOnCreate5Callback(private val activity: BaseActivity) : Websercall {
    override fun websercallback(jsonobj: JSONObject) {
        activity.getCallRequest(jsonobj)
    }
}
