/*
 * Runs a BLE link to one peer whose GATT profile comes from XbtConfigureParams, and init must be
 * called before any other call. startScan reports matching devices. connect opens GATT, and the
 * callback chain then runs connect, service discovery, notify enable through the CCC descriptor,
 * and an MTU request before reporting STATE_SUCCESS. sendData writes to the write characteristic,
 * and notifications from the notify characteristic reach the data callback. When encryption is on
 * and a key is set, both directions pass through cipher.
 */
package com.belderix.mxapp.page.device.xbt

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid
import java.util.UUID

/**
 * A BLE link to one peer of the [XbtConfigureParams] profile: scan by service, connect, enable the
 * notify characteristic, ask for a larger MTU (then [XbtState.STATE_SUCCESS]), write packets and
 * hand over what the peer notifies. With encryption on, both ways pass [XbtEncrypt.aes] with the key.
 */
@SuppressLint("MissingPermission")
object XbtHelper {
    /**
     * Requested ATT MTU. A granted 247 gives getDeviceMaxPDUSize 244.
     */
    private const val MTU = 247
    /**
     * The standard Client Characteristic Configuration descriptor, which must be written to turn
     * on notifications.
     */
    private val CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    /**
     * context and params are lateinit, so scanning, sending or any GATT callback before init
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private lateinit var params: XbtConfigureParams
    private var encrypt = false
    private var key: ByteArray? = null
    private var gatt: BluetoothGatt? = null
    private var mtu: Int? = null
    private var scanCallback: ScanCallback? = null
    private var dataCallback: ((ByteArray) -> Unit)? = null
    private var stateCallback: ((XbtState) -> Unit)? = null

    var isScanning = false
        private set

    fun init(context: Context, params: XbtConfigureParams, encrypt: Boolean) {
        this.context = context.applicationContext
        this.params = params
        this.encrypt = encrypt
    }

    fun setEncryptKey(key: ByteArray) { this.key = key }

    fun setDataCallback(callback: (ByteArray) -> Unit) { dataCallback = callback }

    fun registerConnectState(callback: (XbtState) -> Unit) { stateCallback = callback }

    fun unregisterConnectState() { stateCallback = null }

    private fun scanner() = context.getSystemService(BluetoothManager::class.java)?.adapter?.bluetoothLeScanner

    fun startScan(serviceUUIDs: List<UUID>, result: (XbtState, ScanResult?) -> Unit) {
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, scan: ScanResult?) = result(XbtState.STATE_SUCCESS, scan)
        }
        val filters = serviceUUIDs.map { ScanFilter.Builder().setServiceUuid(ParcelUuid(it)).build() }
        // With no scanner, for example Bluetooth off, this returns before recording the callback.
        // isScanning stays false and result is never called.
        scanner()?.startScan(filters, ScanSettings.Builder().build(), callback) ?: return
        scanCallback = callback
        isScanning = true
    }

    fun stopScan() {
        scanCallback?.let { scanner()?.stopScan(it) }
        scanCallback = null
        isScanning = false
    }

    fun connect(context: Context, device: BluetoothDevice) {
        // Dropping any earlier link first keeps at most one GATT client. autoConnect false asks
        // for a direct connection.
        disconnect()
        gatt = device.connectGatt(context, false, gattCallback)
    }

    fun disconnect() {
        gatt?.run { disconnect(); close() }
        gatt = null
        // Resetting mtu makes getDeviceMaxPDUSize return null until the next exchange.
        mtu = null
    }

    /** The largest packet the peer takes (MTU - 3), null before the MTU exchange. */
    fun getDeviceMaxPDUSize(): Int? = mtu?.minus(3)

    fun sendData(data: ByteArray) {
        val g = gatt ?: return
        // Sending quietly does nothing until connected and until discovery has found the service
        // and characteristic.
        val c = g.getService(params.serviceUUID)?.getCharacteristic(params.writeUUID) ?: return
        @Suppress("DEPRECATION")
        c.value = cipher(data)
        @Suppress("DEPRECATION")
        g.writeCharacteristic(c)
    }

    /** "0A1B2C" -> "2C1B0A". */
    fun stringReversedToLittleEndian(hex: String): String = hex.chunked(2).reversed().joinToString("")

    /**
     * CTR with a fixed counter XORs a keystream that depends only on the key, so one call both
     * encrypts outgoing bytes and decrypts incoming ones. Applying it twice returns the input.
     */
    private fun cipher(data: ByteArray) = key?.takeIf { encrypt }?.let { XbtEncrypt.aes(it, data) } ?: data

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                stateCallback?.invoke(XbtState.STATE_CONNECTED)
                // Only connected and disconnected are reported. Discovery starts here and drives
                // the rest of the setup.
                g.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                stateCallback?.invoke(XbtState.STATE_DISCONNECTED)
            }
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            // If the service or notify characteristic is missing, setup stops here, so neither the
            // MTU request nor STATE_SUCCESS happens.
            val notify = g.getService(params.serviceUUID)?.getCharacteristic(params.notifyUUID) ?: return
            g.setCharacteristicNotification(notify, true)
            val written = notify.getDescriptor(CCC)?.let {
                @Suppress("DEPRECATION")
                it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                @Suppress("DEPRECATION")
                g.writeDescriptor(it)
            } ?: false
            // If the descriptor is missing or its write did not start, the MTU is requested here.
            // Otherwise onDescriptorWrite requests it.
            if (!written) g.requestMtu(MTU)
        }

        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
            // The MTU is requested whatever the write status, so a failed notify enable still
            // moves setup on.
            if (d.uuid == CCC) g.requestMtu(MTU)
        }

        override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) {
            // On a failed exchange mtu stays null, yet STATE_SUCCESS is still reported.
            this@XbtHelper.mtu = if (status == BluetoothGatt.GATT_SUCCESS) mtu else null
            stateCallback?.invoke(XbtState.STATE_SUCCESS)
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(g: BluetoothGatt, c: BluetoothGattCharacteristic) {
            // Only the notify characteristic reaches the data callback, and its bytes pass through
            // cipher on the way.
            @Suppress("DEPRECATION")
            if (c.uuid == params.notifyUUID) c.value?.let { dataCallback?.invoke(cipher(it)) }
        }
    }
}
