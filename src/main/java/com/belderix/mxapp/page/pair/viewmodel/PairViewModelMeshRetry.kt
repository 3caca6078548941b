/*
 * Restarts mesh provisioning. It disconnects the mesh, waits 500 ms and calls meshProvisioning
 * again with the same device, UUID and result callback.
 */
package com.belderix.mxapp.page.pair.viewmodel

import android.bluetooth.BluetoothDevice
import com.belderix.sdk.mesh.MXMesh
import kotlinx.coroutines.delay

internal suspend fun PairViewModel.retryMeshProvisioning(bluetoothDevice: BluetoothDevice, uuid: String, meshResult: (result: Boolean) -> Unit) {
    MXMesh.disConnect()
    delay(500)
    meshProvisioning(bluetoothDevice, uuid, meshResult)
}
