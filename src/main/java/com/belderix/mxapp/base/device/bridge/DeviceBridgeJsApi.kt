/*
 * Connects a web page's JavaScript, through DSBridge completion handlers, to one device known by
 * iotId and an optional mesh uuid. Page calls read or write properties over Bluetooth mesh when
 * mesh is connected, a uuid is present, the device is not shared and the page did not force the
 * network; otherwise they go through the cloud repository. Replies go back through
 * handler.complete. registThing stores a subscriber that later receives status, property and event
 * pushes through setProgressData. Pushes that arrive within 3 seconds of a setProperties call can
 * be held in delayMessageQueue and sent later by a one-second timer. Mesh bytes become named
 * properties through productAttrConfig, or the app-wide attribute config when that is empty.
 */
package com.belderix.mxapp.base.device.bridge

import android.app.Activity
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.icomon.icbodyfatalgorithms.ICBodyFatAlgorithms
import com.icomon.icbodyfatalgorithms.ICBodyFatAlgorithmsParams
import com.icomon.icbodyfatalgorithms.ICBodyFatAlgorithmsPeopleType
import com.icomon.icbodyfatalgorithms.ICBodyFatAlgorithmsSex
import com.icomon.icbodyfatalgorithms.ICBodyFatAlgorithmsType
import com.belderix.bta.lib.rhythe.RhythmByAudioRecord
import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.lib_log.MXLog
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import com.belderix.lib_utils.ByteUtil
import com.belderix.mxapp.base.mesh.CallbackMsg
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshAttrUtil
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.vibrateShot
import com.belderix.sdk.mesh.MXMesh
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import no.nordicsemi.android.mesh.utils.MeshParserUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import wendu.lib_dsbridge.CompletionHandler
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

/**
 * One instance serves one device panel. remoteStatus and localStatus hold 0 or 1 and are combined
 * with a bitwise OR wherever a single online value is reported. productAttrConfig is parsed once
 * in init, and it is also re-read as the first choice of attribute config each time mesh bytes are
 * decoded.
 */
