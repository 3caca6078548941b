/*
 * Exposes native actions to a WebView page's JavaScript through DSBridge CompletionHandler
 * replies. It can check whether a route exists, open native pages by route, close the hosting
 * activity, and report platform and bar-height data. In go, the JSON message is parsed, the path
 * gets a leading slash, the query object is copied into a Bundle, and this instance's product,
 * group and uuid values are added. Depending on the path, go then navigates directly, redirects to
 * another route, or asks for camera permission first.
 */
package com.belderix.mxapp.base.device.bridge

import android.app.Activity
import android.os.Bundle
import android.webkit.JavascriptInterface
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.belderix.lib_log.MXLog
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.utils.AppUtil
import com.belderix.mxapp.base.utils.RoleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import wendu.lib_dsbridge.CompletionHandler

/**
 * The activity is used for navigation, permission requests and finishing; the other values are
 * passed on to routed pages, and isSharedDevice switches the device-detail route.
 */
class PageBridgeJsApi(
    private val activity: Activity,
    private val productKey: String?,
    private val uuid: String?,
    private val groupId: Int?,
    private val groupType: Int?,
    //是否从共享设备列表进入，默认 false
    private val isSharedDevice: Boolean = false
) {

    companion object {
        const val TAG = "RouterBridgeJsApi"
    }

    /**
     * Answers "1" when the normalized route is registered and null otherwise, so a message
     * "page/x" is checked as "/page/x".
     */
    @JavascriptInterface
    fun has(msg: Any, handler: CompletionHandler<Any?>) {
        MXLog.d(TAG, "$msg")
        val path = "$msg".let {
            if (it.startsWith("/")) {
                it
            } else {
                "/$it"
            }
        }
        if (MxRouter.checkRouteExist(path)) {
            handler.complete("1")
        } else {
            handler.complete(null)
        }
    }

    @JavascriptInterface
    fun go(msg: Any, handler: CompletionHandler<*>) {
        MXLog.d(TAG, "$msg")
        // A finishing activity cannot host navigation, so the call returns at once.
        if (activity.isFinishing) return
        try {
            val jsonObj = JSONObject("$msg")
            val path = jsonObj.getString("path").let {
                if (it.startsWith("/")) {
                    it
                } else {
                    "/$it"
                }
            }
            // For this path, when RoleManager.isUser() is true, a dialog is shown instead of
            // navigating; JavascriptInterface calls arrive off the main thread, so it is launched
            // on the main dispatcher.
            if (path == "/page/scene/settingProperty" && RoleManager.isUser()) {
                CoroutineScope(Dispatchers.Main).launch {
                    RoleManager.showDialog(activity, 1)
                }
                return
            }
            val params = Bundle()
            if (jsonObj.has("query")) {
                val query = jsonObj.getJSONObject("query")
                val keys = query.keys()
                while (keys.hasNext()) {
                    val key: String = keys.next()
                    val value: Any = query.get(key)
                    // Each value is copied by its runtime type: org.json yields Integer for small
                    // whole numbers, Long for larger ones and Double for decimals, so a Long or a
                    // nested object reaches the else branch and is only logged.
                    when (value) {
                        is String -> {
                            params.putString(key, value)
                        }
                        is Boolean -> {
                            params.putBoolean(key, value)
                        }
                        is Int -> {
                            params.putInt(key, value)
                        }
                        is Double -> {
                            params.putDouble(key, value)
                        }
                        is Float -> {
                            params.putFloat(key, value)
                        }
                        is JSONArray -> {
                            val jsonArray = query.getJSONArray(key)
                            // The first element decides the list type: [3, 5] becomes an
                            // IntegerArrayList, ["a", 2] the StringArrayList ["a", "2"]; an empty
                            // array puts nothing under the key.
                            if (jsonArray.length() > 0)
                                if (jsonArray.get(0) is Int) { // IntegerArrayList
                                    val list: java.util.ArrayList<Int> = java.util.ArrayList()
                                    for (i in 0 until jsonArray.length())
                                        list.add(jsonArray[i].toString().toInt())
                                    params.putIntegerArrayList(key, list)
                                } else { // StringArrayList
                                    val list: java.util.ArrayList<String> = java.util.ArrayList()
                                    for (i in 0 until jsonArray.length())
                                        list.add(jsonArray[i].toString())
                                    params.putStringArrayList(key, list)
                                }
                        }
                        else -> {
                            MXLog.w(TAG, "Parameter does not match：$msg")
                        }
                    }
                }
            }
            // Written after the query, so these keys override query values of the same name;
            // group_type is added only with group_id and falls back to 0.
            productKey?.let { params.putString("product_key", it) }
            groupId?.let {
                params.putInt("group_id", it)
                params.putInt("group_type", groupType ?: 0)
            }
            if (!uuid.isNullOrEmpty()) {
                params.putString("uuid", uuid)
            }
            params.putString("fromPage", "h5")

            // The three center-control paths open one list activity and pass the requested path as
            // listType; device detail picks the shared or normal page; any other path is routed as
            // given.
            when(path) {
                "/page/device/cameraColoring" -> {
                    XXPermissions.with(activity)
                        .permission(Permission.CAMERA)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                // Navigation and completion happen only when all requested
                                // permissions are granted.
                                if(all) {
                                    MxRouter.build(path).withBundle(params).navigation(activity)
                                    handler.complete()
                                }
                            }

                            override fun onDenied(
                                permissions: MutableList<String>,
                                never: Boolean
                            ) {
                                // On a permanent denial the permission settings screen is opened
                                // so the user can grant it there.
                                if(never)
                                    XXPermissions.startPermissionActivity(activity, permissions)
                            }
                        })
                    // Completion for this path is left to the permission callback, so the shared
                    // completion below is skipped.
                    return
                }
                "/page/centerControl/selectDevice" -> {
                    params.putString("listType", path)
                    MxRouter.build("/page/switch/CenterControlSmartListActivity")
                        .withBundle(params).navigation(activity)
                    handler.complete()
                    return
                }
                "/page/centerControl/selectScene" -> {
                    params.putString("listType", path)
                    MxRouter.build("/page/switch/CenterControlSmartListActivity")
                        .withBundle(params).navigation(activity)
                    handler.complete()
                    return
                }
                "/page/centerControl/selectGroup" -> {
                    params.putString("listType", path)
                    MxRouter.build("/page/switch/CenterControlSmartListActivity")
                        .withBundle(params).navigation(activity)
                    handler.complete()
                    return
                }
                "/page/device/detail" -> {
                    if (isSharedDevice)
                        MxRouter.build("/page/device/SharedDeviceDetailActivity")
                            .withBundle(params).navigation(activity)
                    else MxRouter.build("/page/device/detail")
                        .withBundle(params).navigation(activity)
                }
                else -> {
                    MxRouter.build(path).withBundle(params).navigation(activity)
                }
            }
            handler.complete()
        } catch (e: JSONException) {
            e.printStackTrace()
            handler.complete()
        }
    }

    @JavascriptInterface
    fun closeWebView(msg: Any?, handler: CompletionHandler<*>) {
        activity.finish()
        handler.complete()
    }

    @JavascriptInterface
    fun getPlatformInfo(msg: Any?, handler: CompletionHandler<Any>) {
        val obj = JSONObject()
        try {
            obj.put("platform", "android")
            obj.put("version", AppUtil.getVersionPrimaryName())
            // Replies with an object such as {"platform":"android","version":...}; if a put
            // throws, no reply is sent.
            handler.complete(obj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun getBarHeight(msg: Any?, handler: CompletionHandler<Any>) {
        val obj = JSONObject()
        try {
            MXLog.d("===StatusBarHeight====", "" + AppUtil.getStatusBarHeight())
            // Top is the status bar height divided by 3 with integer division, e.g. 75 becomes 25;
            // bottom is always 0.
            obj.put("top", AppUtil.getStatusBarHeight() / 3)
            obj.put("bottom", 0)
            handler.complete(obj)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
