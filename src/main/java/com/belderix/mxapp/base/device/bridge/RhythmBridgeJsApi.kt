/*
 * Drives a mesh device or group from microphone rhythm: start asks for RECORD_AUDIO, then
 * RhythmByAudioRecord reports a frequency that is encoded into a hex payload and sent through
 * MeshSDKManage. Subclasses choose the target first with uuid or meshGroupAddress, and whichever
 * was called last sets type. That target state stays in this instance and is read on every
 * callback.
 */
package com.belderix.mxapp.base.device.bridge

import android.content.Context
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.belderix.bta.lib.rhythe.RhythmByAudioRecord
import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib_log.MXLog
import com.belderix.lib_utils.ByteUtil
import com.belderix.mxapp.base.mesh.MeshSDKManage

open class RhythmBridgeJsApi(protected val context: Context) {

    private val TYPE_DEVICE = 0
    private val TYPE_GROUP = 1

    private var uuid: String = ""
    private var meshGroupAddress: Int = -1
    private var type: Int = TYPE_DEVICE

    protected val deviceRepository: DeviceRepository by lazy { DeviceRepository() }

    /**
     * Builder-style setters return this for chaining; calling uuid after meshGroupAddress switches
     * back to device mode while keeping the old address.
     */
    protected fun uuid(uuid: String): RhythmBridgeJsApi {
        this.uuid = uuid
        type = TYPE_DEVICE
        return this
    }

    protected fun meshGroupAddress(value: Int): RhythmBridgeJsApi {
        meshGroupAddress = value
        type = TYPE_GROUP
        return this
    }

    fun start(enable: Int) {
        XXPermissions.with(context)
            .permission(Permission.RECORD_AUDIO)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    if (all)
                        startRhythm(enable)
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    if (never)
                        XXPermissions.startPermissionActivity(context, permissions)
                }
            })
    }

    private fun startRhythm(enable: Int) {
        // Only enable == 1 passes true. For frequency 0.5: 360*0.5 = 180, OR 0x200 gives 0x2B4,
        // whose bytes go through stringReversedToLittleEndian. The fixed byte 100 follows, then
        // 100*0.5 = 50, all after the header byte 10.
        RhythmByAudioRecord.start(enable == 1) { min, frequency ->
            val header = ByteUtil.bytesToHexString(byteArrayOf(10))
            val hexString = ByteUtil.bytesToHexString(
                ByteUtil.shortToByte(
                    ((360 * frequency).toInt() or 0x200).toShort()
                )
            )
            val r =
                header + MeshSDKManage.stringReversedToLittleEndian(hexString) + ByteUtil.bytesToHexString(
                    byteArrayOf(100.toByte())
                ) + ByteUtil.bytesToHexString(byteArrayOf((100 * frequency).toInt().toByte()))
            MXLog.i("cxk", "type: ${if (type == TYPE_DEVICE) "device" else "group"}, frequency: $frequency, value: $r")
            when (type) {
                TYPE_GROUP -> {
                    // A missing target throws from inside the recording callback, so uuid or
                    // meshGroupAddress must be set before start.
                    if (meshGroupAddress == -1)
                        throw NullPointerException("bad meshGroupAddress, you must call method meshGroupAddress(Int) first")
                    val value = "2601$r"
                    MeshSDKManage.senDeviceGroupMsg(meshGroupAddress, value) {
                    }
                }
                else -> {
                    if (uuid.isEmpty())
                        throw NullPointerException("bad uuid, you must call method uuid(String) first")
                    MeshSDKManage.setUnAckMsg(uuid, listOf("0126" to r))
                }
            }
        }
    }
}
