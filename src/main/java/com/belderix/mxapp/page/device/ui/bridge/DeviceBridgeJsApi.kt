/*
 * Serves calls from a web page's script through DSBridge handlers that read and write a device's
 * properties, sending each call either over the local Bluetooth mesh connection or through the
 * cloud. For property reads and writes, the mesh route is taken only when the call is not flagged
 * isFromNetwork, MeshHelper reports a connection, uuid is set and the device is not shared;
 * otherwise DeviceRepository or a cloud-forwarded mesh message is used. registThing stores the
 * page's subscription handler and starts a one-second timer. Reports fed in through
 * updateMeshProperties, updateRemoteProperties, updateDeviceStatus and setDeviceWarnInfo reach the
 * page only through that handler. With messageControl 1, reports arriving soon after a
 * setProperties call are parked in delayMessageQueue until the timer releases them, and onDestroy
 * cancels the timer task and drops the handler.
 */
package com.belderix.mxapp.page.device.ui.bridge

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import com.belderix.bta.lib.rhythe.RhythmByAudioRecord
import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.mxapp.base.mesh.CallbackMsg
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.HomeAttrManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.business.mesh.utils.MeshAttrConvertUtil
import com.belderix.mxapp.business.utils.ByteUtil
import java.util.Collections
import java.util.Date
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import no.nordicsemi.android.mesh.utils.MeshParserUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import qk.sdk.mesh.meshsdk.MeshHelper
import wendu.lib_dsbridge.CompletionHandler

/**
 * Holds the device ids and its last known remote and local online status, which the page always
 * sees combined with a bitwise OR.
 */
