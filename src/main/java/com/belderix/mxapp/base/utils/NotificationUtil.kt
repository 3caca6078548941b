/*
 * Both builders first make sure the channel exists, then return a builder with title, small icon
 * and only-alert-once already set, for the caller to finish and post.
 */
package com.belderix.mxapp.base.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat

/** Notification builders on a channel named after [channelId] (made on first use). */
object NotificationUtil {
    private fun channel(context: Context, channelId: String) {
        val manager = context.getSystemService(NotificationManager::class.java)
        // Creates the channel only when absent, so an existing one keeps its settings; the id is
        // also its visible name, and low importance posts without sound.
        if (manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW))
        }
    }

    /**
     * The platform builder, which needs API 26 for channels; the compat variant does the same
     * through androidx.
     */
    fun getNotificationBuilder(context: Context, channelId: String, title: String?, icon: Int, onlyAlertOnce: Boolean): Notification.Builder {
        channel(context, channelId)
        return Notification.Builder(context, channelId).setContentTitle(title).setSmallIcon(icon).setOnlyAlertOnce(onlyAlertOnce)
    }

    fun getNotificationCompatBuilder(context: Context, channelId: String, title: String?, icon: Int, onlyAlertOnce: Boolean): NotificationCompat.Builder {
        channel(context, channelId)
        return NotificationCompat.Builder(context, channelId).setContentTitle(title).setSmallIcon(icon).setOnlyAlertOnce(onlyAlertOnce)
    }
}
