/*
 * Wraps one SharedPreferences file, opened once at construction, with Int and String reads and
 * writes.
 */
package com.mimenix.util

import android.content.Context
import android.content.SharedPreferences

class SharedPrefUtil(context: Context, name: String, mode: Int) {

    private var sharedPreferences: SharedPreferences

    init {
        this.sharedPreferences = context.getSharedPreferences(name, mode)
    }

    fun contains(key: String) = sharedPreferences.contains(key)

    fun clear() {
        sharedPreferences.edit().clear().apply()
    }

    /**
     * Each put commits with apply, so reads see the value at once while the disk write happens in
     * the background.
     */
    fun put(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    fun put(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    /**
     * As an operator, this reads as prefs[key, default]; a missing key yields the default.
     */
    operator fun get(key: String, defaultValue: Int): Int {
        return sharedPreferences.getInt(key, defaultValue)
    }

    operator fun get(key: String, defaultValue: String): String? {
        return sharedPreferences.getString(key, defaultValue)
    }

}
