/*
 * Converts device attributes between platform property maps and mesh hex payloads, driven by a
 * per-model JSON config whose top-level keys name attribute categories, each holding one entry
 * object or an array of them. Encoding goes ilopToMeshAttr → parseIlopData, which matches entries
 * by identifier, builds hex with valueToHex or bit packing and collects (category key, hex) pairs.
 * Decoding goes meshAttrToIlop → parseMeshAttrData, which slices each category's byte array by
 * value_startIndex and value_length and writes identifier → {"value": ...} entries.
 * findAttrTypeByIdentifier walks the same config to report categories. The object keeps no state
 * between calls.
 */
package com.belderix.mxapp.business.mesh.utils

import com.belderix.lib_mesh_rule.utils.MeshByteUtil
import com.belderix.lib_mesh_rule.utils.MeshStringUtil
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.json.JSONArray
import org.json.JSONObject

internal object MeshAttrConvertUtil {

    /**
     * Encodes one value as hex. "hex" returns the text unchanged and "string" returns its UTF-8
     * bytes; "float" and "double" carry the number's IEEE bits, little-endian, as the decoder reads
     * them (encoded by MeshTranscodeUtil, as the rule layer sends them). Every other type is treated as a number: Float and Double are truncated toward zero,
     * and a non-number returns null.
     */
    private fun valueToHex(svalue: Any, valueType: String, valueLength: Int): String? {
        if (valueType == "hex") {
            return svalue.toString()
        } else if (valueType == "string") {
            val valueBytes=svalue.toString().toByteArray(Charsets.UTF_8)
            return MeshByteUtil.bytesToHex(valueBytes)
        } else if (valueType == "float" || valueType == "double") {
            return MeshTranscodeUtil.valueToHex(svalue, valueType, valueLength)
        } else {
            // Only Int and Long pass through unchanged; Short, Byte and any other Number type fall
            // to the null branch along with non-numbers.
            val value=when(svalue){
                is Int,is Long-> svalue
                is Float->{
                    svalue.toInt()
                }
                is Double->{
                    svalue.toInt()
                }
                else->{
                    null
                }
            }
            if (null==value){
                return null
            }
            //按长度格式化为十六进制后按字节反转
            val hexStr=String.format(if (valueLength > 0) "%0"+valueLength*2+"X" else "%X",value).let { if ((value as Number).toLong() < 0 && valueLength > 0) it.takeLast(valueLength * 2) else it }
            // With valueLength 0 the digit count can be odd, as "12C" for 300, and stringReversed
            // then returns it unreversed.
            return MeshStringUtil.stringReversed(hexStr)
        }
    }

    /**
     * Turns a byte slice from a mesh payload back into a platform value for the given value_type;
     * "hex" and other unlisted types fall to the default branch and come back as numbers.
     */
    private fun formatValueToIlop(valueByteArray: ByteArray, valueType: String): Any? {
        if (valueType == "string") {
            // Kotlin's String(ByteArray) decodes as UTF-8, the charset valueToHex uses for
            // "string".
            return String(valueByteArray)
        } else {
            //偶数长度按小端序，奇数长度按大端序
            val byteOrder =
                if (valueByteArray.size % 2 == 0) ByteOrder.LITTLE_ENDIAN else ByteOrder.BIG_ENDIAN
            when (valueType) {
                "double" -> {
                    // The bytes are read as little-endian: 00 00 00 00 00 00 F0 3F reverses to
                    // 3FF0000000000000, which is 1.0. toULong(16) is needed because a negative
                    // double has its top bit set and would overflow toLong(16).
                    val hexStr = MeshByteUtil.bytesToHex(valueByteArray)
                    val formatHex = MeshStringUtil.stringReversed(hexStr)
                    return java.lang.Double.longBitsToDouble(formatHex.toULong(16).toLong())
                }
                "uint16_1f" -> return MeshByteUtil.bytesToInt(valueByteArray, byteOrder)
                    .toDouble() / 10
                "uint16_2f" -> return MeshByteUtil.bytesToInt(valueByteArray, byteOrder)
                    .toDouble() / 100
                "float" -> return java.lang.Float.intBitsToFloat(MeshByteUtil.bytesToInt(valueByteArray,byteOrder))
                "int16_1f" -> return MeshByteUtil.bytesToInt(valueByteArray, byteOrder)
                    .toDouble() / 10
                "int16_2f" -> return MeshByteUtil.bytesToInt(valueByteArray, byteOrder)
                    .toDouble() / 100
                else -> try {
                    // If bytesToInt throws, the fallback reads the bytes as little-endian through
                    // pairwise hex reversal and returns a Long; for 01 02 03 04 05 the hex
                    // "0102030405" becomes "0504030201".
                    return MeshByteUtil.bytesToInt(valueByteArray, byteOrder)
                } catch (e: Exception) {
                    val hexStr = MeshByteUtil.bytesToHex(valueByteArray)
                    val formatHex = MeshStringUtil.stringReversed(hexStr)
                    return formatHex.toLong(16)
                }
            }
        }
    }

