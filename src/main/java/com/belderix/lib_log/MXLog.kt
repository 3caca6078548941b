/*
 * Thin wrappers over android.util.Log; the one-argument i and e overloads log under the fixed tag
 * "MXLog".
 */
package com.belderix.lib_log

import android.util.Log

object MXLog {
    fun d(tag: String, msg: String) = Log.d(tag, msg)
    fun i(tag: String, msg: String) = Log.i(tag, msg)
    fun i(msg: String) = Log.i("MXLog", msg)
    fun w(tag: String, msg: String) = Log.w(tag, msg)
    fun e(tag: String, msg: String) = Log.e(tag, msg)
    fun e(msg: String) = Log.e("MXLog", msg)
    fun println(priority: Int, tag: String, msg: String) = Log.println(priority, tag, msg)
}
