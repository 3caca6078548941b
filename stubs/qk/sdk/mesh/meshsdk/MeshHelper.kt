// Stand-in for the older mesh SDK helper (qk.sdk.mesh.meshsdk.MeshHelper); it answers from the MXMesh stand-in.
package qk.sdk.mesh.meshsdk

import com.belderix.sdk.mesh.MXMesh

object MeshHelper {
    val currentNetworkKey: String? get() = MXMesh.getCurrentNetworkKey()
    val allNode get() = MXMesh.getAllNode()
    fun isConnected() = MXMesh.isConnected()
    /** Makes [networkKey] the network in use (the stand-in keeps one network). */
    fun setCurrentNetworkKey(networkKey: String) = Unit
    fun getApplicationKey(networkKey: String) = MXMesh.getApplicationKey(networkKey)
    fun sendGroupMessage(address: Int, opCode: String, hex: String) = MXMesh.sendGroupMessage(address, opCode, hex)
}
