// Stand-in for the maker's BLE mesh SDK entry point (com.belderix.sdk.mesh.MXMesh): no radio.
// It holds simulated nodes, each keeping its attributes and group addresses. Vendor messages
// (hex, attribute types little-endian as the app writes them):
//   "10" get: attribute types; none means all. "11" set, "12" set without reply: type + value
//   pairs; a value is as long as the node's stored one while another pair follows it, else it takes
//   the rest, and is stored as sent. A switch (one byte, 00 or 01) set to 02 toggles, as the app's
//   list taps ask. A gateway relays the cloud's messages to a node or group ([relay]).
//   Types 000D/000E/000F add/remove/reset to group entries (service byte + address); "15" writes
//   the preset room group ("80" + address), which replaces the node's former one ([SimNode.room]). Type 0017 writes, removes or clears scene rules ([SimNode.rules]), type 0024 device event rules ([SimNode.cevt]).
//   "13" to the scene group 0xD003, which every node hears, runs a scene: type 8007 + its vid; a node
//   sets the attribute values of its one-click rule of that vid ("FFFF" + type 0007 + vid + type/value pairs).
//   A send to an address below 0x8000 reaches the node of that unicast address, above it the group's members. A node advertises the MAC its uuid carries ([macOf]) to the
//   scan listeners while a proxy scan runs (after startScanProxy and after a disconnect), and runs
//   firmware [SimNode.firmwareVersion] (the DFU stand-in installs new images).
//   Unprovisioned devices in range ([addUnprovisioned]) are reported to the scan listeners by
//   startScanUnprovisioned; provisioning one makes it a node at the address set for it, carrying its
//   Ali certificate (attribute 0003: the device name, its MAC's hex) unless given, and connects to it. Replies carry "uuid", "data" (the status payload:
//   type + value of every attribute touched, or type/"80" + a 4-byte code 0) and each
//   attribute's value under its type.
package com.belderix.sdk.mesh

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import com.belderix.sdk.mesh.bean.ExtendedBluetoothDevice
import com.belderix.sdk.mesh.bean.MeshPBAdvDevice
import com.belderix.sdk.mesh.callback.scan.AbsScanListener
import com.belderix.sdk.mesh.callback.scan.ScanProxyListener
import com.belderix.sdk.mesh.bean.MeshState
import java.util.UUID
import no.nordicsemi.android.mesh.transport.ProvisionedMeshNode

object MXMesh {

    class SimNode(val node: ProvisionedMeshNode, val attrs: MutableMap<String, ByteArray>) {
        val groups = linkedSetOf<Int>()
        /** Scene rules written with type 0017 (command 00 write, 01 remove, 02 clear): rule id to rule hex. */
        val rules = linkedMapOf<Int, String>()
        /** Device event (cevt) rules written with type 0024, in the same commands: rule id to rule hex. */
        val cevt = linkedMapOf<Int, String>()
        val services = HashMap<Int, Int>() // the service byte each group address was written with
        /** The preset room address ("15"), one of [groups]: a node holds one. */
        var room: Int? = null
        var firmwareVersion = "1.0.0"
    }

    /** The simulated network, by uuid; a test or a settings file fills it through [addNode]. */
    val nodes = linkedMapOf<String, SimNode>()
    var connected = true
    private val listeners = mutableListOf<Any>()

    /** Adds a node with its attributes given as type ("0100") to value hex ("01"). */
    fun addNode(uuid: String, unicastAddress: Int, attrs: Map<String, String>): SimNode =
        SimNode(ProvisionedMeshNode(uuid, unicastAddress), attrs.mapValuesTo(linkedMapOf()) { hex(it.value) })
            .also { nodes[uuid] = it }

    /** Reads "uuid,address,type=value;type=value" lines (a settings file of the simulated network). */
    fun loadNodes(lines: List<String>) = lines.filter { it.isNotBlank() }.forEach { line ->
        val (uuid, address, attrs) = line.split(",").map { it.trim() } + ""
        addNode(uuid, address.toInt(16), attrs.split(";").filter { "=" in it }
            .associate { it.substringBefore("=") to it.substringAfter("=") })
    }

