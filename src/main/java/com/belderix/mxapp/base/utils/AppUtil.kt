package com.belderix.mxapp.base.utils

import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import com.belderix.mxapp.base.MXBusinessApplication

/** The installed app's package, version name and code, and whether the system is HarmonyOS. */
object AppUtil {
    private val app get() = MXBusinessApplication.mxBusinessApp
    private val info get() = app.packageManager.getPackageInfo(app.packageName, 0)

    fun getPackageName(): String = app.packageName

    val versionName: String get() = info.versionName ?: ""

    fun getVersionCode(): Long = PackageInfoCompat.getLongVersionCode(info)

    fun isHarmonyOs(): Boolean = "harmony".equals(Build.BRAND, ignoreCase = true) ||
        runCatching { Class.forName("com.huawei.system.BuildEx") }.isSuccess
}
