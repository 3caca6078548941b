// Stand-in for MobPush (a push service, not rebuilt): keeps the receivers the app registers and a
// registration id; [deliver] hands a message to them as the service would.
package com.mob.pushsdk

import android.content.Context
import java.util.UUID

interface MobPushReceiver {
    fun onCustomMessageReceive(context: Context, message: MobPushCustomMessage)
    fun onNotifyMessageReceive(context: Context, message: MobPushNotifyMessage)
    fun onNotifyMessageOpenedReceive(context: Context, message: MobPushNotifyMessage)
    fun onTagsCallback(context: Context, tags: Array<String>, code: Int, sequence: Int)
    fun onAliasCallback(context: Context, alias: String, code: Int, sequence: Int)
}

data class MobPushCustomMessage(val content: String)

data class MobPushNotifyMessage(val title: String, val content: String)

fun interface MobPushCallback<T> {
    fun onCallback(data: T)
}

object MobPush {
    private val receivers = ArrayList<MobPushReceiver>()
    private val registrationId = UUID.randomUUID().toString()

    @JvmStatic
    fun addPushReceiver(receiver: MobPushReceiver) {
        receivers.add(receiver)
    }

    @JvmStatic
    fun getRegistrationId(callback: MobPushCallback<String>) {
        callback.onCallback(registrationId)
    }

    @JvmStatic
    fun deliver(context: Context, message: MobPushCustomMessage) {
        receivers.forEach { it.onCustomMessageReceive(context, message) }
    }
}
