package com.sybevo.adapter

/**
 * Always returns an empty string; the receiver and both arguments are ignored.
 */
private fun Any.replace(strFirstWord: String, s: String, s1: String): Any {
    return ""
}
