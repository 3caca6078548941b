package com.belderix.bta.base

import android.app.Activity
import android.os.Process

/** The older screens' activity stack (each BaseActivity adds itself while alive). */
object BaseApplication {
    @JvmField
    val activities = mutableListOf<Activity>()

    /** Finishes every open screen but those of class [keep] (simple name). */
    @JvmStatic
    fun clearActivity(keep: String) {
        activities.filter { it.javaClass.simpleName != keep }.forEach { it.finish() }
    }

    @JvmStatic
    fun killProcess() {
        activities.toList().forEach { it.finish() }
        Process.killProcess(Process.myPid())
    }
}
