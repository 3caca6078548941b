/*
 * Debug logging forwarded straight to android.util.Log.d.
 */
package com.belderix.bta

import android.util.Log

object ILog {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
