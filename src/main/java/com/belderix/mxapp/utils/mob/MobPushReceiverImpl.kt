/*
 * Receives Mob push SDK callbacks and logs custom, notification and notification-opened messages
 * plus tag results. A custom message also posts 0 on the LiveDataBus "other.login" channel,
 * whatever the message holds, so observers of that channel react to every custom message.
 */
package com.belderix.mxapp.utils.mob

import android.content.Context
import com.mob.pushsdk.MobPushCustomMessage
import com.mob.pushsdk.MobPushNotifyMessage
import com.mob.pushsdk.MobPushReceiver
import com.belderix.lib_log.MXLog
import com.belderix.lib_utils.LiveDataBus

class MobPushReceiverImpl : MobPushReceiver {

    override fun onCustomMessageReceive(context: Context, mobPushCustomMessage: MobPushCustomMessage) {
        // 消息推送的自定义消息内容透传
        MXLog.d("MobPushReceiver", mobPushCustomMessage.toString())
        // Posts regardless of the message content and does not inspect it.
        LiveDataBus.with("other.login").postValue(0)
    }

    override fun onNotifyMessageReceive(context: Context, mobPushNotifyMessage: MobPushNotifyMessage) {
        // 消息推送通知消息即通知栏消息
        MXLog.d("MobPushReceiver", mobPushNotifyMessage.toString())
    }

    override fun onNotifyMessageOpenedReceive(context: Context, mobPushNotifyMessage: MobPushNotifyMessage) {
        // 消息推送点击通知栏消息的回调
        MXLog.d("MobPushReceiver", mobPushNotifyMessage.toString())
    }

    override fun onTagsCallback(context: Context, tags: Array<String>, code: Int, sequence: Int) {
        // 消息推送设置标签的回调
        MXLog.d("MobPushReceiver", "onTagsCallback, $tags")
    }

    override fun onAliasCallback(context: Context, alias: String, code: Int, sequence: Int) {
        // 消息推送设置别名的回调
    }
}
