// Stand-in for the Realtek (Realsil) Bluetooth SDK's GATT holder (com.realsil.sdk.core.bluetooth.GlobalGatt).
package com.realsil.sdk.core.bluetooth

object GlobalGatt {
    @JvmField
    var CLOSE_GATT_ENABLED = false
}
