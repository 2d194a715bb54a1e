package com.garrolor.Adapter

/**
 * Always returns an empty string; none of the arguments are read.
 */
private fun Any.replace(strFirstWord: String, oldValue: String, newValue: String): Any {
    return ""

}
