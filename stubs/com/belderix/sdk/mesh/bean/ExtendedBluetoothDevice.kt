// Stand-in for the mesh SDK's scanned device (com.belderix.sdk.mesh.bean.ExtendedBluetoothDevice).
package com.belderix.sdk.mesh.bean

import android.bluetooth.BluetoothDevice
import com.belderix.sdk.mesh.MXMesh

class ExtendedBluetoothDevice(val device: BluetoothDevice) {
    val address: String get() = device.address
    /** The mesh uuid the device advertises. */
    val uuid: String? get() = MXMesh.uuidOf(address)
}
