/*
 * Reads the running application from MXBusinessApplication on every call and asks the system again
 * each time, so nothing is cached; besides package facts it also answers connectivity and the
 * status bar height.
 */
package com.belderix.mxapp.base.utils

import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import com.belderix.mxapp.base.MXBusinessApplication

/** The installed app's package, version name and code, and whether the system is HarmonyOS. */
object AppUtil {
    private val app get() = MXBusinessApplication.mxBusinessApp
    /**
     * A getter, so each use of info queries the package manager anew; flags 0 ask for no extra
     * data.
     */
    private val info get() = app.packageManager.getPackageInfo(app.packageName, 0)

    fun getPackageName(): String = app.packageName

    val versionName: String get() = info.versionName ?: ""

    /** The version name without a build suffix ("1.2.3-beta" gives "1.2.3"). */
    fun getVersionPrimaryName(): String = versionName.substringBefore('-')

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(): Boolean = (app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)
        as android.net.ConnectivityManager).activeNetworkInfo?.isConnected == true

    /**
     * Gives 0 when the platform has no status_bar_height dimen.
     */
    fun getStatusBarHeight(): Int = app.resources.getIdentifier("status_bar_height", "dimen", "android")
        .let { if (it > 0) app.resources.getDimensionPixelSize(it) else 0 }

    fun getVersionCode(): Long = PackageInfoCompat.getLongVersionCode(info)

    /**
     * True when the brand is "harmony" in any letter case, or when the BuildEx class loads; a
     * failed lookup is caught by runCatching and counts as false.
     */
    fun isHarmonyOs(): Boolean = "harmony".equals(Build.BRAND, ignoreCase = true) ||
        runCatching { Class.forName("com.huawei.system.BuildEx") }.isSuccess
}
