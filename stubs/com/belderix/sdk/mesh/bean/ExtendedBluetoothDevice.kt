// Stand-in for the mesh SDK's scanned device (com.belderix.sdk.mesh.bean.ExtendedBluetoothDevice).
package com.belderix.sdk.mesh.bean

import android.bluetooth.BluetoothDevice

class ExtendedBluetoothDevice(val device: BluetoothDevice) {
    val address: String get() = device.address
}
