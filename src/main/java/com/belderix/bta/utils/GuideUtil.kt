/*
 * Records in the private "bta_guide" preferences that a home was created, and after sign-in opens
 * the home page or the first-home guide depending on that flag.
 */
package com.belderix.bta.utils

import android.app.Activity
import android.content.Context
import com.aliyun.iot.aep.component.router.Router

object GuideUtil {
    private fun prefs(c: Context) = c.getSharedPreferences("bta_guide", Context.MODE_PRIVATE)

    @JvmStatic
    fun setHomeCreated(context: Context) {
        prefs(context).edit().putBoolean("home_created", true).apply()
    }

    /** After sign-in: the home page once a home exists, else the first-home guide. */
    @JvmStatic
    fun routerToHomeFinnally(activity: Activity) {
        val created = prefs(activity).getBoolean("home_created", false)
        // Until setHomeCreated has run for this install, the flag reads false and the guide URL is
        // opened.
        Router.getInstance().toUrl(activity, if (created) "/page/home" else "belderix://com.belderix.bta/page/device/guide_home")
    }
}