class DeviceBridgeJsApi(
    private val iotId: String,
    private var uuid: String? = null,
    private val isShareDevice: Boolean,
    private var remoteStatus: Int,
    private var localStatus: Int,
    context: Activity
) : RhythmBridgeJsApi(context) {

    companion object {
        private const val TAG = "DeviceBridgeJsApi"
    }

    /**
     * Set by registThing and cleared by onDestroy; while it is null, pushes to the page are
     * skipped.
     */
    private var subscribeHandler: CompletionHandler<Any>? = null
    /**
     * Built by the first registThing call only; onDestroy cancels it.
     */
    private var timerTask: TimerTask? = null
    /**
     * Time in ms of the last setProperties call. Because it starts at 0, no hold-back applies
     * before the first write, since now minus 0 passes both the 3000 and 10000 ms limits.
     */
    private var handlerTime: Long = 0
    /**
     * Backs the iotId-based cloud property read and write, and is created on first use.
     */
    private val apiRepository: DeviceRepository by lazy {
        DeviceRepository()
    }
    /**
     * Keeps the latest LightMode and HSVColor values seen in a mesh property read.
     */
    private val mCurrentState: MutableMap<String, Any> =
        LinkedHashMap()
    /**
     * 1 (the default) holds back reports that arrive shortly after a write; any other value sends
     * them at once. Set by registThing.
     */
    private var messageControl = 1
    /**
     * When true, mesh reports and write results carry the raw payload as hex instead of converted
     * properties.
     */
    private var isHexTextMsg = false
    /**
     * Keyed by "mesh" or "remote", so a newer report of one kind replaces the older one and only
     * the latest is flushed. Synchronized because the timer thread removes entries while the
     * report methods put them.
     */
    private val delayMessageQueue: MutableMap<String, JSONObject> =
        Collections.synchronizedMap(LinkedHashMap()) //延时队列，元素长度对应类型数

    /**
     * Stops the timer task and drops the handler so no more reports reach the page, then releases
     * RhythmByAudioRecord.
     */
    fun onDestroy() {
        MXLog.i(TAG, "onDestroy()")
        timerTask?.cancel()
        subscribeHandler = null
        RhythmByAudioRecord.release()
    }

    @JavascriptInterface
    fun getStatus(msg: Any?, handler: CompletionHandler<JSONObject>) {
        // For example, remoteStatus 0 and localStatus 1 give status 1; status is 0 only when both
        // are 0.
        val status = JSONObject()
        status.put("remoteStatus", remoteStatus)
        status.put("localStatus", localStatus)
        status.put("status", remoteStatus or localStatus)
        MXLog.d(TAG, "getStatus()->$status")
        handler.complete(status)
    }

    /**
     * 开启设备上报监听
     * messageControl   1: 默认延时，其他值立即上报
     * hex    true返回原始数据 false返回ilop物模型格式数据【默认】
     */
    @JavascriptInterface
    fun registThing(msg: Any, handler: CompletionHandler<Any>?) {
        MXLog.d(TAG, "registThing() msg: $msg")
        // Absent or null keys keep the values from an earlier call, e.g. {"hex":true} alone leaves
        // messageControl unchanged.
        val params = JSONObject(msg.toString())
        if (!params.isNull("messageControl"))
            messageControl = params.getInt("messageControl")
        if (!params.isNull("hex"))
            isHexTextMsg = params.getBoolean("hex")
        subscribeHandler = handler
        // Repeat calls only swap the handler and flags, so one timer drains the queue.
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    val currentTimeMillis = System.currentTimeMillis()
                    // Mesh reports are released 3000 ms after the last setProperties; e.g. a write
                    // at t=0 and a report queued at t=1 s go out on the first tick at or after t=3
                    // s.
                    if (currentTimeMillis - handlerTime >= 3000) {
                        delayMessageQueue.remove("mesh")?.run {
                            MXLog.d(TAG, "delay setProgressData-->$this")
                            subscribeHandler?.setProgressData(this)
                        }
                    }
                    // Remote reports wait longer than mesh ones, 10 s after the last setProperties
                    // call. Only the newest "remote" entry is flushed, and it is removed as it is
                    // taken so it is not sent again.
                    if (currentTimeMillis - handlerTime >= 10000) {
                        delayMessageQueue.remove("remote")?.run {
                            MXLog.d(TAG, "delay setProgressData-->$this")
                            subscribeHandler?.setProgressData(this)
                        }
                    }
                }

            }
            // First run is immediate because Date() is now, then every 1000 ms on the Timer's own
            // thread.
            Timer().schedule(timerTask, Date(), 1000)
        }
    }

    /**
     * 获取设备属性
     */
    @JavascriptInterface
    fun getPropertiesFull(msg: Any, handler: CompletionHandler<Any>?) {
        MXLog.d(TAG, "getPropertiesFull()->$msg")
        val msgObject = JSONObject(msg.toString())
        // isFromNetwork true forces the cloud read; otherwise a live mesh connection, a uuid and a
        // non-shared device are all needed for the mesh read.
        if ((msgObject.has("isFromNetwork") && msgObject.getBoolean("isFromNetwork")).not()
            && MeshHelper.isConnected()
            && !uuid.isNullOrEmpty()
            && !isShareDevice
        ) {
            return getMeshProperties(msg, handler)
        }
        getRemoteProperties(handler)
    }

    private fun getRemoteProperties(handler: CompletionHandler<Any>?) {
        MXLog.d(TAG, "getRemoteProperties()")
        CoroutineScope(Dispatchers.IO).launch { // 在协程中调用挂起函数实现异步
            val response = apiRepository.getAllProperties(mapOf("iotid" to iotId))
            if (NetState.SUCCESS == response.state) {
                // The cloud payload is treated as a map and re-serialized through JsonUtil so the
                // page gets a JSONObject.
                val date = response.data as Map<String, Any>
                MXLog.d(TAG, "complete->$date")
                handler?.complete(JSONObject(JsonUtil.toJson(date)))
            } else {
                // Failures complete with the state's code and message, with "error" when the
                // message is null.
                val error = JSONObject()
                error.put("code", response.state.code)
                error.put("msg", response.state.message ?: "error")
                MXLog.d(TAG, "complete->$error")
                handler?.complete(error);
            }
        }
    }

    /**
     *  设置设备属性 【H5 ——> SDK】
     */
    @JavascriptInterface
    fun setProperties(msg: Any, handler: CompletionHandler<Any>?) {
        MXLog.d(TAG, "setProperties()->$msg")
        val msgObject = JSONObject(msg.toString())
        // Stamped before routing, so both the mesh and the cloud write open the 3000 ms and 10000
        // ms hold-back windows used by the report methods.
        handlerTime = System.currentTimeMillis()
        if ((msgObject.has("isFromNetwork") && msgObject.getBoolean("isFromNetwork"))
                .not() && MeshHelper.isConnected() && !uuid.isNullOrEmpty() && !isShareDevice
        )
            setMeshProperties(msgObject, handler)
        else setRemoteProperties(msgObject, handler); //发送远程控制
    }

    /**
     * 预设置属性，本地 mesh 可用时按 LightScene.Enable 启动
     */
    @JavascriptInterface
    fun setPropertiesPre(msg: Any, handler: CompletionHandler<Any>?) {
        MXLog.d(TAG, "setPropertiesPre()->$msg")
        try {
            val dataOrigin = JSONObject(msg.toString())
            val data = dataOrigin.getJSONObject("data") ?: return
            if ((dataOrigin.has("isFromNetwork") && dataOrigin.getBoolean("isFromNetwork"))
                    .not() && MeshHelper.isConnected() && !uuid.isNullOrEmpty() && !isShareDevice
            ) {
                // Reads data.LightScene.Enable; a missing key throws JSONException, which the
                // catch below only prints.
                val enable = data.getJSONObject("LightScene").getInt("Enable")
                // uuid is non-empty here because the condition above checked it.
                uuid(uuid!!).start(enable)
            } else {
                MXLog.w(TAG, "暂不支持或设备本地离线")
            }
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 联动指令：以 opCode 和 specKey 组装消息后通过组播发送
     */
    @JavascriptInterface
    fun actionLinkage(msg: Any?, handler: CompletionHandler<Any>?) {
        msg ?: return
        val msgObject = JSONObject(msg.toString())
        val isFromNetwork =
            if (msgObject.has("isFromNetwork")) msgObject.getBoolean("isFromNetwork") else false
        // -1 marks specKey as unset; a JSONException from data, opCode or specKey resets it, so
        // the call stops at the check below.
        var opCode: String? = null
        var specKey = -1
        try {
            val data = msgObject.getJSONObject("data")
            opCode = data.getString("opCode")
            specKey = data.getInt("specKey")
        } catch (e: JSONException) {
            e.printStackTrace()
            specKey = -1
        }
        if (specKey == -1) {
            Log.e(TAG, "specKey 为空")
            return
        }
        if (TextUtils.isEmpty(opCode)) {
            Log.e(TAG, "attrType 为空")
            return
        }
        // Stops when uuid is null or MeshHelper has no node for it.
        val node = uuid?.let { MeshHelper.getNode(it) } ?: return
        // Unicast address as four hex digits, e.g. address 5 gives "0005".
        val addressHex = String.format("%04X", node.unicastAddress)
        val addressLE = MeshSDKManage.stringReversedToLittleEndian(addressHex)
        val attrTypeLE: String = MeshSDKManage.stringReversedToLittleEndian(opCode!!)
        // Layout is "1000", then the address, then the opCode (both little-endian), then specKey
        // as two hex digits. For example, specKey 3 ends the message with "03".
        val messageHex = "1000$addressLE${attrTypeLE}" + String.format("%02X", specKey)
        // Sent to destination 0xD003; ack is requested when isFromNetwork is true or uuid is
        // empty, and the callback's argument goes to deviceRepository.sendCloudMeshMessage on the
        // IO dispatcher.
        MeshSDKManage.senDeviceGroupMsg(
            0xD003,
            messageHex,
            ack = isFromNetwork or uuid.isNullOrEmpty()
        ) {
            CoroutineScope(Dispatchers.IO).launch {
                deviceRepository.sendCloudMeshMessage(it)
            }
        }
    }

    /**
     * 发送mesh消息
     */
    @JavascriptInterface
    fun sendMeshMessage(msg: Any?, handler: CompletionHandler<Any>?) {
        MXLog.d(TAG, "sendMeshMessage()-->msg=>$msg")
        if (msg == null) return
        val params = JSONObject(msg.toString())
        // Without msgBody nothing is sent; opCode defaults to "12".
        if (!params.has("msgBody")) return
        val msgBody = params.getString("msgBody")
        val opCode = if (params.has("opCode")) params.getString("opCode") else "12"

        // A groupAddress selects a group send; otherwise the message is unicast to dstUUID.
        if (params.has("groupAddress")) {
            val groupAddress = params.getString("groupAddress")
            val repeatNum = if (params.has("repeatNum")) params.getInt("repeatNum") else 2
            val isFromNetwork = if (params.has("isFromNetwork")) params.getBoolean("isFromNetwork") else false
            // groupAddress is parsed as hex, e.g. "C001" gives 49153; repeatNum defaults to 2 and
            // ack is requested only when isFromNetwork is true.
            MeshSDKManage.senDeviceGroupMsg(
                destination = groupAddress.toInt(16),
                messageHex = msgBody,
                repeatCount = repeatNum,
                ack = isFromNetwork,
                opCode
            ) {
                CoroutineScope(Dispatchers.IO).launch {
                    deviceRepository.sendCloudMeshMessage(it)
                }
            }
            // Success is reported as soon as the send is handed off, without waiting for a device
            // reply.
            setPropertiesSuccess(handler) //成功
        } else {
            // dstUUID defaults to this device's uuid.
            val dstUUID = if (params.has("dstUUID")) params.getString("dstUUID") else uuid

            // This route checks only isFromNetwork and the connection, not uuid or device sharing.
            if ((params.has("isFromNetwork") && params.getBoolean("isFromNetwork")).not() && MeshHelper.isConnected()
            ) {
                //当前为单播消息发送方
                val timeout = if (params.has("timeout")) params.getLong("timeout") else 0L

                // timeout > 0 is passed as a flag together with the timeout itself, so the default
                // 0 passes false. Replies complete through setPropertiesSuccess, errors through
                // resultFailed.
                MeshSDKManage.setMsg(
                    opCode,
                    dstUUID!!,
                    msgBody,
                    object : MapCallback() {
                        override fun onResult(result: Map<String, Any>) {
                            setPropertiesSuccess(handler, result)
                        }

                        override fun onError(callbackMsg: CallbackMsg) {
                            super.onError(callbackMsg)
                            resultFailed(handler, callbackMsg.code, callbackMsg.msg)
                        }
                    }, timeout > 0, false, timeout
                )
            } else {
                //当前为远程控制消息发送方，经云端转发
                val node = MeshHelper.getNode(dstUUID!!) ?: return
                val senderAddr = node.unicastAddress
                // The hex opCode is parsed, e.g. "12" as 0x12, and combined with 0x922 into a
                // vendor opcode whose bytes become the hex prefix.
                val attPrefix = MeshParserUtils.createVendorOpCode(opCode.toInt(16), 0x922)
                // The node's unicast address is the sender address, and the packet built here goes
                // to the cloud on the IO dispatcher.
                MeshSDKManage.parseDataToCloud(
                    ByteUtil.bytesToHexString(attPrefix),
                    senderAddr,
                    msgBody,
                    1
                ) {
                    CoroutineScope(Dispatchers.IO).launch {
                        deviceRepository.sendCloudMeshMessage(it)
                    }
                }
            }
        }
    }

    /**
     * 提供更新设备状态的方法
     */
    fun updateDeviceStatus(remoteOnline: Int? = null, localOnline: Int? = null) {
        MXLog.d(TAG, "updateDeviceStatus()")
        // remoteStatus and localStatus are always stored. Without a subscriber, only the push is
        // skipped.
        remoteOnline?.run {
            remoteStatus = remoteOnline
        }
        localOnline?.run {
            localStatus = localOnline
        }
        // Pushes a "status" message whose value is remoteStatus OR localStatus, e.g. 1 and 0 give
        // 1.
        subscribeHandler?.run {
            val data = JSONObject()
            data.put("type", "status")
            data.put("data", JSONObject().apply {
                put("remoteStatus", remoteStatus)
                put("localStatus", localStatus)
                put("value", remoteStatus or localStatus)
            })
            MXLog.d(TAG, "setProgressData()->$data")
            setProgressData(data)
        }
    }

    //根据桥接协议类型，封装不同格式数据返回
    fun updateMeshProperties(dtMap: Map<String, Any>) {
        MXLog.d(TAG, "updateMeshProperties()")
        // Nothing is built or queued without a subscriber.
        subscribeHandler?.run {
            val data = JSONObject()
            if (isHexTextMsg) {
                data.put("type", "hex")
                if (dtMap.containsKey("data")) {
                    // The raw payload under "data" is sent as a hex string; a report without it
                    // sends an empty string.
                    val message = ByteUtil.bytesToHexString(dtMap["data"] as ByteArray)
                    data.put("data", message)
                } else data.put("data", "")
            } else {
                data.put("type", "property")
                // Without an attribute config, the page gets an empty property object.
                val propMap: JSONObject? = HomeAttrManager.getAttrConfig()?.let {
                    MeshAttrConvertUtil.meshAttrToIlop(dtMap, it)
                }
                data.put("data", propMap ?: JSONObject())
            }

            // With messageControl 1, a report within 3000 ms of the last setProperties waits in
            // the queue under "mesh": a write at t=0 and a report at t=2 s is held for the timer,
            // while a report at t=4 s goes out at once.
            if (messageControl == 1) {
                if (System.currentTimeMillis() - handlerTime >= 3000) {
                    MXLog.d(TAG, "setProgressData()->$data")
                    setProgressData(data)
                } else {
                    MXLog.d(TAG, "push to delay queue->$data")
                    delayMessageQueue["mesh"] = data
                }
            } else {
                MXLog.d(TAG, "setProgressData()->$data")
                setProgressData(data)
            }
        }
    }

    // messageControl 为 1 时 10s 内的上报进入延时队列，否则立即推送
    fun updateRemoteProperties(itemJson: JSONObject) {
        MXLog.d(TAG, "updateRemoteProperties()")
        val data = JSONObject()
        data.put("type", "property")
        data.put("data", itemJson)

        // The remote window is 10000 ms. Unlike mesh reports, the entry is built and queued even
        // without a subscriber.
        if (messageControl == 1) {
            if (System.currentTimeMillis() - handlerTime >= 10000) {
                Log.d(TAG, "setProgressData()->$data")
                subscribeHandler?.setProgressData(data)
            } else {
                MXLog.d(TAG, "push to delay queue->$data")
                delayMessageQueue["remote"] = data
            }
        } else {
            MXLog.d(TAG, "setProgressData()->$data")
            subscribeHandler?.setProgressData(data)
        }
    }

    private fun getMeshProperties(msg: Any?, handler: CompletionHandler<Any>?) {
        val msgParam = JSONObject(msg.toString())
        // Without "hex" the read is by property identifiers; with it, the hex string is sent as
        // given and the reply returned as hex.
        if (msgParam.isNull("hex")) {
            var mpIdentifiers = ""
            if (msgParam.has("data")) {
                HomeAttrManager.getAttrConfig()?.takeIf { it.isNotEmpty() }?.run {
                    val attrs = msgParam["data"]
                    // data may be an array of identifiers or one identifier string; any other type
                    // matches nothing.
                    val matchedTypes = when (attrs) {
                        is JSONArray -> MeshAttrConvertUtil.findAttrTypeByIdentifier(
                            this,
                            MutableList(attrs.length()) {
                                attrs.getString(it)
                            })

                        is String -> MeshAttrConvertUtil.findAttrTypeByIdentifier(this, listOf(attrs))  // 单属性处理
                        else -> emptyList()
                    }

                    // Each matched attribute type is passed through stringReversedToLittleEndian
                    // and concatenated; with no data, no config or no match, the string stays
                    // empty.
                    mpIdentifiers = buildString {
                        matchedTypes.forEach { append(MeshSDKManage.stringReversedToLittleEndian(it)) }
                    }
                }
            }
            // uuid is non-empty here since getPropertiesFull checked it before calling.
            MeshSDKManage.getMsg(uuid!!, mpIdentifiers, object : MapCallback() {
                override fun onResult(result: Map<String, Any>) {
                    val properties = JSONObject()
                    HomeAttrManager.getAttrConfig()?.run {
                        // Mesh attributes in the reply are converted to properties with the
                        // attribute config, filling the properties object.
                        MeshAttrConvertUtil.meshAttrToIlop(result, JSONObject(this), properties)
                    }
                    // Caches LightMode's value and HSVColor's value when the reply has them.
                    if (properties.has("LightMode"))
                        mCurrentState["LightMode"] = properties.getJSONObject("LightMode").getInt("value")
                    if (properties.has("HSVColor"))
                        mCurrentState["HSVColor"] = properties.getJSONObject("HSVColor")["value"]
                    MXLog.d(TAG, "complete=>$properties")
                    handler?.complete(properties)
                }
            }, true, true, 5000)
        } else {
            val srcMessage = msgParam.getString("hex")
            MeshSDKManage.getMsg(uuid!!, srcMessage, object : MapCallback() {
                override fun onResult(result: Map<String, Any>) {
                    // Completes with the reply payload as a hex string.
                    if (result.containsKey("data")) {
                        val message = ByteUtil.bytesToHexString(result["data"] as ByteArray)
                        handler?.complete(message)
                    }
                }

                override fun onError(callbackMsg: CallbackMsg) {
                    super.onError(callbackMsg)
                    resultFailed(handler, callbackMsg.code, callbackMsg.msg)
                }
            }, true, true, 5000)
        }
    }

    /**
     * Always sends code 0 and success true; with a reply map it adds the reply data in hex or
     * property form, chosen by isHexTextMsg from registThing.
     */
    private fun setPropertiesSuccess(
        handler: CompletionHandler<Any>?,
        dtMap: Map<String, Any>? = null
    ) {
        val success = JSONObject()
        success.put("code", 0)
        success.put("success", true)
        dtMap?.run {
            if (isHexTextMsg) {
                success.put("type", "hex")
                if (dtMap.containsKey("data")) {
                    val message = ByteUtil.bytesToHexString(dtMap["data"] as ByteArray)
                    success.put("data", message)
                } else success.put("data", "")
            } else {
                val propMap: JSONObject? = HomeAttrManager.getAttrConfig()?.let {
                    MeshAttrConvertUtil.meshAttrToIlop(dtMap, it)
                }
                val properties = JSONObject()
                propMap?.run {
                    keys().forEach {
                        // Each property is flattened to its "value", e.g.
                        // {"LightMode":{"value":2}} becomes {"LightMode":2}.
                        properties.put(it, propMap.getJSONObject(it).get("value"))
                    }
                }
                success.put("type", "property")
                success.put("data", properties)
            }
        }
        handler?.complete(success)
    }

    /**
     * Completes the handler with a code and msg object, the same shape getRemoteProperties sends
     * on failure.
     */
    internal fun resultFailed(handler: CompletionHandler<Any>?, code: Int, msg: String?) {
        val error = JSONObject()
        error.put("code", code)
        error.put("msg", msg)
        MXLog.d(TAG, "resultFailed->$error")
        handler?.complete(error)
    }

    private fun setMeshProperties(msgObject: JSONObject, handler: CompletionHandler<Any>?) {
        // hex takes precedence over data; data is read as a JSON string and parsed into a map.
        val srcMessage = if (msgObject.has("hex")) {
            msgObject.getString("hex")
        } else if (msgObject.has("data")) {
            val data = JsonUtil.fromJson(msgObject.getString("data"), Map::class.java) as Map<String, Any>
            val attrConfig = HomeAttrManager.getAttrConfig()
            // Without an attribute config, or when no identifier maps to a mesh attribute,
            // srcMessage stays null and nothing is sent.
            if (attrConfig.isNullOrEmpty()) {
                MXLog.w(TAG, "attrConfigJson is empty")
                null
            } else {
                val meshIdentifiers =
                    MeshAttrConvertUtil.ilopToMeshAttr(attrConfig, data)
                // The mapped attributes are joined by combineAttTypeAndAttValue into the hex
                // payload.
                if (meshIdentifiers.isNotEmpty()) MeshSDKManage.combineAttTypeAndAttValue(
                    meshIdentifiers
                )
                else null
            }
        } else null

        srcMessage?.run {
            // messageType "unack" uses setUnAckMsg; any other value uses setMsg, whose reply
            // completes through setPropertiesSuccess.
            if ("unack" == msgObject.optString("messageType"))
                MeshSDKManage.setUnAckMsg(uuid!!, srcMessage)
            else
                MeshSDKManage.setMsg(uuid!!, srcMessage, object : MapCallback() {

                    override fun onResult(result: Map<String, Any>) {
                        setPropertiesSuccess(handler, result)
                    }
                })
        }
    }

    private fun setRemoteProperties(
        msgObject: JSONObject,
        handler: CompletionHandler<Any>?,
    ) {
        // hex is forwarded as a mesh message through the cloud, data goes to the cloud property
        // API, and with neither key nothing is sent.
        if (msgObject.has("hex")) {
            // Stops when MeshHelper has no node for uuid.
            val node = MeshHelper.getNode(uuid!!) ?: return
            val senderAddr = node.unicastAddress
            val srcMessage = msgObject.getString("hex")
            // Opcode "12" for unack messages and "11" otherwise, combined with 0x922 into the
            // vendor opcode prefix.
            val opCode = if ("unack" == msgObject.optString("messageType")) "12" else "11"
            val attPrefix = MeshParserUtils.createVendorOpCode(opCode.toInt(16), 0x922)

            MeshSDKManage.parseDataToCloud(
                ByteUtil.bytesToHexString(attPrefix),
                senderAddr,
                srcMessage,
                1
            ) {
                CoroutineScope(Dispatchers.IO).launch {
                    val response = deviceRepository.sendCloudMeshMessage(it)
                    // Success and failure of the cloud call both complete the handler.
                    if (NetState.SUCCESS == response.state) {
                        setPropertiesSuccess(handler)
                    } else {
                        resultFailed(handler, response.state.code, response.state.message)
                    }
                }
            }
        } else if (msgObject.has("data")) {
            // data is parsed into a map and sent as items together with the iotid.
            val params = JsonUtil.fromJson(msgObject.getString("data"), Map::class.java) as Map<String, Any>
            CoroutineScope(Dispatchers.IO).launch {
                val response = apiRepository.setProperties(mapOf("iotid" to iotId, "items" to params))
                if (NetState.SUCCESS == response.state) {
                    setPropertiesSuccess(handler)
                } else {
                    resultFailed(handler, response.state.code, response.state.message)
                }
            }
        }
    }

    /**
     * 设备报警处理
     * @param data 报警数据 JSON
     */
    fun setDeviceWarnInfo(data: String) {
        val deviceWarnInfo = JSONObject(data)
        // Reports without iotId are ignored.
        if (deviceWarnInfo.has("iotId")) {
            val uId = deviceWarnInfo.getString("iotId")
            MXLog.i(
                TAG,
                "setDeviceInfo-->"
                        + " data: " + data + ",  this.iotId: " + iotId

            )
            // Only a report for this iotId is pushed, as type "event" carrying the whole report.
            if (uId == iotId) {
                val json = JSONObject()
                //type event
                json.put("type", "event")
                json.put("data", deviceWarnInfo)
                subscribeHandler?.setProgressData(json)
            }
        }

    }
}
