// Stand-in for the Aliyun mobile channel (com.aliyun.alink.linksdk.channel.mobile.api): keeps the bound
// account; unbinding always succeeds.
package com.aliyun.alink.linksdk.channel.mobile.api

import com.aliyun.alink.linksdk.channel.core.base.AError

interface IMobileRequestListener {
    fun onSuccess(data: String?)
    fun onFailure(error: AError)
}

class MobileChannel private constructor() {
    var boundAccount: String? = null

    fun unBindAccount(listener: IMobileRequestListener) { boundAccount = null; listener.onSuccess("") }

    companion object {
        private val instance = MobileChannel()
        @JvmStatic fun getInstance() = instance
    }
}
