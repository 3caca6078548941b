/*
 * Joins (key, hex) pairs into one hex string, with each key byte-reversed before its value; a null
 * list gives an empty string.
 */
package com.belderix.lib_mesh_rule.utils

internal object MeshStringUtil {

    fun meshAttrToHex(params: List<Pair<String, String>>?): String {
        val sb = StringBuilder()
        params?.apply {
            forEach { pair ->
                sb.append(stringReversed(pair.first)).append(pair.second ?: "")
            }
        }
        return sb.toString()
    }

    fun stringReversed(str: String): String {
        if (str.length <= 2 || str.length % 2 != 0) {
            return str
        }
        val sb = StringBuilder()
        // "A1B2C3" becomes "A1-B2-C3-", splits into A1, B2, C3 and an empty tail, and reverses to
        // "C3B2A1".
        val splitChars = str.replace("(.{2})".toRegex(), "$1-").split("-".toRegex())
        for (i in splitChars.indices.reversed()) {
            sb.append(splitChars[i])
        }
        return sb.toString()
    }
}
