/*
 * Turns device property data (PropertyBean) into short display text for scene actions, and holds
 * no state. The predicates sort a property by its data type string or by its identifier. getType
 * maps a type and an identifier to a DeviceActionType, and the two describe functions switch on
 * that result to build spannable text. Bool and enum values become labels looked up in the spec
 * map under the value's integer form as a string. Colours are drawn as a 12dp shape drawable over
 * a two-character placeholder, and struct values are expanded child by child from the spec list.
 */
package com.belderix.mxapp.scene.util

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.scene.consts.DeviceActionType

object SceneActionTools {
    fun isSwitch(propertyBean: PropertyBean): Boolean {
        return propertyBean.dataType?.type == "bool"
    }

    fun isEnum(propertyBean: PropertyBean): Boolean {
        return propertyBean.dataType?.type == "enum"
    }

    fun isInt(propertyBean: PropertyBean): Boolean {
        return propertyBean.dataType?.type == "int"
    }

    fun isDouble(propertyBean: PropertyBean): Boolean {
        // Both "double" and "float" count as decimal types.
        return propertyBean.dataType?.type == "double" || propertyBean.dataType?.type == "float"
    }

    fun isStruct(propertyBean: PropertyBean): Boolean {
        return propertyBean.dataType?.type == "struct"
    }

    fun isLightSwitch(propertyBean: PropertyBean): Boolean {
        return propertyBean.identifier == "LightSwitch"
    }

    fun isBrightness(propertyBean: PropertyBean): Boolean {
        return propertyBean.identifier == "Brightness" || propertyBean.identifier == "BrightnessFloat"
    }

    fun isBrightnessStep(propertyBean: PropertyBean): Boolean {
        return propertyBean.identifier == "BrightnessFloatStep" || propertyBean.identifier == "BrightnessStep"
    }

    fun isColor(propertyBean: PropertyBean): Boolean {
        return propertyBean.identifier == "HSVColorHex" || propertyBean.identifier == "HSVColor"
    }

    fun isColorTemperature(propertyBean: PropertyBean): Boolean {
        return propertyBean.identifier == "ColorTemperature" || propertyBean.identifier == "ColorTemperatureFloat"
    }

    fun isColorTemperatureStep(propertyBean: PropertyBean): Boolean {
        return propertyBean.identifier == "ColorTemperatureFloatStep" || propertyBean.identifier == "ColorTemperatureStep"
    }

    /**
     * Covers both colour identifiers and both colour-temperature identifiers, but not the two step
     * identifiers.
     */
    fun isColorAndTemperature(propertyBean: PropertyBean): Boolean {
        return propertyBean.identifier == "HSVColorHex" || propertyBean.identifier == "HSVColor" || propertyBean.identifier == "ColorTemperature" || propertyBean.identifier == "ColorTemperatureFloat"
    }


    /**
     * The data type is checked first, so a "bool" or "enum" property is SWITCH or ENUM whatever
     * its identifier, and a null type falls to the identifier match. For example, type "int" with
     * "Brightness" gives BRIGHTNESS, while type "struct" with "HSVColorHex" gives OTHER_STRUCT,
     * because only "HSVColor" selects COLOR_STRUCT.
     */
    fun getType(type: String?, action: String): DeviceActionType {
        return when (type) {
            "bool" -> DeviceActionType.SWITCH
            "enum" -> DeviceActionType.ENUM
            "struct" -> {
                if (action == "HSVColor") {
                    DeviceActionType.COLOR_STRUCT
                } else {
                    DeviceActionType.OTHER_STRUCT
                }
            }

            else -> {
                when (action) {
                    "Brightness", "BrightnessFloat" -> {
                        DeviceActionType.BRIGHTNESS
                    }

                    "HSVColorHex" -> {
                        DeviceActionType.COLOR
                    }

                    "Breath" -> {
                        DeviceActionType.BREATH
                    }

                    else -> {
                        DeviceActionType.UNKNOWN
                    }
                }
            }
        }
    }

