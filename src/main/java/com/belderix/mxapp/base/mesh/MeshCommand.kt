/*
 * Implements IMeshCommand by mapping each of its three calls to a vendor opcode string and a
 * single shared send. When the mesh is not connected, send reports false with a null map at once.
 * Otherwise it forwards the timeout flag, retry flag and timeout length unchanged to
 * MXMesh.sendDeviceMessage.
 */
package com.belderix.mxapp.base.mesh

import com.belderix.lib_mesh_rule.rule.IMeshCommand
import com.belderix.sdk.mesh.MXMesh

/**
 * The rule writers' link to the devices: get "10", set "11", preset group "15" (syncMsg).
 */
class MeshCommand : IMeshCommand {

    override fun getMsg(uuid: String, hex: String, timeout: Boolean, retry: Boolean, timeoutMillis: Long,
                        meshResult: (Boolean, Map<String, Any?>?) -> Unit) =
        send("10", uuid, hex, timeout, retry, timeoutMillis, meshResult)

    override fun setMsg(uuid: String, hex: String, timeout: Boolean, retry: Boolean, timeoutMillis: Long,
                        meshResult: (Boolean, Map<String, Any?>?) -> Unit) =
        send("11", uuid, hex, timeout, retry, timeoutMillis, meshResult)

    override fun syncMsg(uuid: String, hex: String, timeout: Boolean, retry: Boolean, timeoutMillis: Long,
                         meshResult: (Boolean, Map<String, Any?>?) -> Unit) =
        send("15", uuid, hex, timeout, retry, timeoutMillis, meshResult)

    private fun send(opCode: String, uuid: String, hex: String, timeout: Boolean, retry: Boolean,
                     timeoutMillis: Long, meshResult: (Boolean, Map<String, Any?>?) -> Unit) {
        if (!MXMesh.isConnected()) return meshResult(false, null)
        // Success needs both the SDK's ok flag and a reply map; ok with a null map is reported as
        // failure.
        MXMesh.sendDeviceMessage(uuid, 0, opCode, hex, { ok, map -> meshResult(ok && map != null, map) },
            timeout, retry, timeoutMillis)
    }
}
