// Stand-in for the mesh SDK's message helper (com.belderix.sdk.mesh.util.MeshMessageUtil).
package com.belderix.sdk.mesh.util

object MeshMessageUtil {
    private var tid = 0
    fun getNextMeshMessageTid(): Int = ++tid and 0xFF
    fun removeMessageCallback(tid: Int, uuid: String) {}
}
