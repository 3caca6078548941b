// Stand-in for the Realtek DFU SDK's GATT upgrade adapter (com.realsil.sdk.dfu.utils): no radio. It
// reaches the simulated node of com.belderix.sdk.mesh.MXMesh whose advertised MAC it is given, sends
// the image (progress on the main thread) and the node then runs the image's version.
// States as the SDK reports them: 1024 connected and device info read, 2049/2050 disconnected;
// progress states 524 image sent (pending activation), 258 image active (success).
package com.realsil.sdk.dfu.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.belderix.sdk.mesh.MXMesh
import com.realsil.sdk.dfu.DfuException
import com.realsil.sdk.dfu.image.BinFactory
import com.realsil.sdk.dfu.image.LoadParams
import com.realsil.sdk.dfu.model.DfuConfig
import com.realsil.sdk.dfu.model.DfuProgressInfo
import com.realsil.sdk.dfu.model.OtaDeviceInfo
import com.realsil.sdk.dfu.model.Throughput
import java.util.UUID

/**
 * Connecting picks the mesh node whose MAC equals the address, reporting 1024, or 2049 if none; an
 * upgrade reads the image to size it, then posts to the main thread half and full progress, 524,
 * then sets the node's version and reports 258; posts that run after abort, until the next
 * connect, do nothing.
 */
open class BaseDfuAdapter {
    open class DfuHelperCallback {
        open fun onStateChanged(state: Int) {}
        open fun onError(type: Int, code: Int) {}
        open fun onProcessStateChanged(state: Int, throughput: Throughput?) {}
        open fun onProgressChanged(progressInfo: DfuProgressInfo?) {}
    }
}

class ConnectParams private constructor(val address: String) {
    class Builder {
        private var address = ""
        fun address(address: String) = apply { this.address = address }
        fun hid(hid: Boolean) = this
        fun reconnectTimes(times: Int) = this
        fun localName(name: String?) = this
        fun otaServiceUuid(uuid: UUID) = this
        fun build() = ConnectParams(address)
    }
}

object DfuUtils {
    fun getRecommendBuffercheckLevel(icType: Int): Int = 16
    fun getControlSpeed(level: Int): Int = 0
}

class GattDfuAdapter private constructor() : BaseDfuAdapter() {
    companion object {
        fun getInstance(context: Context) = GattDfuAdapter()
    }

    private val main = Handler(Looper.getMainLooper())
    private var callback: DfuHelperCallback? = null
    private var node: MXMesh.SimNode? = null
    private var aborted = false

    var otaDeviceInfo: OtaDeviceInfo? = null
        private set

    fun initialize(callback: DfuHelperCallback): Boolean {
        this.callback = callback
        return true
    }

    fun connectDevice(params: ConnectParams): Boolean {
        aborted = false
        node = MXMesh.nodes.values.firstOrNull { MXMesh.macOf(it.node.uuid) == params.address }
        otaDeviceInfo = node?.let { OtaDeviceInfo() }
        post { callback?.onStateChanged(if (node != null) 1024 else 2049) }
        return true
    }

    fun startOtaProcedure(config: DfuConfig): Boolean {
        val target = node ?: return false.also { post { callback?.onError(1, 0x0100) } }
        val bin = try {
            BinFactory.loadImageBinInfo(LoadParams.Builder().setFilePath(config.filePath).build())
        } catch (e: DfuException) {
            return false.also { post { callback?.onError(1, 0x0201) } }
        }
        val size = bin.supportBinInputStreams.sumOf { it.use { s -> s.readBytes().size } }
        for (sent in listOf(size / 2, size)) post { callback?.onProgressChanged(DfuProgressInfo(sent * 100 / size, sent, size)) }
        post { callback?.onProcessStateChanged(524, null) }
        post {
            target.firmwareVersion = bin.version
            callback?.onProcessStateChanged(258, null)
        }
        return true
    }

    fun abort() { aborted = true }
    fun close() { callback = null }

    private fun post(block: () -> Unit) = main.post { if (!aborted) block() }
}
