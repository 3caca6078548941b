/*
 * Checks that the Matter sync page sends the home's Matter devices to the chosen gateway over BLE,
 * with the test playing the gateway through Robolectric shadows. The cloud holds a gateway of kind
 * 140101 with a MAC and a light of kind 100303 backed by a node at address 5; permissions,
 * location and Bluetooth are all enabled. After the page lists the light and the gateway is
 * picked, the test supplies a scan result, the GATT service, the connection and the MTU. It then
 * decrypts each written packet with the home network key and answers with an encrypted ack, until
 * the page finishes or 20 packets have been seen.
 */
package com.belderix.mxapp.page.device

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.location.LocationManager
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.cloudGet
import com.belderix.mxapp.page.device.ui.DeviceSyncMatterListActivity
import com.belderix.mxapp.page.device.xbt.XbtByteUtil
import com.belderix.mxapp.page.device.xbt.XbtEncrypt
import com.belderix.mxapp.waitUntil
import com.belderix.sdk.mesh.MXMesh
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DeviceSyncMatterListActivityTest {
    /**
     * Started when the test class is constructed and closed in tearDown.
     */
    private val cloud = TestCloud.start()

    @After
    fun tearDown() {
        MXMesh.nodes.clear()
        cloud.close()
    }

    /** The gateway's side of the link (Robolectric's Bluetooth shadows stand for the radio): it acks each packet. */
    @Test
    fun theHomesMatterDevicesAreSentToTheChosenGatewayOverBle() {
        val account = "13800000001".also { TestCloud.login(cloud, it) }
        val mac = "AA:BB:CC:DD:EE:01"
        cloud.setDeviceKind(cloud.bindDevice(account, "pk.gateway", "Gateway"), 140101, mac)
        val light = cloud.bindDevice(account, "pk.light", "Light").also { cloud.setDeviceKind(it, 100303) }
        MXMesh.addNode(cloudGet(cloud, "/app/v3/device/info?iotId=$light").getString("uuid"), 5, mapOf("0100" to "00"))
        val app = RuntimeEnvironment.getApplication()
        // Granted before the page opens so that its permission checks let the scan start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        val adapter = BluetoothAdapter.getDefaultAdapter().also { shadowOf(it).setEnabled(true) }

        val page = Robolectric.buildActivity(DeviceSyncMatterListActivity::class.java).setup().get()
        // Waits until the light is listed and the next button is enabled.
        waitUntil { page.binding.rvDevice.adapter!!.itemCount == 1 && page.binding.tvNext.isEnabled }
        page.binding.tvMatterGateway.performClick()
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        page.binding.tvNext.performClick()

        val device = adapter.getRemoteDevice(mac)
        // One advertising structure: length 3, AD type 3 (complete list of 16-bit service UUIDs),
        // holding 0x0922 little-endian, which matches the service added below.
        val found = ScanResult(device, ScanRecord.parseFromBytes(byteArrayOf(3, 3, 0x22, 0x09)), -40, 0)
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(1, found) }
        shadowOf(Looper.getMainLooper()).idle()
        // The last connection the page opened to the gateway device.
        val gatt = shadowOf(device).bluetoothGatts.last()
        // Write: property 0x08 is PROPERTY_WRITE and permission 0x10 is PERMISSION_WRITE. Notify:
        // property 0x10 is PROPERTY_NOTIFY and permission 0x01 is PERMISSION_READ.
        val write = BluetoothGattCharacteristic(UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB"), 0x08, 0x10)
        val notify = BluetoothGattCharacteristic(UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB"), 0x10, 0x01)
        // 0x2902 is the client characteristic configuration descriptor, which the page needs in
        // order to enable notifications.
        notify.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0x10))
        shadowOf(gatt).addDiscoverableService(BluetoothGattService(UUID.fromString("00000922-0000-1000-8000-00805F9B34FB"), 0).apply {
            addCharacteristic(write); addCharacteristic(notify)
        })
        shadowOf(gatt).notifyConnection(mac)
        // MTU 23 with status 0, which is GATT_SUCCESS.
        shadowOf(gatt).gattCallback.onMtuChanged(gatt, 23, 0)

        val key = XbtByteUtil.toByteArray(AppConfigManager.useHomeNetworkKey)
        val packets = mutableListOf<ByteArray>()
        // The cap of 20 packets stops the loop if the page never finishes.
        while (!page.isFinishing && packets.size < 20) {
            packets += XbtEncrypt.aes(key, write.value)
            // Each ack repeats the first byte of the packet just received, followed by 1, 0, 0.
            notify.value = XbtEncrypt.aes(key, byteArrayOf(packets.last()[0], 1, 0, 0))
            @Suppress("DEPRECATION")
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify)
        }
        assertTrue(page.isFinishing)
        val hex = packets.map { XbtByteUtil.bytesToHex(it, lowerCase = false) }
        // The first packet starts with 20 00 and carries the text node-model.matter.
        assertTrue(hex.first().startsWith("2000") && "node-model.matter" in String(packets.first()))
        // Drops the first six bytes of each 0x21 packet and joins the rest as text.
        val content = packets.filter { it[0] == 0x21.toByte() }.joinToString("") { String(it.copyOfRange(6, it.size)) }
        assertEquals("0500000A01", content)
        // The last packet starts with 22 00.
        assertTrue(hex.last().startsWith("2200"))
    }
}