    /**
     * 匹配属性标识符所位于的属性类型。
     */
    fun findAttrTypeByIdentifier(attrConfigJson: String, identifierList: List<String>): List<String> {
        // Collects, without duplicates and in the config's key iteration order, each top-level
        // category key whose entries mention any of the given identifiers; category values that
        // are neither JSONObject nor JSONArray are skipped. For example,
        // {"std":[{"identifier":"power"}],"ext":{"identifier":"mode"}} with ["power"] gives
        // ["std"].
        val attrTypeList = ArrayList<String>()
        val attrConfig = JSONObject(attrConfigJson)
        //去识别所属的属性种类，例如标准属性，扩展属性
        val attrTypeKeys = attrConfig.keys()
        while (attrTypeKeys.hasNext()) {
            val attrTypeKey = attrTypeKeys.next()
            //获取每一个属性种类的具体类型，例如标准属性中的开关，灯光色温；扩展属性中的开关；
            val attrContent = attrConfig.get(attrTypeKey)
            when (attrContent) {
                is JSONObject -> {
                    findAttrTypeByIdentifier(
                        attrTypeKey,
                        attrContent,
                        identifierList,
                        attrTypeList
                    )
                }
                is JSONArray -> {
                    for (i in 0 until attrContent.length()) {
                        val attrObject = attrContent.getJSONObject(i)
                        findAttrTypeByIdentifier(
                            attrTypeKey,
                            attrObject,
                            identifierList,
                            attrTypeList
                        )
                    }
                }
            }
        }
        return attrTypeList
    }

    /**
     * Adds attrKey when the entry matches; an entry with sub_propertys is checked through its
     * children and never through the plain-identifier branch below.
     */
    private fun findAttrTypeByIdentifier(
        attrKey: String,
        attrContent: JSONObject,
        identifierList: List<String>,
        attrTypeList: MutableList<String>
    ) {
        if (attrContent.has("sub_propertys")) {
            //用于识别对应属性标识符解析关系的数组。
            val propertyArray = attrContent.getJSONArray("sub_propertys")
            // The parent's identifier is compared only inside the loop over children that have an
            // identifier, so it counts only when at least one such child exists.
            var oldIdentifier: String? = null
            if (attrContent.has("identifier")) {
                oldIdentifier = attrContent.getString("identifier")
            }
            for (j in 0 until propertyArray.length()) {
                val propertyObject = propertyArray.getJSONObject(j)
                if (propertyObject.has("identifier")) {
                    val identifier = propertyObject.getString("identifier")
                    for (item in identifierList) {
                        if (identifier == item) {
                            // The contains check keeps attrTypeList free of duplicates when
                            // several identifiers hit the same category.
                            if (!attrTypeList.contains(attrKey)) {
                                attrTypeList.add(attrKey)
                            }
                        }
                        if (null != oldIdentifier && oldIdentifier == item) {
                            if (!attrTypeList.contains(attrKey)) {
                                attrTypeList.add(attrKey)
                            }
                        }
                    }
                }
            }
        } else if (attrContent.has("identifier")) {
            val identifier = attrContent.getString("identifier")
            for (item in identifierList) {
                if (identifier == item) {
                    if (!attrTypeList.contains(attrKey)) {
                        attrTypeList.add(attrKey)
                    }
                }
            }
        }
    }

