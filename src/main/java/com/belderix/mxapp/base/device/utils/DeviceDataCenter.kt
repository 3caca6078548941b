/*
 * Holds shared device state in one singleton: a concurrent map of JSON objects by string key, H5
 * debug settings, and an address set.
 */
package com.belderix.mxapp.base.device.utils

import java.util.concurrent.ConcurrentHashMap

import org.json.JSONObject

object DeviceDataCenter {
    val meshPropertiesMap: ConcurrentHashMap<String, JSONObject> by lazy {
        ConcurrentHashMap()
    }

    var isDebugH5 = false  //是否为debug版本的h5
    var debugH5URL = ""

    val replacedMeshAddressSet: Set<Int> by lazy {
        LinkedHashSet()
    }
}
