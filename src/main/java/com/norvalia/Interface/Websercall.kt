/*
 * Declared as a fun interface, so a lambda can receive the JSONObject passed to websercallback.
 */
package com.norvalia.Interface

import org.json.JSONObject

fun interface Websercall {
    fun websercallback(jsonobj: JSONObject)
}
