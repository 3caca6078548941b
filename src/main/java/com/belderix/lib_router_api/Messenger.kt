/*
 * Opens a built Postcard's screen by handing it to the Postcard's own navigation.
 */
package com.belderix.lib_router_api

import android.content.Context

object Messenger {
    fun navigation(postcard: Postcard, context: Context) {
        postcard.navigation(context)
    }
}
