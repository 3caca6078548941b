package com.belderix.lib.api.pair.consts

/**
 * Pairing protocols; [code] is the product's linkTypeId in the cloud. Codes of 7 and above are the
 * maker's mesh products (the device lists treat linkTypeId >= 7 as mesh, 7 and 8 with a cloud path).
 */
enum class MxLinkType(val code: Int) {
    ALI_BROADCAST(1),
    ALI_WIFI_BATCH(2),
    ALI_BLE(3),
    ALI_TMALL(4),
    FOG_BLE_WIFI(5),
    BELDERIX_MESH_WIFI(7),
    BELDERIX_MESH_WIFI_2(8),
    BELDERIX_MESH(9),
    MX_BLE_MESH_SCAN(10),
}
