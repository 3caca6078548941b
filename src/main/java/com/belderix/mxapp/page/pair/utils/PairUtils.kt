/*
 * Turns pairing identifiers into product data and holds no state of its own. Hex mesh UUIDs give a
 * product id, a product key and a composite sub-product index, each only when the UUID's first two
 * bytes read as 2338 (0x922). Raw Bluetooth advertising bytes are searched for a
 * manufacturer-specific structure with a given company id. parseFogDeviceName then decodes the fog
 * pairing fields by a flag byte, and parseAliPID decodes an ali product id and MAC address.
 * Results are returned as maps with a "linkType" key. Failures give -1, an empty string or null
 * rather than throwing. It also sorts link-type codes by whether they involve Wi-Fi.
 */
package com.belderix.mxapp.page.pair.utils

import com.belderix.lib.api.pair.consts.MxLinkType
import com.belderix.lib_log.MXLog
import com.belderix.lib_utils.ByteUtil
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.utils.ProductInfoManager
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import no.nordicsemi.android.mesh.utils.MeshParserUtils

object PairUtils {
    private const val TAG = "PairUtils"

    /** A uuid with the maker's SIG id (0x0922) names an original product; others are shared products. */
    fun isOriginalProductByUUIDFeatureFlag(uuid: String): Boolean = getPIDByUUID(uuid) != -1

    /** The catalogue product of a uuid's product key ([getPKByUUID]). */
    fun getProductByUUID(uuid: String): ProductInfo? = ProductInfoManager.getProductInfoByUUID(uuid)
    /**
     * 检查是否包含需要WIFI的配网模式
     * @param code 配网模式标识
     * @return Boolean 是否需要WIFI
     */
    fun includeWIFI(code: Int): Boolean {
        // The result is true only when the code equals one of the seven listed link types; any
        // other code, including an unknown one, gives false.
        return MxLinkType.ALI_BROADCAST.code == code
                || MxLinkType.ALI_WIFI_BATCH.code == code
                || MxLinkType.ALI_BLE.code == code
                || MxLinkType.ALI_TMALL.code == code
                || MxLinkType.BELDERIX_MESH_WIFI.code == code
                || MxLinkType.BELDERIX_MESH_WIFI_2.code == code
                || MxLinkType.FOG_BLE_WIFI.code == code
    }

    /**
     * 检查是否包含需要WIFI且必须使用WIFI的配网模式
     * @param code 配网模式标识
     * @return Boolean 是否需要WIFI
     */
    fun includeWIFIRequired(code: Int): Boolean {
        // Same as includeWIFI except BELDERIX_MESH_WIFI_2, which uses Wi-Fi but does not require it.
        return MxLinkType.ALI_BROADCAST.code == code
                || MxLinkType.ALI_WIFI_BATCH.code == code
                || MxLinkType.ALI_BLE.code == code
                || MxLinkType.ALI_TMALL.code == code
                || MxLinkType.BELDERIX_MESH_WIFI.code == code
                || MxLinkType.FOG_BLE_WIFI.code == code
    }

    /**
     * 根据UUID获取产品ID
     * @param uuid 设备UUID
     * @return Int 产品ID，如果获取失败返回-1
     */
    fun getPIDByUUID(uuid: String): Int {
        // Dashes are removed before hex decoding, so both the dashed and the plain forms of a UUID
        // are accepted.
        val uuidBytes = ByteUtil.hexStringToBytes(uuid.replace("-", ""))
        //判断 Mesh SIG 标识是否一致
        if (uuidBytes.size >= 0xb && MeshParserUtils.unsignedBytesToInt(uuidBytes[0], uuidBytes[1]) == 2338) {
            val pid = ByteArray(0x4)
            // The four bytes at offsets 3 to 6 are copied out and converted by
            // ByteUtil.bytesToInt.
            System.arraycopy(uuidBytes, 3, pid, 0, 0x4)
            return ByteUtil.bytesToInt(pid)
        }
        return -1
    }

    /**
     * 根据UUID获取产品key
     * @param uuid 设备UUID
     * @return String 产品key，如果获取失败返回空字符串
     */
    fun getPKByUUID(uuid: String): String {
        val uuidBytes = ByteUtil.hexStringToBytes(uuid.replace("-", ""))
        // The bytes at offsets 3 to 6 need more than 6 bytes in total; a shorter or non-matching
        // UUID gives an empty string.
        if (uuidBytes.size > 6 && MeshParserUtils.unsignedBytesToInt(uuidBytes[0], uuidBytes[1]) == 2338) {
            // The four bytes are written in reverse, each as two lowercase hex digits; %x treats a
            // negative Byte as unsigned. For example, bytes 01 02 03 04 give "04030201".
            return String.format("%02x%02x%02x%02x", uuidBytes[6], uuidBytes[5], uuidBytes[4], uuidBytes[3])
        }
        return ""
    }

