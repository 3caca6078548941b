/*
 * Converts between named device properties and mesh attribute records, in both directions, using a
 * JSON config whose keys are hex attribute types and whose values describe one property or an
 * array of them. propertiesToAttrType takes a map of identifiers to values, finds each
 * identifier's entry and encodes its value with valueToHex into (attribute type, hex) pairs.
 * attrTypeToProperties takes attribute types with raw bytes, finds their entries and decodes them
 * with formatValueByType into a JSONObject. When a name or type is not found as given, both
 * directions fall back to a service number: a numeric suffix after the last underscore on names,
 * and the bits above the low ten on attribute types, converted by getHighServiceAttrType and
 * getLowServiceAttrTypePair. The object keeps no state between calls besides its log tag.
 */
package com.belderix.lib_mesh_rule.utils

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject

object MeshTranscodeUtil {

    private const val TAG = "MeshTranscodeUtil"

    /**
     * 数据格式转换
     */
    internal fun valueToHex(svalue: Any, valueType: String?, valueLength: Int): String? {
        // Numeric branches build big-endian hex and pass it through MeshStringUtil.stringReversed,
        // the counterpart of the little-endian reads in formatValueByType; "string" and "hex" skip
        // that step. A null result means the value could not be encoded, and callers then add
        // nothing for it.
        MeshRuleLogger.debug(TAG, "valueToHex() value: $svalue, valueType: $valueType, valueLength: $valueLength")
        when (valueType) {
            "uint16_1f","uint8_1f", "int16_1f","int8_1f" -> {
                // A non-Number, such as the text "23.5", gives null here. roundToInt throws
                // IllegalArgumentException for NaN and clamps scaled values beyond Int range to
                // Int.MAX_VALUE or Int.MIN_VALUE before the width cut.
                return if (svalue is Number) {
                    // Rounded to one decimal: 23.46 becomes 235, and 23.5 becomes 235.
                    val value = ( svalue.toDouble() * 10 ).roundToInt()
                    // Cut to valueLength bytes, so a negative value gives its two's complement of
                    // that width, for example -1 in two bytes gives FFFF.
                    val valuehex = fitHex(value.toLong(), valueLength)
                    MeshStringUtil.stringReversed(valuehex)
                } else {
                    null
                }
            }
            "uint16_2f","int16_2f" -> {
                // A negative value is cut the same way: -0.5 as int16_2f in two bytes is -50,
                // which fitHex gives as FFCE before reversal.
                return if (svalue is Number) {
                    // Rounded to two decimals: 0.29 becomes 29 and 12.345 becomes 1235.
                    val value = ( svalue.toDouble() * 100 ).roundToInt()
                    val valuehex = fitHex(value.toLong(), valueLength)
                    MeshStringUtil.stringReversed(valuehex)
                } else {
                    null
                }
            }
            "string" -> {
                // Kotlin's toByteArray encodes as UTF-8, so one accented letter can give two
                // bytes; valueLength is ignored, with no padding or cutting.
                return MeshByteUtil.bytesToHex(svalue.toString().toByteArray())
            }
            "hex" -> {
                // The text is returned as given, with no check of its digits or of its length
                // against valueLength.
                return svalue.toString()
            }
            // IEEE bits, little-endian, as formatValueByType reads them back.
            "float" -> return (svalue as? Number)?.let { MeshStringUtil.stringReversed("%08X".format(it.toFloat().toRawBits())) }
            "double" -> return (svalue as? Number)?.let { MeshStringUtil.stringReversed("%016X".format(it.toDouble().toRawBits())) }
            else -> {
                // Any type name not listed above, including a null valueType, lands here.
                // Fractions are truncated toward zero, so 2.9 gives 2 and -2.9 gives -2; only Int,
                // Long, Float and Double are taken, and a Short, Byte or String gives null.
                val value: Long? = when (svalue) {
                    is Int -> svalue.toLong()       // 将 Int 转换为 Long
                    is Long -> svalue               // 保持 Long 类型不变
                    is Float -> svalue.toLong()     // 将 Float 转换为 Long (丢失小数点)
                    is Double -> svalue.toLong()    // 将 Double 转换为 Long (丢失小数点)
                    else -> null
                }
                if (value != null) {
                    // Bytes above the width are dropped: 300 with valueLength 1 formats as 12C and
                    // keeps 2C.
                    val valuehex = fitHex(value, valueLength)
                    return MeshStringUtil.stringReversed(valuehex)
                }
                return null
            }
        }
    }

