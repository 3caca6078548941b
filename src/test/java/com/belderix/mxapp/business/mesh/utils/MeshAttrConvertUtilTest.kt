/*
 * Sends float and double properties through MeshAttrConvertUtil and back: ilopToMeshAttr gives
 * pairs of attribute type and hex, the test turns each hex string into bytes keyed by its type, as
 * a node's answer would be, and meshAttrToIlop rebuilds the properties.
 */
package com.belderix.mxapp.business.mesh.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The device panel's property sets to mesh attributes and the node's answer back. */
@RunWith(RobolectricTestRunner::class)
class MeshAttrConvertUtilTest {

    @Test
    fun floatAndDoubleValuesComeBackAsSent() {
        val config = """{"0300": {"identifier": "temperature", "value_type": "float", "value_length": 4},
            "0301": {"identifier": "energy", "value_type": "double", "value_length": 8}}"""
        // Each pair of hex characters becomes one byte, so an 8-character float hex gives 4 bytes.
        val answer = MeshAttrConvertUtil.ilopToMeshAttr(config, mapOf("temperature" to 21.5, "energy" to 2.25))
            .associate { (type, hex) -> type to ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() } }
        val properties = MeshAttrConvertUtil.meshAttrToIlop(answer, config)
        // A delta of 0.0 demands exact equality; 21.5 and 2.25 are exactly representable in
        // binary, so any loss in the round trip would fail.
        assertEquals(21.5, properties.getJSONObject("temperature").getDouble("value"), 0.0)
        assertEquals(2.25, properties.getJSONObject("energy").getDouble("value"), 0.0)
    }
}