    /**
     * 根据UUID中的特征标识获取复合产品下子产品的索引
     * @param uuid 设备UUID
     * @return Int 复合产品下子产品的索引，如果获取失败返回-1
     */
    fun getCompositeProductIndexByUUIDFeatureFlag1(uuid: String): Int {
        val uuidBytes = ByteUtil.hexStringToBytes(uuid.replace("-", ""))
        // Byte 14 is read, so the decoded UUID must be at least 15 bytes long.
        if (uuidBytes.size > 0xe && MeshParserUtils.unsignedBytesToInt(uuidBytes[0], uuidBytes[1]) == 2338) {
            // The index is the high nibble of byte 14, and the mask undoes sign extension. For
            // example, 0x3A gives 3 and 0xFA gives 15.
            return (uuidBytes[0xe].toInt() shr 4) and 0xF
        }
        return -1
    }

    /**
     * 查找广播包中指定厂商ID的厂商自定义数据类型所在位置，未找到返回-1
     */
    fun getADTypeIndexByScanRecordBytes(scanRecordBytes: ByteArray, matchCID: Int): Int {
        try {
            var index = 0
            // Every byte offset is tried, not just the boundaries between structures. Stopping
            // while index + 4 is still below the size keeps index + 2 in range, so an array of
            // four bytes or fewer gives -1.
            while (index + 4 < scanRecordBytes.size) {
                val fieldSize = MeshParserUtils.unsignedByteToInt(scanRecordBytes[index])
                val rawData = MeshParserUtils.unsignedBytesToInt(scanRecordBytes[index + 1], scanRecordBytes[index + 2])
                // The match is a 0xFF type byte followed by the company id, read from the next two
                // bytes as an unsigned little-endian pair. The index of that type byte is
                // returned.
                if (fieldSize == 0xff && rawData == matchCID) return index
                index++
            }
        } catch (exception: Exception) {

        }

        return -1
    }


    /**
     * 解析出Fog设备配网类型
     * @param scanRecordBytes 扫描到的蓝牙广播数据
     * @return 解析结果，解析失败返回null
     */
    fun parseFogDeviceName(scanRecordBytes: ByteArray): Map<String, Any>? {
        val adtypeIndex = PairUtils.getADTypeIndexByScanRecordBytes(scanRecordBytes, 0x922)
        // The byte just before the type byte is the structure's length, so an index of 0 is
        // rejected because it has no length byte in front of it.
        if (adtypeIndex > 0) {
            // This is the exclusive end of the structure. For example, with the type at 3 and a
            // length byte of 15, the end is 3 - 1 + 15 + 1 = 18.
            val length = adtypeIndex - 1 + MeshParserUtils.unsignedByteToInt(scanRecordBytes[adtypeIndex - 1]) + 1
            // The structure must fit inside the array and be at least 5 bytes long, so that the
            // flag at offset 4 exists.
            if (length > scanRecordBytes.size || length - (adtypeIndex - 1) < 5) {
                MXLog.w(TAG, "parseFogDeviceName: invalid manufactureData length")
                return null
            }
            // The copy starts at the length byte, so the offsets within it are: 0 length, 1 type,
            // 2 and 3 company id, 4 flag.
            val manufactureData = scanRecordBytes.copyOfRange(adtypeIndex - 1, length)
            when (MeshParserUtils.unsignedByteToInt(manufactureData[4])) {
                // flag=2, productKey在广播包中, deviceName在扫描回复中
                2 -> {
                    // The structure that follows the manufacturer data is treated as the scan
                    // response, and its own length byte sets its end.
                    if (scanRecordBytes.size > length) {
                        val scanResponseLength =
                            length + MeshParserUtils.unsignedByteToInt(scanRecordBytes[length]) + 1
                        if (scanResponseLength > scanRecordBytes.size) {
                            MXLog.w(TAG, "parseFogDeviceName: invalid scanResponseData length")
                            return null
                        }
                        val scanResponseData = scanRecordBytes.copyOfRange(length, scanResponseLength)
                        return fogCustomPKDN(manufactureData, scanResponseData)
                    } else run {
                        MXLog.w(TAG, "parseFogDeviceName: not found scanResponseData")
                        return null
                    }
                }

                // flag=1, deviceName长度超出广播包，会放在扫描回复中
                1 -> {
                    // This follows the same scan-response bounds check as flag 2.
                    if (scanRecordBytes.size > length) {
                        val scanResponseLength =
                            length + MeshParserUtils.unsignedByteToInt(scanRecordBytes[length]) + 1
                        if (scanResponseLength > scanRecordBytes.size) {
                            MXLog.w(TAG, "parseFogDeviceName: invalid scanResponseData length")
                            return null
                        }
                        val scanResponseData = scanRecordBytes.copyOfRange(length, scanResponseLength)
                        return fogCustomDN(manufactureData, scanResponseData)
                    } else {
                        MXLog.w(TAG, "parseFogDeviceName: not found scanResponseData")
                        return null
                    }
                }

                // flag=0, 配网信息都在广播包中
                0 -> return fogStandard(manufactureData)

                // 其它产品方案，暂不支持
                else -> {
                    MXLog.w(
                        TAG,
                        "parseFogDeviceName: flag is ${MeshParserUtils.unsignedByteToInt(manufactureData[4])}, not support yet"
                    )
                    return null
                }
            }
        } else return null
    }