    /**
     * @params attrJsonStr:当前型号设备的属性配置及转换文件
     * @params properties:ilop端下发的属性
     *
     * @return 返回值是一个list，意味着多种属性可能一起去设置
     */
    fun ilopToMeshAttr(attrJsonStr: String, properties: Map<String, Any>): List<Pair<String, String>> {
        // Pairs come out in the order of properties, then config keys, then array entries; one
        // property can yield several pairs if several entries share its identifier, and unmatched
        // properties yield none.
        val hexJsonResult = ArrayList<Pair<String, String>>()
        val attrJson = JSONObject(attrJsonStr)
        ilopToMeshAttr(attrJson, properties, hexJsonResult)
        return hexJsonResult
    }

    /**
     * Appends to the caller's list, so repeated calls accumulate pairs into one list.
     */
    fun ilopToMeshAttr(
        attrJson: JSONObject,
        properties: Map<String, Any>,
        list: MutableList<Pair<String, String>>
    ) {
        //遍历下发的属性
        for (entry in properties) {
            val mapKey = entry.key
            val mapValue = entry.value
            val attrKeys = attrJson.keys()
            while (attrKeys.hasNext()) { //属性类型，例如扩展、标准属性
                val attrKey = attrKeys.next()
                val attrContent = attrJson.get(attrKey)
                when (attrContent) {
                    is JSONObject -> {
                        //属性种类的内容，例如灯光、开关等属性的配置属性
                        parseIlopData(
                            attrContent,
                            mapKey,
                            mapValue,
                            list,
                            attrKey
                        )
                    }
                    is JSONArray -> {
                        for (i in 0 until attrContent.length()) {
                            val propertyObject = attrContent.getJSONObject(i)
                            parseIlopData(
                                propertyObject,
                                mapKey,
                                mapValue,
                                list,
                                attrKey
                            )
                        }
                    }
                }
            }
        }
    }

