package com.garrolor

import android.content.Context
import android.content.SharedPreferences

/**
 * Universal SharedPreferences Data Store
 * A thread-safe utility for managing app-wide preferences
 */
class SharedPrefDataStore private constructor(private val sharedPreferences: SharedPreferences) {

    companion object {


        /**
         * Key under which the OTP status flag is stored.
         */
        const val OTPSTATUS = "otp_status"


        /**
         * Volatile lets a thread that skips the lock still see a fully built instance.
         */
        @Volatile
        private var INSTANCE: SharedPrefDataStore? = null

        /**
         * Get the singleton instance
         * @param context Application context
         * @param name Name of the SharedPreferences file (default: "app_prefs")
         * @return SharedPrefDataStore instance
         */
        fun getInstance(
            context: Context,
            name: String = "app_prefs"
        ): SharedPrefDataStore {
            // Only the first call creates the store, so its name picks the file for the whole
            // process. Later calls with a different name still get that first file.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    // The application context is used so the singleton never holds an Activity.
                    val instance = SharedPrefDataStore(
                        context.applicationContext
                            .getSharedPreferences(name, Context.MODE_PRIVATE)
                    )
                    INSTANCE = instance
                    instance
                }
            }
        }
    }

    // ============ STRING OPERATIONS ============

    /**
     * Store a string value
     * @param key The preference key
     * @param value The string value to store
     */
    fun putString(key: String, value: String) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        sharedPreferences.edit().putString(key, value).apply()
    }

    /**
     * Retrieve a string value
     * @param key The preference key
     * @param defaultValue Default value if key doesn't exist (default: "")
     * @return The stored string value or default value
     */
    fun getString(key: String, defaultValue: String = ""): String {
        // The fallback turns a null from the platform into the default, so callers never get null.
        return sharedPreferences.getString(key, defaultValue) ?: defaultValue
    }

    // ============ INTEGER OPERATIONS ============

    /**
     * Store an integer value
     * @param key The preference key
     * @param value The integer value to store
     */
    fun putInt(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    /**
     * Retrieve an integer value
     * @param key The preference key
     * @param defaultValue Default value if key doesn't exist (default: 0)
     * @return The stored integer value or default value
     */
    fun getInt(key: String, defaultValue: Int = 0): Int {
        // Reading a key stored with another type throws ClassCastException instead of returning
        // the default. The same holds for the other getters.
        return sharedPreferences.getInt(key, defaultValue)
    }

    // ============ LONG OPERATIONS ============

    /**
     * Store a long value
     * @param key The preference key
     * @param value The long value to store
     */
    fun putLong(key: String, value: Long) {
        sharedPreferences.edit().putLong(key, value).apply()
    }

    /**
     * Retrieve a long value
     * @param key The preference key
     * @param defaultValue Default value if key doesn't exist (default: 0)
     * @return The stored long value or default value
     */
    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return sharedPreferences.getLong(key, defaultValue)
    }

    // ============ FLOAT OPERATIONS ============

    /**
     * Store a float value
     * @param key The preference key
     * @param value The float value to store
     */
    fun putFloat(key: String, value: Float) {
        sharedPreferences.edit().putFloat(key, value).apply()
    }

    /**
     * Retrieve a float value
     * @param key The preference key
     * @param defaultValue Default value if key doesn't exist (default: 0f)
     * @return The stored float value or default value
     */
    fun getFloat(key: String, defaultValue: Float = 0f): Float {
        return sharedPreferences.getFloat(key, defaultValue)
    }

    // ============ BOOLEAN OPERATIONS ============

    /**
     * Store a boolean value
     * @param key The preference key
     * @param value The boolean value to store
     */
    fun putBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    /**
     * Retrieve a boolean value
     * @param key The preference key
     * @param defaultValue Default value if key doesn't exist (default: false)
     * @return The stored boolean value or default value
     */
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    // ============ REMOVE & CLEAR OPERATIONS ============

    /**
     * Remove a specific value by key
     * @param key The preference key to remove
     */
    fun remove(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

    /**
     * Clear all stored preferences
     */
    fun clear() {
        // This wipes every key in the file, OTPSTATUS included, not only keys this class wrote.
        sharedPreferences.edit().clear().apply()
    }

    /**
     * Check if a key exists in the preferences
     * @param key The preference key
     * @return true if key exists, false otherwise
     */
    fun contains(key: String): Boolean {
        // True even when the stored value equals the default the getters would return.
        return sharedPreferences.contains(key)
    }

}
