package com.belderix.lib.api.pair.bean

import com.belderix.lib.api.pair.consts.PairState
import com.belderix.sdk.mesh.bean.ExtendedBluetoothDevice

/** A device found for pairing: its product ([pk], [linkTypeId]) and identifier [mac] (uuid or address). */
data class PairDeviceBean(
    val image: String?,
    val name: String?,
    val mac: String,
    val pk: String,
    val cloudPlatform: Int?,
    val linkTypeId: Int,
    val compositeProductKey: String? = null,
) {
    var extBluetoothDevice: ExtendedBluetoothDevice? = null
    var pairState: PairState? = null
    var productId: Int? = null
    var deviceName: String? = null
    var isSelected = false
}
