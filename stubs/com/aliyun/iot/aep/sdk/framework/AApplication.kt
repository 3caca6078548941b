// Stand-in for the Aliyun IoT SDK's AApplication (com.aliyun.iot.aep.sdk.framework): getInstance() is
// the running Application (the app's own Application class, not a subclass of this one here).
package com.aliyun.iot.aep.sdk.framework

import android.app.Application

object AApplication {
    @JvmStatic
    fun getInstance(): Application =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
}
