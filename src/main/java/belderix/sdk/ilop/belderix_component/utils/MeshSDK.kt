package belderix.sdk.ilop.belderix_component.utils

import qk.sdk.mesh.meshsdk.MeshHelper
import qk.sdk.mesh.meshsdk.callback.ArrayMapCallback
import qk.sdk.mesh.meshsdk.callback.IntCallback

/** The mesh calls of the add-device flow. */
object MeshSDK {
    /** [type] "unProvisioned" reports devices waiting to join as maps with their "uuid" and "mac". */
    fun startScan(type: String, callback: ArrayMapCallback, error: IntCallback) = MeshHelper.startScan(type, callback, error)
    fun stopScan() = MeshHelper.stopScan()
    fun disConnect() = MeshHelper.disConnect()
}
