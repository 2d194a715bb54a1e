/*
 * Wraps one private SharedPreferences file, named from GeSe.app_name, with accessors for a token
 * and its status flag, two integer counters and strings under caller-given keys. Only the Context
 * constructor opens the file; after the no-argument one, settings stays null and every accessor
 * throws. Each setter takes a fresh editor into the shared editor field and saves with apply,
 * while getters fall back to false, 0 or an empty string when a key is absent.
 */
package com.norvalia

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle

import com.norvalia.GetSet.CommonGeSe.GeSe
import com.norvalia.location.LocationPermissionActivity

class SessionManage : LocationPermissionActivity {
    var settings: SharedPreferences? = null

    var editor: SharedPreferences.Editor? = null

    val PREF_KEY_CURRENT_LOG = "PREF_KEY_CURRENT_LOG"
    /**
     * Keys are built per instance at construction; with app_name "X", the token key is
     * "X_TokenKey".
     */
    val PREFS_NAME = GeSe.app_name + "_isSendToken"
    val PREFS_KEY = GeSe.app_name + "_TokenStatus"
    val PREFS_TOKEN_KEY = GeSe.app_name + "_TokenKey"
    val PREFS_CustomerNumber = GeSe.app_name + "_CustomerNumber"
    val PREFS_AUTOCHECKOFFER = GeSe.app_name + "_AutoCheckOffer"
    val PREFS_Loginstatus = GeSe.app_name + "_LoginStatus"
    val PREFS_Loginmobile = GeSe.app_name + "_LoginMobile"
    val PREFS_AllPermissions = GeSe.app_name + "_AllPermissions"
    val PREFS_COUNT = GeSe.app_name + "count"
    val PREFS_COUNTStatus = GeSe.app_name + "countstatus"
     val PREFS_LONG = GeSe.app_name + "longitude"
     val PREFS_LAT = GeSe.app_name + "latitude"

    /**
     * This key has no app-name prefix, so it stays the same whatever GeSe.app_name holds.
     */
    val PREFS_DeviceSpinner = "_PREFS_DeviceSpinner"

    constructor() : super()

    constructor(context: Context?) : this() {

        settings = context!!.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
    }

    fun setTokenStatus(tokenStatus: Boolean) {
        // apply updates memory at once and writes to disk in the background, so getTokenStatus
        // sees the new value immediately.
        editor = settings!!.edit()
        editor!!.putBoolean(PREFS_KEY, tokenStatus)
        editor!!.apply()
    }

    fun getTokenStatus(): Boolean {
        return settings!!.getBoolean(PREFS_KEY, false)
    }

    fun setToken(token: String?) {
        editor = settings!!.edit()
        editor!!.putString(PREFS_TOKEN_KEY, token)
        editor!!.apply()
    }

    fun getToken(): String? {
        // Passing null to setToken removes the key, so it then reads back as an empty string.
        return settings!!.getString(PREFS_TOKEN_KEY, "")
    }

    fun setPrefsCount(count: Int) {
        editor = settings!!.edit()
        editor!!.putInt(PREFS_COUNT, count)
        editor!!.apply()
    }

    fun setPrefsCountStatus(count: Int) {
        editor = settings!!.edit()
        editor!!.putInt(PREFS_COUNTStatus, count)
        editor!!.apply()
    }

    fun getprefcount(): Int {
        // Both counters read 0 until set, so an unset counter cannot be told from a stored 0.
        return settings!!.getInt(PREFS_COUNT, 0)
    }

    fun getprefcountstatus(): Int {
        return settings!!.getInt(PREFS_COUNTStatus, 0)
    }

    fun setlangitude(key : String?,lang: String) {
        editor = settings!!.edit()
        editor!!.putString(key, lang)
        editor!!.apply()
    }

    fun getlangitude(lang: String?): String? {
       return settings!!.getString(lang, "")
    }

    fun setString(key: String?, value: String?) {

        editor = settings!!.edit()
        editor!!.putString(key, value)
        editor!!.apply()
    }

    fun setString1(s: String?, value1: String?) {
        editor = settings!!.edit()
        editor!!.putString(s, value1)
        editor!!.apply()
    }

    fun setbankstrinf(key: String?, value: String?) {
        editor = settings!!.edit()
        editor!!.putString(key, value)
        editor!!.apply()
    }

    /**
     * Unlike the other string getters, the caller chooses what an absent key returns.
     */
    fun getString(s: String?, s1: String?): String? {
        return settings!!.getString(s, s1)
    }

    fun getStringper(key: String?): String? {
        return settings!!.getString(key, "")
    }

    fun getBankStrValue(key: String?): String? {
        return settings!!.getString(key, "")
    }

    fun getStrValue(key: String?): String? {
        return settings!!.getString(key, "")
    }

    // The value is stored under the given key
    fun setStrValue(key: String?, value: String?) {
        editor = settings!!.edit()
        editor!!.putString(key, value)
        editor!!.apply()
    }
}