    /** Hex of the value, cut to valueLength bytes when a length is given. */
    private fun fitHex(value: Long, valueLength: Int): String {
        // %X prints a negative Long as 64-bit two's complement, so takeLast keeps its low bytes.
        // With valueLength 0 nothing is padded or cut, so -1 gives sixteen F digits and 10 gives
        // the single digit A, an odd-length string.
        val hex = if (valueLength > 0) String.format("%0${valueLength * 2}X", value) else String.format("%X", value)
        return if (valueLength > 0) hex.takeLast(valueLength * 2) else hex
    }

    /** Little-endian bytes read as a signed number of their own width. */
    private fun signedInt(bytes: ByteArray): Int {
        val bits = bytes.size * 8
        val value = MeshByteUtil.bytesToInt(bytes, ByteOrder.LITTLE_ENDIAN)
        // Example: bytes FF FF read as 65535 with bits 16; bit 15 is set, so the result is 65535 -
        // 65536 = -1. Four or more bytes skip the adjustment and keep bytesToInt's value.
        return if (bits < 32 && (value shr (bits - 1)) and 1 == 1) value - (1 shl bits) else value
    }

    /**
     * 根据数据类型格式化数据
     */
    fun formatValueByType(valueByteArray: ByteArray, valueType: String): Any {
        // The result type follows valueType: Double for the _1f and _2f scales and for "double",
        // Float for "float", Int for the plain integer types, String for "string" and "hex", and
        // Long for any unlisted name. Lengths are not checked: "double" needs eight bytes and
        // "float" four or ByteBuffer throws BufferUnderflowException, and the 8-bit types read
        // only the first byte.
        return when (valueType) {
            "uint16_1f" -> {
                val valueInt = MeshByteUtil.bytesToInt(valueByteArray, ByteOrder.LITTLE_ENDIAN)
                // Example: bytes EA 00 read as 234 and give 23.4.
                valueInt / 10.0
            }
            "int16_1f" -> {
                // Example: bytes 16 FF read as 0xFF16 = 65302, which signedInt turns into -234,
                // giving -23.4.
                signedInt(valueByteArray) / 10.0
            }
            "uint16_2f" -> {
                val valueInt = MeshByteUtil.bytesToInt(valueByteArray, ByteOrder.LITTLE_ENDIAN)
                valueInt / 100.0
            }
            "int16_2f" -> {
                signedInt(valueByteArray) / 100.0
            }
            "uint16","uint32" -> {
                MeshByteUtil.bytesToInt(valueByteArray, ByteOrder.LITTLE_ENDIAN)
            }
            "int16","int32" -> {
                signedInt(valueByteArray)
            }
            "uint8" -> {
                // Masking with 0xFF keeps the byte unsigned, so 0xC8 gives 200 here, while int8
                // below sign-extends it to -56.
                valueByteArray[0].toInt() and 0xFF
            }
            "int8" -> {
                valueByteArray[0].toInt()
            }
            "uint8_1f" -> {
                (valueByteArray[0].toInt() and 0xFF) / 10.0
            }
            "int8_1f" -> {
                // The Byte stays signed in the division, so 0xF6 (-10) gives -1.0.
                valueByteArray[0] / 10.0
            }
            "string" -> {
                // Kotlin's String(ByteArray) decodes as UTF-8, the charset valueToHex encodes
                // "string" with; any zero bytes in the slice become NUL characters in the text.
                String(valueByteArray)
            }
            "double" -> {
                val buffer = ByteBuffer.wrap(valueByteArray) // 包装为 ByteBuffer
                buffer.order(ByteOrder.LITTLE_ENDIAN)        // 设置为小端
                buffer.double                                // 读取 8 字节为 double（小端序）
            }
            "float" -> {
                val buffer = ByteBuffer.wrap(valueByteArray) // 包装为 ByteBuffer
                buffer.order(ByteOrder.LITTLE_ENDIAN)        // 设置为小端
                buffer.float                                // 读取 4 字节为 float（小端序）
            }
            "hex" -> {
                MeshByteUtil.bytesToHex(valueByteArray)
            }
            else -> {
                // The bytes' hex is passed through MeshStringUtil.stringReversed and parsed as
                // base 16; toLong throws NumberFormatException when the digits exceed
                // Long.MAX_VALUE.
                MeshStringUtil.stringReversed(MeshByteUtil.bytesToHex(valueByteArray)).toLong(radix = 16)
            }
        }
    }

