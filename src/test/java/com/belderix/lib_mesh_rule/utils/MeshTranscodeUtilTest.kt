/*
 * Checks MeshTranscodeUtil in both directions. propertiesToAttrType turns property identifiers
 * into (attribute type, hex) pairs, using a JSON config keyed by four-digit hex attribute types.
 * attrTypeToProperties turns a map of type to bytes back into a JSONObject of properties. encode
 * and decode wrap the two calls with one shared config, and decode converts each hex string to
 * bytes first.
 */
package com.belderix.lib_mesh_rule.utils

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Properties to mesh attributes and back, for each value type and the cases that went wrong. */
@RunWith(RobolectricTestRunner::class)
class MeshTranscodeUtilTest {

    /**
     * The position of each type in this list fixes its key: index i gets 0x200 + i, so uint8 is
     * 0200 and int16_2f is 020B.
     */
    private val types = listOf(
        "uint8", "int8", "uint16", "int16", "uint32", "int32", "uint8_1f", "int8_1f",
        "uint16_1f", "int16_1f", "uint16_2f", "int16_2f", "float", "double", "string", "hex"
    )
    /**
     * The byte length given to each type; types not listed here get length 1. string has length 5
     * to fit "hello", and hex has length 2 to fit 0AFF.
     */
    private val lengths = mapOf("uint16" to 2, "int16" to 2, "uint32" to 4, "int32" to 4, "uint16_1f" to 2,
        "int16_1f" to 2, "uint16_2f" to 2, "int16_2f" to 2, "float" to 4, "double" to 8, "string" to 5, "hex" to 2)
    private val config = JSONObject().apply {
        types.forEachIndexed { i, type ->
            put("%04X".format(0x200 + i), JSONObject().put("identifier", "p_$type")
                .put("value_type", type).put("value_length", lengths[type] ?: 1))
        }
        // A service entry outside the test range; the service-number test derives light_mode_3
        // from it.
        put("0102", JSONObject().put("identifier", "light_mode_1").put("value_type", "uint8").put("value_length", 1))
    }

    private fun encode(properties: Map<String, Any>) = MeshTranscodeUtil.propertiesToAttrType(config, properties)

    /**
     * Each pair of hex characters becomes one byte, so "D4FE" gives two bytes. If two pairs share
     * a type, associate keeps the last one.
     */
    private fun decode(pairs: List<Pair<String, String>>) = MeshTranscodeUtil.attrTypeToProperties(
        config, pairs.associate { (type, hex) -> type to ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() } })

    @Test
    fun everyValueTypeBothWays() {
        val values = mapOf<String, Any>(
            "uint8" to 200, "int8" to -5, "uint16" to 60000, "int16" to -300, "uint32" to 70000, "int32" to -70000,
            "uint8_1f" to 20.5, "int8_1f" to -1.5, "uint16_1f" to 23.5, "int16_1f" to -12.3, "uint16_2f" to 0.29,
            "int16_2f" to -8.2, "float" to 1.5f, "double" to 2.25, "string" to "hello", "hex" to "0AFF"
        )
        // Keys are prefixed to match the config identifiers. light_mode_1 gets no value, so no
        // pair is made for it.
        val pairs = encode(values.mapKeys { "p_${it.key}" })
        // One pair for each of the 16 typed properties.
        assertEquals(types.size, pairs.size)
        val hex = pairs.toMap()
        assertEquals("C8", hex["0200"])
        // -5 is encoded as its one-byte two's complement, FB.
        assertEquals("FB", hex["0201"])
        // -300 is 0xFED4 as 16 bits, written low byte first as D4FE, so multi-byte values are
        // little-endian.
        assertEquals("D4FE", hex["0203"])
        // 020A is uint16_2f: 0.29 scaled by 100 is 29 = 0x1D, written as 1D00.
        assertEquals("1D00", hex["020A"])
        val back = decode(pairs)
        values.forEach { (type, value) ->
            val decoded = back.get("p_$type")
            // Numbers are compared as doubles within 1e-6, so the test passes whatever numeric
            // type decode returns and tolerates scaling error.
            if (value is Number) assertEquals(type, value.toDouble(), (decoded as Number).toDouble(), 1e-6)
            else assertEquals(type, value, decoded)
        }
    }

    @Test
    fun scalingRoundsInsteadOfTruncating() {
        // 8.2 times 100 comes out just under 820 in floating point. Rounding gives 820 = 0x0334,
        // written as 3403; truncating would give 819, written as 3303.
        assertEquals("3403", encode(mapOf("p_uint16_2f" to 8.2)).single().second)
        // 23.46 times 10 is 234.6, which rounds to 235 = 0xEB, written as EB00; truncating would
        // give EA00.
        assertEquals("EB00", encode(mapOf("p_uint16_1f" to 23.46)).single().second)
    }

    @Test
    fun serviceNumberKeepsTheWholeName() {
        // light_mode_3 has no entry in the config, so it is encoded through light_mode_1's entry
        // at 0102.
        val pairs = encode(mapOf("light_mode_3" to 7))
        // The expected type is 2102 rather than 0102, and 7 takes one byte because of the base
        // entry's length.
        assertEquals("2102" to "07", pairs.single())
        // Decoding must give back the full name light_mode_3, not the base identifier.
        assertEquals(7, decode(pairs).getInt("light_mode_3"))
        // Splits the name into the base identifier and the service number 3.
        assertEquals("light_mode_1" to 3, MeshTranscodeUtil.getLowServiceIdentifierPair("light_mode_3"))
    }
}
