/*
 * Sends mesh-rule debug and error messages straight to android.util.Log.
 */
package com.belderix.lib_mesh_rule.utils

import android.util.Log

internal object MeshRuleLogger {
    fun debug(tag: String, msg: String) = Log.d(tag, msg)
    fun error(tag: String, msg: String) = Log.e(tag, msg)
}
