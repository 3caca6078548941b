// Stand-in for the Mob SDK core (a sign-in and push service; not served from a registry here):
// holds the application context the Mob components use.
package com.mob

import android.content.Context

object MobSDK {
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @JvmStatic
    fun getContext(): Context = context ?: throw IllegalStateException("MobSDK.init has not been called")
}
