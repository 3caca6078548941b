package com.belderix.bta.data.find

/** A product the app supports (the add-device list). */
class DeviceData {
    var productKey: String = ""
    var name: String = ""
    var image: String = ""
}

/** A device found nearby by BLE discovery. */
class DeviceFindData(var productKey: String, var productId: String, var mac: String, var deviceName: String)

/** How a product joins the network: its netType (NET_WIFI, NET_BT, NET_ZIGBEE, ...) and link type. */
class DistributionData {
    var productKey: String = ""
    var productId: String = ""
    var name: String = ""
    var netType: String = ""
    var linkType: String = ""
    var nodeType: String = ""
}