    fun isConnected() = connected
    fun disConnect() { connected = false; advertise() }
    fun startScanProxy() { connected = true; advertise() }
    fun stopScan() {}
    /** Devices waiting to be provisioned, by uuid, with the attributes they will have as nodes. */
    val unprovisioned = linkedMapOf<String, Map<String, String>>()
    private val addresses = HashMap<String, Int>()

    fun addUnprovisioned(uuid: String, attrs: Map<String, String> = emptyMap()) { unprovisioned[uuid] = attrs }

    /** The uuid of the device advertising [mac]. */
    fun uuidOf(mac: String): String? = (unprovisioned.keys + nodes.keys).firstOrNull { macOf(it) == mac }

    fun startScanUnprovisioned(uuids: List<UUID>) = Handler(Looper.getMainLooper()).post {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return@post
        unprovisioned.keys.toList().forEach { uuid ->
            val device = adapter.getRemoteDevice(macOf(uuid))
            listeners.toList().forEach { (it as? AbsScanListener)?.onScanResults(uuid, device, MeshPBAdvDevice(), null) }
        }
    }
    fun subscribeScanDataListener(listener: Any) { listeners += listener }
    fun unSubscribeScanDataListener(listener: Any) { listeners -= listener }
    fun destroyProvisioningData() {}

    fun getNode(uuid: String): ProvisionedMeshNode? = nodes[uuid]?.node
    fun getNode(address: Int): ProvisionedMeshNode? = nodes.values.firstOrNull { it.node.unicastAddress == address }?.node
    fun getAllNode(): List<ProvisionedMeshNode> = nodes.values.map { it.node }
    fun deleteNode(node: ProvisionedMeshNode) { nodes.remove(node.uuid) }
    fun resetNode(node: ProvisionedMeshNode) { nodes.remove(node.uuid) }

    fun getCurrentNetworkKey(): String? = "5F5F6E6574776F726B5F6B65795F5F00"
    fun getApplicationKey(networkKey: String): List<String> = listOf("5F5F6170705F6B65795F5F0000000000")
    fun getSupportProxyState(uuid: String, result: (MeshState, Any?) -> Unit) =
        result(if (connected && uuid in nodes) MeshState.SUCCESS else MeshState.DISCONNECTED, null)
    fun setUnprovisionedNodeUnicastAddress(uuid: String, address: Int, result: (MeshState) -> Unit) {
        addresses[uuid] = address
        result(MeshState.SUCCESS)
    }
    fun startPairByNoOOB(device: BluetoothDevice, uuid: String, result: (Boolean) -> Unit) {
        val attrs = unprovisioned.remove(uuid) ?: return result(uuid in nodes)
        val name = device.address.replace(":", "").lowercase().toByteArray().joinToString("") { "%02X".format(it) }
        addNode(uuid, addresses[uuid] ?: ((nodes.values.maxOfOrNull { it.node.unicastAddress } ?: 0) + 1), mapOf("0003" to name) + attrs)
        connected = true
        result(true)
    }

    /** Sends to one node; the reply comes at once (null data for "12" or a failure). */
    fun sendDeviceMessage(
        uuid: String, elementIndex: Int, opCode: String, hex: String,
        result: (Boolean, Map<String, Any>?) -> Unit,
        needAck: Boolean = true, retry: Boolean = false, timeoutMillis: Long = 1500L, tid: Int = 0
    ) {
        val node = nodes[uuid]
        if (!connected || node == null) return result(false, null)
        val status = apply(node, opCode, hex(hex))
        result(true, if (opCode == "12") null else reply(uuid, status))
    }

    /** Every node subscribed to the group address (0xFFFF: all) applies the message; no reply. */
    fun sendGroupMessage(address: Int, opCode: String, hex: String, repeat: Int = 0) {
        if (connected) relay(nodes.keys, address, address >= 0x8000, opCode, hex)
    }

    /**
     * A gateway's send, whatever the phone's link: the node of unicast [address] (or, for a [group],
     * every member) among the nodes [reach] applies the message. Returns how many did.
     */
    fun relay(reach: Collection<String>, address: Int, group: Boolean, opCode: String, hex: String): Int =
        nodes.filterKeys { it in reach }.values
            .filter { if (group) address == 0xFFFF || address in it.groups || address == 0xD003 && opCode == "13" else it.node.unicastAddress == address }
            .onEach { apply(it, opCode, hex(hex)) }.size

