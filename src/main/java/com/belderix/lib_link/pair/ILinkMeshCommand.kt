/*
 * Declares the mesh operations a pairing flow calls by node uuid, each reporting through a
 * callback. setLinkMeshMsg and getLinkMeshMsg send a hex payload with an optional timeout,
 * defaulting to no retry and 1500 ms.
 */
package com.belderix.lib_link.pair

interface ILinkMeshCommand {
    fun provisioning(uuid: String, meshResult: (Boolean) -> Unit)

    fun setUnprovisionedNodeUnicastAddress(uuid: String, meshResult: (Boolean) -> Unit)

    fun setMeshWiFi(uuid: String, hex: String, meshResult: (Boolean) -> Unit)

    fun setLinkMeshMsg(
        uuid: String,
        hex: String,
        timeout: Boolean,
        retry: Boolean = false,
        timeoutMillis: Long = 1500,
        meshResult: (Boolean, Map<String, Any?>?) -> Unit
    )

    /** 配网完成后透传数据*/
    fun getLinkMeshMsg(
        uuid: String,
        hex: String,
        timeout: Boolean,
        retry: Boolean = false,
        timeoutMillis: Long = 1500,
        meshResult: (Boolean, Map<String, Any?>?) -> Unit
    )
}
