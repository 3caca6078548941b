package com.belderix.mxapp.base.utils

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/** 1 when [newVersion] is newer than [current] (dotted numbers), -1 when older, 0 when equal. */
fun compareVersion(current: String?, newVersion: String?): Int {
    val a = current.orEmpty().split('.').map { it.toIntOrNull() ?: 0 }
    val b = newVersion.orEmpty().split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(a.size, b.size)) {
        val d = b.getOrElse(i) { 0 }.compareTo(a.getOrElse(i) { 0 })
        if (d != 0) return d
    }
    return 0
}

@JvmName("compareVersionTo")
fun String?.compareVersion(newVersion: String?): Int = compareVersion(this, newVersion)

fun vibrateShot(context: Context, millis: Long) {
    (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)
        ?.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
}