    /**
     * 获取语义最上层的标识符和语义编号
     */
    fun getLowServiceIdentifierPair(identifier: String): Pair<String, Int?> {
        // Examples: "temp_3" gives ("temp_1", 3); "temp_1" gives ("temp_1", 1); "temp" gives
        // ("temp", null); and "light_mode" gives ("light_mode", null), because toInt on "mode"
        // throws before serviceNum is assigned and the exception is swallowed. Any integer suffix
        // other than 1, including 0 or a negative one, is rewritten to _1.
        var lowServiceIdentifier = identifier
        var serviceNum: Int? = null
        val index = identifier.lastIndexOf("_")
        if (index > -1) {
            try {
                serviceNum = identifier.substring(index + 1).toInt()       // 语义号码
                if (serviceNum != 1) {
                    lowServiceIdentifier = identifier.substring(0, index) + "_" + 1;
                }
            } catch (e: Exception) {
            }
        }
        return Pair(lowServiceIdentifier,serviceNum)
    }

    /**
     * 追加语义信息到协议属性号
     * @param attrType 协议属性号
     * @param serviceNum 语义号码
     */
    fun getHighServiceAttrType(attrType: String, serviceNum: Int?): String {
        var highServiceAttrType = attrType
        // A null or 1 service returns attrType unchanged without parsing it; otherwise attrType
        // must be hex text or toInt(16) throws NumberFormatException.
        if (serviceNum != null && serviceNum != 1) {
            val serice = serviceNum - 1
            var highServiceAttrTypeInt = 0
            // serviceNum - 1 is packed above the low ten bits. For services 2 to 7 its value goes
            // to bits 12-14: service 3 with "0101" gives 0x2000 or 0x0101, "2101". From 8 up, its
            // low three bits go to bits 12-14 and its higher bits to bit 10 upward, so service 9
            // with "0101" gives "0501" and service 8 gives 0x7000 as the short form would.
            // getLowServiceAttrTypePair reverses this for services 1 to 32 when attrType is at
            // most 0x3FF; beyond that the bits overlap.
            if (serviceNum > 7) {
                highServiceAttrTypeInt = (((serice and 0x07) shl 2) or (serice shr 3)).shl(10)
                highServiceAttrTypeInt = highServiceAttrTypeInt or attrType.toInt(16)
            } else {
                highServiceAttrTypeInt = ((serice and 0x07).shl(12))
                highServiceAttrTypeInt = highServiceAttrTypeInt or attrType.toInt(16)
            }
            // %04X pads to four upper-case digits, so "a" with service 2 becomes "100A".
            highServiceAttrType = String.format("%04X",highServiceAttrTypeInt)
        }
        return highServiceAttrType
    }

    /**
     * 语义信息转换成最上层的协议属性号
     * @param attrType 子语义协议属性号
     */
    fun getLowServiceAttrTypePair(attrType: String): Pair<String, Int> {
        // Example: "2101" keeps low bits 0x101, formatted "0101"; bits 10-11 are 0 and the bits
        // from 12 up are 2, so the service is 0 * 8 + 2 + 1 = 3. A type with nothing above the low
        // ten bits, such as "0101", gives service 1, and non-hex text throws
        // NumberFormatException.
        val attrTypeInt = attrType.toInt(16)
        val lowServiceAttrTypeInt = (attrTypeInt and 0x03FF )
        val lowServiceAttrType = String.format("%04X",lowServiceAttrTypeInt)
        val serviceInt = (((attrTypeInt shr 10) and 0x03).shl(3) or (attrTypeInt shr 12)) + 1
        return Pair(lowServiceAttrType, serviceInt)
    }