    private fun parseIlopData(
        attrContent: JSONObject,
        mapKey: String,
        mapValue: Any,
        hexJsonResult: MutableList<Pair<String, String>>,
        attrKey: String
    ) {
        // Entries match on an identifier equal to the property name; the first present key of
        // property_valueHex, sub_propertys, sub_bits, value_length and value_type picks the
        // encoding, so an entry with several is encoded by the earliest only.
        if (attrContent.has("identifier") && mapKey == attrContent.getString("identifier")) {
            if (attrContent.has("property_valueHex")) {
                val propertyValueHex = attrContent.getJSONObject("property_valueHex")
                val valueHexKeys = propertyValueHex.keys()
                while (valueHexKeys.hasNext()) {
                    val hexKey = valueHexKeys.next()
                    // Lookup keys are integer strings: a numeric value is truncated, so 1.0
                    // matches "1", and a non-number is looked up as "0".
                    val value = if (mapValue is Number) mapValue.toInt() else 0
                    if (value.toString() == hexKey) {
                        // The empty key means the pair holds only the table's hex; if the list
                        // goes through meshAttrToHex, stringReversed("") adds nothing before it.
                        hexJsonResult.add(Pair("", propertyValueHex.getString(hexKey)))
                    }
                }
            } else if (attrContent.has("sub_propertys")) {
                // A non-Map value for a composite entry produces no pair.
                if (mapValue is Map<*, *>) {
                    val propertyArray = attrContent.getJSONArray("sub_propertys")
                    val subValueList = ArrayList<String>()
                    for (j in 0 until propertyArray.length()) {
                        val propertyObject = propertyArray.getJSONObject(j)
                        // Sub-properties without value_length are skipped entirely, whether they
                        // carry an identifier or sub_bits.
                        if (propertyObject.has("value_length")) {
                            val valueLength = propertyObject.getInt("value_length")
                            if (propertyObject.has("identifier")) {
                                val identifier = propertyObject.getString("identifier")
                                if (mapValue.containsKey(identifier)) {
                                    val valueType =
                                        propertyObject.optString("value_type")
                                    // A key present with a null value throws NullPointerException
                                    // here.
                                    val subValue = mapValue[identifier]!!
                                    // Scaling mirrors the single-value branch: for uint16_1f, 25.3
                                    // becomes Math.round(25.3 * 10) = 253 as a Long, which
                                    // valueToHex with length 2 turns into "00FD" and then "FD00".
                                    val scaledValue = if (subValue is Number) when (valueType) {
                                        "uint16_1f", "int16_1f" -> Math.round(subValue.toDouble() * 10)
                                        "uint16_2f", "int16_2f" -> Math.round(subValue.toDouble() * 100)
                                        else -> subValue
                                    } else subValue
                                    var subHexStr = valueToHex(scaledValue, valueType, valueLength)
                                    if (null!=subHexStr){
                                        // A value that valueToHex rejects is dropped, so later
                                        // pieces shift left by its width.
                                        subValueList.add(subHexStr)
                                    }
                                }
                            } else if (propertyObject.has("sub_bits")) {
                                val subBitsValue = propertyObject.getJSONArray("sub_bits")
                                var bitsTotalValue = 0
                                for (k in 0 until subBitsValue.length()) {
                                    val subBits = subBitsValue.getJSONObject(k)
                                    //例如bit位的属性
                                    if (subBits.has("identifier")) {
                                        val identifier = subBits.getString("identifier")
                                        if (mapValue.containsKey(identifier)) {
                                            //单个属性对应的值
                                            val subValue = mapValue[identifier]!!
                                            if (subValue is Number) {
                                                //value_startIndex是开始索引位置，例如色温的第10位，则
                                                //为10；这个是索引位置，而非真实的值的位置，所以从0开始，
                                                //即第一位才是0.
                                                val valueStartIndex =
                                                    subBits.getInt(
                                                        "value_startIndex"
                                                    )
                                                // Values are OR-ed in without masking to their field
                                                // width, so a value larger than its field spills
                                                // into higher bits. For example, power 1 at index 0
                                                // and mode 3 at index 4 give 1 or 48 = 0x31.
                                                bitsTotalValue =
                                                    bitsTotalValue or (subValue.toInt() shl valueStartIndex)
                                            }
                                        }
                                    }
                                }
                                // Bit fields are formatted big-endian and not byte-reversed,
                                // matching the decoder, which parses the hex with toLong(16). A
                                // sub_bits entry is added even when none of its identifiers are
                                // present, as all zeros.
                                val subHexStr = String.format(
                                    "%0" + valueLength * 2 + "X",
                                    bitsTotalValue
                                )
                                subValueList.add(subHexStr)
                            }
                        }
                    }
                    // Pieces are joined in sub_propertys order with no gaps, which lines up with
                    // the decoder's value_startIndex offsets only when the entries are listed
                    // contiguously from offset 0.
                    if (subValueList.isNotEmpty()) {
                        val sb = StringBuilder()
                        for (item in subValueList) {
                            sb.append(item)
                        }
                        // The parent value_length is required here, and getInt throws
                        // JSONException if it is missing.
                        val valueLength = attrContent.getInt("value_length")
                        val totalLength = valueLength - sb.length / 2
                        // Short payloads are padded with zero bytes to value_length, but longer
                        // ones are not truncated. For example, value_length 4 with pieces "01" and
                        // "2C01" is three bytes, so one "00" makes "012C0100".
                        if (totalLength > 0) {
                            for (k in 0 until totalLength) {
                                sb.append("00")
                            }
                        }
                        hexJsonResult.add(
                            Pair(
                                attrKey,
                                sb.toString()
                            )
                        )
                    }
                }
            }
            //例如bit位的属性
            else if (attrContent.has("sub_bits")) {
                // Same packing as the nested sub_bits case, but the whole value_length holds one
                // bit field, and non-Map values produce no pair.
                if (mapValue is Map<*, *>) {
                    val subBitsValue = attrContent.getJSONArray("sub_bits")
                    var bitsTotalValue = 0
                    for (j in 0 until subBitsValue.length()) {
                        val subBits = subBitsValue.getJSONObject(j)
                        if (subBits.has("identifier")) {
                            val identifier = subBits.getString("identifier")
                            if (mapValue.containsKey(identifier)) {
                                //单个属性对应的值
                                val subValue = mapValue[identifier]!!
                                if (subValue is Number) {
                                    //value_startIndex是开始索引位置，例如色温的第10位，则
                                    //为10；这个是索引位置，而非真实的值的位置，所以从0开始，
                                    //即第一位才是0.
                                    val valueStartIndex =
                                        subBits.getInt("value_startIndex")
                                    bitsTotalValue =
                                        bitsTotalValue or (subValue.toInt() shl valueStartIndex)
                                }
                            }
                        }
                    }
                    //属性值的长度
                    val valueLength = attrContent.getInt("value_length")
                    // For example, 0x31 with value_length 2 formats as "0031" and is sent without
                    // byte reversal.
                    val totalHexResult =
                        String.format("%0" + valueLength * 2 + "X", bitsTotalValue)
                    hexJsonResult.add(Pair(attrKey, totalHexResult))
                }
            }
            //对单个属性值进行存储即可
            else if (attrContent.has("value_length")) {
                // For a single value, the scaled types are multiplied and rounded to a Long before
                // valueToHex, and a non-number for them encodes as 0; every other type passes
                // mapValue through unchanged.
                val valueType = attrContent.optString("value_type")
                //属性值的长度
                val valueLength = attrContent.getInt("value_length")
                //按精度类型将值还原为整数
                val reductionValue = when (valueType) {
                    "uint16_1f" -> {
                        if (mapValue is Number) {
                            Math.round(mapValue.toDouble() * 10)
                        } else {
                            0
                        }
                    }
                    "uint16_2f" -> {
                        if (mapValue is Number) {
                            Math.round(mapValue.toDouble() * 100)
                        } else {
                            0
                        }
                    }
                    "int16_1f" -> {
                        if (mapValue is Number) {
                            Math.round(mapValue.toDouble() * 10)
                        } else {
                            0
                        }
                    }
                    "int16_2f" -> {
                        if (mapValue is Number) {
                            Math.round(mapValue.toDouble() * 100)
                        } else {
                            0
                        }
                    }
                    else -> {
                        mapValue
                    }
                }
                // An unsupported value, such as a String for an integer type, makes valueToHex
                // return null, and no pair is added.
                val totalHexResult = valueToHex(reductionValue, valueType, valueLength)
                if (null!=totalHexResult){
                    hexJsonResult.add(Pair(attrKey, totalHexResult))
                }
            } else if (attrContent.has("value_type")) {
                val valueType = attrContent.optString("value_type")
                // Length 0 makes valueToHex use the unpadded "%X" form, and scaled types are not
                // multiplied in this branch.
                val totalHexResult = valueToHex(mapValue,valueType,0)
                if (null!=totalHexResult){
                    hexJsonResult.add(Pair(attrKey, totalHexResult))
                }
            }
        }
    }

