/*
 * Reads a whole asset file as text and closes the reader afterwards.
 */
package com.belderix.mxapp.base.utils

import android.content.Context

object AssetsUtil {
    fun readJsonFromAssets(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader().use { it.readText() }
}
