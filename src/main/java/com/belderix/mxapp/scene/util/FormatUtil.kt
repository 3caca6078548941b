package com.belderix.mxapp.scene.util

/** A property value (a number, a numeric text or a Boolean, as JSON gives it) as an Int; [default] when it is none. */
fun Any?.formatInt(default: Int = -1): Int = when (this) {
    is Number -> toInt()
    is Boolean -> if (this) 1 else 0
    is String -> toDoubleOrNull()?.toInt() ?: default
    else -> default
}

fun formatInt(value: Any?): Int = value.formatInt()

fun Any?.formatLong(default: Long = -1): Long = when (this) {
    is Number -> toLong()
    is String -> toDoubleOrNull()?.toLong() ?: default
    else -> this.formatInt(default.toInt()).toLong()
}

fun formatLong(value: Any?): Long = value.formatLong()

fun formatFloat(value: Any?): Float = when (value) {
    is Number -> value.toFloat()
    else -> value.toString().toFloatOrNull() ?: value.formatInt().toFloat()
}

fun formatDouble(value: Any?): Double = when (value) {
    is Number -> value.toDouble()
    else -> value.toString().toDoubleOrNull() ?: value.formatInt().toDouble()
}

/** A colour property's value (the packed HSV int) as a Long. */
fun Number?.formatColor(): Long = this?.toLong() ?: -1L