    /**
     * Entry point for decoding: meshResult maps category keys to raw payload bytes, and the
     * returned object gets one identifier → {"value": ...} entry per decoded attribute.
     */
    fun meshAttrToIlop(meshResult: Map<String, Any>, attrStr: String): JSONObject {
        val resultJson = JSONObject()
        meshAttrToIlop(meshResult, JSONObject(attrStr), resultJson)
        return resultJson
    }

    fun meshAttrToIlop(
        meshResult: Map<String, Any>,
        attrJson: JSONObject,
        ilopResultJson: JSONObject
    ) {
        // Only categories present in meshResult are decoded; if two entries share an identifier,
        // the later put replaces the earlier one.
        val attrTypeKeys = attrJson.keys()
        while (attrTypeKeys.hasNext()) {
            val attrTypeKey = attrTypeKeys.next() //属性类型，例如扩展、标准属性
            if (meshResult.containsKey(attrTypeKey)) {
                //属性种类的内容，例如灯光、开关等属性的配置属性
                val attrContent = attrJson.get(attrTypeKey)
                when (attrContent) {
                    is JSONObject -> {
                        parseMeshAttrData(attrContent, meshResult, attrTypeKey, ilopResultJson)
                    }
                    is JSONArray -> {
                        for (i in 0 until attrContent.length()) {
                            val propertyObject = attrContent.getJSONObject(i)
                            parseMeshAttrData(
                                propertyObject,
                                meshResult,
                                attrTypeKey,
                                ilopResultJson
                            )
                        }
                    }
                }
            }
        }
    }

