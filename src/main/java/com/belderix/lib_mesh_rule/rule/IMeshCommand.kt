/*
 * Declares three mesh message operations with identical parameters: a device uuid, a hex payload,
 * whether to wait for acknowledgement before the next message, optional retry, a timeout of 1500
 * ms by default, and a callback taking a success flag and an optional result map.
 */
package com.belderix.lib_mesh_rule.rule

interface IMeshCommand {

    fun getMsg(
        uuid: String,
        hex: String,
        timeout: Boolean,  //是否需要确认才允许发送下一条mesh Message
        retry: Boolean = false,  //默认没有超时不需要重发消息
        timeoutMillis: Long = 1500L,
        meshResult: (Boolean, Map<String, Any?>?) -> Unit
    )


    fun setMsg(
        uuid: String,
        hex: String,
        timeout: Boolean,  //是否需要确认才允许发送下一条mesh Message
        retry: Boolean = false,  //默认没有超时不需要重发消息
        timeoutMillis: Long = 1500L,
        meshResult: (Boolean, Map<String, Any?>?) -> Unit
    )

    fun syncMsg(
        uuid: String,
        hex: String,
        timeout: Boolean,  //是否需要确认才允许发送下一条mesh Message
        retry: Boolean = false,  //默认没有超时不需要重发消息
        timeoutMillis: Long = 1500L,
        meshResult: (Boolean, Map<String, Any?>?) -> Unit
    )

}
