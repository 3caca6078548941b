package com.belderix.mxapp.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.ui.MainActivity
import com.tencent.mmkv.MMKV

/**
 * The app's Application: loads the route tables and the services the screens use, and keeps the
 * open activities so that a screen can close the others by route path.
 */
class MXBusinessApplication : Application() {

    companion object {
        /** The route groups of com.belderix.router. */
        val ROUTE_GROUPS = listOf(
            "app", "page_device", "page_group", "page_mine", "page_scene", "page_pair", "page_home",
            "page_room", "page_share", "page_smarthome", "page_ota", "page_feedback", "page_ble"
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
        MMKV.initialize(this)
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
        MxRouter.init(ROUTE_GROUPS)
    }

    /** Closes every open screen but the ones that route path opens. */
    fun finishOtherActivity(path: String) {
        val keep = MxRouter.destination(path)
        finishAllActivityExcept(keep)
    }

    fun finishAllActivityExcept(keep: Class<*>?) {
        activities.filter { it.javaClass != keep }.forEach { it.finish() }
    }

    fun finishAllActivity() {
        activities.toList().forEach { it.finish() }
    }
}
