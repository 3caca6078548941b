/*
 * Declares the app-side operations that the pairing flow calls: checking gateway config, normal
 * and replacement binding, guide and route lookups, and fetching keys, randoms and ciphers. Most
 * results come back through callbacks, often with nullable values. Route lookups and the
 * product-key lookup return directly instead. An implementation is held in
 * PairManager.pairBusiness.
 */
package com.belderix.mxapp.base.pair.viewmodel

import com.belderix.mxapp.base.bean.DeviceRuleBean

interface IPairBusiness {
    /*
    Bind Gateway*/
    fun checkGatewayConfig(uuid: String, result: (isSupportOnlineConfigNet: Boolean) -> Unit)

    /**
     * This has no callback, so nothing about its outcome is reported back to the caller.
     */
    fun setDeviceIdentifier(identifier: String, pk: String, compositeProductKey: String?)

    /**
     * Replacement binding is keyed by device uuid, whereas executeBind takes an identifier. Both
     * report only a success flag.
     */
    fun executeReplaceBind(
        uuid: String,
        bindParams: MutableMap<String, Any>,
        result: (success: Boolean) -> Unit
    )

    /**
     * roomAddress is Int?, matching the room address PairManager keeps through setFromRoomInfo.
     */
    fun executeBind(
        identifier: String,
        bindParams: MutableMap<String, Any>,
        roomAddress: Int?,
        result: (success: Boolean) -> Unit
    )


    /**
     * 路由管理
     * 路由配网成功后
     */
    fun getPairSuccessfulRoute(): String


    /**
     * Mesh配网
     * 获取产品对应的配网引导
     */
    fun getPairGuideInfo(
        productKey: String,
        result: (pairInfo: String?) -> Unit
    )

    /**
     * 获取设备的连接状态
     *
     */
    fun getFogConnectState(paramMap: Map<String, Any>, result: (isConnected: Boolean) -> Unit)


    /**
     * 根据产品identifier获取产品pair中需要的信息
     * @return Pair < ProductKey, ProductName >
     */
    fun getProductKeyPairByIdentifier(identifier: String): Pair<String, String?>?

    /**
     * 获取mesh设备的 mesh地址
     */
    fun getDeviceMeshAddress(
        uuid: String,
        replaceIotId: String?,
        meshAddressResult: (pair: Int?) -> Unit
    )

    /**
     * 请求云端加密秘钥 encrypt
     *
     * @param paramMap
     * @param result
     */
    fun getAliCipher(paramMap: Map<String, Any>, result: (encrypt: String?) -> Unit)

    /**
     * 请求云端随机数
     *
     * @param paramMap
     * @param result
     */
    fun getFogRandom(paramMap: Map<String, Any>, result: (random: String?) -> Unit)

    /**
     * 获取网关的BleKey
     *
     * @param paramMap
     * @param result
     */
    fun getFogBleKey(paramMap: Map<String, Any>, result: (bleKey: String?) -> Unit)


    /**
     * 替换网关-基础信息
     */
    fun getReplaceDeviceRule(
        uuid: String,
        replaceIotId: String,
        roomAddress: Int? = null,
        result: (DeviceRuleBean?) -> Unit
    )


    /**
     * 替换网关-成功后页面路由
     */
    fun getReplaceSuccessfulRoute(): String

    /**
     * 还原网关AP
     */
    fun restoreAPGateway(productKey: String, deviceName: String, result: (success: Boolean, errCode: Int?, errMsg: String?) -> Unit)

}
