package com.belderix.mxapp.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import com.belderix.mxapp.base.MXBusinessApplication

object AppUtil {
    private val context: Context get() = MXBusinessApplication.mxBusinessApp

    fun getPackageName(): String = context.packageName

    /** The version name without a build suffix ("1.2.3-beta" gives "1.2.3"). */
    fun getVersionPrimaryName(): String =
        (context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "").substringBefore('-')

    @SuppressLint("MissingPermission")
    fun isNetworkAvailable(): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    @SuppressLint("InternalInsetsAnimationCallback", "DiscouragedApi")
    fun getStatusBarHeight(): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
