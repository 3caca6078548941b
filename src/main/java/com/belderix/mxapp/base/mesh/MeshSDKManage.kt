package com.belderix.mxapp.base.mesh

import com.belderix.lib_mesh_rule.utils.MeshStringUtil
import com.belderix.lib_utils.LiveDataBus
import com.belderix.sdk.mesh.MXMesh
import com.belderix.sdk.mesh.util.MeshMessageUtil
import no.nordicsemi.android.mesh.utils.MeshParserUtils

/**
 * The app's mesh messages through MXMesh. Vendor opcodes (company 0x0922): "10" get, "11" set,
 * "12" set without reply, "15" preset room group. A payload is attribute type (little-endian)
 * followed by its value, repeated.
 */
object MeshSDKManage {
    private const val TAG = "MeshSDKManage"
    private const val COMPANY_ID = 0x922
    private const val ATTR_TYPE_GROUP_ADD = "000D"
    private const val ATTR_TYPE_GROUP_DEL = "000E"

    var isConnectProxy = false
        private set

    /** Keeps the proxy connection up (true) or lets it go (false, e.g. while pairing or OTA). */
    fun setConnectProxy(connect: Boolean) {
        isConnectProxy = connect
        if (connect) MXMesh.startScanProxy() else MXMesh.stopScan()
    }

    /** "0011" gives "1100". */
    fun stringReversedToLittleEndian(hex: String) = MeshStringUtil.stringReversed(hex)

    /** Attribute type and value pairs as one payload: ("0100", "01") gives "000101". */
    fun combineAttTypeAndAttValue(list: List<Pair<String, String>>) = MeshStringUtil.meshAttrToHex(list)

    fun setMsg(uuid: String, hex: String, callback: MapCallback, out_time: Boolean = true, isGatt: Boolean = false) =
        send("11", uuid, hex, callback, out_time)

    fun setMsg(opCode: String, uuid: String, hex: String, callback: MapCallback, out_time: Boolean = true, isGatt: Boolean = false, timeout: Long = 1500L) =
        send(opCode, uuid, hex, callback, out_time, timeout = timeout)

    fun setMsg(uuid: String, attrs: List<Pair<String, String>>, callback: MapCallback) =
        setMsg(uuid, combineAttTypeAndAttValue(attrs), callback)

    fun setMsg(uuid: String, attrs: List<Pair<String, String>>, out_time: Boolean, isGatt: Boolean, result: (Boolean) -> Unit) =
        setMsg(uuid, combineAttTypeAndAttValue(attrs), object : MapCallback() {
            override fun onResult(resultMap: Map<String, Any>) = result(true)
            override fun onError(callbackMsg: CallbackMsg) = result(false)
        }, out_time, isGatt)

    fun setUnAckMsg(uuid: String, hex: String) {
        if (MXMesh.isConnected()) MXMesh.sendDeviceMessage(uuid, 0, "12", hex, { _, _ -> }, false)
    }

    fun setUnAckMsg(uuid: String, attrs: List<Pair<String, String>>) = setUnAckMsg(uuid, combineAttTypeAndAttValue(attrs))

    /** Reads the given attribute types (little-endian hex); none reads all. */
    fun getMsg(uuid: String, hex: String, callback: MapCallback, out_time: Boolean = true, isGatt: Boolean = false, timeout: Long = 1500L) =
        send("10", uuid, hex, callback, true, timeout = timeout)

    /** Reads every attribute; without a callback the reply goes out on "device.mesh.data". */
    fun getAllProperties(uuid: String, callback: MapCallback?) = getMsg(uuid, "", callback ?: object : MapCallback() {
        override fun onResult(resultMap: Map<String, Any>) = LiveDataBus.with<Map<String, Any>>("device.mesh.data").postValue(resultMap)
    })

    /** Sets the Wi-Fi of a gateway node; hex carries the attribute type. */
    fun setWiFi(uuid: String, hex: String, tid: Int, callback: MapCallback) = send("11", uuid, hex, callback, true, tid)

    fun addDeviceGroup(uuid: String, groupAddress: Int, result: (Boolean) -> Unit) =
        writeGroup(ATTR_TYPE_GROUP_ADD, uuid, groupAddress, result)

    fun delDeviceGroup(uuid: String, groupAddress: Int, result: (Boolean) -> Unit) =
        writeGroup(ATTR_TYPE_GROUP_DEL, uuid, groupAddress, result)

    private fun writeGroup(type: String, uuid: String, groupAddress: Int, result: (Boolean) -> Unit) =
        setMsg(uuid, listOf(type to "00" + stringReversedToLittleEndian("%04X".format(groupAddress))), true, true, result)

    /** The proxy filter takes every group address as it is; nothing to send here. */
    fun subscribeGroups(result: () -> Unit) = result()

    /** Tells a new node its pairing is over (the SDK of this build has no message for it). */
    fun sendPairedSuccessful(uuid: String, result: () -> Unit) = result()

    /** A node's firmware version; this build's mesh SDK reads none. */
    fun getVersion(uuid: String, result: (String?) -> Unit) = result(null)

    /**
     * Sends to every member of a group. Without a mesh connection, or when the message came
     * through the cloud (isConfirm), cloudCallback gets the parameters to relay it there.
     */
    fun senDeviceGroupMsg(
        groupAddress: Int, hex: String, repeatNum: Int = 0, isConfirm: Boolean = false,
        respondMsgOpCode: String? = null, cloudCallback: ((Map<String, Any>) -> Unit)? = null
    ) {
        if (MXMesh.isConnected() && !isConfirm) MXMesh.sendGroupMessage(groupAddress, "11", hex, repeatNum)
        else parseDataToCloud(hexOpCode("11"), groupAddress, hex, 2) { cloudCallback?.invoke(it) }
    }

    /** Parameters for sending the mesh message through the cloud gateway. */
    fun parseDataToCloud(opCode: String, address: Int, hex: String, type: Int, result: (Map<String, Any>) -> Unit) =
        result(mapOf("opcode" to opCode, "address" to address, "data" to hex, "type" to type))

    private fun hexOpCode(opCode: String) =
        MeshParserUtils.bytesToHex(MeshParserUtils.createVendorOpCode(opCode.toInt(16), COMPANY_ID), false)

    private fun send(opCode: String, uuid: String, hex: String, callback: MapCallback, needAck: Boolean,
                     tid: Int = MeshMessageUtil.getNextMeshMessageTid(), timeout: Long = 1500L) {
        if (!MXMesh.isConnected()) return callback.onError(CallbackMsg(-1, "mesh not connected"))
        MXMesh.sendDeviceMessage(uuid, 0, opCode, hex, { ok, map ->
            if (ok && map != null) callback.onResult(map) else callback.onError(CallbackMsg(-2, "no reply from $uuid"))
        }, needAck, false, timeout, tid)
    }
}
