// Stand-in for the Aliyun IoT SDK's URL router (com.aliyun.iot.aep.component.router.Router): a URL
// becomes an ACTION_VIEW intent with the bundle as extras; it starts only if an activity handles it.
package com.aliyun.iot.aep.component.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

class Router private constructor() {
    /** The last URL asked for, handled or not. */
    var lastUrl: String? = null
        private set

    @JvmOverloads
    fun toUrl(context: Context, url: String, bundle: Bundle? = null): Boolean = open(context, url, bundle, null)

    fun toUrlForResult(activity: Activity, url: String, requestCode: Int, bundle: Bundle?): Boolean =
        open(activity, url, bundle, requestCode)

    private fun open(context: Context, url: String, bundle: Bundle?, requestCode: Int?): Boolean {
        lastUrl = url
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtras(bundle ?: Bundle())
        if (intent.resolveActivity(context.packageManager) == null) return false
        if (requestCode != null && context is Activity) context.startActivityForResult(intent, requestCode)
        else context.startActivity(intent.addFlags(if (context is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }

    companion object {
        private val instance = Router()
        @JvmStatic fun getInstance() = instance
    }
}
