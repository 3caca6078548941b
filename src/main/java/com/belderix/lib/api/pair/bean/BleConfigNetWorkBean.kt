/*
 * Payload of getFogConnectState: whether the device reports being connected.
 */
package com.belderix.lib.api.pair.bean

data class BleConfigNetWorkBean(
    val connected: Boolean,
)
