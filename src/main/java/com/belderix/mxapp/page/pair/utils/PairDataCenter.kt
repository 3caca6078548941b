/*
 * Holds the state of one pairing round in a process-wide singleton that every screen reads and
 * writes directly. Wi-Fi, location and replace info are each written in one call and read back
 * through getters, and removeLocationCurrent and clearReplaceInfo reset their groups to null. The
 * two device lists are shared mutable lists that callers fill and empty themselves.
 */
package com.belderix.mxapp.page.pair.utils

import com.belderix.lib.api.pair.bean.PairDeviceBean
import com.belderix.lib.api.pair.bean.PairSuccessDevice

/**
 * What one pairing round shares between its screens: the devices picked, the devices bound, the
 * Wi-Fi typed in, the phone's location and, when replacing, the device being replaced.
 */
object PairDataCenter {
    /**
     * The JvmName keeps this property's getter from clashing on the JVM with the explicit
     * getPairDeviceList below; cacheSSID and locationLatitude use it for the same reason.
     */
    @get:JvmName("pairDeviceListValue")
    val pairDeviceList = mutableListOf<PairDeviceBean>()
    val pairSuccessfulList = mutableListOf<PairSuccessDevice>()

    @get:JvmName("cacheSSIDValue")
    var cacheSSID: String? = null
        private set
    /**
     * cachePwd and locationLongitude are private, so no getter is generated for them and their
     * explicit getters need no JvmName.
     */
    private var cachePwd: String? = null
    @get:JvmName("locationLatitudeValue")
    var locationLatitude: String? = null
        private set
    private var locationLongitude: String? = null

    private var replaceIotId: String? = null
    var replacedName: String? = null
        private set
    var replacedRoomName: String? = null
        private set
    var replacedRoomId: Int? = null
        private set

    fun getPairDeviceList() = pairDeviceList

    fun setCacheWifi(ssid: String?, pwd: String?) {
        cacheSSID = ssid
        cachePwd = pwd
    }

    fun getCacheSSID() = cacheSSID
    fun getCachePwd() = cachePwd

    /**
     * Coordinates are kept as Double.toString text, so a latitude of 31.23 is stored as "31.23".
     */
    fun saveLocationCurrent(latitude: Double, longitude: Double) {
        locationLatitude = latitude.toString()
        locationLongitude = longitude.toString()
    }

    fun removeLocationCurrent() {
        locationLatitude = null
        locationLongitude = null
    }

    fun getLocationLatitude() = locationLatitude
    fun getLocationLongitude() = locationLongitude

    fun setReplacedDeviceInfo(iotId: String, name: String, roomName: String, roomId: Int?) {
        replaceIotId = iotId
        replacedName = name
        replacedRoomName = roomName
        replacedRoomId = roomId
    }

    fun clearReplaceInfo() {
        replaceIotId = null
        replacedName = null
        replacedRoomName = null
        replacedRoomId = null
    }

    fun getReplaceIotId() = replaceIotId
}
