package com.belderix.lib.api.share.bean

/** A home invite code. */
data class GenerateShareCodeBean(val code: String?)

/** A shared device; [image] is its picture. */
data class ShareDeviceListBean(val iotid: String, val name: String, val image: String?)

/** A home invitation not yet accepted, sent to [share_username]. */
data class ShareInProgressBean(val id: Int, val share_username: String)
