/*
 * Supplies a new Handler bound to the main thread's looper on each call.
 */
package com.belderix.mxapp.page.room.ui

import android.os.Handler
import android.os.Looper

internal object HandlerInitializer : () -> Handler {
    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