    /**
     * 根据属性名称获取协议属性号
     */
    fun getAttrTypeByIdentifier(attrConfigJson: JSONObject, identifier: String): String? {
        // The name is reduced to its _1 form before searching, the first config key in iteration
        // order whose entry matches is taken, and the service number is then folded back in:
        // "temp_3" found under "0101" returns "2101". Null is returned when nothing matches.
        val pair = getLowServiceIdentifierPair(identifier)
        val lowServiceIndentifier = pair.first
        val serviceNum = pair.second       // 语义号码

        var attrType: String? = null
        val keys :Iterator<String> = attrConfigJson.keys()
        while (keys.hasNext()){
            val key = keys.next()
            val attrTypeContent = attrConfigJson.get(key)
            // Object and array entries give the same result: the object case breaks and reaches
            // the return below, while the array case returns at once.
            if (attrTypeContent is JSONObject){
                if (findAttrType(attrTypeContent,lowServiceIndentifier)){
                    attrType = key
                    break
                }
            } else if (attrTypeContent is JSONArray){
                for (j in 0 until attrTypeContent.length()) {
                    val attrContent = attrTypeContent.getJSONObject(j)
                    if (findAttrType(attrContent,lowServiceIndentifier)) {
                        attrType = key
                        return if (serviceNum == null || serviceNum == 1) {
                            attrType
                        } else {
                            getHighServiceAttrType(attrType, serviceNum)
                        }
                    }
                }
            }
        }
        return if (attrType == null) {
            null
        } else if (serviceNum == null || serviceNum == 1) {
            attrType
        } else {
            getHighServiceAttrType(attrType, serviceNum)
        }
    }

