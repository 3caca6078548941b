/*
 * Static helper for Java callers that returns the context's package name.
 */
package com.belderix.bta.utils

import android.content.Context

object AppUtils {
    @JvmStatic
    fun getPackageName(context: Context): String = context.packageName
}
