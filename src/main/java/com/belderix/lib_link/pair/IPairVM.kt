/*
 * Declares the backend requests a pairing flow relies on: Wi-Fi lookup, random, key and cipher
 * retrieval, connection state and binding. Each returns its result through a callback instead of a
 * return value.
 */
package com.belderix.lib_link.pair

interface IPairVM {
    fun getFogBleKey(
        pk: String,
        dn: String,
        random: String,
        cipher: String,
        bleKey: (String) -> Unit
    )

    fun getFogConnectState(
        map: Map<String, Any?>,
        bind: () -> Unit
    )

    fun getWiFi(identifier: String, wifiInfo: (String, String) -> Unit)

    fun getFogRandom(
        pk: String,
        dn: String,
        random: (String) -> Unit
    )

    fun getAliCipher(param: Map<String, Any?>, aliCipher: (String) -> Unit)

    fun bindDevice(param: Map<String, Any?>)
}
