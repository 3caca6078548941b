/*
 * Remembers pairing Wi-Fi networks in shared preferences: one newline-joined name list, newest
 * first, plus a password for each name under its own key.
 */
package com.belderix.mxapp.page.pair.utils

import com.belderix.mxapp.base.utils.SharedPrefsUtils

/** The Wi-Fi networks used for pairing, newest first, with their passwords. */
object PairWiFiSPManage {
    private const val SSIDS = "pair.wifi.ssids"
    private const val PWD = "pair.wifi.pwd."

    fun saveWifi(ssid: String, pwd: String) {
        // The saved name moves to the front and any older copy is dropped: with "b\na" stored,
        // saveWifi("a") stores "a\nb".
        val ssids = listOf(ssid) + (getWifiSSIDArray()?.filter { it != ssid } ?: emptyList())
        SharedPrefsUtils.get().encode(SSIDS, ssids.joinToString("\n"))
        SharedPrefsUtils.get().encode(PWD + ssid, pwd)
    }

    fun getWifiPwd(ssid: String): String = SharedPrefsUtils.get().decodeString(PWD + ssid, null) ?: ""

    fun getWifiSSIDArray(): Array<String>? =
        SharedPrefsUtils.get().decodeString(SSIDS, null)?.split("\n")?.filter { it.isNotEmpty() }?.toTypedArray()
}
