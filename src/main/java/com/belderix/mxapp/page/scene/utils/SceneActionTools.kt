/*
 * Turns scene action data into display text: properties with a data type and identifier, and
 * action items with a uri and params. getType sorts a property first by its type string, then by
 * identifier, and the describe methods branch on that result. Switch and enum values are looked up
 * as integer keys in the specs map, colors become text ending in an image-span color swatch, and
 * non-color structs render as name{field-label ...}. Other values are joined to the name with a
 * comparison sign. getDescFromActions walks action items, hands property-set items to
 * getDescFromProperties and resolves the other kinds through string resources; no state is kept
 * between calls.
 */
package com.belderix.mxapp.page.scene.utils

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import com.belderix.mxapp.base.MXBusinessApplication
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.scene.R
import com.belderix.mxapp.scene.consts.DeviceActionType
import com.belderix.mxapp.scene.util.HSVutils
import com.belderix.mxapp.scene.util.formatColor
import com.belderix.mxapp.scene.util.formatInt

object SceneActionTools {


    /**
     * Matches only the exact lowercase type string; a null dataType gives false, as in the other
     * type checks below.
     */
    fun isSwitch(propertyBean: PropertyBean): Boolean {
        return propertyBean.dataType?.type == "bool"
    }

    fun isEnum(propertyBean: PropertyBean): Boolean {
        return propertyBean.dataType?.type == "enum"
    }

    fun isIntType(propertyBean: PropertyBean): Boolean {
        return propertyBean.dataType?.type == "int"
    }

    fun isDoubleType(propertyBean: PropertyBean): Boolean {
        return propertyBean.dataType?.type == "double"
    }

    fun isStruct(propertyBean: PropertyBean): Boolean {
        return propertyBean.dataType?.type == "struct"
    }


    fun isLight(propertyBean: PropertyBean): Boolean {
        return propertyBean.identifier == "LightSwitch"
    }

    fun isTemperature(propertyBean: PropertyBean): Boolean {
        return propertyBean.identifier == "Temperature"
    }


    /**
     * Both the plain and float identifiers count as brightness, while the step identifier is
     * matched separately by isBrightnessStep.
     */
    fun isBrightness(propertyBean: PropertyBean): Boolean {
        return propertyBean.identifier == "Brightness" || propertyBean.identifier == "BrightnessFloat"
    }

    fun isBrightnessStep(propertyBean: PropertyBean): Boolean {
        return propertyBean.identifier == "BrightnessFloat_Step"
    }


    fun isColor(propertyBean: PropertyBean): Boolean {
        return propertyBean.identifier == "HSVColorHex" || propertyBean.identifier == "HSVColor"
    }

    fun isColorTemperature(propertyBean: PropertyBean): Boolean {
        return propertyBean.identifier == "ColorTemperature" || propertyBean.identifier == "ColorTemperatureFloat"
    }

    fun isColorTemperatureStep(propertyBean: PropertyBean): Boolean {
        return propertyBean.identifier == "ColorTemperatureFloat_Step"
    }


    /**
     * True for exactly the identifiers accepted by isColor or isColorTemperature.
     */
    fun isColorAndTemperature(propertyBean: PropertyBean): Boolean {
        return propertyBean.identifier == "HSVColorHex" || propertyBean.identifier == "HSVColor" ||
                propertyBean.identifier == "ColorTemperature" || propertyBean.identifier == "ColorTemperatureFloat"

    }


    /**
     * The type string wins over the identifier: type "struct" with action "HSVColor" gives
     * COLOR_STRUCT, and any other struct gives OTHER_STRUCT. Type "int" with action "Brightness"
     * falls through to the second when and gives BRIGHTNESS. Type "int" with action "Temperature"
     * matches neither and gives UNKNOWN. A null type skips straight to the identifier checks.
     */
    fun getType(type: String?, action: String): DeviceActionType {
        when (type) {
            "bool" -> {
                return DeviceActionType.SWITCH
            }
            "enum" -> {
                return DeviceActionType.ENUM
            }
            "struct" -> {
                return if (action == "HSVColor") DeviceActionType.COLOR_STRUCT else DeviceActionType.OTHER_STRUCT
            }
        }
        when (action) {
            "Brightness" -> {
                return DeviceActionType.BRIGHTNESS
            }
            "BrightnessFloat" -> {
                return DeviceActionType.BRIGHTNESS
            }
            "HSVColorHex" -> {
                return DeviceActionType.COLOR
            }
            "Breath" -> {
                return DeviceActionType.BREATH
            }
        }

        return DeviceActionType.UNKNOWN
    }

