/*
 * Keeps account settings for the app: a flag for whether country selection is supported, held in
 * memory only, and a client id stored in the "account" MMKV store, so the id survives restarts.
 */
package com.belderix.mxapp.utils

import com.tencent.mmkv.MMKV

object AccountManager {

    /**
     * 是否支持选择地区
     */
    private var isSelectCountry: Boolean = false

    private const val CLIENT_ID = "mob.client.id"

    private val mmkv: MMKV by lazy { MMKV.mmkvWithID("account") }

    fun setSupportSelectCountry(show: Boolean): AccountManager {
        isSelectCountry = show
        return this
    }

    fun isSupportSelectCountry(): Boolean {
        return isSelectCountry
    }

    fun saveClientId(clientId: String){
        mmkv.encode(CLIENT_ID,clientId)
    }

    fun getClientId(): String{
        // Falls back to "" when no client id has been saved yet, so the `!!` assertion on that
        // default never throws.
        return mmkv.decodeString(CLIENT_ID,"")!!
    }

}
