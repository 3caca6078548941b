// Stand-in for the device-page endpoints of the app's cloud (DeviceAPIService getPanelInfo,
// sendCloudMeshMessage, lib/api/ccsmart CCSmartAPI): the H5 panel bundle of a product, the lists a
// central-control panel shows, and mesh messages relayed by the home's gateway to the mesh stand-in.
package com.belderix.stub.cloud

import com.belderix.sdk.mesh.MXMesh
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Works on the homes of [Homes]. The panel bundle of every product is one small zip
 * (dist/index.html, a page that asks its `device` bridge for the status) at version [PANEL_VERSION],
 * served raw under /files/. A central-control panel shows, per kind, the items whose ids it was last
 * given (type 0, in that order); the home's other devices, groups or scenes are its hidden ones (type 1).
 */
internal class Devices(private val server: CloudServer) {
    private val shown = HashMap<String, List<*>>()

    fun register(route: (String, String, (CloudServer.Call) -> Any?) -> Unit) {
        route("GET", "/app/v1/panel/h5/upgradeInfo") { c ->
            val path = "/files/panel-${c.str("product_key")}-$PANEL_VERSION.zip"
            server.files.getOrPut(path) { bundle() }
            mapOf("url" to server.baseUrl + path, "version" to PANEL_VERSION)
        }
        route("GET", "/app/v3/device/center/control/device/list") { c -> list(c, "device", devices(c)) }
        route("GET", "/app/v3/device/center/control/scene/list") { c ->
            list(c, "scene", server.scenes.list(server.homes.of(c.account)).map { mapOf("scene_id" to it["scene_id"], "name" to it["name"]) })
        }
        route("GET", "/app/v3/device/center/control/group/list") { c ->
            list(c, "group", server.groups.of(server.homes.of(c.account)).map { mapOf("group_id" to it.id, "name" to it.name) })
        }
        // The home's gateway sends the message on its mesh: opcode is the vendor opcode's hex
        // ("D12209": set), address a node's unicast address (type 1) or a group address (type 2).
        route("POST", "/app/v3/device/gateway/mesh/message") { c ->
            val opCode = "%02X".format(c.str("opcode").take(2).toInt(16) and 0x3F)
            val group = c.int("type") == 2
            val reach = server.homes.of(c.account).devices.map { it.uuid }
            if (MXMesh.relay(reach, c.int("address"), group, opCode, c.str("data")) == 0 && !group) throw ApiError(10404, "no node at that address")
            true
        }
        route("PUT", "/app/v3/device/center/control/update") { c ->
            shown[c.str("iotid") + "/" + c.str("type")] = c.params["ids"] as? List<*> ?: throw ApiError(10400, "missing parameter: ids")
            true
        }
    }

    private fun devices(c: CloudServer.Call) = server.homes.of(c.account).devices.filter { it.iotId != c.str("iotid") }
        .map { mapOf("iotid" to it.iotId, "name" to it.nickName) }

    /** The shown (type 0, in the saved order) or hidden (type 1) items of one kind. */
    private fun list(c: CloudServer.Call, kind: String, all: List<Map<String, Any?>>): Any {
        val key = if (kind == "device") "iotid" else "${kind}_id"
        val ids = shown[c.str("iotid") + "/" + kind].orEmpty().map { it.toString().removeSuffix(".0") }
        return if (c.optInt("type", 0) == 0) ids.mapNotNull { id -> all.firstOrNull { it[key].toString() == id } }
        else all.filter { it[key].toString() !in ids }
    }

    private fun bundle(): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("dist/index.html"))
            zip.write(PAGE.toByteArray())
            zip.closeEntry()
        }
    }.toByteArray()

    companion object {
        const val PANEL_VERSION = "1.0.0"
        private const val PAGE = "<html><body><p id=\"s\">panel</p><script>" +
            "window._dsbridge && dsBridge.call('device.getStatus', '{}', function (r) { s.textContent = r })</script></body></html>"
    }
}
