/*
 * Immutable value holder pairing a device's uuid, mac and meshAddress strings.
 */
package com.belderix.lib.api.mine.bean

data class MeshDeviceBean(
    val uuid: String,
    val mac: String,
    val meshAddress: String,
)
