/*
 * Carries out the app side of device pairing: cloud requests, mesh messages to the device, and the
 * bind and replace flows that follow a successful connection. Each request runs in a new IO
 * coroutine and reports back through a callback, so callbacks for direct requests run on an IO
 * worker thread. The identifier map links a pairing identifier to its product keys.
 * setDeviceIdentifier fills it, executeBind reads it, and getPairSuccessfulRoute clears it.
 * Binding goes from the cloud bind, to the paired notice over mesh, to the local success list, to
 * the version upload, and then to the optional preset group.
 */
package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib.api.pair.api.AppPairRepository
import com.belderix.lib.api.pair.bean.BindDeviceResponse
import com.belderix.lib.api.pair.bean.PairSuccessDevice
import com.belderix.lib_http.response.NetState
import com.belderix.lib_link.utils.LinkByteUtil
import com.belderix.lib_mesh_rule.rule.WritePresetGroup
import com.belderix.mxapp.base.bean.DeviceRuleBean
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshCommand
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.pair.utils.PairManager
import com.belderix.mxapp.base.pair.viewmodel.IPairBusiness
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.page.pair.utils.PairDataCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 应用配网业务实现
 */
class AppPairBusiness : IPairBusiness {

    // HTTP请求对象
    private val apiRepository: AppPairRepository by lazy {
        AppPairRepository()
    }

    private val deviceRepository: DeviceRepository by lazy{
        DeviceRepository()
    }

    // Mesh命令对象
    private val meshCommand: MeshCommand by lazy {
        MeshCommand()
    }

    // 本地变量存储设备标识符
    private val pairingIdentifierMap: MutableMap<String, Pair<String, String?>> by lazy { mutableMapOf() }

    /**
     * 获取蓝牙鉴权random
     */
    override fun getFogRandom(paramMap: Map<String, Any>, result: (String?) -> Unit) {
        // The scope is created per call and not kept; result gets response.data unchanged, null
        // included, so callers touching UI must switch threads themselves.
        CoroutineScope(Dispatchers.IO).launch {
            val response = apiRepository.getFogRandom(paramMap)
            result(response.data)
        }
    }

    /**
     * 获取蓝牙加密ENC
     */
    override fun getFogBleKey(
        paramMap: Map<String, Any>,
        result: (String?) -> Unit
    ) {
        // Same pattern as getFogRandom: the raw data string, possibly null, goes straight to the
        // callback.
        CoroutineScope(Dispatchers.IO).launch {
            val response = apiRepository.getFogBleKey(paramMap)
            result(response.data)
        }
    }

