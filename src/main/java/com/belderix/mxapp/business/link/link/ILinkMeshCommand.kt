package com.belderix.mxapp.business.link.link

interface ILinkMeshCommand {

    /**
     * 获取 mesh 配网对应 hexString
     *
     * @param uuid 目标设备
     * @param hex 底层通道协议的 hexString
     * @param retry 是否重试
     * @param timeoutMillis 通道协议设置超时
     */
    fun getLinkMeshMsg(
        uuid: String,
        hex: String,
        timeout: Boolean,
        retry: Boolean = false,
        timeoutMillis: Long = 1500,
        meshResult: (Boolean, Map<String, Any>?) -> Unit
    )

    /**
     * Write counterpart of getLinkMeshMsg with the same parameters; MeshPair reads the map's
     * "data" entry as a ByteArray.
     */
    fun setLinkMeshMsg(
        uuid: String,
        hex: String,
        timeout: Boolean,
        retry: Boolean = false,
        timeoutMillis: Long = 1500,
        meshResult: (Boolean, Map<String, Any>?) -> Unit
    )

    /**
     * 设备入网
     */
    fun provisioning(uuid: String, meshResult: (Boolean) -> Unit)

    /**
     * hex is the complete Wi-Fi message; the callback reports only success.
     */
    fun setMeshWiFi(uuid: String, hex: String, meshResult: (Boolean) -> Unit)

    fun setUnprovisionedNodeUnicastAddress(uuid: String, meshResult: (Boolean) -> Unit)
}
