// Stand-in for the Realtek SDK's HID profile helper: no device here is a HID device.
package com.realsil.sdk.core.bluetooth.profile

import android.bluetooth.BluetoothDevice

object BluetoothInputDeviceManager {
    fun isHidDevice(device: BluetoothDevice?): Boolean = false
}