    fun getDescFromType(
        type: DeviceActionType,
        propertyBean: PropertyBean
    ): SpannableStringBuilder {

        // Unlike getDescFromProperties, this text carries no property name or comparison sign,
        // only the value or swatch.
        val builder = SpannableStringBuilder()

        var span: CharSequence
        span = when (type) {
            DeviceActionType.SWITCH -> {
                // A value missing from specs shows as empty text.
                SpannableString((propertyBean.dataType?.specs as Map<String, Any?>)[(propertyBean.value as Number).formatInt().toString()]?.toString() ?: "")
            }
            DeviceActionType.ENUM -> {
                // The value must be a Number and specs a map; the key is the formatInt text of the
                // value, and a missing key yields empty text.
                SpannableString((propertyBean.dataType?.specs as Map<String, Any?>)[(propertyBean.value as Number).formatInt().toString()]?.toString() ?: "")
            }
            DeviceActionType.COLOR -> {
                // A single space stands in for the name, so the result is a space followed by the
                // swatch.
                parseColor(" ", (propertyBean.value as Number).formatColor())
            }
            DeviceActionType.COLOR_STRUCT -> {
                parseColor(" ", propertyBean.value as Map<String, Double>?)
            }
            DeviceActionType.OTHER_STRUCT -> {
                parseOtherStruct(propertyBean)
            }
            else -> {
                // A null value shows as empty text, a Number through formatInt, and anything else
                // through toString.
                var value =
                    if ((propertyBean.value == null)) ""
                    else if (propertyBean.value is Number) (propertyBean.value as? Number)?.formatInt()
                        .toString() else propertyBean.value.toString()
                SpannableString(value)
            }
        }

        builder.append(span)

        return builder
    }


    /**
     * executeRes and notificationRes are string resource ids used as labels. Each recognised item
     * adds "label-detail " with a trailing space, and items with other uris add nothing.
     */
    fun getDescFromActions(
        actions: List<ItemsBean>,
        executeRes: Int,
        notificationRes: Int
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder()

        actions?.forEach {
            when (it.uri) {
                "mx/action/device/property/set",
                "mx/action/group/property/set" -> {
                    // Property-set items without properties are skipped whole, so their device or
                    // group name is not shown either.
                    if (it.params?.propertys.isNullOrEmpty())
                        return@forEach

                    builder.append(it.params.name).append("-")
                    builder.append(getDescFromProperties(it.params.propertys)).append(" ")
                }
                "mx/action/message/push" -> {
                    // Push items with a null message add nothing.
                    it.params.message?.let { message ->
                        builder.append(MXBusinessApplication.mxBusinessApp!!
                            .getString(notificationRes)).append("-").append(message).append(" ")
                    }
                }

                "mx/action/oneclick/do" -> {
                    it.params.name?.let { name ->
                        builder.append(MXBusinessApplication.mxBusinessApp!!
                            .getString(executeRes)).append("-").append(name).append(" ")
                    }
                }
                "mx/action/scene/switch" -> {
                    // Only switch == true shows the on string; false or null shows the off string.
                    builder.append(it.params.scene_name).append("-").append(
                        MXBusinessApplication.mxBusinessApp!!
                            .getString(if (it.params.switch == true) R.string.mx_on else R.string.mx_off)
                    ).append(" ")
                }
            }

        }

        return builder
    }


    fun getDescFromAction(action: ItemsBean): SpannableStringBuilder {
        // A null property list gives an empty builder instead of reaching getDescFromProperties.
        return if (action.params.propertys != null) getDescFromProperties(action.params.propertys) else SpannableStringBuilder(
            ""
        )
    }