    private fun findAttrType(attrContent: JSONObject, identifier: String) : Boolean{
        // An entry with its own identifier is matched only on it; its sub_propertys are searched
        // only when the entry has no identifier, so a grouped entry is found by the group name,
        // not by its members' names. Names inside sub_bits are not searched.
        if (attrContent.has("identifier")) {
            if (attrContent.getString("identifier") == identifier) {
                return true
            }
        } else if (attrContent.has("sub_propertys")) {
            val sub_propertys = attrContent.getJSONArray("sub_propertys")
            for (k in 0 until sub_propertys.length()) {
                val sub_property = sub_propertys.getJSONObject(k)
                if (sub_property.has("identifier") && sub_property.getString("identifier") == identifier) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 属性转换属性号和数据
     *
     * @param isCalculateService 是否计算语义
     * @return 协议数据
     */
    fun propertiesToAttrType(
        attrTypeConfigJson: JSONObject,
        properties: Map<String, Any>,
        isCalculateService: Boolean = true
    ): List<Pair<String, String>> {
        // Each property is tried first under its exact name with no service; only if no top-level
        // entry carries that name, and isCalculateService is set, is it reduced by
        // getLowServiceIdentifierPair and tried again with its service number, so "temp_3" can be
        // encoded through the "temp_1" entry. Each property adds at most one pair, in the map's
        // iteration order, and one that still matches nothing is dropped without error.
        val attrTypeValueList = mutableListOf<Pair<String, String>>()
        properties.forEach { (identifier, identifierValue) ->
            val isFinded = parseAttrTypeConfigToPair(
                attrTypeConfigJson, identifier, identifierValue,
                attrTypeValueList, null,
            )
            if (isCalculateService && !isFinded) {
                val pair = getLowServiceIdentifierPair(identifier)

                parseAttrTypeConfigToPair(
                    attrTypeConfigJson, pair.first, identifierValue,
                    attrTypeValueList, pair.second,
                )
            }
        }
        return attrTypeValueList
    }

    /**
     * 特定协议号的配置信息
     *
     * @param identifier 匹配的属性名
     * @param list 匹配的属性列表
     * @param serviceNum 语义号码
     *
     * @return 是否匹配到属性
     */
    private fun parseAttrTypeConfigToPair(
        attrTypeConfigJson: JSONObject, identifier: String, identifierValue: Any,
        list: MutableList<Pair<String, String>>, serviceNum: Int?
    ) : Boolean {
        // Only top-level "identifier" values are compared, so members of sub_propertys or sub_bits
        // are reached only through a Map value under the group's name. The first match returns
        // true even when matchIdentifierData adds nothing, which stops propertiesToAttrType from
        // retrying.
        val keys :Iterator<String> = attrTypeConfigJson.keys()
        while (keys.hasNext()){
            val attrType = keys.next()
            val attrTypeContent = attrTypeConfigJson.get(attrType)
            if (attrTypeContent is JSONObject){
                if (identifier == attrTypeContent.optString("identifier")) {
                    matchIdentifierData(
                        attrTypeContent, identifierValue,list, attrType, serviceNum)
                    return true
                }
            } else if (attrTypeContent is JSONArray) {
                for (j in 0 until attrTypeContent.length()) {
                    val attrContent = attrTypeContent.getJSONObject(j)
                    if (identifier == attrContent.optString("identifier")) {
                        matchIdentifierData(
                            attrContent, identifierValue, list, attrType, serviceNum)
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun matchIdentifierData(
        attrContent: JSONObject, identifierValue: Any,
        list: MutableList<Pair<String, String>>, attrType: String, serviceNum: Int?
    ) {
        // Entry shapes are tried in a fixed order: property_valueHex, sub_propertys, sub_bits,
        // element, value_length, then value_type; an entry with none of them adds nothing. Every
        // branch but property_valueHex tags its pair with getHighServiceAttrType, which leaves the
        // type as it is when serviceNum is null or 1.
        if (attrContent.has("property_valueHex")) {
            val property_valueHex = attrContent.getJSONObject("property_valueHex")
            val propertyValueKeys = property_valueHex.keys()
            while (propertyValueKeys.hasNext()) {
                val propertyValue = propertyValueKeys.next()
                // The value is truncated to Int and compared as decimal text with the table's
                // keys, so 2.7 selects key "2" and any non-Number selects "0". The stored hex is
                // added as given, with an empty attribute type and no service bits.
                if (
                    (if (identifierValue is Number)
                        identifierValue.toInt()
                    else
                        0).toString() == propertyValue
                ) {
                    list.add(Pair("", property_valueHex.getString(propertyValue)))
                }
            }
        } else if (attrContent.has("sub_propertys")) {
            // Grouped entries take only a Map of member names to values; any other value adds
            // nothing.
            if (identifierValue is Map<*, *>) {
                val sub_propertys = attrContent.getJSONArray("sub_propertys")
                val mutableList = mutableListOf<String>()
                for (index in 0 until sub_propertys.length()) {
                    val sub_property = sub_propertys.getJSONObject(index)
                    // A member without value_length is skipped outright, neither encoded nor
                    // counted.
                    if (!sub_property.has("value_length")) continue
                    val valueLength = sub_property.getInt("value_length")
                    if (sub_property.has("identifier")) {
                        val identifier = sub_property.getString("identifier")
                        // Members are appended in config order; one whose key is absent, or whose
                        // value valueToHex rejects, adds no bytes, so later members move forward.
                        // value_startIndex is not read on this side.
                        if (identifierValue.containsKey(identifier)) {
                            val valueType = sub_property.optString("value_type")
                            // A key that is present but mapped to null throws NullPointerException
                            // at the !! here.
                            val value = valueToHex(identifierValue[identifier]!!, valueType, valueLength)
                            value?.let { mutableList.add(it) }
                        }
                    } else if (sub_property.has("sub_bits")) {
                        var value_leng = 0
                        val sub_bits = sub_property.getJSONArray("sub_bits")
                        for (sb in 0 until sub_bits.length()) {
                            val sub_bit = sub_bits.getJSONObject(sb)
                            if (sub_bit.has("identifier")) {
                                val identifier = sub_bit.getString("identifier")
                                if (identifierValue.containsKey(identifier)) {
                                    val value = identifierValue[identifier]!!
                                    if (value is Number) {
                                        val sub_data = value.toInt()
                                        val value_startIndex = sub_bit.getInt("value_startIndex")
                                        // Each number is shifted to its start bit and OR'd in
                                        // without a width mask, so an oversized value spills into
                                        // higher fields; a=1 at bit 0 and b=3 at bit 2 give 0x0D.
                                        value_leng = value_leng or (sub_data.shl(value_startIndex))
                                    }
                                }
                            }
                        }
                        // Written big-endian and not reversed, matching fillPropertiesData, which
                        // reads sub_bits from bytesToHex without reversal. %X pads to valueLength
                        // bytes but never cuts, so a wider Int gives more digits and a negative
                        // one at least eight.
                        val valuehex = String.format("%0${valueLength * 2}X", value_leng)
                        mutableList.add(valuehex)
                    }
                }
                // No pair is added when no member produced any bytes.
                if (mutableList.isEmpty()) return
                val dataout = StringBuilder()
                for (d in mutableList) dataout.append(d)
                // The record is padded with "00" to the entry's own value_length: "1A2B" in a
                // four-byte entry becomes "1A2B0000"; a longer record is left as it is. The entry
                // needs value_length or getInt throws JSONException.
                var valueLength = attrContent.getInt("value_length")
                valueLength -= (dataout.length / 2)
                if (valueLength > 0) {
                    for (i in 0 until valueLength) dataout.append("00")
                }
                list.add(Pair(getHighServiceAttrType(attrType, serviceNum), dataout.toString()))
            }
        } else if (attrContent.has("sub_bits")) {
            // Unlike sub_propertys, a pair is added here even when none of the bit names are in
            // the Map, giving valueLength bytes of zeros.
            if (identifierValue is Map<*, *>) {
                val sub_bits = attrContent.getJSONArray("sub_bits")
                var value_leng = 0
                for (sb in 0 until sub_bits.length()) {
                    val sub_bit = sub_bits.getJSONObject(sb)
                    if (sub_bit.has("identifier")) {
                        val identifier = sub_bit.getString("identifier")
                        if (identifierValue.containsKey(identifier)) {
                            val value = identifierValue[identifier]!!
                            if (value is Number) {
                                val sub_data = value.toInt()
                                val value_startIndex = sub_bit.getInt("value_startIndex")
                                value_leng = value_leng or (sub_data.shl(value_startIndex))
                            }
                        }
                    }
                }
                val valueLength = attrContent.getInt("value_length")
                val valuehex = String.format("%0${valueLength * 2}X", value_leng)
                list.add(Pair(getHighServiceAttrType(attrType, serviceNum), valuehex))
            }
        } else if (attrContent.has("element")) {
            // Each item is encoded with the element's type and length and the results are joined.
            // A JSONArray and a Kotlin List are both accepted, a null List item throws at !!, and
            // items valueToHex rejects are dropped; an empty result or a value of another type
            // adds no pair.
            val element = attrContent.getJSONObject("element")
            val valueType = element.optString("value_type")
            val valueLength = element.getInt("value_length")
            val sub_dataout = StringBuilder()
            if (identifierValue is JSONArray) {
                for (d in 0 until identifierValue.length()) {
                    val value = identifierValue.get(d)
                    val hex = valueToHex(value, valueType, valueLength)
                    hex?.let { sub_dataout.append(it) }
                }
            } else if (identifierValue is List<*>) {
                identifierValue.forEach {
                    val value = it!!
                    val hex = valueToHex(value, valueType, valueLength)
                    hex?.let { v -> sub_dataout.append(v) }
                }
            } else {
                MeshRuleLogger.error(TAG, "identifierValue is ${identifierValue.javaClass.simpleName} not JSONArray/List , meshConfig: $attrContent")
            }
            if (sub_dataout.isNotEmpty()) {
                list.add(Pair(getHighServiceAttrType(attrType, serviceNum), sub_dataout.toString()))
            }
        } else if (attrContent.has("value_length")) {
            val valueType = attrContent.optString("value_type")
            val valueLength = attrContent.getInt("value_length")
            val hex = valueToHex(identifierValue, valueType, valueLength)
            hex?.let { v -> list.add(Pair(getHighServiceAttrType(attrType, serviceNum), v) ) }
        }
        else if (attrContent.has("value_type")) {
            // With no length, fitHex neither pads nor cuts, so 10 under an unlisted type gives "A"
            // before reversal.
            val valueType = attrContent.optString("value_type")
            val hex = valueToHex(identifierValue, valueType, 0)
            hex?.let { v -> list.add(Pair(getHighServiceAttrType(attrType, serviceNum), v) ) }
        }
    }

    /**
     * 属性号和数据转换属性
     */
    fun attrTypeToProperties(
        attrTypeConfigJson: JSONObject,
        attrTypeValueMap: Map<String, ByteArray>,
        isCalculateService: Boolean = true
    ): JSONObject {
        // Each type is looked up as given first, with no service; only if it is not a config key,
        // and isCalculateService is set, is it reduced to its low ten bits and looked up again
        // with the service taken from the upper bits, which renames the decoded names. So "2101"
        // retries as "0101" with service 3, and a field "temp_1" is written as "temp_3". A later
        // entry that decodes to the same name overwrites an earlier one.
        val properties = JSONObject()
        attrTypeValueMap.forEach { (attrType, value) ->
            val isFinded = parseAttrTypeConfigToJson(
                attrTypeConfigJson, attrType,
                value, properties, null,
            )
            if (isCalculateService && !isFinded) {
                // getLowServiceAttrTypePair throws NumberFormatException for a type that is not
                // hex, and that exception leaves this method.
                val pair = getLowServiceAttrTypePair(attrType)
                parseAttrTypeConfigToJson(
                    attrTypeConfigJson, pair.first,
                    value, properties, pair.second,
                )
            }
        }
        return properties
    }

    /**
     * 特定协议号的配置信息
     *
     * @return 是否匹配到协议号
     *
     */
    private fun parseAttrTypeConfigToJson(
        attrTypeConfigJson: JSONObject,
        attrType: String,
        attrTypeValue: ByteArray,
        propertiesJson: JSONObject,
        serviceNum: Int?
    ) : Boolean {
        // Keys are compared as exact strings, so case and leading zeros must agree with the
        // config. For an array entry every item decodes the same bytes, each reading its own part.
        // True is returned once the key exists, even if nothing was filled.
        val keys :Iterator<String> = attrTypeConfigJson.keys()
        while (keys.hasNext()){
            when (attrType) {
                keys.next() -> {
                    val attrTypeContent = attrTypeConfigJson.get(attrType)
                    if (attrTypeContent is JSONObject) {
                        fillPropertiesData(attrTypeContent, attrTypeValue, propertiesJson, serviceNum)
                    } else if (attrTypeContent is JSONArray) {
                        for (j in 0 until attrTypeContent.length()) {
                            val attrContent = attrTypeContent.getJSONObject(j)
                            fillPropertiesData(attrContent, attrTypeValue, propertiesJson, serviceNum)
                        }
                    }
                    return true
                }
            }
        }
        return false
    }

    private fun fillPropertiesData(
        attrContent: JSONObject,
        meshValue: ByteArray,
        propertiesJson: JSONObject,
        serviceNum: Int?
    ) {
        var i: Int
        // Entry shapes are tried in order: sub_propertys, sub_bits, element, then a plain
        // identifier; an entry with none of them adds nothing. Every name written passes through
        // convertIdentifier, so with a service number its suffix is replaced.
        if (attrContent.has("sub_propertys")) {
            val sub_propertys = attrContent.getJSONArray("sub_propertys")
            var properties: JSONObject? = null;
            // With a group identifier the members are gathered into a nested object under that
            // name; without one they are written straight into propertiesJson.
            if (attrContent.has("identifier")) {
                properties = JSONObject()
            }
            val byteBuffer = ByteBuffer.wrap(meshValue)
            i = 0
            while (i < sub_propertys.length()) {
                val sub_property = sub_propertys.getJSONObject(i)
                // Every member needs value_length and value_startIndex or getInt throws
                // JSONException. A start past the end makes position throw
                // IllegalArgumentException, and a slice running past the end makes the read throw
                // BufferUnderflowException.
                val value_length = sub_property.getInt("value_length")
                val value_startIndex = sub_property.getInt("value_startIndex")
                val value_data = ByteArray(value_length)
                byteBuffer.position(value_startIndex)
                byteBuffer[value_data, 0, value_length]
                if (sub_property.has("identifier")) {
                    val value_type = sub_property.optString("value_type")
                    val value = formatValueByType(value_data, value_type)
                    if (properties == null) {
                        propertiesJson.put(
                            convertIdentifier(sub_property.getString("identifier"), serviceNum),
                            value
                        )
                    } else {
                        properties.put(
                            convertIdentifier(sub_property.getString("identifier"), serviceNum),
                            value
                        )
                    }
                } else if (sub_property.has("sub_bits")) {
                    val sub_bits = sub_property.getJSONArray("sub_bits")
                    // The slice is read big-endian, the same order matchIdentifierData writes
                    // sub_bits in.
                    val sub_data = MeshByteUtil.bytesToHex(value_data)
                    // Read through Long, so a four-byte group with the top bit set keeps its bits.
                    val sub_intvalue = sub_data.toLong(radix = 16).toInt()
                    for (j in 0 until sub_bits.length()) {
                        val sub_bit = sub_bits.getJSONObject(j)
                        if (sub_bit.has("identifier")) {
                            val bit_length = sub_bit.getInt("value_length")
                            val bit_startIndex = sub_bit.getInt("value_startIndex")
                            var value_int: Int
                            if (bit_startIndex > 0) {
                                // Shifts use only the low five bits of the count, so a field width
                                // of 32 gives a mask of 0. For example, bits at start 2 with width
                                // 2 from 0x0D: 0x0C and 0x0D = 0x0C, ushr 2 = 3.
                                val mask = (1.shl(bit_length)) - 1
                                value_int = mask.shl(bit_startIndex).and(sub_intvalue)
                                value_int = value_int.ushr(bit_startIndex)
                            } else {
                                val mask = (1.shl(bit_length)) - 1
                                value_int = mask.and(sub_intvalue)
                            }
                            if (properties == null) {
                                propertiesJson.put(
                                    convertIdentifier(sub_bit.getString("identifier"), serviceNum),
                                    value_int
                                )
                            } else {
                                properties.put(
                                    convertIdentifier(sub_bit.getString("identifier"), serviceNum),
                                    value_int
                                )
                            }
                        }
                    }
                }
                i++
            }

            if (properties != null) {
                propertiesJson.put(
                    convertIdentifier(attrContent.getString("identifier"), serviceNum),
                    properties
                )
            }
        } else if (attrContent.has("sub_bits")) {
            val sub_bits = attrContent.getJSONArray("sub_bits")
            // The whole value is read big-endian as one number and only its low 32 bits are kept,
            // so bit fields must lie within the last four bytes; more than eight bytes can
            // overflow toLong and throw NumberFormatException.
            val sub_data = MeshByteUtil.bytesToHex(meshValue)
            // Read through Long as for sub_bits inside subproperties.
            val sub_intvalue = sub_data.toLong(radix = 16).toInt()
            // Bit fields are always nested under the entry's identifier, which must exist or
            // getString throws JSONException.
            val properties = JSONObject()
            i = 0
            while (i < sub_bits.length()) {
                val sub_bit = sub_bits.getJSONObject(i)
                if (sub_bit.has("identifier")) {
                    val value_length = sub_bit.getInt("value_length")
                    val value_startIndex = sub_bit.getInt("value_startIndex")
                    var value: Int
                    if (value_startIndex > 0) {
                        val mask: Int = (1.shl(value_length)) - 1
                        value = mask.shl(value_startIndex).and(sub_intvalue)
                        value = value.ushr(value_startIndex)
                    } else {
                        val mask = (1.shl(value_length)) - 1
                        value = mask.and(sub_intvalue)
                    }
                    properties.put(
                        convertIdentifier(sub_bit.getString("identifier"), serviceNum),
                        value
                    )
                }
                i++
            }
            propertiesJson.put(
                convertIdentifier(attrContent.getString("identifier"), serviceNum),
                properties
            )
        } else if (attrContent.has("element")) {
            val element = attrContent.getJSONObject("element")
            val value_type = element.optString("value_type")
            val value_length = element.getInt("value_length")
            val value = JSONArray()
            // Full slices of value_length bytes are decoded first, then any leftover bytes as one
            // shorter item: five bytes with length 2 give items from bytes 0-1, 2-3 and 4. A
            // value_length of 0 makes this division throw ArithmeticException.
            val count = meshValue.size / value_length
            val byteBuffer = ByteBuffer.wrap(meshValue)
            i = 0
            while (i < count) {
                val value_data = ByteArray(value_length)
                byteBuffer.position(i * value_length)
                byteBuffer[value_data]
                value.put(formatValueByType(value_data, value_type))
                i++
            }
            val valueLen = meshValue.size % value_length;
            if (valueLen != 0) {
                val value_data = ByteArray(valueLen)
                byteBuffer.position(meshValue.size - valueLen)
                byteBuffer[value_data]
                value.put(formatValueByType(value_data, value_type));
            }
            propertiesJson.put(convertIdentifier(attrContent.getString("identifier"), serviceNum), value)
        } else if (attrContent.has("identifier")) {
            // The whole byte array is decoded as one value; with no value_type,
            // formatValueByType's unlisted-type branch reads it as a Long.
            val value_type = attrContent.optString("value_type")
            val value = formatValueByType(meshValue, value_type)
            propertiesJson.put(convertIdentifier(attrContent.getString("identifier"), serviceNum), value)
        }
    }

    /**
     * Everything after the last underscore becomes the service number, as in
     * getLowServiceIdentifierPair, so ("light_mode_1", 3) gives "light_mode_3". A null service or a
     * name without an underscore is returned unchanged.
     */
    private fun convertIdentifier(identifier: String, serviceNum: Int?): String {
        // A serviceNum of 1 still rewrites the suffix, so "temp_2" with service 1 gives "temp_1".
        if (serviceNum != null) {
            val index = identifier.lastIndexOf("_")
            if (index > -1) {
                return identifier.substring(0, index) +"_"+ serviceNum
            }
        }
        return identifier
    }
}
