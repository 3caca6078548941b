package com.belderix.lib.api.pair.bean

/** A device bound in this pairing round; equal by [iotId]. The rest is filled on the success page. */
data class PairSuccessDevice(val iotId: String) {
    var productKey: String? = null
    var uuid: String? = null
    var room_id: Int? = null
    var nick_name: String? = null
    var icon: String? = null
    var productName: String? = null
    var isPresetScene: Boolean = false
}
