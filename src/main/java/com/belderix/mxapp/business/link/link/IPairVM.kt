/*
 * Callback-based operations a pairing flow uses to fetch ciphers, random values and BLE keys for a
 * product key and device name, check connection state, and bind a device.
 */
package com.belderix.mxapp.business.link.link

interface IPairVM {

    fun getAliCipher(param: Map<String, Any>, aliCipher: (String) -> Unit)

    fun getFogRandom(pk: String, dn: String, random: (String) -> Unit)

    fun getFogBleKey(
        pk: String,
        dn: String,
        random: String,
        cipher: String,
        bleKey: (String) -> Unit
    )

    fun getFogConnectState(map: Map<String, Any>, bind: () -> Unit)

    fun bindDevice(param: Map<String, Any>)

}