    /**
     * Builds the value text alone, without the property name. Each colour branch passes a single
     * space as the prefix, so the swatch follows that space.
     */
    fun getDescFromType(type: DeviceActionType, propertyBean: PropertyBean): SpannableStringBuilder {
        val spannableString = when (type) {
            DeviceActionType.COLOR -> {
                // formatColor turns the numeric value into the Long form that the Long overload of
                // parseColor takes.
                parseColor(" ", (propertyBean.value as Number?).formatColor())
            }

            DeviceActionType.COLOR_STRUCT -> {
                parseColor(" ", propertyBean.value as Map<String, Double>?)
            }

            DeviceActionType.OTHER_STRUCT -> {
                parseOtherStruct(propertyBean)
            }

            DeviceActionType.SWITCH -> {
                // Here specs must be a map of value keys to labels. A value of 1 looks up the key
                // "1", and a missing key gives empty text.
                val enumNames = propertyBean.dataType?.specs as Map<String, String>
                val value = enumNames[propertyBean.value.formatInt().toString()] ?: ""
                SpannableString(value)
            }

            DeviceActionType.ENUM -> {
                val enumNames = propertyBean.dataType?.specs as Map<String, String>
                val value = enumNames[propertyBean.value.formatInt().toString()] ?: ""
                SpannableString(value)
            }

            else -> {
                // Numbers go through formatInt, other values use toString, and null gives empty
                // text.
                SpannableString(if (propertyBean.value == null) "" else if (propertyBean.value is Number) propertyBean.value.formatInt()
                    .toString() else propertyBean.value.toString())
            }
        }

        // Every branch is wrapped in a new builder, so the return type is the same whichever
        // branch ran.
        return SpannableStringBuilder().apply {
            append(spannableString)
        }
    }

    /**
     * Each property's text is appended with one space after it, so a non-empty result ends with a
     * trailing space. A null list gives an empty builder.
     */
    fun getDescFromProperties(properties: List<PropertyBean>?): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        properties?.forEach {
            val t = getType(it.dataType?.type, it.identifier)
            val property = when (t) {
                DeviceActionType.SWITCH -> {
                    val propertyValue = it.value.formatInt()
                    val enumNames = it.dataType?.specs as Map<String, String>?
                    if (enumNames?.containsKey(propertyValue.toString()) == true) {
                        SpannableString("${it.name}-${enumNames[propertyValue.toString()]}")
                    } else {
                        SpannableString("")
                    }
                }

                DeviceActionType.ENUM -> {
                    val propertyValue = it.value.formatInt()
                    val enumNames = it.dataType?.specs as Map<String, String>?
                    if (enumNames?.containsKey(propertyValue.toString()) == true) {
                        SpannableString("${it.name}-${enumNames[propertyValue.toString()]}")
                    } else {
                        SpannableString("")
                    }
                }

                DeviceActionType.COLOR -> {
                    parseColor("${it.name} ", (it.value as Number?).formatColor())
                }

                DeviceActionType.COLOR_STRUCT -> {
                    parseColor("${it.name} ", it.value as Map<String, Double>?)
                }

                DeviceActionType.OTHER_STRUCT -> {
                    parseOtherStruct(it)
                }

                DeviceActionType.BRIGHTNESS -> {
                    // Example: name "Brightness", compare_type ">" and value 50 give
                    // "Brightness>50".
                    SpannableString("${it.name}${compareLogic(it)}${it.value.formatInt()}")
                }

                DeviceActionType.BREATH -> {
                    SpannableString(it.name.toString())
                }

                else -> {
                    // The value's raw toString is used here, so a decimal such as 25.5 keeps its
                    // fraction, and a null value gives nothing after the operator.
                    SpannableString("${it.name}${compareLogic(it)}${it.value?.toString() ?: ""}")
                }
            }
            spannableStringBuilder.apply {
                append(property)
                append(" ")
            }
        }

