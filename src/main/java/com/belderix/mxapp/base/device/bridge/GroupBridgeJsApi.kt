/*
 * Serves as the dsbridge JavaScript object through which a web page controls one mesh device
 * group, and most methods answer the page through a CompletionHandler. registThing sets the hex
 * flag that setProperties reads later, so calling it first decides whether properties are sent as
 * a raw hex string or converted through the local attribute config. getPropertiesFull reads
 * properties either from the cloud repository on an IO coroutine or over the Bluetooth mesh
 * through MeshSDKManage. setProperties and sendMeshMessage send group messages through
 * MeshSDKManage, whose callback passes its params to the cloud on a new IO coroutine, and they
 * reply success without waiting for delivery.
 */
package com.belderix.mxapp.base.device.bridge

import android.webkit.JavascriptInterface

import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshAttrUtil
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.sdk.mesh.MXMesh

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

import wendu.lib_dsbridge.CompletionHandler

/**
 * groupAddress is the target of setProperties, iotId keys the cloud property query, and uuid
 * identifies the device for mesh property reads.
 */
class GroupBridgeJsApi(
    private val groupAddress: Int,
    private val iotId: String,
    private val uuid: String
) {

    companion object {
        private const val TAG = "GroupBridgeJsApi"
    }

    /**
     * Only registThing changes this. While false, setProperties converts the page's "data" object
     * through the attribute config; while true, it sends the "hex" string as given.
     */
    private var isHexTextMsg = false

    /**
     * Holds the latest LightMode and HSVColor values from a Bluetooth property read; a read that
     * includes a key overwrites its earlier value.
     */
    private val mCurrentState: MutableMap<String, Any> = mutableMapOf()

    /**
     * Created on first use, so the Bluetooth path never builds a repository.
     */
    private val apiRepository: DeviceRepository by lazy { DeviceRepository() }

    /**
     * 获取蓝牙设备的在线状态,0离线，1在线
     */
    @JavascriptInterface
    fun getStatus(msg: Any?, handler: CompletionHandler<JSONObject>) {
        // Fixed answer that does not depend on the actual connection: remoteStatus 0, localStatus
        // 1, status 1.
        val result = JSONObject()
        result.put("remoteStatus", 0)
        result.put("localStatus", 1)
        result.put("status", 1)
        MXLog.d(TAG, "complete: $result")
        handler.complete(result)
    }

    /**
     * 初始化设备桥接信息，用于设置数据传输方式（16进制或文本）
     * @param msg JSON字符串，包含hex字段标识是否使用16进制传输
     */
    @JavascriptInterface
    fun registThing(msg: Any, handler: CompletionHandler<Any>?) {
        val m = msg.toString()
        MXLog.d(TAG, "registThing: $m")
        val json = JSONObject(m)
        // isNull is true both for a missing key and for a JSON null, and in either case the flag
        // keeps its previous value.
        if (!json.isNull("hex"))
            isHexTextMsg = json.getBoolean("hex")
    }

    /**
     * 重新获取所有属性
     */
    @JavascriptInterface
    fun getPropertiesFull(msg: Any?, handler: CompletionHandler<Any>?) {
        //目前只提供 iotId 这一个参数的实现
        if (iotId.isEmpty()) return
        // This text only appears in the log; the request below builds its own map.
        val text = "{\"iotId\":\"$iotId\"}"
        MXLog.d(TAG, "getPropertiesFull: $text")
        // A null msg becomes an empty object, so isFromNetwork defaults to false.
        val json = if (msg == null) JSONObject() else JSONObject(msg.toString())
        val isNetwork = if (json.has("isFromNetwork")) {
            json.getBoolean("isFromNetwork")
        } else {
            false
        }
        // Takes the cloud path if the page asks for it, if the mesh is not connected, or if uuid
        // is empty. For example, with the mesh connected, uuid set and no isFromNetwork key,
        // Bluetooth is used.
        if (isNetwork || !MXMesh.isConnected() || uuid.isEmpty()) {
            //网络方式
            CoroutineScope(Dispatchers.IO).launch {
                val response =
                    apiRepository.getAllProperties(mapOf("iotid" to iotId))
                if (NetState.SUCCESS == response.state) {
                    MXLog.d(TAG, "complete: ${response.data}")
                    // A successful response with an empty or null body is answered with {} instead
                    // of being parsed.
                    if (response.data.isNullOrEmpty()) {
                        handler?.complete(JSONObject())
                    } else
                        handler?.complete(JSONObject(response.data!!))
                } else {
                    // On failure the page receives the state's code and message in place of
                    // properties.
                    val result = JSONObject()
                    result.put("code", response.state.code)
                    result.put("msg", response.state.message.toString())
                    MXLog.d(TAG, "complete: $result")
                    handler?.complete(result)
                }
            }
        } else {
            //蓝牙方式
            fun combineData(data: ByteArray) {
                val map = MeshAttrUtil.parseData(data)
                // Without an attribute config an empty object is returned.
                AppConfigManager.getAttrConfig()?.let {
                    val dict = JSONObject(it)
                    val prop = MeshTranscodeUtil.attrTypeToProperties(dict, map, true)
                    if (prop.has("LightMode")) { //分析当前状态
                        val lightMode = prop.get("LightMode")
                        mCurrentState["LightMode"] = lightMode
                    }
                    if (prop.has("HSVColor")) { //分析当前状态
                        val hsvColor = prop.get("HSVColor")
                        mCurrentState["HSVColor"] = hsvColor
                    }
                    // Each property is wrapped in an object, so {"LightMode":2} is answered as
                    // {"LightMode":{"value":2}}.
                    val properties = JSONObject()
                    prop.keys().forEach { key ->
                        val item = JSONObject()
                        item.put("value", prop.get(key))
                        properties.put(key, item)
                    }
                    MXLog.d(TAG, "complete: $properties")
                    handler?.complete(properties)
                } ?: handler?.complete(JSONObject())
            }
            MeshSDKManage.getAllProperties(uuid, object : MapCallback() {
                override fun onResult(resultMap: Map<String, Any>) {
                    // The cast throws if the result map has no ByteArray under "data".
                    combineData(resultMap["data"] as ByteArray)
                }
            })
        }

    }

    /**
     * 发送属性设置请求
     */
    @JavascriptInterface
    fun setProperties(msg: Any, handler: CompletionHandler<Any>?) {
        MXLog.d(TAG, "setProperties: $msg")
        val json = JSONObject(msg.toString())
        // A null result means nothing is sent and the handler is never completed.
        val result = if (isHexTextMsg) {
            if (json.has("hex"))
                json.getString("hex")
            else null
        } else {//用本地属性配置转换，走蓝牙模式
            if (json.has("data")) {
                val attrConfig = AppConfigManager.getAttrConfig()
                if (attrConfig.isNullOrEmpty()) {
                    MXLog.w(TAG, "attrConfigJson is empty")
                    null
                } else {
                    val dict = JSONObject(attrConfig)
                    val data = HashMap<String, Any>()
                    val dataJson = json.getJSONObject("data")
                    JsonUtil.parseJsonObjectToMap(dataJson, data)
                    val desArr = MeshTranscodeUtil.propertiesToAttrType(dict, data)
                    // An empty array means no property matched the config, and nothing is sent.
                    if (desArr.isNotEmpty()) {
                        MeshSDKManage.combineAttTypeAndAttValue(desArr)
                    } else null
                }
            } else null
        }
        result?.let {
            // The trailing lambda receives params for cloud forwarding, and each call launches its
            // own IO coroutine.
            MeshSDKManage.senDeviceGroupMsg(
                groupAddress,
                it
            ) { params ->
                CoroutineScope(Dispatchers.IO).launch {
                    apiRepository.sendCloudMeshMessage(params)
                }

            }
            // Success is reported as soon as the message is handed to the SDK.
            handler?.apply {
                setPropertiesSuccess(this)
            }

        }
    }

    /**
     * 录入属性，暂不实现
     */
    @JavascriptInterface
    fun setPropertiesPre(msg: Any, handler: CompletionHandler<Any>?) {
        MXLog.d(TAG, "setPropertiesPre: $msg")
    }

    @JavascriptInterface
    fun actionLinkage(msg: Any?, handler: CompletionHandler<Any>?) {

    }

    /**
     * 手动发送自定义Mesh协议消息
     */
    @JavascriptInterface
    fun sendMeshMessage(msg: Any?, handler: CompletionHandler<Any>?) {
        MXLog.d(TAG, "sendMeshMessage: $msg")
        //{\"msgBody\":\"100102\",\"opCode\":\"12\",\"isFromNetwork\":false,\"groupAddress\":\"0001\"}
        if (msg == null) return
        val json = JSONObject(msg.toString())
        if (!json.has("msgBody")) return
        if (!json.has("groupAddress")) return
        val msgBody = json.getString("msgBody")
        // Uses opCode "12" when the page gives none.
        val opCode = if (json.has("opCode")) {
            json.getString("opCode")
        } else {
            "12"
        }
        // This local value shadows the constructor's groupAddress and is parsed as hex, so "0001"
        // becomes 1 and "00FF" becomes 255.
        val groupAddress = json.getString("groupAddress")
        val isFromNetwork = if (json.has("isFromNetwork")) {
            json.getBoolean("isFromNetwork")
        } else {
            false
        }
        // isFromNetwork is passed as isConfirm, and opCode is passed as the expected response
        // opcode.
        MeshSDKManage.senDeviceGroupMsg(
            groupAddress.toInt(16),
            msgBody, isConfirm = isFromNetwork, respondMsgOpCode = opCode
        ) { params ->
            CoroutineScope(Dispatchers.IO).launch {
                apiRepository.sendCloudMeshMessage(params)

            }

        }
        handler?.apply {
            setPropertiesSuccess(this)
        }
    }

    /**
     * Shared success reply {"code":200,"success":true} used by both send methods.
     */
    private fun setPropertiesSuccess(handler: CompletionHandler<Any>) {
        val result = JSONObject()
        result.put("code", 200)
        result.put("success", true)
        handler.complete(result)
    }
}
