package com.belderix.lib_link.utils

import android.util.Log

/** The pairing library's log; the app routes it to its own log through [setLogHandler]. */
object LinkLogger {
    private var handler: ((priority: Int, tag: String, message: String) -> Unit)? = null

    fun setLogHandler(handler: (priority: Int, tag: String, message: String) -> Unit) {
        this.handler = handler
    }

    fun debug(tag: String, message: String) = log(Log.DEBUG, tag, message)

    fun error(tag: String, message: String) = log(Log.ERROR, tag, message)

    private fun log(priority: Int, tag: String, message: String) =
        handler?.invoke(priority, tag, message) ?: Log.println(priority, tag, message)
}
