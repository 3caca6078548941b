// Stand-in for the older mesh SDK helper (qk.sdk.mesh.meshsdk.MeshHelper); it answers from the MXMesh stand-in.
// [unprovisioned] holds the unprovisioned devices in range (uuid, mac); a scan reports them at once.
package qk.sdk.mesh.meshsdk

import com.belderix.sdk.mesh.MXMesh
import qk.sdk.mesh.meshsdk.callback.ArrayMapCallback
import qk.sdk.mesh.meshsdk.callback.IntCallback

object MeshHelper {
    val currentNetworkKey: String? get() = MXMesh.getCurrentNetworkKey()
    val allNode get() = MXMesh.getAllNode()
    fun isConnected() = MXMesh.isConnected()
    /** Makes [networkKey] the network in use (the stand-in keeps one network). */
    fun setCurrentNetworkKey(networkKey: String) = Unit
    fun getApplicationKey(networkKey: String) = MXMesh.getApplicationKey(networkKey)
    val unprovisioned = mutableListOf<Pair<String, String>>()
    fun startScan(type: String, callback: ArrayMapCallback, error: IntCallback) =
        if (type != "unProvisioned") MXMesh.startScanProxy()
        else callback.onResult(unprovisioned.mapTo(ArrayList()) { hashMapOf<String, Any>("uuid" to it.first, "mac" to it.second) })
    fun stopScan() = MXMesh.stopScan()
    fun disConnect() = MXMesh.disConnect()
    fun sendGroupMessage(address: Int, opCode: String, hex: String) = MXMesh.sendGroupMessage(address, opCode, hex)
}
