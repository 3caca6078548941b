// Stand-in for the mesh SDK's scan listener types (com.belderix.sdk.mesh.callback.scan).
package com.belderix.sdk.mesh.callback.scan

import android.bluetooth.BluetoothDevice
import com.belderix.sdk.mesh.bean.ExtendedBluetoothDevice
import com.belderix.sdk.mesh.bean.MeshDevice

/**
 * Scan listener kinds; AbsScanListener ignores results unless onScanResults is overridden.
 */
enum class ScanListenerType { PROVISIONING, PROXY, OTHER }

abstract class AbsScanListener {
    open fun onScanResults(deviceUUID: String?, device: BluetoothDevice?, scanInfo: MeshDevice?, advertisingUUID: String?) {}
}

abstract class ScanProxyListener {
    abstract fun onResult(extendedBluetoothDevice: ExtendedBluetoothDevice)
}

abstract class ScanProvisioningListener {
    abstract fun onResult(extendedBluetoothDevice: ExtendedBluetoothDevice)
}
