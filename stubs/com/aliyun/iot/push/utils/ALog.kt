// Stand-in for the Aliyun IoT SDK's log helper (com.aliyun.iot.push.utils.ALog): android.util.Log.
package com.aliyun.iot.push.utils

import android.util.Log

object ALog {
    @JvmStatic fun e(tag: String?, msg: String?) { Log.e(tag, msg ?: "null") }
}