    private fun parseMeshAttrData(
        attrContent: JSONObject,
        meshResult: Map<String, Any>,
        attrTypeKey: String,
        resultJson: JSONObject
    ) {
        // With a parent identifier, children are gathered into one nested object placed under that
        // identifier; without one, each child goes to the top level with its own "value" wrapper.
        if (attrContent.has("sub_propertys")) {
            val propertyArray = attrContent.getJSONArray("sub_propertys")
            var subResultJson: JSONObject? = null
            if (attrContent.has("identifier")) {
                subResultJson = JSONObject()
            }
            // The value must be a ByteArray; any other type makes this cast throw.
            val attrValue = meshResult[attrTypeKey] as ByteArray
            val byteBuffer = ByteBuffer.wrap(attrValue)
            for (j in 0 until propertyArray.length()) {
                val propertyObject = propertyArray.getJSONObject(j)
                val valueLength = propertyObject.getInt("value_length")
                val valueStartIndex = propertyObject.getInt("value_startIndex")
                //开辟的是属性值长度字节大小的内存，属性解析时也应根据sub_propertys内的value_length进行相应的读取
                val valueByteArray = ByteArray(valueLength)
                // Each slice is read at its own absolute offset, so entries may appear in any
                // order; an offset or length past the end of the array throws from ByteBuffer.
                byteBuffer.position(valueStartIndex)
                byteBuffer.get(valueByteArray, 0, valueLength)
                // The slice is read before identifier or sub_bits is checked, so an entry with
                // neither must still fit inside the payload.
                if (propertyObject.has("identifier")) {
                    val valueType = propertyObject.optString("value_type")
                    //如果是字符串类型，不需要大小端，超值转换
                    val totalResult = formatValueToIlop(valueByteArray, valueType)
                    //对单个属性值进行存储即可
                    if (null == subResultJson) {
                        resultJson.put(
                            propertyObject.getString("identifier"),
                            JSONObject().put("value", totalResult)
                        )
                    } else {
                        // Nested children are stored bare, without their own "value" wrapper.
                        subResultJson.put(propertyObject.getString("identifier"), totalResult)
                    }
                } else if (propertyObject.has("sub_bits")) {
                    val subBitsValue = propertyObject.getJSONArray("sub_bits")
                    val hexStr = MeshByteUtil.bytesToHex(valueByteArray)
                    //bit位的格式化需要直接使用大端序
                    val high = hexStr.toLong(16).toInt()
                    for (k in 0 until subBitsValue.length()) {
                        val subBits = subBitsValue.getJSONObject(k)
                        if (subBits.has("identifier")) {
                            // Here value_length and value_startIndex count bits within the slice,
                            // not bytes in the payload.
                            val valueLength = subBits.getInt("value_length")
                            val valueStartIndex = subBits.getInt("value_startIndex")
                            val bitsTotalValue: Int
                            // Kotlin infix calls bind looser than minus and apply left to right,
                            // so this is ((mask shl start) and high) ushr start. For example, high
                            // 5, length 2 and start 1 give (6 and 5) ushr 1 = 2. value_length must
                            // stay below 32 because shift counts wrap.
                            if (valueStartIndex > 0) {
                                bitsTotalValue =
                                    ((1 shl valueLength) - 1 shl valueStartIndex) and high ushr valueStartIndex
                            } else {
                                // At index 0 the mask alone is enough: length 1 on 0x31 gives 1.
                                bitsTotalValue = ((1 shl valueLength) - 1) and high
                            }
                            if (null == subResultJson) {
                                resultJson.put(
                                    subBits.getString("identifier"),
                                    JSONObject().put("value", bitsTotalValue)
                                )
                            } else {
                                subResultJson.put(subBits.getString("identifier"), bitsTotalValue)
                            }
                        }
                    }
                }
            }
            if (null != subResultJson) {
                // An empty sub_propertys array still puts {"value": {}} under the parent
                // identifier.
                resultJson.put(
                    attrContent.getString("identifier"),
                    JSONObject().put("value", subResultJson)
                )
            }
        }
        //例如bit位的属性
        else if (attrContent.has("sub_bits")) {
            // The whole category payload is one bit field, and the result always nests under the
            // entry's identifier, which getString requires.
            val subBitsValue = attrContent.getJSONArray("sub_bits")
            val attrValue = meshResult[attrTypeKey] as ByteArray
            val hexStr = MeshByteUtil.bytesToHex(attrValue)
            //bit位的格式化需要直接使用大端序
            val high = hexStr.toLong(16).toInt()
            val resultValue = JSONObject()
            for (j in 0 until subBitsValue.length()) {
                val subBits = subBitsValue.getJSONObject(j)
                if (subBits.has("identifier")) {
                    val valueLength = subBits.getInt("value_length")
                    val valueStartIndex = subBits.getInt("value_startIndex")
                    val bitsTotalValue: Int
                    // Precedence works as explained above; for 0x31, length 4 at index 4 gives (15
                    // shl 4 and 0x31) ushr 4 = 3, recovering the mode from the encoder example.
                    if (valueStartIndex > 0) {
                        bitsTotalValue =
                            ((1 shl valueLength) - 1 shl valueStartIndex) and high ushr valueStartIndex
                    } else {
                        bitsTotalValue = ((1 shl valueLength) - 1) and high
                    }
                    //例如sub，bit位的属性，识别属性标识符，属性标识符需要配置正确
                    resultValue.put(subBits.getString("identifier"), bitsTotalValue)
                }
            }
            resultJson.put(attrContent.getString("identifier"), JSONObject().put("value", resultValue))
        }
        //对单个属性值进行存储即可
        else if (attrContent.has("identifier")) {
            // A plain entry decodes the whole category payload as one value, using
            // formatValueToIlop's byte-order rule.
            val ilopAttrName = attrContent.getString("identifier")
            val valueByteArray = meshResult[attrTypeKey] as ByteArray
            val valueType = attrContent.optString("value_type")
            //如果是字符串类型，不需要大小端，超值转换
            val totalResult = formatValueToIlop(valueByteArray, valueType)
            //结果包裹在value字段中
            resultJson.put(ilopAttrName, JSONObject().put("value", totalResult))
        }
    }
}
