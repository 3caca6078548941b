package com.belderix.lib_link.pair

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.belderix.lib_link.bean.LinkDeviceBean
import com.belderix.lib_link.consts.LinkState
import com.belderix.lib_link.utils.LinkLogger
import java.util.UUID

/**
 * The BLE side of Ali BLE-assisted Wi-Fi pairing: connects to the device the params name ([device]),
 * enables notifications of its notify characteristic (then [initBleComplete]), writes framed packets
 * one at a time and hands each notified packet to [parseRawData], on the main thread. The run fails
 * when the link drops before [blePairSuccessState] or [timeoutRunnable] runs.
 * A packet is a 4-byte head and the payload: byte 0 the encrypted flag (0x10) and the message id,
 * byte 1 the command, byte 2 the last packet's index (high nibble) and this packet's, byte 3 the
 * payload's length before encryption.
 */
@SuppressLint("MissingPermission")
abstract class ALiPair<T>(private val context: Context, private val device: (T) -> LinkDeviceBean) : IPair<T> {
    companion object {
        private const val TAG = "ALiPair"
        private val SERVICE = UUID.fromString("0000FEB3-0000-1000-8000-00805F9B34FB")
        private val WRITE = UUID.fromString("0000FED5-0000-1000-8000-00805F9B34FB")
        private val NOTIFY = UUID.fromString("0000FED8-0000-1000-8000-00805F9B34FB")
        private val CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }

    protected val handler = Handler(Looper.getMainLooper())
    protected val timeoutRunnable = Runnable { fail("timed out") }
    protected var blePairSuccessState = false
    @JvmField protected var deviceMac: String? = null
    @JvmField protected var deviceName: String? = null
    @JvmField protected var linkDeviceBean: LinkDeviceBean? = null
    @JvmField protected var random = ""
    @JvmField protected var dataEncryptKey: ByteArray? = null
    @JvmField protected var _pairState: ((String, LinkState) -> Unit)? = null
    private var msgId = 0
    private var gatt: BluetoothGatt? = null
    private var writing = false
    private val packets = ArrayDeque<Pair<Boolean, ByteArray>>()

    protected fun getDeviceMac() = deviceMac
    protected fun getLinkDeviceBean() = linkDeviceBean
    protected fun getDeviceName() = deviceName
    protected fun setDeviceName(name: String) { deviceName = name }
    protected fun getRandom() = random
    protected fun setRandom(value: String) { random = value }
    protected fun getDataEncryptKey() = dataEncryptKey
    protected fun setDataEncryptKey(key: ByteArray) { dataEncryptKey = key }
    protected fun get_pairState() = _pairState

    protected abstract fun initBleComplete()

    protected abstract fun parseRawData(byteArray: ByteArray)

    override fun startPair(linkState: (String, LinkState) -> Unit) {
        val bean = device(initParams())
        linkDeviceBean = bean
        deviceMac = bean.identifier
        _pairState = linkState
        linkState(bean.identifier, LinkState.START)
        handler.postDelayed(timeoutRunnable, 30_000L)
        gatt = bean.bluetoothDevice.connectGatt(context, false, callback)
    }

    override fun stopPair() = stop()

    protected fun stop() {
        handler.removeCallbacks(timeoutRunnable)
        val g = gatt ?: return
        gatt = null
        g.disconnect()
        g.close()
    }

    private fun fail(why: String) {
        LinkLogger.error(TAG, "$deviceMac: $why")
        stop()
        _pairState?.invoke(deviceMac ?: "", LinkState.FAIL)
    }

    protected fun nextMsgId(): Int {
        msgId = (msgId + 1) and 0x0F
        return msgId
    }

    /** Queues one packet; [ack] writes it with a response from the device. */
    protected fun writeData(
        cmd: Int, data: ByteArray, length: Int, params: Int = nextMsgId(), totalIndex: Int = 0, index: Int = 0,
        encrypt: Boolean = false, ack: Boolean = true,
    ) {
        val head = byteArrayOf(((if (encrypt) 0x10 else 0) or (params and 0x0F)).toByte(), cmd.toByte(),
            ((totalIndex shl 4) or index).toByte(), length.toByte())
        handler.post {
            packets.addLast(ack to head + data)
            takeDataAction()
        }
    }

    /** Writes the next queued packet once the one before is written. */
    protected fun takeDataAction() {
        val g = gatt ?: return
        val c = g.getService(SERVICE)?.getCharacteristic(WRITE) ?: return
        if (writing) return
        val (ack, bytes) = packets.removeFirstOrNull() ?: return
        c.writeType = if (ack) BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT else BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        @Suppress("DEPRECATION")
        c.value = bytes
        @Suppress("DEPRECATION")
        writing = g.writeCharacteristic(c)
    }

    /** The Wi-Fi packets' content: type 1 the SSID, type 2 the password, each as type, length and UTF-8 bytes. */
    protected fun assemblyWifiInfo(ssid: String, password: String): ByteArray =
        listOf(1 to ssid, 2 to password).fold(ByteArray(0)) { all, (type, text) ->
            text.toByteArray().let { all + byteArrayOf(type.toByte(), it.size.toByte()) + it }
        }

    private val callback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) handler.post {
                if (g == gatt && !blePairSuccessState) fail("link lost")
            }
        }

        @Suppress("DEPRECATION")
        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            val notify = g.getService(SERVICE)?.getCharacteristic(NOTIFY) ?: return
            g.setCharacteristicNotification(notify, true)
            notify.getDescriptor(CCC)?.let { g.writeDescriptor(it.apply { value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE }) }
        }

        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
            handler.post { initBleComplete() }
        }

        override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            handler.post {
                writing = false
                takeDataAction()
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(g: BluetoothGatt, c: BluetoothGattCharacteristic) {
            @Suppress("DEPRECATION")
            val value = c.value?.copyOf() ?: return
            handler.post { parseRawData(value) }
        }
    }
}
