package com.belderix.mxapp.base.mesh

import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import com.belderix.mxapp.base.utils.AppConfigManager
import org.json.JSONArray
import org.json.JSONObject

object MeshAttrUtil {

    /**
     * Splits a reply payload into attribute type ("0100") to value, each value as long as the app's
     * mesh attribute protocol (AppConfigManager.attrConfig) says. A type the protocol gives no
     * length (or isSingle) runs to the end of the payload.
     */
    fun parseData(data: ByteArray, isSingle: Boolean = false): Map<String, ByteArray> =
        parseDataByProductAttr(parseProductAttrType(JSONObject(AppConfigManager.attrConfig ?: "{}")), data, isSingle)

    /** As parseData, with the value lengths of the product's attributes (see parseProductAttrType). */
    fun parseDataByProductAttr(attrLength: Map<String, Int>, data: ByteArray, isSingle: Boolean = false): Map<String, ByteArray> {
        val result = linkedMapOf<String, ByteArray>()
        var i = 0
        while (i + 2 <= data.size) {
            val type = "%02X%02X".format(data[i + 1], data[i])
            // a type with service bits ("2100") has the length of its base type ("0100")
            val known = attrLength[type] ?: attrLength[MeshTranscodeUtil.getLowServiceAttrTypePair(type).first]
            val length = known?.takeUnless { isSingle } ?: (data.size - i - 2)
            result[type] = data.copyOfRange(i + 2, minOf(i + 2 + length, data.size))
            i += 2 + length
        }
        return result
    }

    /** Attribute type to value_length of an attribute config (array entries: the longest). */
    fun parseProductAttrType(attrConfig: JSONObject): Map<String, Int> = attrConfig.keys().asSequence()
        .associateWith { key ->
            when (val content = attrConfig.get(key)) {
                is JSONObject -> content.optInt("value_length")
                is JSONArray -> (0 until content.length()).maxOfOrNull { content.getJSONObject(it).optInt("value_length") } ?: 0
                else -> 0
            }
        }.filterValues { it > 0 }
}
