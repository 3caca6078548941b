// Stand-in for Tencent MMKV (key-value storage; not served from a registry here): each store is an
// Android SharedPreferences file of the same name, with the members the app calls.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

/**
 * Each store id maps to a private SharedPreferences file "mmkv.<id>", looked up on every access,
 * so initialize must run first or every read or write throws; doubles go in as raw long bits, byte
 * arrays as Base64; MMKV itself writes memory-mapped files.
 */
class MMKV private constructor(private val id: String) {
    private val prefs: SharedPreferences
        get() = requireContext().getSharedPreferences("mmkv.$id", Context.MODE_PRIVATE)


    companion object {
        private var context: Context? = null

        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.absolutePath + "/mmkv"
        }

        fun mmkvWithID(id: String): MMKV = MMKV(id)

        fun defaultMMKV(): MMKV? = mmkvWithID("default")

        private fun requireContext(): Context =
            context ?: throw IllegalStateException("MMKV.initialize(context) has not been called")
    }

    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()
    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()
    fun encode(key: String, value: Long): Boolean = prefs.edit().putLong(key, value).commit()
    fun encode(key: String, value: Float): Boolean = prefs.edit().putFloat(key, value).commit()
    fun encode(key: String, value: Double): Boolean = prefs.edit().putLong(key, value.toRawBits()).commit()
    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()
    fun encode(key: String, value: ByteArray?): Boolean =
        prefs.edit().putString(key, value?.let { android.util.Base64.encodeToString(it, android.util.Base64.NO_WRAP) }).commit()

    fun decodeBool(key: String, defaultValue: Boolean = false): Boolean = prefs.getBoolean(key, defaultValue)
    fun decodeInt(key: String, defaultValue: Int = 0): Int = prefs.getInt(key, defaultValue)
    fun decodeLong(key: String, defaultValue: Long = 0L): Long = prefs.getLong(key, defaultValue)
    fun decodeFloat(key: String, defaultValue: Float = 0f): Float = prefs.getFloat(key, defaultValue)
    fun decodeDouble(key: String, defaultValue: Double = 0.0): Double =
        if (prefs.contains(key)) Double.fromBits(prefs.getLong(key, 0L)) else defaultValue
    fun decodeString(key: String, defaultValue: String? = null): String? = prefs.getString(key, defaultValue)
    fun decodeBytes(key: String, defaultValue: ByteArray? = null): ByteArray? =
        prefs.getString(key, null)?.let { android.util.Base64.decode(it, android.util.Base64.NO_WRAP) } ?: defaultValue

    fun removeValueForKey(key: String) {
        prefs.edit().remove(key).commit()
    }

    fun containsKey(key: String): Boolean = prefs.contains(key)
}
