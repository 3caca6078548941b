package com.belderix.mxapp.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.belderix.bta.wxapi.WXHelper
import com.belderix.lib_http.response.HttpConfig
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.R
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.mxapp.base.utils.NightModeUtil
import com.belderix.mxapp.bugly.BuglyUtil
import com.belderix.mxapp.http.CustomizeFilter
import com.belderix.mxapp.ui.MainActivity
import com.belderix.mxapp.utils.AccountManager
import com.belderix.mxapp.utils.mob.MobPushReceiverImpl
import com.mob.MobSDK
import com.mob.pushsdk.MobPush
import com.tencent.mmkv.MMKV

/**
 * The app's Application: loads the route tables, the HTTP client's settings and the SDKs the
 * screens use, and keeps the open activities so that a screen can close the others by route path.
 */
class MXBusinessApplication : Application() {

    companion object {
        /** The route groups of com.belderix.router. */
        val ROUTE_GROUPS = listOf(
            "app", "page_device", "page_group", "page_mine", "page_scene", "page_pair", "page_home",
            "page_room", "page_share", "page_smarthome", "page_ota", "page_feedback", "page_ble", "page_scene_list"
        )

        lateinit var mxBusinessApp: MXBusinessApplication
            private set
    }

    /** "debug" or "release": the environment the app talks to. */
    var buildType = "debug"

    val appMainActivity: Class<out Activity> = MainActivity::class.java

    private val activities = ArrayList<Activity>()

    override fun onCreate() {
        super.onCreate()
        mxBusinessApp = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
        MMKV.initialize(this)
        MxRouter.init(ROUTE_GROUPS)
        HttpConfig.tokenProvider = { LoginManager.token }
        HttpConfig.responseFilter = CustomizeFilter()
        AppConfigManager.init(this)
        NightModeUtil.init()
        BuglyUtil.initBugly()
        WXHelper.init(this, getString(R.string.wx_app_id), getString(R.string.wx_app_secret))
        MobSDK.init(this)
        MobPush.addPushReceiver(MobPushReceiverImpl())
        MobPush.getRegistrationId { AccountManager.saveClientId(it) }
    }

    /** Closes every open screen but the ones that route path opens. */
    fun finishOtherActivity(path: String) {
        finishAllActivityExcept(MxRouter.destination(path))
    }

    fun finishAllActivityExcept(keep: Class<*>?) {
        activities.filter { it.javaClass != keep }.forEach { it.finish() }
    }

    fun finishAllActivity() {
        activities.toList().forEach { it.finish() }
    }
}
