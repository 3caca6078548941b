/*
 * Opens MMKV stores, the default one for a null or blank name and a named one otherwise. It also
 * adds a read extension that picks the typed decode call from the default value's runtime type.
 */
package com.belderix.mxapp.base.utils

import com.tencent.mmkv.MMKV

/**
 * MMKV缓存管理
 */

object SharedPrefsUtils {

    fun get(name: String? = null): MMKV {
        return if (name.isNullOrBlank()) {
            MMKV.defaultMMKV()!!
        } else {
            MMKV.mmkvWithID(name)!!
        }
    }

    /**
     * A Boolean or null default reaches the error branch; for those types call the decode methods
     * directly. The result is cast unchecked back to T.
     */
    fun <T> MMKV.read(key: String, value: T): T {
        return when (value) {
            is Int -> {
                this.decodeInt(key, value)
            }

            is Long -> {
                this.decodeLong(key, value)
            }

            is Float -> {
                this.decodeFloat(key, value)
            }

            is Double -> {
                this.decodeDouble(key, value)
            }

            is String -> {
                this.decodeString(key, value)
            }

            is ByteArray -> {
                this.decodeBytes(key, value)
            }

            else -> {
                error("not support this type, please use mmkv.decodexxx to get value")
            }
        } as T
    }
}
