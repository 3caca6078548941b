package com.belderix.lib_link.pair

/** What mesh pairing asks of the app: provisioning, messages, configuration and the bind at the end. */
interface IMeshPairFun : ILinkMeshCommand {
    fun setConfigBeforeWiFi(uuid: String, configResult: (configured: Boolean) -> Unit)

    fun pairCompleted(param: Map<String, Any>)
}

/** The cloud calls of Fog BLE-assisted Wi-Fi pairing. */
interface IFogPairFun {
    fun getFogRandom(pk: String, dn: String, random: (randomDate: String) -> Unit)

    fun getFogBleKey(pk: String, dn: String, random: String, cipher: String, bleKey: (bleKey: String) -> Unit)

    fun getFogConnectState(map: Map<String, Any>, result: (connected: Boolean) -> Unit)

    fun pairCompleted(param: Map<String, Any>)
}

/** The cloud call of Ali BLE-assisted Wi-Fi pairing. */
interface IALPairFun {
    fun getAliCipher(param: Map<String, Any>, aliCipher: (aliCipher: String) -> Unit)

    fun pairCompleted(param: Map<String, Any>)
}
