/*
 * Tests MeshSDKManage's single-node writes and reads, group membership and group sends against
 * MXMesh's simulated nodes. Property maps are turned into attribute hex, and back, through
 * MeshTranscodeUtil using the two-attribute config. Before each test, lights() rebuilds the node
 * table with two lights and one switch and marks the mesh as connected. Every assertion comes
 * straight after the call it checks, with no waiting, so these tests rely on the callbacks running
 * before each call returns.
 */
package com.belderix.mxapp.base.mesh

import com.belderix.lib_mesh_rule.bean.WriteGroupBean
import com.belderix.lib_mesh_rule.rule.WriteGroup
import com.belderix.lib_mesh_rule.rule.WritePresetGroup
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import com.belderix.sdk.mesh.MXMesh
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Switching and rule writing through the app's mesh layer against the stand-in's simulated lights. */
@RunWith(RobolectricTestRunner::class)
class MeshSDKManageTest {

    /**
     * Attribute type 0100 holds a one-byte power state; 0121 holds a two-byte brightness, so it
     * can carry values above 255.
     */
    private val config = JSONObject(
        """{"0100": {"identifier": "powerstate", "value_type": "uint8", "value_length": 1},
            "0121": {"identifier": "brightness", "value_type": "uint16", "value_length": 2}}"""
    )

    @Before
    fun lights() {
        MXMesh.nodes.clear()
        MXMesh.connected = true
        // Each entry gives a uuid, an address and attribute=hex pairs. L1's brightness 3200 reads
        // back as 50: the bytes 32 00 taken little-endian give 0x0032. S1 has only a power
        // attribute.
        MXMesh.loadNodes(listOf("L1,0002,0100=00;0121=3200", "L2,0003,0100=00;0121=6400", "S1,0004,0100=00"))
    }

    /**
     * Turns identifiers into attribute types using the config, then joins each type with its value
     * into the single hex string that setMsg and senDeviceGroupMsg take.
     */
    private fun hexOf(properties: Map<String, Any>) =
        MeshSDKManage.combineAttTypeAndAttValue(MeshTranscodeUtil.propertiesToAttrType(config, properties))

    /**
     * Returns whatever the callback stored. If the callback has not run by the time getMsg
     * returns, the result is the empty JSONObject created here.
     */
    private fun read(uuid: String, identifier: String): JSONObject {
        var properties = JSONObject()
        val type = MeshTranscodeUtil.getAttrTypeByIdentifier(config, identifier)!!
        MeshSDKManage.getMsg(uuid, MeshSDKManage.stringReversedToLittleEndian(type), object : MapCallback() {
            override fun onResult(resultMap: Map<String, Any>) {
                properties = MeshTranscodeUtil.attrTypeToProperties(config, MeshAttrUtil.parseData(resultMap["data"] as ByteArray))
            }
        })
        return properties
    }

    @Test
    fun switchesALightAndReadsItBack() {
        var echoed = JSONObject()
        // The write callback carries the node's answer as raw bytes in "data", and these are
        // parsed the same way as a read.
        MeshSDKManage.setMsg("L1", hexOf(mapOf("powerstate" to 1)), object : MapCallback() {
            override fun onResult(resultMap: Map<String, Any>) {
                echoed = MeshTranscodeUtil.attrTypeToProperties(config, MeshAttrUtil.parseData(resultMap["data"] as ByteArray))
            }
        })
        assertEquals(1, echoed.getInt("powerstate"))
        assertEquals(1, read("L1", "powerstate").getInt("powerstate"))
        // The power write leaves brightness alone, so it stays at the 50 it was loaded with.
        assertEquals(50, read("L1", "brightness").getInt("brightness"))
        assertEquals(0, read("L2", "powerstate").getInt("powerstate"))
    }

    @Test
    fun groupMessageReachesEveryMember() {
        val command = MeshCommand()
        var written = 0
        // Three ways of adding a group member are each expected to report success, giving a count
        // of 3. L1 and L2 join 0xC001; S1 joins 0xC002 only.
        WriteGroup(command, "L1", listOf(WriteGroupBean(0xC001, false, 1))).writing { if (it) written++ }
        MeshSDKManage.addDeviceGroup("L2", 0xC001) { if (it) written++ }
        WritePresetGroup(command, "S1", 0xC002).writing { if (it) written++ }
        assertEquals(3, written)

        // A brightness of 300 only fits because 0121 is uint16: 300 is 0x012C.
        MeshSDKManage.senDeviceGroupMsg(0xC001, hexOf(mapOf("powerstate" to 1, "brightness" to 300)))
        for (uuid in listOf("L1", "L2")) {
            assertEquals(1, read(uuid, "powerstate").getInt("powerstate"))
            assertEquals(300, read(uuid, "brightness").getInt("brightness"))
        }
        // S1 belongs to 0xC002 only, so the 0xC001 message leaves it off.
        assertEquals(0, read("S1", "powerstate").getInt("powerstate"))
        MeshSDKManage.senDeviceGroupMsg(0xC002, hexOf(mapOf("powerstate" to 1)))
        assertEquals(1, read("S1", "powerstate").getInt("powerstate"))

        MeshSDKManage.delDeviceGroup("L2", 0xC001) { assertTrue(it) }
        MeshSDKManage.senDeviceGroupMsg(0xC001, hexOf(mapOf("powerstate" to 0)))
        assertEquals(0, read("L1", "powerstate").getInt("powerstate"))
        // L2 keeps the 1 it got earlier, which shows that after the delete the off message reached
        // L1 only.
        assertEquals(1, read("L2", "powerstate").getInt("powerstate"))
    }

    @Test
    fun withoutMeshTheGroupMessageGoesToTheCloud() {
        // With the mesh disconnected, the group message is handed to the cloud callback with its
        // hex unchanged as "data", while a single-node write fails with code -1.
        MXMesh.connected = false
        var cloud: Map<String, Any>? = null
        MeshSDKManage.senDeviceGroupMsg(0xC001, "000101") { cloud = it }
        assertEquals("000101", cloud!!["data"])
        var error: CallbackMsg? = null
        MeshSDKManage.setMsg("L1", "000101", object : MapCallback() {
            override fun onError(callbackMsg: CallbackMsg) { error = callbackMsg }
        })
        assertEquals(-1, error!!.code)
    }
}