    /**
     * Each property adds its span plus a trailing space, even when the span is empty. For example,
     * a property named "Mode" with a null compare_type and string value "on" falls to the else
     * branch and adds "Mode-on ".
     */
    fun getDescFromProperties(properties: List<PropertyBean>?): SpannableStringBuilder {
        val builder = SpannableStringBuilder()

        properties?.forEach {
            var span: CharSequence
            span = when (getType(it.dataType?.type, it.identifier)) {
                DeviceActionType.SWITCH,
                DeviceActionType.ENUM -> {
                    val intValue = (it.value as Number?).formatInt()
                    //判空
                    if ((it.dataType?.specs as Map<String, Any?>?)?.containsKey(intValue.toString()) == true) SpannableString(
                        "${it.name}-${(it.dataType?.specs as Map<String, Any?>)[intValue.toString()]}"
                    ) else
                        SpannableString("")
                }
                DeviceActionType.COLOR -> {
                    //色值16进制显示
                    parseColor("${it.name} ", (it.value as Number).formatColor())
                }
                DeviceActionType.COLOR_STRUCT -> {
                    parseColor("${it.name} ", it.value as Map<String, Double>?)
                }
                DeviceActionType.OTHER_STRUCT -> {
                    parseOtherStruct(it)
                }
                DeviceActionType.BRIGHTNESS -> {
                    // Brightness is shown as name, comparison sign and the formatInt text of the
                    // value, with no unit.
                    SpannableString("${it.name}${compareLogic(it)}${(it.value as Number?).formatInt()}")
                }
                DeviceActionType.BREATH -> {
                    // Only the name is shown; the value is not rendered.
                    SpannableString("${it.name}")
                }
                else -> {
                    var value = if (it.value == null) "" else if (it.value is Number) (it.value as? Number)?.formatInt().toString() else it.value.toString()
                    SpannableString("${it.name}${compareLogic(it)}${value}")
                }
            }
            builder.append(span).append(" ")

        }

        return builder
    }


    /**
     * Each branch here matches getDescFromProperties case by case, so the same properties produce
     * the same text.
     */
    fun autoSceneGetDescFromProperties(properties: List<PropertyBean>?): SpannableStringBuilder {
        val builder = SpannableStringBuilder()

        properties?.forEach {
            var span: CharSequence
            span = when (getType(it.dataType?.type, it.identifier)) {
                DeviceActionType.SWITCH,
                DeviceActionType.ENUM -> {
                    val intValue = (it.value as Number?).formatInt()
                    //判空
                    if ((it.dataType?.specs as Map<String, Any?>?)?.containsKey(intValue.toString()) == true) SpannableString(
                        "${it.name}-${(it.dataType?.specs as Map<String, Any?>)[intValue.toString()]}"
                    ) else
                        SpannableString("")
                }
                DeviceActionType.COLOR -> {
                    //色值16进制显示
                    parseColor("${it.name} ", (it.value as Number).formatColor())
                }
                DeviceActionType.COLOR_STRUCT -> {
                    parseColor("${it.name} ", it.value as Map<String, Double>?)
                }
                DeviceActionType.OTHER_STRUCT -> {
                    parseOtherStruct(it)
                }
                DeviceActionType.BRIGHTNESS -> {
                    SpannableString("${it.name}${compareLogic(it)}${(it.value as Number?).formatInt()}")
                }
                DeviceActionType.BREATH -> {
                    SpannableString("${it.name}")
                }
                else -> {
                    var value = if (it.value == null) "" else if (it.value is Number) (it.value as? Number)?.formatInt().toString() else it.value.toString()
                    SpannableString("${it.name}${compareLogic(it)}${value}")
                }
            }
            builder.append(span).append(" ")
        }

        return builder
    }

    /**
     * "==" is shown as "=", while ">" and "<" are kept as they are. Any other value, including
     * null, becomes "-", which then reads as the plain name-value separator.
     */
    private fun compareLogic(propertyBean: PropertyBean): String {
        return when (propertyBean.compare_type) {
            "==" -> "="
            ">" -> ">"
            "<" -> "<"
            else -> {
                "-"
            }
        }
    }