        return spannableStringBuilder
    }

    /**
     * "==" is shown as "=", and any other or null compare_type is shown as "-".
     */
    private fun compareLogic(propertyBean: PropertyBean): String {
        return when (propertyBean.compare_type) {
            "==" -> "="
            ">" -> ">"
            "<" -> "<"
            else -> "-"
        }
    }

    /**
     * The text is the name plus "--", and the two dashes act as placeholders that the swatch image
     * covers. The colour is passed to HSVutils.HEXtoColor as the hex string of its Int form.
     */
    private fun parseColor(name: String, color: Long): SpannableString {
        val str = "$name--"
        return SpannableString(str).apply {
            val drawable =
                generateShape(HSVutils.HEXtoColor(Integer.toHexString(color.toInt())), 8).apply {
                    setBounds(0, 0, 12.dp2px(), 12.dp2px())
                }
            // The span runs from length - 2 to length, which covers exactly the two placeholder
            // dashes.
            setSpan(
                ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                length - 2,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Hue is used unchanged, while Saturation and Value are divided by 100 into the 0–1 range that
     * Color.HSVToColor takes. For example, Hue 120, Saturation 50 and Value 100 give [120, 0.5,
     * 1.0]. All three keys must be present.
     */
    private fun parseColor(name: String, color: Map<String, Double>?): SpannableString {
        val str = "$name--"
        return SpannableString(str).apply {
            // A null map leaves the plain "name--" text with no swatch.
            if (null != color) {
                val hsv = floatArrayOf(
                    color["Hue"]!!.toFloat(),
                    color["Saturation"]!!.toFloat() / 100,
                    color["Value"]!!.toFloat() / 100
                )
                val drawable = generateShape(Color.HSVToColor(hsv), 8).apply {
                    setBounds(0, 0, 12.dp2px(), 12.dp2px())
                }
                setSpan(
                    ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                    length - 2,
                    length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * Produces "name{", then each non-empty child text followed by a space, then "}", for example
     * "Mode{Fan-High }". When specs is not a list, the result is just "name{}".
     */
    private fun parseOtherStruct(propertyBean: PropertyBean): SpannableStringBuilder {
        return SpannableStringBuilder().apply {
            // The value must be a map keyed by child identifier.
            val value = propertyBean.value as Map<String, Any>
            append("${propertyBean.name}{")
            propertyBean.dataType?.specs?.let { specs ->
                (specs as? List<*>)?.forEach { v ->
                    val processValue = childDataTypeConvert(value, v as Map<String, Any?>)
                    if (processValue.isNotEmpty()) {
                        append("$processValue ")
                    }
                }
            }
            append("}")
        }
    }

    /**
     * Reads one child spec (dataType, identifier, name) and renders that child's entry from the
     * parent value as "childName-text", or as an empty string when no text is found.
     */
    private fun childDataTypeConvert(
        parentValue: Map<String, Any>, map: Map<String, Any?>
    ): String {
        val childDataType = map["dataType"] as Map<*, *>
        val childIdentifier = map["identifier"].toString()
        val childName = map["name"].toString()
        // The child specs are cast to a map before the type is checked, so an int child still
        // needs a map under specs.
        val childSpecs = childDataType["specs"] as Map<String, Any>
        val childType = childDataType["type"].toString()

        // A child identifier missing from the parent value is treated as -1 and looked up as the
        // key "-1".
        val childValue = if (parentValue.containsKey(childIdentifier)) {
            parentValue[childIdentifier]
        } else {
            -1
        }

        // An int child named "Temperature" prints its number directly. Every other child shows the
        // label found under its integer value in the child specs.
        return if (childType == "int" && childIdentifier == "Temperature") {
            "$childName-${childValue.formatInt()}"
        } else if (childSpecs.containsKey(childValue.formatInt().toString())) {
            val childDataTypeValue = childSpecs[childValue.formatInt().toString()]
            "$childName-${childDataTypeValue}"
        } else {
            ""
        }
    }

}
