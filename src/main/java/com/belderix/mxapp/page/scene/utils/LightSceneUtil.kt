/*
 * Maps a light's colour or colour-temperature property to a TemplateColor pair for display. A hue
 * is scaled to 0..100 (degrees / 360 * 100) and matched against the ranges in section. The index
 * of the first matching range is the key into colors. Colour temperature instead picks one of
 * three fixed entries by band. A colour value is read either as a Hue/Saturation/Value map or as a
 * packed integer whose top two bytes hold the hue, low byte first.
 */
package com.belderix.mxapp.page.scene.utils

import android.graphics.Color
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.page.scene.adapter.TemplateColor
import com.belderix.mxapp.scene.consts.DeviceActionType
import com.belderix.mxapp.scene.util.SceneActionTools
import com.belderix.mxapp.scene.util.formatInt

object LightSceneUtil {
    //匹配颜色表
    private val colors: MutableMap<Int, TemplateColor> = mutableMapOf(
        0 to TemplateColor(Color.parseColor("#96242E"), Color.parseColor("#FFE4E6")),
        1 to TemplateColor(Color.parseColor("#96242E"), Color.parseColor("#FFE4E6")),
        2 to TemplateColor(Color.parseColor("#844E30"), Color.parseColor("#FFEDE3")),
        3 to TemplateColor(Color.parseColor("#32966A"), Color.parseColor("#CEFFE9")),
        4 to TemplateColor(Color.parseColor("#127A73"), Color.parseColor("#D4FFFC")),
        5 to TemplateColor(Color.parseColor("#815900"), Color.parseColor("#FAEAD4")),
        6 to TemplateColor(Color.parseColor("#135564"), Color.parseColor("#D9F8FF")),
        7 to TemplateColor(Color.parseColor("#381B7E"), Color.parseColor("#EBE2FF"))
    )

    //匹配色环
    private val section: MutableList<IntRange> = mutableListOf(
        IntRange(0, 3),
        IntRange(91, 100),
        IntRange(4, 11),
        IntRange(12, 24),
        IntRange(25, 40),
        IntRange(41, 57),
        IntRange(58, 74),
        IntRange(75, 90)
    )

    /**
     * Pads the hex to 8 digits, takes the top two bytes and swaps them before parsing. For
     * "b4000000", the bytes "b4" and "00" become "00b4" = 180, which scales to 50 and falls in
     * 41..57 at index 5, so the result is colors[5].
     */
    private fun parseColor(res: String): TemplateColor {
        var temp = res
        val len = temp.length
        // 左侧补0至8位
        if (temp.length < 8) {
            for (i in 0 until 8 - len) {
                temp = "0$temp"
            }
        }
        val hexStr = temp.substring(0, 4)
        val lowByte = hexStr.substring(0, 2)
        val highByte = hexStr.substring(2, 4)
        val hueHex = "$highByte$lowByte"
        val color = (hueHex.trim { it <= ' ' }.toInt(16) / 360f * 100).toInt()
        return checkColorSection(color)
    }

    fun parseColor(property: MutableList<PropertyBean>): TemplateColor {
        val colorProperty = property.firstOrNull { SceneActionTools.isColor(it) }
        val colorTempProperty = property.firstOrNull { SceneActionTools.isColorTemperature(it) }
        // 如果种类颜色 与 颜色值为空 返回默认颜色
        if (colorProperty == null && colorTempProperty == null) {
            return TemplateColor(Color.parseColor("#262626"), Color.parseColor("#F2F2F7"))
        } else if (colorProperty != null) {
            // A colour property wins over colour temperature. A struct colour's hue (0..360
            // degrees) picks the section directly, as the packed hex below would; a null map
            // leaves -1, whose hex is "ffffffff".
            val color = if (SceneActionTools.getType(colorProperty.dataType?.type, colorProperty.identifier) == DeviceActionType.COLOR_STRUCT) {
                var c = -1
                val value = colorProperty.value as Map<String, *>?
                value?.let {
                    val hsv = FloatArray(3).apply {
                        this[0] = (it["Hue"] as Number).toDouble().toFloat()
                        this[1] = (it["Saturation"] as Number).toDouble().toFloat() / 100
                        this[2] = (it["Value"] as Number).toDouble().toFloat() / 100
                    }
                    // This return leaves parseColor itself, so c is used only when the map is
                    // null. For example, Hue 180 gives 50 and colors[5].
                    return checkColorSection((hsv[0] / 360 * 100).toInt())
                }
                c
            } else colorProperty.value.formatInt()
            // A negative int already gives eight hex digits, so no padding happens in that case.
            Integer.toHexString(color).also {
                return parseColor(it)
            }
        } else if (colorTempProperty != null) {
            return parseTempColor(colorTempProperty.value.formatInt())
        }
        return TemplateColor(Color.parseColor("#262626"), Color.parseColor("#F2F2F7"))
    }

    /**
     * 优先判断冷暖
     * @param temp Int
     * @return TemplateColor
     */
    private fun parseTempColor(temp: Int): TemplateColor {
        // Bands on the raw value: 0..32 gives colors[2], 33..66 gives colors[3], and anything
        // else, including negatives and values above 66, gives colors[6].
        when (temp) {
            in 0..32 -> {
                return colors[2]!!
            }

            in 33..66 -> {
                return colors[3]!!
            }

            else -> {
                return colors[6]!!
            }
        }
    }

    /**
     * 根据获取到的数值判断所处的色环区间
     * @param hue Int 色相
     * @return TemplateColor
     */
    private fun checkColorSection(hue: Int): TemplateColor {
        // The ranges are not in ascending order, and colors[0] and colors[1] hold the same pair,
        // so 0..3 and 91..100 give one result. A hue in no range gives index -1, which is not a
        // key, so colors[0] is returned. For example, "ffffffff" scales to 18204 and lands there.
        val indexOfFirst = section.indexOfFirst { hue <= it.last && it.first <= hue }
        return colors[indexOfFirst] ?: colors[0]!!
    }
}
