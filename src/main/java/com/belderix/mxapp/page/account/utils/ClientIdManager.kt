/*
 * Saves and reads a single client id string in the "account" MMKV store.
 */
package com.belderix.mxapp.page.account.utils

import com.belderix.mxapp.base.utils.SharedPrefsUtils
import com.tencent.mmkv.MMKV

/**
 * 管理clientId
 */
object ClientIdManager {
    /**
     * Lazy, so the store is opened only on the first save or read.
     */
    private val mmkv: MMKV by lazy {
        SharedPrefsUtils.get("account")
    }

    private const val CLIENT_ID = "mob.client.id"

    /**
     * 保存clientId
     */
    fun saveClientId(clientId: String) {
        mmkv.encode(CLIENT_ID, clientId)
    }

    fun getClientId(): String {
        return with(SharedPrefsUtils) { mmkv.read(CLIENT_ID, "") }
    }
}
