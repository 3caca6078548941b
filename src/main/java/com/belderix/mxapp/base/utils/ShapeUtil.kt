package com.belderix.mxapp.base.utils

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable

/** Corner radii in dp: top left, top right, bottom right, bottom left. */
data class ShapeRadius(val topLeft: Int, val topRight: Int, val bottomRight: Int, val bottomLeft: Int)

fun dp2px(dp: Number): Int = (dp.toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

@JvmName("dp2pxOf")
fun Number.dp2px(): Int = dp2px(this)

/** A filled shape of [color] with [corners] dp round corners. */
fun generateShape(color: Int, corners: Int = 0): GradientDrawable = GradientDrawable().apply {
    setColor(color)
    cornerRadius = dp2px(corners).toFloat()
}

@JvmName("generateShapeOf")
fun Int.generateShape(corners: Int): GradientDrawable = generateShape(this, corners)

fun generateShape(color: Int, radius: ShapeRadius): GradientDrawable = GradientDrawable().apply {
    setColor(color)
    val r = listOf(radius.topLeft, radius.topRight, radius.bottomRight, radius.bottomLeft).map { dp2px(it).toFloat() }
    cornerRadii = floatArrayOf(r[0], r[0], r[1], r[1], r[2], r[2], r[3], r[3])
}

/** A left-to-right gradient of [colors]. */
fun generateShape(colors: IntArray, corners: Int = 0, orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT): GradientDrawable =
    GradientDrawable(orientation, colors).apply { cornerRadius = dp2px(corners).toFloat() }

/** An outline of [width] dp in [color]. */
fun generateStoke(width: Int, color: Int, corners: Int = 0): GradientDrawable = GradientDrawable().apply {
    setStroke(dp2px(width), color)
    cornerRadius = dp2px(corners).toFloat()
}

/** A filled shape with an outline of [stock] dp, dashed when [dashWidth] is given (px). */
fun generateShapeAndStoke(
    color: Int, strokeColor: Int, radiusAll: Int = 0, stock: Int = 1, dashWidth: Int = 0, dashGap: Int = 0
): GradientDrawable = generateShape(color, radiusAll).apply {
    setStroke(dp2px(stock), strokeColor, dashWidth.toFloat(), dashGap.toFloat())
}
