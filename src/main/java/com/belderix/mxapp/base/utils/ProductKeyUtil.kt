package com.belderix.mxapp.base.utils

/**
 * The product key a mesh uuid carries (as PairUtils.getPKByUUID): with vendor id 2338 (0x0922) in bytes 0-1, bytes
 * 6 down to 3 as 8 hex chars, e.g. "0922" + "00" + "01020304..." gives "04030201"; "" for any other uuid.
 */
fun getPKByUUID(uuid: String): String {
    val hex = uuid.replace("-", "")
    if (hex.length < 14 || !hex.startsWith("0922")) return ""
    return (6 downTo 3).joinToString("") { hex.substring(it * 2, it * 2 + 2) }.lowercase()
}
