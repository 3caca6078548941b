/*
 * Shows short or long toasts; null or empty messages are dropped, so callers need not check them.
 */
package com.belderix.mxapp.base.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {
    fun showToast(context: Context, message: String?) {
        if (!message.isNullOrEmpty()) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showLongToast(context: Context, message: String?) {
        if (!message.isNullOrEmpty()) Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
