/*
 * Parses a hex UUID, with hyphens removed, into bytes; when the first two bytes read as 0x922,
 * takes a field from bytes 3 to 6, either as an int pid or reversed as a lowercase hex pk. Any
 * other input gives -1 or an empty string.
 */
package com.belderix.mxapp.base.utils

import com.belderix.lib_utils.ByteUtil

object DeviceUtil {

    /**
     * 描述: 根据uuid获取pid
     */
    fun getPIDByUUID(uuid: String): Int {
        val uuidByte = ByteUtil.hexStringToBytes(uuid.replace("-", ""))
        // At least 11 bytes are required, though only bytes 0 to 6 are read; shorter input falls
        // through to -1.
        if (uuidByte.size >= 11) {

            val vidByte = ByteArray(2)
            System.arraycopy(uuidByte, 0, vidByte, 0, 2)
            val vid = ByteUtil.bytesToInt(vidByte)

            if (vid == 0x922) {
                val pidByte = ByteArray(4)
                System.arraycopy(uuidByte, 3, pidByte, 0, 4)
                return ByteUtil.bytesToInt(pidByte)
            }
        }
        return -1
    }


    /**
     * 描述: 根据UUID解析出PK
     */
    fun getPKByUUID(uuid: String): String {

        val uuidByte = ByteUtil.hexStringToBytes(uuid.replace("-", ""))

        if (uuidByte.size >= 11) {

            val vidByte = ByteArray(2)
            System.arraycopy(uuidByte, 0, vidByte, 0, 2)
            val vid = ByteUtil.bytesToInt(vidByte)

            if (vid == 0x922) {
                // Bytes 6, 5, 4, 3 in that order: the same four bytes as the pid, reversed before
                // hex encoding.
                val pkByte =
                    byteArrayOf(uuidByte[6], uuidByte[5], uuidByte[4], uuidByte[3])

                return ByteUtil.bytesToHexString(pkByte)
                    .lowercase()
            }
        }
        return ""
    }

}
