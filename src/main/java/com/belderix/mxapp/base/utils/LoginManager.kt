/*
 * Keeps these values in their own MMKV store with ID "login", opened lazily on first use; being
 * logged in means only that a non-empty token is stored.
 */
package com.belderix.mxapp.base.utils

import com.tencent.mmkv.MMKV

/**
 * The logged-in state: the access token, the last account and the chosen region (iso3).
 */
object LoginManager {
    private const val TOKEN = "login.token"
    private const val ACCOUNT = "login.account"
    private const val REGION = "login.region"

    private val mmkv: MMKV by lazy { MMKV.mmkvWithID("login") }

    val token: String
        get() = mmkv.decodeString(TOKEN, "")!!

    var account: String
        get() = mmkv.decodeString(ACCOUNT, "")!!
        set(value) {
            mmkv.encode(ACCOUNT, value)
        }

    /**
     * Null until a region is saved.
     */
    val selectRegionCode: String?
        get() = mmkv.decodeString(REGION, null)

    fun saveToken(token: String) {
        mmkv.encode(TOKEN, token)
    }

    fun removeToken() {
        // After this, token reads "" and isLogin() returns false.
        mmkv.removeValueForKey(TOKEN)
    }

    fun saveSelectRegionCode(iso3: String) {
        mmkv.encode(REGION, iso3)
    }

    fun isLogin(): Boolean = token.isNotEmpty()
}