    private fun fogStandard(manufactureData: ByteArray): Map<String, Any>? {
        // At least 16 bytes are needed. The product key is bytes 8 to 11 and the device name bytes
        // 12 to 15, both written as lowercase hex.
        if (manufactureData.size < 0x10) {
            MXLog.e(TAG, "fogStandard: manufactureData size < 16")
            return null
        }
        val pk = manufactureData.copyOfRange(8, 12)
        val deviceName = manufactureData.copyOfRange(12, 16)
        return mapOf(
            "linkType" to "fog",
            "pk" to MeshParserUtils.bytesToHex(pk, false).lowercase(Locale.ROOT),
            "deviceName" to MeshParserUtils.bytesToHex(deviceName, false).lowercase(Locale.ROOT)
        )
    }

    private fun fogCustomDN(manufactureData: ByteArray, scanResponseData: ByteArray): Map<String, Any>? {
        if (manufactureData.size < 12) {
            MXLog.e(TAG, "fogCustomDN: manufactureData size < 12")
            return null
        }
        val pk = manufactureData.copyOfRange(8, 12)
        // The first two scan-response bytes, its length and type, are skipped. The rest is decoded
        // as text in the platform default charset to give the device name.
        if (scanResponseData.size > 2) {
            val deviceName = scanResponseData.copyOfRange(2, scanResponseData.size)
            return mapOf(
                "linkType" to "fog",
                "pk" to MeshParserUtils.bytesToHex(pk, false),
                "deviceName" to String(deviceName)
            )
        } else {
            MXLog.e(TAG, "fogCustomDN: scanResponseData size < 3")
            return null
        }

    }

    private fun fogCustomPKDN(manufactureData: ByteArray, scanResponseData: ByteArray): Map<String, Any>? {
        // Here the product key is every byte from offset 8 to the end, read as text rather than
        // hex.
        if (manufactureData.size > 8) {
            val pk = manufactureData.copyOfRange(8, manufactureData.size)
            if (scanResponseData.size > 2) {
                val deviceName = scanResponseData.copyOfRange(2, scanResponseData.size)
                return mapOf(
                    "linkType" to "fog",
                    "pk" to String(pk),
                    "deviceName" to String(deviceName)
                )
            } else {
                MXLog.e(TAG, "fogCustomPKDN: scanResponseData size < 3")
                return null
            }
        } else {
            MXLog.e(TAG, "fogCustomPKDN: manufactureData size < 9")
            return null
        }
    }

    /**
     * 解析产品ID、MAC地址
     * @param scanRecordBytes 扫描到的蓝牙广播数据
     * @return 解析结果，未找到返回null
     */
    fun parseAliPID(scanRecordBytes: ByteArray): Map<String, Any>? {
        val adtypeIndex = PairUtils.getADTypeIndexByScanRecordBytes(scanRecordBytes, 0x1a8)
        // The bytes up to the type index + 14 are read, so type index + 15 must not exceed the
        // array size.
        if (adtypeIndex != -1 && adtypeIndex + 15 <= scanRecordBytes.size) {
            // 取出产品信息
            val wrap = ByteBuffer.wrap(scanRecordBytes)
            val pidByte = ByteArray(4)
            // 产品ID
            wrap.position(adtypeIndex + 5)
            wrap[pidByte, 0, 4]
            // 蓝牙mac地址
            val macByte = ByteArray(6)
            wrap.position(adtypeIndex + 9)
            wrap[macByte, 0, 6]
            // The six MAC bytes are reversed before they are formatted.
            macByte.reverse()
            var mac = ByteUtil.bytesToHexString(macByte)
            // A colon is put after each pair of hex characters, and the trailing colon is then cut
            // off. For example, "a1b2c3d4e5f6" becomes "a1:b2:c3:d4:e5:f6".
            mac = mac.replace("(.{2})".toRegex(), "$1:")
            mac = mac.substring(0, mac.length - 1)
            return mapOf(
                "linkType" to "ali",
                "productId" to MeshParserUtils.bytesToInt(pidByte, ByteOrder.LITTLE_ENDIAN).toString(),
                "mac" to mac
            )
        }
        return null
    }
}
