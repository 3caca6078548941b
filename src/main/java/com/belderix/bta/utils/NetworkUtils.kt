/*
 * Reports whether the app's active network is connected; with no active network the answer is
 * false.
 */
package com.belderix.bta.utils

import android.content.Context
import android.net.ConnectivityManager
import com.aliyun.iot.aep.sdk.framework.AApplication

object NetworkUtils {
    @JvmStatic
    fun isNetworkConnected(): Boolean {
        val cm = AApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
