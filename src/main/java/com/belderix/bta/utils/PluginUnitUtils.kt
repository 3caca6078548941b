package com.belderix.bta.utils

import android.app.Activity
import android.os.Bundle
import com.aliyun.iot.aep.component.router.Router

/** Opens a plugin page (a router URL such as "page/provision") or a device's panel. */
object PluginUnitUtils {
    @JvmStatic
    fun OpenPluginUnit(activity: Activity, url: String, bundle: Bundle?) = Router.getInstance().toUrl(activity, url, bundle)

    @JvmStatic
    fun OpenPluginUnit(activity: Activity, url: String, requestCode: Int, bundle: Bundle?) =
        Router.getInstance().toUrlForResult(activity, url, requestCode, bundle)

    /** The panel page [name] of device [iotId]; [url] is the panel's own page when it has one. */
    @JvmStatic
    fun OpenDevicePanel(activity: Activity, iotId: String?, url: String?, requestCode: Int, bundle: Bundle?, name: String) =
        OpenPluginUnit(activity, url ?: "page/$name", requestCode, (bundle ?: Bundle()).apply { putString("iotId", iotId) })
}