class DeviceBridgeJsApi(
    private val iotId: String,
    private var uuid: String? = null,
    private val isShareDevice: Boolean,
    private var remoteStatus: Int, //远程状态 0-不可达，1-可达
    private var localStatus: Int, // 0 - 为未知，1 为设备在线
    context: Activity,
    private val productAttrConfig: String? // 产品mesh属性协议 用于设置属性时是做协议转换
) : RhythmBridgeJsApi(context) {

    companion object {
        private const val TAG = "DeviceBridgeJsApi"
    }

    /**
     * Non-null once registThing has scheduled the flush timer, so later registThing calls do not
     * start a second timer. onDestroy cancels it.
     */
    private var timerTask: TimerTask? = null
    /**
     * Long-lived page handler that receives every push through setProgressData. It is null until
     * registThing runs and again after onDestroy, and each push site skips the push while it is
     * null.
     */
    private var subscribeHandler: CompletionHandler<Any>? = null
    /**
     * Set by registThing's "hex" flag. When true, mesh pushes and replies carry the raw bytes as a
     * hex string instead of decoded properties.
     */
    private var isHexTextMsg = false
    /**
     * Epoch milliseconds of the latest setProperties call. It starts at 0, so no push is held
     * before the first write. Property pushes within 3000 ms of it go to delayMessageQueue when
     * messageControl is 1.
     */
    private var handlerTime = 0L
    private val apiRepository: DeviceRepository by lazy { DeviceRepository() }
    /**
     * When this map is non-empty, getMeshProperties decodes read replies with
     * parseDataByProductAttr instead of plain parseData.
     */
    private var productAttrMap : Map<String,Int>? = null

    /** 蓝牙控灯专用，保存相应的数据Map */
    private val mCurrentState = mutableMapOf<String, Any>()

    /**
     * JSONObject throws JSONException when productAttrConfig is not valid JSON, so a malformed
     * config makes construction fail.
     */
    init {
        productAttrConfig?.apply {
            productAttrMap = MeshAttrUtil.parseProductAttrType(JSONObject(this))
        }
    }

    //setProgressData推送消息条件控制，0-实时消息处理 1-延迟处理集中最新消息
    private var messageControl = 1
    /**
     * Holds at most one pending message per key, "mesh" or "remote"; a newer message replaces an
     * older one that is still waiting. A concurrent map is used because the timer thread reads and
     * removes entries while update methods write them from other threads.
     */
    private val delayMessageQueue = ConcurrentHashMap<String, JSONObject>()
    /**
     * Only the first mesh-eligible getPropertiesFull call may ask the cloud first. Every later
     * eligible call reads straight from mesh.
     */
    private var firstGetPropertiesFull = true

    /**
     * The caller must invoke this when the panel closes. After it runs, the scheduled flush stops
     * and update methods push nothing because subscribeHandler is null.
     */
    fun onDestroy() {
        MXLog.i(TAG, "onDestroy()")
        timerTask?.cancel()
        subscribeHandler = null
        RhythmByAudioRecord.release()
    }

    /**
     * 触发感应
     */
    @JavascriptInterface
    fun setFeedbackGenerator(msg: Any, handler: CompletionHandler<JSONObject>) {
        // Vibrates for 70 ms using the application context. No reply is sent through handler.
        context.apply {
            vibrateShot(applicationContext, 70L)
        }
    }

    /**
     * 人体参数计算
     *  var data = {
     *      weight: 78.01,
     *      height: 170,
     *      sex: 1,
     *      age: 28.25,
     *      algType: 2,
     *      peopleType: 4,
     *      imp1: 563.4
     * }
     */
    @JavascriptInterface
    fun icBodyFatAlgorithmsRequest(msg: Any, handler: CompletionHandler<JSONObject>) {
        // msg is expected to be a JSON object string. An empty string returns without completing
        // the handler, and invalid JSON throws from JSONObject.
        val jsonStr = msg.toString()
        MXLog.d(TAG, "icBodyFatAlgorithmsRequest: $jsonStr")
        if (jsonStr.isEmpty()) return
        val data = JSONObject(jsonStr)
        val param = ICBodyFatAlgorithmsParams()
        // A missing weight, height, sex, age or imp1 keeps whatever default
        // ICBodyFatAlgorithmsParams holds. Only algType and peopleType get explicit fallbacks
        // below.
        if (data.has("weight")) param.weight = data.getDouble("weight")
        if (data.has("height")) param.height = data.getInt("height")
        if (data.has("sex")) param.sex = ICBodyFatAlgorithmsSex.valueOf(data.getInt("sex"))
        // getInt truncates a fractional JSON number, so the documented age 28.25 reaches the
        // algorithm as 28. Height is read the same way.
        if (data.has("age")) param.age = data.getInt("age")
        if (data.has("algType")) {
            param.algType = ICBodyFatAlgorithmsType.valueOf(data.getInt("algType"))
        } else {
            param.algType = ICBodyFatAlgorithmsType.ICBodyFatAlgorithmsTypeWLA36
        }
        if (data.has("peopleType")) {
            param.peopleType = ICBodyFatAlgorithmsPeopleType.valueOf(data.getInt("peopleType"))
        } else {
            param.peopleType = ICBodyFatAlgorithmsPeopleType.ICBodyFatAlgorithmsPeopleTypeNormal
        }
        if (data.has("imp1")) param.imp1 = data.getDouble("imp1")
        // All outputs of the calculation are copied field by field into a flat JSON object under
        // the same names, and that object is the page's reply.
        val icBodyFatAlgresult = ICBodyFatAlgorithms.calc(param)
        val result = JSONObject()
        result.put("bmi", icBodyFatAlgresult.bmi)
        result.put("bfr", icBodyFatAlgresult.bfr)//脂肪率
        result.put("muscle", icBodyFatAlgresult.muscle)
        result.put("subcutfat", icBodyFatAlgresult.subcutfat)
        result.put("vfal", icBodyFatAlgresult.vfal)
        result.put("bone", icBodyFatAlgresult.bone)
        result.put("water", icBodyFatAlgresult.water)//含水率
        result.put("protein", icBodyFatAlgresult.protein)
        result.put("sm", icBodyFatAlgresult.sm)
        result.put("bmr", icBodyFatAlgresult.bmr)
        result.put("age", icBodyFatAlgresult.age)
        result.put("bodyScore", icBodyFatAlgresult.bodyScore)
        result.put("weightTarget", icBodyFatAlgresult.weightTarget)
        result.put("bfmControl", icBodyFatAlgresult.bfmControl)
        result.put("ffmControl", icBodyFatAlgresult.ffmControl)
        result.put("weightControl", icBodyFatAlgresult.weightControl)
        result.put("bodyType", icBodyFatAlgresult.bodyType)
        result.put("obesityDegree", icBodyFatAlgresult.obesityDegree)
        result.put("weightStandard", icBodyFatAlgresult.weightStandard)
        result.put("bfmStandard", icBodyFatAlgresult.bfmStandard)
        result.put("bmiStandard", icBodyFatAlgresult.bmiStandard)
        result.put("bmrStandard", icBodyFatAlgresult.bmrStandard)
        result.put("smmStandard", icBodyFatAlgresult.smmStandard)
        result.put("ffmStandard", icBodyFatAlgresult.ffmStandard)
        result.put("bfpStandard", icBodyFatAlgresult.bfpStandard)
        result.put("bmiMax", icBodyFatAlgresult.bmiMax)
        result.put("bmiMin", icBodyFatAlgresult.bmiMin)
        result.put("bfmMax", icBodyFatAlgresult.bfmMax)
        result.put("bfmMin", icBodyFatAlgresult.bfmMin)
        result.put("bfpMax", icBodyFatAlgresult.bfpMax)
        result.put("bfpMin", icBodyFatAlgresult.bfpMin)
        result.put("weightMax", icBodyFatAlgresult.weightMax)
        result.put("weightMin", icBodyFatAlgresult.weightMin)
        result.put("smmMax", icBodyFatAlgresult.smmMax)
        result.put("smmMin", icBodyFatAlgresult.smmMin)
        result.put("boneMax", icBodyFatAlgresult.boneMax)
        result.put("boneMin", icBodyFatAlgresult.boneMin)
        result.put("bmrMax", icBodyFatAlgresult.bmrMax)
        result.put("bmrMin", icBodyFatAlgresult.bmrMin)
        result.put("waterMassMax", icBodyFatAlgresult.waterMassMax)
        result.put("waterMassMin", icBodyFatAlgresult.waterMassMin)
        result.put("proteinMassMax", icBodyFatAlgresult.proteinMassMax)
        result.put("proteinMassMin", icBodyFatAlgresult.proteinMassMin)
        result.put("muscleMassMax", icBodyFatAlgresult.muscleMassMax)
        result.put("muscleMassMin", icBodyFatAlgresult.muscleMassMin)
        result.put("obesityDegree", icBodyFatAlgresult.obesityDegree)
        MXLog.d(TAG, "complete: $result")
        handler.complete(result)
    }

    /**
     * 获取设备在线状态
     */
    @JavascriptInterface
    fun getStatus(msg: Any?, handler: CompletionHandler<JSONObject>) {
        // Reports online if either path is reachable. For example, localStatus 0 and remoteStatus
        // 1 give status 1, and only 0 and 0 give 0.
        val status = localStatus or remoteStatus
        val result = JSONObject()
        result.put("remoteStatus", remoteStatus)
        result.put("localStatus", localStatus)
        result.put("status", status)

        MXLog.d(TAG, "complete: $result")
        handler.complete(result)
    }

    /**
     * 托管属性变更通知handler
     */
    @JavascriptInterface
    fun registThing(msg: Any, handler: CompletionHandler<Any>?) {
        // Fields that are absent or JSON null leave messageControl and isHexTextMsg unchanged,
        // because isNull is true for both cases. Invalid JSON in msg throws.
        val str = msg.toString()
        MXLog.d(TAG, "registThing: $str")
        val json = JSONObject(str)
        if (!json.isNull("messageControl")) {
            messageControl = json.getInt("messageControl")
        }
        if (!json.isNull("hex")) {
            isHexTextMsg = json.getBoolean("hex")
        }
        // Each call replaces the previous subscriber, so only the most recent registrant receives
        // pushes.
        subscribeHandler = handler


        // The timer task reads handlerTime on each tick, so holding and release both depend on
        // setProperties timestamps.
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    val currTime = System.currentTimeMillis()

                    // Mesh messages are released 3000 ms after the last write and cloud messages
                    // after 10000 ms. Example: a write at t=0 and a mesh report at t=1.2 s is
                    // queued, then pushed on the first tick at or after t=3 s. A cloud report
                    // queued at t=1 s waits until a tick at or after t=10 s.
                    if (currTime - handlerTime >= 3000) {
                        delayMessageQueue["mesh"]?.apply {
                            MXLog.d(TAG, "delay setProgressData: $this")
                            subscribeHandler?.setProgressData(this)
                            // The two-argument remove deletes the entry only if it is still this
                            // same object. A newer message stored between the read and the remove
                            // therefore stays queued for the next tick.
                            delayMessageQueue.remove("mesh", this)
                        }
                    }

                    if (currTime - handlerTime >= 10000) {
                        delayMessageQueue["remote"]?.apply {
                            MXLog.d(TAG, "delay setProgressData: $this")
                            subscribeHandler?.setProgressData(this)
                            delayMessageQueue.remove("remote", this)
                        }
                    }
                }
            }
            // The task first runs immediately, then every 1000 ms on the Timer's own background
            // thread, so these setProgressData calls happen off the main thread.
            Timer().schedule(timerTask, Date(), 1000)
        }
    }

    /**
     * 转成设备属性
     */
    @JavascriptInterface
    fun hexToProperties(msg: Any, handler: CompletionHandler<Any>?) {
        // Decodes a hex payload supplied by the page into properties without contacting the
        // device.
        val params = JSONObject(msg.toString())
        if (params.has("hex")) {
            val hex = params.getString("hex")
            val bytes = ByteUtil.hexStringToBytes(hex)
            val attrMap = MeshAttrUtil.parseData(bytes)

            val meshAttrConfig = when {
                productAttrConfig.isNullOrEmpty() -> AppConfigManager.getAttrConfig()
                else -> productAttrConfig
            }
            // If neither config is available, the reply is an empty object.
            val propertiesJson = meshAttrConfig?.let {
                val attrJson = JSONObject(it)
                MeshTranscodeUtil.attrTypeToProperties(attrJson, attrMap, true)
            } ?: JSONObject()

            // Wraps each property as an object with a "value" key, matching the shape used by the
            // mesh read replies. Example: a decoded property P with value 1 becomes
            // {"P":{"value":1}}.
            val dataJson = JSONObject()
            for (key in propertiesJson.keys()) {
                val value = JSONObject().apply {
                    put("value", propertiesJson.get(key))
                }
                dataJson.put(key, value)
            }

            handler?.complete(dataJson)
        } else {
            MXLog.e(TAG, "hexToProperties() hex is null")
            handler?.complete(JSONObject())
        }
    }

    /**
     * 获取属性
     */
    @JavascriptInterface
    fun getPropertiesFull(msg: Any, handler: CompletionHandler<Any>?) {
        // Routes a property read. If the request is not mesh-eligible, it goes to the cloud. The
        // first eligible call may consult the cloud and then refresh from mesh. Later eligible
        // calls read from mesh only.
        MXLog.d(TAG, "getPropertiesFull: $msg")
        val msgObject = JSONObject(msg.toString())
        val isFromNetwork =
            msgObject.has("isFromNetwork") && msgObject.getBoolean("isFromNetwork")
        // All four conditions must hold to use mesh. If any one fails, for example a shared
        // device, the read goes to the cloud.
        val canGetMshProperties = !isFromNetwork && MXMesh.isConnected()
                && !uuid.isNullOrEmpty() && !isShareDevice

        if (!canGetMshProperties) { // 如果不是强制走网络 && 蓝牙网关在线并且已连接  &&  有uuid  && 非分享设备。
            // 非mesh蓝牙网关已经连接或mesh不在线或者强制走网络 的情况
            getRemoteProperties(handler)
        } else if (firstGetPropertiesFull) {
            /*
             *  a)  获取最新数据按照如下逻辑判断优先级获取数据。
             *       1）网络可达，直接走云端获取；
             *       2）网络不可达，通过将mesh读出数据根据定义的属性协议解析，展示该数据；
             *  b） 对于“获取本地数据”，通过发送mesh读指令，从设备本地返回获取最新的设备属性值；
             *  c） 对于“获取远程数据”，通过云端互联互通接口，从云端获取最新的状态；
             */
            firstGetPropertiesFull = false
            // If the cloud is reachable, the cloud result answers the page and a later mesh read
            // with a null handler pushes fresh values to the subscriber. Otherwise the mesh read
            // answers the page directly.
            if (remoteStatus == 1) {
                // A new scope is created per call and is not tied to the activity, so the handler
                // is completed from an IO thread.
                CoroutineScope(Dispatchers.IO).launch {
                    val params = mapOf("iotid" to iotId)
                    MXLog.d(TAG, "first getRemoteProperties")
                    val response = apiRepository.getAllProperties(params)
                    if (NetState.SUCCESS == response.state) {
                        MXLog.d(TAG, "complete: ${response.data}")
                        if (response.data.isNullOrEmpty()) {
                            handler?.complete(JSONObject())
                        } else {
                            // A successful response's data is parsed as a JSON object string, and
                            // JSONObject throws if it is not one.
                            handler?.complete(JSONObject(response.data!!))
                        }
                    } else {
                        // Failures reply with the network state's code and message instead of
                        // properties.
                        val data = JSONObject().apply {
                            put("code", response.state.code)
                            put("msg", response.state.message.toString())
                        }
                        MXLog.d(TAG, "complete: $data")
                        handler?.complete(data)
                    }
                    // Mesh connection is checked again after the network round trip. With a null
                    // handler, getMeshProperties sends its result as a "property" push.
                    if (MXMesh.isConnected()) {
                        getMeshProperties(msg, null)
                    }
                }
            } else {
                getMeshProperties(msg, handler)
            }
        } else {
            // 后续查询都直接从mesh获取即可
            getMeshProperties(msg, handler)
        }
    }

    /**
     * Performs the same cloud read and reply as the first-call branch of getPropertiesFull,
     * without a follow-up mesh read.
     */
    private fun getRemoteProperties(handler: CompletionHandler<Any>?) {
        MXLog.d(TAG, "getRemoteProperties")
        CoroutineScope(Dispatchers.IO).launch {
            val params = mapOf("iotid" to iotId)
            val response = apiRepository.getAllProperties(params)
            if (NetState.SUCCESS == response.state) {
                MXLog.d(TAG, "complete: ${response.data}")
                if (response.data.isNullOrEmpty()) {
                    handler?.complete(JSONObject())
                } else {
                    handler?.complete(JSONObject(response.data!!))
                }
            } else {
                val data = JSONObject().apply {
                    put("code", response.state.code)
                    put("msg", response.state.message.toString())
                }
                MXLog.d(TAG, "complete: $data")
                handler?.complete(data)
            }
        }
    }

    /**
     * 设置属性
     */
    @JavascriptInterface
    fun setProperties(msg: Any, handler: CompletionHandler<Any>?) {
        MXLog.d(TAG, "setProperties device: $msg")
        val json = JSONObject(msg.toString())
        // The timestamp is taken before routing and even if the write later fails. It opens the
        // 3-second hold window for pushes in updateMeshProperties and updateRemoteProperties.
        handlerTime = System.currentTimeMillis()
        val isFromNetwork = json.has("isFromNetwork") && json.getBoolean("isFromNetwork")
        // Uses the same eligibility test as getPropertiesFull, so a shared device or an empty uuid
        // always writes through the cloud.
        val canSetPropertiesByMesh = !isFromNetwork && MXMesh.isConnected()
                && !uuid.isNullOrEmpty() && !isShareDevice
        if (!canSetPropertiesByMesh) { // 非mesh蓝牙网关未启动或者要走网络
            setRemoteProperties(
                json,
                handler
            )
        } else {  // 直切mesh的情况
            setMeshProperties(json, handler)

        }
    }

    /**
     * 属性设置前交互,刷新缓存数据
     */
    @JavascriptInterface
    fun setPropertiesPre(
        msg: Any,
        handler: CompletionHandler<Any>?
    ) {
        // Expects msg in the form {"data":{"LightScene":{"Enable":n}}}. A missing key throws
        // JSONException, which is caught and only printed. No reply is sent through handler on any
        // path.
        MXLog.d(TAG, "setPropertiesPre: $msg")
        try {
            val json = JSONObject(msg.toString())
            val msgObject = json.getJSONObject("data") ?: return
            val isFromNetwork = json.has("isFromNetwork") && json.getBoolean("isFromNetwork")
            val canSetPropertiesByMesh =  !isFromNetwork
                    && MXMesh.isConnected()
                    && !uuid.isNullOrEmpty()
                    && !isShareDevice
            // 无须任何制动，只有mesh 维护了一份缓存数据
            if (canSetPropertiesByMesh) {
                val lightSceneJson = msgObject.getJSONObject("LightScene");
                val lightSceneEnable = lightSceneJson.getInt("Enable");
                // The Enable integer is passed to start on the object returned by uuid(...) for
                // this device's uuid.
                uuid(uuid!!).let {
                    it.start(lightSceneEnable)
                }
            } else {
                MXLog.w(TAG, "暂不支持或设备本地离线")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 调用面板多联动
     */
    @JavascriptInterface
    fun actionLinkage(msg: Any?, handler: CompletionHandler<Any>?) {
        // A null msg returns without a reply. On every path, handler is never completed and the
        // send result is only logged.
        if (msg == null) return
        val params = JSONObject(msg.toString())
        val isFromNetwork =
            if (params.has("isFromNetwork")) {
                params.getBoolean("isFromNetwork")
            } else {
                false
            }

        // -1 marks an unusable request. If data, opCode or specKey is missing, the catch resets
        // specKey to -1 and the method returns at the check below, even when attrType was already
        // read.
        var attrType: String? = null
        var specKey = -1
        try {
            val dataJson = params.getJSONObject("data")
            attrType = dataJson.getString("opCode")
            specKey = dataJson.getInt("specKey")
        } catch (e: JSONException) {
            e.printStackTrace()
            specKey = -1
        }
        if (specKey == -1) {
            MXLog.e(TAG, "specKey 为空")
            return
        }
        if (TextUtils.isEmpty(attrType)) {
            MXLog.e(TAG, "attrType 为空")
            return
        }
        uuid?.let {
            val node = MXMesh.getNode(it)
            //调用Mesh模块方法发送蓝牙指令
            if (node != null) {
                // %04X pads the address to four uppercase hex digits, for example address 258
                // becomes "0102", before stringReversedToLittleEndian is applied.
                var addressHex = String.format("%04X", node.unicastAddress)
                addressHex = MeshSDKManage.stringReversedToLittleEndian(addressHex)
                // The payload is the literal "1000", then the converted address, the converted
                // opCode and specKey in hex. %02X only sets a minimum width, so specKey 5 gives
                // "05" but specKey 300 gives the three digits "12C".
                val hexParam =
                    "1000${addressHex}${MeshSDKManage.stringReversedToLittleEndian(attrType!!)}${String.format("%02X", specKey)}"
                // Sent to the fixed group address 53251 with repeat count 0. The fourth argument
                // is true when the page forced the network or uuid is an empty string.
                MeshSDKManage.senDeviceGroupMsg(
                    53251,
                    hexParam,
                    0,
                    isFromNetwork || uuid.isNullOrEmpty(),
                    null
                ) { map ->
                    CoroutineScope(Dispatchers.IO).launch {
                        MXLog.d(TAG, "actionLinkage result: $map")
                    }
                }
            }
        }
    }

    /**
     * 使用mesh协议发送通用消息
     */
    @JavascriptInterface
    fun sendMeshMessage(msg: Any?, handler: CompletionHandler<Any>?) {
        MXLog.d(TAG, "sendMeshMessage: $msg")
        if (msg == null) return
        val msgObject = JSONObject(msg.toString())
        if (!msgObject.has("msgBody")) return
        val msgBody = msgObject.getString("msgBody")
        // When the page gives no opCode, "12" is used. The same string later feeds
        // createVendorOpCode as hex on the cloud path.
        val msgAck = if (msgObject.has("opCode")) {
            msgObject.getString("opCode")
        } else {
            "12"
        }
        // A group send returns success to the page right away, before the send callback reports
        // anything. The callback only logs the result.
        if (msgObject.has("groupAddress")) {
            val groupAddress = msgObject.getString("groupAddress")
            val repeatNum = if (msgObject.has("repeatNum")) {
                msgObject.getInt("repeatNum")
            } else {
                2
            }
            val isFromNetwork = if (msgObject.has("isFromNetwork")) {
                msgObject.getBoolean("isFromNetwork")
            } else {
                false
            }
            MeshSDKManage.senDeviceGroupMsg(
                groupAddress.toInt(16),
                msgBody,
                repeatNum,
                isFromNetwork,
                msgAck
            ) { map ->
                CoroutineScope(Dispatchers.IO).launch {
                    MXLog.d(TAG, "sendMeshMessage group result: $map")
                }
            }
            setPropertiesSuccess(handler)
            return
        }
        // Falls back to this device's uuid when the page names no destination.
        val dstUUID = if (msgObject.has("dstUUID")) {
            msgObject.getString("dstUUID")
        } else {
            uuid
        }

        // Because && binds tighter than ||, the cloud path runs when the page forced the network
        // or when mesh is not connected at all.
        if (msgObject.has("isFromNetwork") && msgObject.getBoolean("isFromNetwork")
            || !MXMesh.isConnected()
        ) {
            //调用云端发送透传消息
            val node = MXMesh.getNode(dstUUID!!)
            if (node != null) {
                val unicastAddress = node.unicastAddress
                // Builds the vendor opcode with the Nordic mesh parser: msgAck parsed as hex is
                // the opcode and 2338 is passed as the company identifier argument, then the
                // result is rendered as a hex string.
                val fullOpCode = ByteUtil.bytesToHexString(
                    MeshParserUtils.createVendorOpCode(
                        Integer.parseInt(msgAck, 16),
                        2338
                    )
                )
                // The cloud payload built from the opcode, node address and body is posted with
                // sendCloudMeshMessage. answerCloud then replies with success or the failure code.
                MeshSDKManage.parseDataToCloud(
                    fullOpCode,
                    unicastAddress,
                    msgBody,
                    1
                ) { map ->
                    CoroutineScope(Dispatchers.IO).launch {
                        MXLog.d(TAG, "sendMeshMessage cloud: $map")
                        answerCloud(handler, apiRepository.sendCloudMeshMessage(map))
                    }
                }
            }
        } else {
            //调用Mesh模块方法发送蓝牙指令
            var timeout: Long = 0
            if (msgObject.has("timeout")) {
                timeout = msgObject.getLong("timeout")
            }
            MeshSDKManage.setMsg(
                msgAck,
                dstUUID!!,
                msgBody,
                object :
                    MapCallback() {
                    override fun onResult(resultMap: Map<String, Any>) {
                        setPropertiesSuccess(handler, resultMap)
                    }

                    override fun onError(callbackMsg: CallbackMsg) {
                        super.onError(callbackMsg)
                        resultFailed(handler, callbackMsg.code, callbackMsg.msg)
                    }
                },
                timeout > 0,
                false,
                timeout
            )
        }
    }

    /**
     * Either argument may be null to keep the current value. Status pushes skip the delay queue,
     * and value is the OR of both statuses, for example 1 and 0 give 1.
     */
    fun updateDeviceStatus(remoteOnline: Int? = null, localOnline: Int? = null) {
        MXLog.d(TAG, "updateDeviceStatus")
        remoteOnline?.apply {
            remoteStatus = this
        }
        localOnline?.apply {
            localStatus = this
        }
        // Without a subscriber, the new status values are stored but nothing is pushed.
        val handler = subscribeHandler ?: return
        val json = JSONObject()
        json.put("type", "status")
        val data = JSONObject()
        data.put("remoteStatus", remoteStatus)
        data.put("localStatus", localStatus)
        data.put("value", localStatus or remoteStatus)
        json.put("data", data)
        MXLog.d(TAG, "setProgressData: $json")
        handler.setProgressData(json)
    }

    /**
     * Called with mesh report bytes under the "data" key. Receiving a report marks the device
     * locally online even when no subscriber is registered.
     */
    fun updateMeshProperties(dtMap: Map<String, Any>) {
        MXLog.d(TAG, "updateMeshProperties")
        localStatus = 1
        val handler = subscribeHandler ?: return
        val json = JSONObject()
        // In hex mode a missing "data" key pushes an empty string. Property mode below requires
        // "data" to be a ByteArray, and the cast throws otherwise.
        if (isHexTextMsg) {
            json.put("type", "hex")
            if (dtMap.containsKey("data")) {
                val dtBytes = dtMap["data"]
                json.put("data", ByteUtil.bytesToHexString(dtBytes as ByteArray))
            } else {
                json.put("data", "")
            }
        } else {
            json.put("type", "property")
            val dt = dtMap["data"] as ByteArray
            val attrMap = MeshAttrUtil.parseData(dt)
            val meshAttrConfig = when {
                productAttrConfig.isNullOrEmpty() -> AppConfigManager.getAttrConfig()
                else -> productAttrConfig
            }
            val propertiesJson = meshAttrConfig?.let {
                val attrJson = JSONObject(it)
                MeshTranscodeUtil.attrTypeToProperties(attrJson, attrMap, true)
            } ?: JSONObject()

            val dataJson = JSONObject()
            for (key in propertiesJson.keys()) {
                val value = JSONObject().apply {
                    put("value", propertiesJson[key])
                }
                dataJson.put(key, value)
            }
            json.put("data", dataJson)
        }
        // With messageControl 1, a report within 3000 ms of the last write replaces any pending
        // "mesh" entry, so only the newest report is sent after the hold. With any other value,
        // every report is pushed at once.
        if (messageControl == 1) {
            val currTime = System.currentTimeMillis()
            if (currTime - handlerTime >= 3000) {
                MXLog.d(TAG, "setProgressData: $json")
                handler.setProgressData(json)
            } else {
                MXLog.d(TAG, "push to delay queue->$json")
                delayMessageQueue["mesh"] = json
            }
        } else {
            MXLog.d(TAG, "setProgressData: $json")
            handler.setProgressData(json)
        }
    }

    /**
     * itemJson is pushed as is, without decoding or value wrapping. Receiving it marks the device
     * remotely online even when no subscriber is registered.
     */
    fun updateRemoteProperties(itemJson: JSONObject) {
        MXLog.d(TAG, "updateRemoteProperties")
        remoteStatus = 1
        val json = JSONObject()
        json.put("type", "property")
        json.put("data", itemJson)
        // Uses the same 3000 ms test as mesh reports to decide whether to hold the message. The
        // timer then releases a held "remote" entry only once 10000 ms have passed since the last
        // write.
        if (messageControl == 1) {
            val currTime = System.currentTimeMillis()
            if (currTime - handlerTime >= 3000) {
                MXLog.d(TAG, "setProgressData: $json")
                subscribeHandler?.setProgressData(json)
            } else {
                MXLog.d(TAG, "push to delay queue->$json")
                delayMessageQueue["remote"] = json
            }
        } else {
            MXLog.d(TAG, "setProgressData: $json")
            subscribeHandler?.setProgressData(json)
        }
    }

    /**
     * Reads device state over mesh. Without a "hex" field, the request is built from property
     * identifiers; with one, that hex is sent as given. A null handler turns the reply into a
     * subscriber push instead of a direct answer.
     */
    private fun getMeshProperties(msg: Any?, handler: CompletionHandler<Any>?) {
        val msgObject = JSONObject(msg.toString())
        if (msgObject.isNull("hex")) {
            // Each identifier in "data" is mapped to its attribute type through the config and
            // converted with stringReversedToLittleEndian, then the results are joined. Unknown
            // identifiers are dropped. If there is no data or no config, an empty request string
            // is sent.
            var paramHex = ""
            if (msgObject.has("data")) {
                val meshAttrConfig = when {
                    productAttrConfig.isNullOrEmpty() -> AppConfigManager.getAttrConfig()
                    else -> productAttrConfig
                }
                if (!meshAttrConfig.isNullOrEmpty()) {
                    val list: MutableList<String> = ArrayList()
                    val any = msgObject["data"]
                    if (any is JSONArray) {
                        val jsonArray = any
                        for (i in 0 until jsonArray.length()) {
                            val attrJson = JSONObject(meshAttrConfig)
                            val identifier = jsonArray.getString(i)
                            val attrType =
                                MeshTranscodeUtil.getAttrTypeByIdentifier(attrJson, identifier)
                            if (attrType != null) list.add(attrType)
                        }
                    } else if (any is String) {
                        val identifier = any
                        val attrJson = JSONObject(meshAttrConfig)
                        val attrType = MeshTranscodeUtil.getAttrTypeByIdentifier(attrJson, identifier)
                        if (attrType != null) list.add(attrType)
                    }
                    val builder = StringBuilder()
                    for (s in list) {
                        builder.append(MeshSDKManage.stringReversedToLittleEndian(s))
                    }
                    paramHex = builder.toString()
                }
            }
            val txt = paramHex
            // Waits up to 5000 ms for the reply. Errors answer the handler with the callback's
            // code and message.
            MeshSDKManage.getMsg(uuid!!, txt, object : MapCallback() {
                override fun onError(callbackMsg: CallbackMsg) {
                    super.onError(callbackMsg)
                    resultFailed(handler, callbackMsg.code, callbackMsg.msg)
                }

                override fun onResult(resultMap: Map<String, Any>) {
                    val meshAttrConfig = when {
                        productAttrConfig.isNullOrEmpty() -> AppConfigManager.getAttrConfig()
                        else -> productAttrConfig
                    }
                    val propertiesJson = meshAttrConfig?.let {
                        val bytes = resultMap["data"] as ByteArray
                        // The flag is true only when the request string is exactly 4 characters
                        // long. An empty request, or two joined 4-character types, passes false.
                        val attrMap = if (null == productAttrMap || productAttrMap!!.isEmpty()) {
                            MeshAttrUtil.parseData(bytes, txt.length == 4)
                        } else {
                            MeshAttrUtil.parseDataByProductAttr(productAttrMap!!, bytes, txt.length == 4)
                        }
                        val attrJson = JSONObject(it)
                        MeshTranscodeUtil.attrTypeToProperties(attrJson, attrMap, true)
                    } ?: JSONObject()

                    val dataJson = JSONObject()
                    for (key in propertiesJson.keys()) {
                        val value = JSONObject().apply {
                            put("value", propertiesJson.get(key))
                        }
                        dataJson.put(key, value)
                    }

                    //当前只有该功能会用到，后续功能扩展需要的话可以提出来
                    if (propertiesJson.has("LightMode")) {
                        mCurrentState["LightMode"] = propertiesJson.get("LightMode")
                    }
                    if (propertiesJson.has("HSVColor")) {
                        mCurrentState["HSVColor"] = propertiesJson.get("HSVColor")
                    }

                    if (handler == null) {
                        val json = JSONObject()
                        json.put("type", "property")
                        json.put("data", dataJson)
                        MXLog.d(TAG, "setProgressData: $json")
                        subscribeHandler?.setProgressData(json)
                    } else {
                        MXLog.d(TAG, "complete: $dataJson")
                        handler.complete(dataJson)
                    }
                }
            }, true, true, 5000)
        } else {
            // A reply without a "data" key is ignored, and handler is then never completed.
            val hex = msgObject.getString("hex")
            MeshSDKManage.getMsg(uuid!!, hex, object : MapCallback() {
                override fun onResult(resultMap: Map<String, Any>) {
                    if (!resultMap.containsKey("data")) {
                        return
                    }
                    val value = resultMap["data"] as ByteArray
                    // In hex mode the push puts the string under "hex" with type "property". This
                    // differs from updateMeshProperties, which uses type "hex" and puts the string
                    // under "data".
                    if (isHexTextMsg) {
                        val hex = ByteUtil.bytesToHexString(value)
                        if (handler == null) {
                            val json = JSONObject()
                            json.put("type", "property")
                            json.put("hex", hex)
                            MXLog.d(TAG, "setProgressData: $json")
                            subscribeHandler?.setProgressData(json)
                        } else {
                            MXLog.d(TAG, "complete: $hex")
                            handler.complete(hex)
                        }
                    } else {
                        // This branch always uses plain parseData and does not consult
                        // productAttrMap.
                        val attrMap = MeshAttrUtil.parseData(value)
                        val meshAttrConfig = when {
                            productAttrConfig.isNullOrEmpty() -> AppConfigManager.getAttrConfig()
                            else -> productAttrConfig
                        }
                        val propertiesJson = meshAttrConfig?.let {
                            val attrJson = JSONObject(it)
                            MeshTranscodeUtil.attrTypeToProperties(attrJson, attrMap, true)
                        } ?: JSONObject()

                        val dataJson = JSONObject()
                        for (key in propertiesJson.keys()) {
                            val valueJson = JSONObject().apply {
                                put("value", propertiesJson.get(key))
                            }
                            dataJson.put(key, valueJson)
                        }

                        //当前只有该功能会用到，后续功能扩展需要的话可以提出来
                        if (propertiesJson.has("LightMode")) {
                            mCurrentState["LightMode"] = propertiesJson.get("LightMode")
                        }
                        if (propertiesJson.has("HSVColor")) {
                            mCurrentState["HSVColor"] = propertiesJson.get("HSVColor")
                        }

                        if (handler == null) {
                            val json = JSONObject()
                            json.put("type", "property")
                            json.put("data", dataJson)
                            MXLog.d(TAG, "setProgressData: $json")
                            subscribeHandler?.setProgressData(json)
                        } else {
                            MXLog.d(TAG, "complete: $dataJson")
                            handler.complete(dataJson)
                        }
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
     * This completes with code 200 (the group bridge's and the cloud's success code) and success true. With a reply map it also adds the hex or the
     * decoded properties, in the same format as updateMeshProperties.
     */
    private fun setPropertiesSuccess(
        handler: CompletionHandler<Any>?,
        dtMap: Map<String, Any>? = null
    ) {
        // In property mode the decoded properties go under "data" unwrapped, unlike
        // getMeshProperties, which wraps each property in a "value" object.
        val json = JSONObject()
        json.put("code", 200)
        json.put("success", true)
        if (dtMap != null) {
            if (isHexTextMsg) {
                json.put("type", "hex")
                if (dtMap.containsKey("data")) {
                    val dtBytes = dtMap["data"]
                    json.put("data", ByteUtil.bytesToHexString(dtBytes as ByteArray))
                } else {
                    json.put("data", "")
                }
            } else {
                json.put("type", "property")
                val dt = dtMap["data"] as ByteArray
                val attrMap = MeshAttrUtil.parseData(dt)
                val meshAttrConfig = when {
                    productAttrConfig.isNullOrEmpty() -> AppConfigManager.getAttrConfig()
                    else -> productAttrConfig
                }
                val propertiesJson = meshAttrConfig?.let {
                    val attrJson = JSONObject(it)
                    MeshTranscodeUtil.attrTypeToProperties(attrJson, attrMap, true)
                } ?: JSONObject()

                json.put("data", propertiesJson)
            }
        }
        if (handler != null) {
            MXLog.d(TAG, "complete: $json")
            handler.complete(json)
        }
    }

    /**
     * Produces the same code and msg shape as the cloud failure replies, so the page can handle
     * mesh and cloud errors alike.
     */
    private fun resultFailed(handler: CompletionHandler<Any>?, code: Int, msg: String?) {
        val json = JSONObject()
        json.put("code", code)
        json.put("msg", msg)
        MXLog.d(TAG, "complete: $json")
        handler?.complete(json)
    }

    /** Answers the page from a cloud call: success, or the failure's code and message. */
    private fun answerCloud(handler: CompletionHandler<Any>?, response: NetStateResponse<String>) {
        if (NetState.SUCCESS == response.state) {
            setPropertiesSuccess(handler)
        } else {
            resultFailed(handler, response.state.code, response.state.message)
        }
    }

    /**
     * A page-supplied "hex" takes precedence over "data". If there is no usable config, or no
     * property maps to an attribute type, hexParam stays null, nothing is sent and handler is
     * never completed.
     */
    private fun setMeshProperties(msgObject: JSONObject, handler: CompletionHandler<Any>?) {
        var hexParam: String? = null
        if (msgObject.has("hex")) {
            hexParam = msgObject.getString("hex")
        } else if (msgObject.has("data")) {
            val meshAttrConfig = when {
                productAttrConfig.isNullOrEmpty() -> AppConfigManager.getAttrConfig()
                else -> productAttrConfig
            }
            if (meshAttrConfig.isNullOrEmpty()) {
                MXLog.w(TAG, "attrConfigJson is empty")
            } else {
                val attrJson = JSONObject(meshAttrConfig)
                val propertiesMap = HashMap<String, Any>()
                val dataJson = msgObject.getJSONObject("data")
                JsonUtil.parseJsonObjectToMap(dataJson, propertiesMap)
                val list: MutableList<Pair<String, String>> = mutableListOf()
                list.addAll(MeshTranscodeUtil.propertiesToAttrType(attrJson, propertiesMap))
                if (list.isNotEmpty()) {
                    hexParam = MeshSDKManage.combineAttTypeAndAttValue(list)
                }
            }
        }
        MXLog.w(TAG, "setMeshProperties hexParam : $hexParam")
        if (hexParam != null) {
            // The "unack" send takes no callback, so handler is not completed on that path.
            if ("unack" == msgObject.optString("messageType")) {
                MeshSDKManage.setUnAckMsg(uuid!!, hexParam)
            } else {
                MeshSDKManage.setMsg(uuid!!, hexParam, object : MapCallback() {
                    override fun onResult(resultMap: Map<String, Any>) {
                        setPropertiesSuccess(handler, resultMap)
                    }

                    override fun onError(callbackMsg: CallbackMsg) {
                        super.onError(callbackMsg)
                        resultFailed(handler, callbackMsg.code, callbackMsg.msg)
                    }
                })
            }
        }
    }

    /**
     * Writes through the cloud. With "hex", the payload is wrapped in a vendor opcode, "12" for
     * "unack" and "11" otherwise, and the method returns silently if the node is unknown. With
     * "data", the properties go to setProperties as items. With neither, nothing happens.
     */
    private fun setRemoteProperties(msgObject: JSONObject, handler: CompletionHandler<Any>?) {
        if (msgObject.has("hex")) {
            val node = MXMesh.getNode(uuid!!)
            val unicastAddress = node?.unicastAddress ?: return
            val hex = msgObject.getString("hex")
            val opCode = if ("unack" == msgObject.optString("messageType")) "12" else "11"
            val fullOpCode = ByteUtil.bytesToHexString(
                MeshParserUtils.createVendorOpCode(
                    Integer.parseInt(opCode, 16),
                    2338
                )
            )
            MeshSDKManage.parseDataToCloud(
                fullOpCode,
                unicastAddress,
                hex,
                1
            ) {
                CoroutineScope(Dispatchers.IO).launch {
                    answerCloud(handler, apiRepository.sendCloudMeshMessage(it))
                }
            }
        } else if (msgObject.has("data")) {
            val propertiesMap = HashMap<String, Any>()
            val dataJson = msgObject.getJSONObject("data")
            JsonUtil.parseJsonObjectToMap(dataJson, propertiesMap)
            CoroutineScope(Dispatchers.IO).launch {
                val params = mapOf("iotid" to iotId, "items" to propertiesMap)
                // A failed cloud response completes the handler with its code and message.
                answerCloud(handler, apiRepository.setProperties(params))
            }
        }
    }

    /**
     * data must be a JSON object string, and invalid JSON throws. An event is pushed only when its
     * iotId equals this panel's device, and event pushes bypass the delay queue.
     */
    fun setDeviceWarnInfo(data: String) {
        val dataObj = JSONObject(data)
        if (dataObj.has("iotId")) {
            val iotId = dataObj.getString("iotId")
            MXLog.i(TAG, "setDeviceInfo--> data: $data,  this.iotId: ${this.iotId}")
            if (iotId == this.iotId) {
                val json = JSONObject()
                json.put("type", "event")
                json.put("data", dataObj)
                subscribeHandler?.apply {
                    MXLog.d(TAG, "setProgressData: $json")
                    setProgressData(json)
                }
            }
        }
    }
}
