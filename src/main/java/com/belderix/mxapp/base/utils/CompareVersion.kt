package com.belderix.mxapp.base.utils

/** 1 when [newVersion] is later than this one (an update is due), -1 when earlier, 0 when equal; dotted numbers compared part by part. */
fun String?.compareVersion(newVersion: String?): Int {
    val a = this.orEmpty().split('.').map { it.trim().toIntOrNull() ?: 0 }
    val b = newVersion.orEmpty().split('.').map { it.trim().toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(a.size, b.size)) {
        val d = b.getOrElse(i) { 0 }.compareTo(a.getOrElse(i) { 0 })
        if (d != 0) return d
    }
    return 0
}

@JvmName("compareVersions")
fun compareVersion(currentVersion: String?, newVersion: String?): Int = currentVersion.compareVersion(newVersion)
