package com.belderix.mxapp.page.ota.utils

import android.content.Context
import java.io.File
import java.security.MessageDigest

/** The firmware download folder and the md5 the cloud signs an image with. */
object OtaUtil {
    fun createDir(context: Context): File = File(context.getExternalFilesDir(null) ?: context.filesDir, "ota").apply { mkdirs() }

    fun cleanDownloadData(dir: File) {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }

    fun md5(file: File): String = MessageDigest.getInstance("MD5").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
}