    /**
     * 查询雾服务连接状态
     */
    override fun getFogConnectState(paramMap: Map<String, Any>, result: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val response = apiRepository.getFogConnectState(paramMap)
            val data = response.data
            // 解析data逻辑
            if (data == null || data.isEmpty()) {
                // A missing or empty body counts as not connected, so callers get false both for a
                // real disconnect and for no answer.
                result(false)
            } else {
                // 判断是否连接？
                val jobj = JSONObject(data)
                // optBoolean returns false when the key is absent, so a body of {} also reports
                // not connected.
                val connected = jobj.optBoolean("connected")
                result(connected)
            }
        }
    }

    /**
     * 获取云端阿里加密信息
     */
    override fun getAliCipher(
        paramMap: Map<String, Any>,
        result: (String?) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val response = apiRepository.getAliCipher(paramMap)
            result(response.data)
        }
    }

    /**
     * 获取配网指引信息
     */
    override fun getPairGuideInfo(productKey: String, result: (String?) -> Unit) {
        // The guide data is passed through unparsed; interpreting it is left to the caller.
        CoroutineScope(Dispatchers.IO).launch {
            val response = apiRepository.getPairGuideInfo(productKey)
            result(response.data)
        }
    }

    /**
     * 获取配网成功页路由
     */
    override fun getPairSuccessfulRoute(): String {
        // 配网成功，清空之前配网设备标识符
        pairingIdentifierMap.clear()
        // Clearing here means any identifier stored before this point no longer yields product
        // keys through getProductKeyPairByIdentifier.
        return "/page_pair/PairSuccessActivity"
    }

    /**
     * 保存设备标识符
     */
    override fun setDeviceIdentifier(identifier: String, pk: String, compositeProductKey: String?) {
        // A repeated identifier overwrites the earlier pair; compositeProductKey may be null, and
        // executeBind then adds no composite key.
        pairingIdentifierMap[identifier] = Pair(pk, compositeProductKey)
    }

    /**
     * 根据设备标识符获取产品key
     */
    override fun getProductKeyPairByIdentifier(identifier: String): Pair<String, String?>? {
        // Returns null for an identifier never stored or stored before the last call to
        // getPairSuccessfulRoute.
        return pairingIdentifierMap[identifier]
    }

    /**
     * 获取设备MeshAddress
     */
    override fun getDeviceMeshAddress(
        uuid: String,
        replaceIotId: String?,
        meshAddressResult: (Int?) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val response = apiRepository.getDeviceMeshAddress(uuid, replaceIotId)
            if (NetState.SUCCESS == response.state) {
                // toIntOrNull turns "12" into 12 but gives null for non-numeric text or values
                // outside Int range, the same null a failed request gives.
                meshAddressResult(response.data?.toIntOrNull())
            } else {
                meshAddressResult(null)
            }
        }
    }

    /**
     * 发送网关配置
     */
    private fun sendGatewayConfigure(uuid: String, config: String, sendResult: (Boolean) -> Unit) {
        // The config text is encoded as UTF-8 bytes and written as hex after the fixed prefix; for
        // example "ab" becomes bytes 0x61 and 0x62, and their hex digits follow "1500".
        val hexConfig = config.toByteArray()
        val msg = "1500" + LinkByteUtil.bytesToHexString(hexConfig)
        MeshSDKManage.setMsg(uuid, msg, object : MapCallback() {
            override fun onResult(map: Map<String, Any>) {
                sendResult(map != null)
            }
        })
    }

    /**
     * 网关配置检查：匹配mxcloud
     */
    override fun checkGatewayConfig(
        uuid: String,
        result: (Boolean) -> Unit
    ) {
        // Both configs must be present; if either is null or empty, nothing is sent and the check
        // passes with true.
        val mxCloudConfig = PairManager.getGatewayMxCloudConfig()
        val mxTapeConfig = PairManager.getGatewayFogConfig()
        if (mxCloudConfig.isNullOrEmpty() || mxTapeConfig.isNullOrEmpty()) {
            // 配置为空，无需发送网关配置
            result(true)
        } else {
            // 配置不为空，发送网关配置
            sendGatewayConfigure(uuid, mxCloudConfig) {
                if(it){
                    // The fog config is sent only after the cloud config was accepted, and its
                    // outcome is handed to the caller's result unchanged.
                    sendGatewayConfigure(uuid, mxTapeConfig, result)
                }else{
                    result(false)
                }
            }
        }
    }

    /**
     * 绑定设备
     */
    override fun executeBind(
        identifier: String,// 设备配网标识
        bindParams: MutableMap<String, Any>,
        roomAddress: Int?,
        result: (Boolean) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // The async block is awaited at once, so it runs in sequence; the home id and
            // composite key are written into the caller's own map before the request.
            val bindResp = async {
                bindParams["home_id"] = AppConfigManager.getUseHomeId()
                pairingIdentifierMap[identifier]?.let {
                    it.second?.let { second -> bindParams["composite_product_key"] = second }
                }
                apiRepository.bindDevice(bindParams)
            }.await()
            if (NetState.SUCCESS == bindResp.state) {
                if (bindResp.data != null) {
                    val bindResult: BindDeviceResponse =
                        JsonUtil.fromJson(bindResp.data, BindDeviceResponse::class.java)!!
                    val iotId = bindResult.iotId // 绑定成功返回iotId
                    // 通知设备绑定成功
                    if(bindParams.containsKey("uuid")){
                        val uuid = bindParams["uuid"] as String
                        MeshSDKManage.sendPairedSuccessful(uuid){
                            // productKey is taken with toString, so a missing product_key entry
                            // becomes the text "null".
                            val successDevice = PairSuccessDevice(iotId).apply { productKey = (bindParams["product_key"]).toString();this.uuid = uuid }
                            // One earlier entry equal to this device is removed first, so the new
                            // record replaces it and sits at the end of the list.
                            if (PairDataCenter.pairSuccessfulList.contains(successDevice)) {
                                PairDataCenter.pairSuccessfulList.remove(successDevice)
                            }
                            PairDataCenter.pairSuccessfulList.add(successDevice)
                            // 获取版本号
                            getVersionToCloud(uuid, iotId) {
                                if (roomAddress != null) {
                                    checkPresetScene(uuid, bindParams, roomAddress, result)
                                } else {
                                    result(true)
                                }
                            }
                        }
                    }else{
                        val successDevice = PairSuccessDevice(iotId).apply { productKey = (bindParams["product_key"]).toString() }
                        if (PairDataCenter.pairSuccessfulList.contains(successDevice)) {
                            PairDataCenter.pairSuccessfulList.remove(successDevice)
                        }
                        PairDataCenter.pairSuccessfulList.add(successDevice)
                        result(true)
                    }
                } else {
                    result(false)
                }
            } else {
                result(false)
            }
        }
    }

    private fun checkPresetScene(uuid: String, param: Map<String, Any>, roomAddress: Int, result: (Boolean) -> Unit){
        // 判断设备是否需要预置场景，如果需要则预置场景
        val productKey: String = (param["product_key"]).toString()
        // The product config is looked up by product key; if it is missing, unparsed or not marked
        // for a preset scene, the step passes with true.
        val productInfo = ProductInfoManager.getProductInfo(productKey)
        val configInfo: ProductInfo? = JsonUtil.fromJson(productInfo, ProductInfo::class.java)
        if (configInfo != null && configInfo.isPresetScene) {
            // 写入预置分组
            WritePresetGroup(meshCommand, uuid, roomAddress).writing { result(it) }
        }else{
            result(true)
        }
    }

    /**
     * 获取设备版本号，更新云端版本号
     */
    private fun getVersionToCloud(uuid: String, iotId: String, result: (Boolean) -> Unit){
        // The callback reports true before any upload, so a missing version or a failed upload
        // never blocks pairing.
        MeshSDKManage.getVersion(uuid){
            // 通知调用方绑定成功
            result(true)
            // A null or empty version skips the upload; otherwise the update is started without
            // waiting for it, and its response is not checked.
            if(!it.isNullOrEmpty()){
                CoroutineScope(Dispatchers.IO).launch {
                    val versionMap = mapOf<String, String>("iotid" to iotId, "version" to it)
                    deviceRepository.updateOTAVersion(versionMap)
                }
            }
        }
    }

    /**
     * 替换设备更换连接设备获取设备绑定规则
     */
    override fun getReplaceDeviceRule(
        uuid: String,
        replaceIotId: String,
        roomAddress: Int?,
        result: (DeviceRuleBean?) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // Looks up the groups and rules of the device being replaced within the home currently
            // in use.
            val ruleInfoResp =
                apiRepository.findGroupsAndRulesByIotId(AppConfigManager.getUseHomeId(), replaceIotId)
            if (NetState.SUCCESS == ruleInfoResp.state) {
                // Empty rule data ends with null, and the device is not sent the paired notice.
                if (!ruleInfoResp.data.isNullOrEmpty()) {
                    // 通知设备连接成功
                    MeshSDKManage.sendPairedSuccessful(uuid) {
                        val deviceRuleBean =
                            JsonUtil.fromJson(ruleInfoResp.data, DeviceRuleBean::class.java)!!
                        // The replaced device's room address (the caller's) is the room preset
                        // that the new device gets.
                        deviceRuleBean.room_address = roomAddress
                        // The rules reach the caller only after the paired notice is sent to the
                        // new device.
                        result(deviceRuleBean)
                    }
                } else {
                    result(null)
                }
            } else {
                result(null)
            }
        }
    }

    /**
     * 替换设备更换连接设备
     */
    override fun executeReplaceBind(
        uuid: String,
        bindParams: MutableMap<String, Any>,
        result: (Boolean) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val replaceResp = apiRepository.replaceBindDevice(bindParams)
            if (NetState.SUCCESS == replaceResp.state) {
                // Success is reported only after the device has been told it is paired; on failure
                // it is never told.
                MeshSDKManage.sendPairedSuccessful(uuid) {
                    result(true)
                }
            } else {
                result(false)
            }
        }

    }

    /**
     * 恢复AP模式网关设备
     */
    override fun restoreAPGateway(
        productKey: String,
        deviceName: String,
        result: (Boolean, Int?, String?) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val restoreResp = apiRepository.restoreAPGateway(mapOf("product_key" to productKey, "device_name" to deviceName))
            // A LOADING state produces no callback at all; success passes its code with a null
            // message, and other states pass both code and message.
            if (NetState.LOADING != restoreResp.state) {
                if (NetState.SUCCESS == restoreResp.state) {
                    result(true, restoreResp.state.code, null)
                } else {
                    result(false, restoreResp.state.code, restoreResp.state.message)
                }
            }
        }
    }

    /**
     * 获取替换成功页路由
     */
    override fun getReplaceSuccessfulRoute(): String {
        // Unlike getPairSuccessfulRoute, this route leaves the identifier map untouched.
        return "/page_start/MainActivity"
    }
}