    private fun apply(node: SimNode, opCode: String, data: ByteArray): List<Pair<String, ByteArray>> {
        if (opCode == "15") {
            node.room?.let { node.groups -= it }
            node.groups += ((data[1].toInt() and 0xFF) or ((data[2].toInt() and 0xFF) shl 8)).also { node.room = it }
            return listOf("80" to ByteArray(4))
        }
        if (opCode == "13") {
            val scene = "FFFF0700" + data.drop(2).joinToString("") { "%02X".format(it) }
            if (data.size > 2 && data[0].toInt() == 0x07 && data[1].toInt() and 0xFF == 0x80)
                node.rules.values.filter { it.startsWith(scene) }.forEach { apply(node, "11", hex(it.substring(scene.length))) }
            return emptyList()
        }
        val out = mutableListOf<Pair<String, ByteArray>>()
        var i = 0
        while (i + 2 <= data.size) {
            val type = "%02X%02X".format(data[i + 1], data[i])
            i += 2
            if (opCode == "10") { node.attrs[type]?.let { out += type to it }; continue }
            val len = node.attrs[type]?.size?.takeIf { type != "0017" && type != "0024" && i + it + 2 <= data.size } ?: (data.size - i)
            var value = data.copyOfRange(i, minOf(i + len, data.size))
            i += value.size
            val old = node.attrs[type]
            if (value.contentEquals(byteArrayOf(2)) && old?.size == 1 && old[0] in 0..1) value = byteArrayOf((1 - old[0]).toByte())
            when (type) {
                "000D", "000E", "000F" -> value.toList().chunked(3).also { if (type == "000F") node.groups.clear() }.forEach {
                    val address = (it[1].toInt() and 0xFF) or ((it[2].toInt() and 0xFF) shl 8)
                    if (type == "000E") node.groups -= address else { node.groups += address; node.services[address] = it[0].toInt() and 0xFF }
                }
                "0017", "0024" -> (if (type == "0017") node.rules else node.cevt).let { rules ->
                    when (value[0].toInt()) {
                        0 -> rules[value[1].toInt() and 0xFF] = value.drop(2).joinToString("") { "%02X".format(it) }
                        1 -> rules.remove(value[1].toInt() and 0xFF)
                        else -> rules.clear()
                    }
                }
                else -> { node.attrs[type] = value; out += type to value; continue }
            }
            out += type to ByteArray(4)
        }
        return if (opCode == "10" && data.isEmpty()) node.attrs.toList() else out
    }

    private fun reply(uuid: String, status: List<Pair<String, ByteArray>>): Map<String, Any> {
        val data = status.flatMap { (type, v) ->
            (if (type.length == 4) listOf(type.substring(2).toInt(16).toByte(), type.substring(0, 2).toInt(16).toByte())
            else listOf(type.toInt(16).toByte())) + v.toList()
        }.toByteArray()
        return status.toMap() + mapOf("uuid" to uuid, "data" to data)
    }

    /** The MAC a node's uuid carries: hex chars 14..25, byte pairs reversed ("…778899AABBCC…" -> "CC:BB:AA:99:88:77"). */
    fun macOf(uuid: String): String? = uuid.replace("-", "").takeIf { it.length >= 26 }
        ?.substring(14, 26)?.chunked(2)?.reversed()?.joinToString(":")

    /** Reports every node to the scan listeners on the main thread, as the radio would. */
    private fun advertise() = Handler(Looper.getMainLooper()).post {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return@post
        val found = nodes.values.mapNotNull { n -> macOf(n.node.uuid)?.takeIf { BluetoothAdapter.checkBluetoothAddress(it) } }
            .map { ExtendedBluetoothDevice(adapter.getRemoteDevice(it)) }
        listeners.toList().forEach { l -> found.forEach { d -> (l as? ScanProxyListener)?.onResult(d) } }
    }

    private fun hex(s: String) = ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
