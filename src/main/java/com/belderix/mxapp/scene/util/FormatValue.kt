package com.belderix.mxapp.scene.util

// A property value as the cloud's JSON gives it (a number of any kind, or its text) in the type the
// mesh transcoding wants; anything else counts as 0.

fun formatInt(value: Any?): Int = formatDouble(value).toInt()

fun formatFloat(value: Any?): Float = formatDouble(value).toFloat()

fun formatDouble(value: Any?): Double = when (value) {
    is Number -> value.toDouble()
    is Boolean -> if (value) 1.0 else 0.0
    else -> value?.toString()?.toDoubleOrNull() ?: 0.0
}
