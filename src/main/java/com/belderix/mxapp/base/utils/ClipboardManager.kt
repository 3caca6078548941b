/*
 * Copies text to the system clipboard as plain text labelled "text"; null is copied as an empty
 * string.
 */
package com.belderix.mxapp.base.utils

import android.content.ClipData
import android.content.Context

object ClipboardManager {
    fun setTextToClip(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}