    /**
     * 16进制色值显示为色块
     */
    private fun parseColor(name: String, color: Long): SpannableString {
        // The two trailing characters are placeholders that the image span below replaces with the
        // swatch.
        val span = SpannableString("$name--")
        // The Long is narrowed to Int and written as hex before HEXtoColor turns it back into a
        // color.
        val drawable = generateShape(HSVutils.HEXtoColor(Integer.toHexString(color.toInt())), 8)
        // The swatch is drawn as a 12dp square.
        drawable.setBounds(0, 0, dp2px(12), dp2px(12))
        span.setSpan(
            ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
            span.length - 2,
            span.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return span
    }

    /**
     * HSV结构体颜色显示为色块
     * Hue  色相: 0－360
     * Saturation  饱和度: 0－100
     * Value 明度:  0－100
     */
    private fun parseColor(name: String, map: Map<String, Double>?): SpannableString {
        // With a null map the result is plain "name--" text without a swatch.
        val span = SpannableString("$name--")
        map?.let {
            val result = FloatArray(3)
            // The Hue, Saturation and Value keys must all be present. Saturation and Value come in
            // 0 to 100 and are divided by 100 into the 0 to 1 range Color.HSVToColor uses, so a
            // saturation of 50 becomes 0.5. Hue is passed through in degrees.
            result[0] = it["Hue"]!!.toFloat()
            result[1] = it["Saturation"]!!.toFloat() / 100
            result[2] = it["Value"]!!.toFloat() / 100
            val drawable = generateShape(Color.HSVToColor(result), 8)
            drawable.setBounds(0, 0, dp2px(12), dp2px(12))
            span.setSpan(
                ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                span.length - 2,
                span.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return span
    }

    /**
     * 非颜色结构体的显示
     */
    private fun parseOtherStruct(propertyBean: PropertyBean): SpannableStringBuilder {
        // The value must be a map from field identifier to field value, and specs a list of field
        // descriptions. For example, fields A and B with labels x and y give "Name{A-x B-y }". If
        // specs is not a list, the output is just "Name{}".
        val structBuilder = SpannableStringBuilder()
        //大结构体，需要转换的
        val parentValue = propertyBean.value as Map<String, Any?>
        structBuilder.append("${propertyBean.name}{")
        propertyBean.dataType?.specs?.let {
            if (it is List<*>) {
                it.forEach { it1 ->
                    val fieldText =
                        childDataTypeConvert(parentValue, it1 as Map<String, Any?>)
                    // Fields that resolve to empty text are left out, so unmatched values do not
                    // leave gaps.
                    if (fieldText.isNotEmpty()) {
                        structBuilder.append("$fieldText ")
                    }
                }
            }
        }
        structBuilder.append("}")

        return structBuilder
    }

    /**
     * map: 小结构体的元数据
     * parentValue: 大结构体的值
     */
    private fun childDataTypeConvert(
        parentValue: Map<String, Any?>,
        map: Map<String, Any?>
    ): String {
        // Each field description must hold a dataType map with its own specs map, plus identifier
        // and name entries.
        val datatype = map["dataType"] as Map<String, Any?>
        val identifier_ = map["identifier"].toString()
        val name_ = map["name"].toString()
        val specs_ = datatype["specs"] as Map<String, Any?>
        val datatype_ = datatype["type"].toString()
        // A field absent from the parent value is looked up as -1.
        val value_ = (if (parentValue.containsKey(identifier_)) parentValue[identifier_] else -1)
        // An int field with identifier Temperature shows its number directly. Every other field
        // shows the spec label for its formatInt key, or empty text when the key is not in specs.
        return if (datatype_ == "int" && identifier_ == "Temperature") "${name_}-${
            (value_).formatInt().toString()
        }"
        else if (specs_.containsKey((value_).formatInt().toString())) "${name_}-${specs_[(value_).formatInt().toString()]}"
        else ""

    }

}
