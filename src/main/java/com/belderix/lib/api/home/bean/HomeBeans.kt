package com.belderix.lib.api.home.bean

import com.belderix.mxapp.base.bean.JsonParcelable
import com.belderix.mxapp.base.bean.jsonCreator

/** A home of the account: its id, the account's role there (0 owner) and where it is. */
data class HomeBean(
    var homeId: Int = 0,
    var name: String? = null,
    var role: Int = 0,
    var room_count: Int = 0,
    var device_count: Int = 0,
    var location: LocationBean? = null,
) : JsonParcelable() {
    fun getRoomCount() = room_count
    fun getDeviceCount() = device_count
    fun getCountryName() = location?.country_name
    fun getProvinceName() = location?.province_name
    fun getCityName() = location?.city_name

    companion object { @JvmField val CREATOR = jsonCreator<HomeBean>() }
}

/** A place picked for the home; location_key asks for its weather. */
data class LocationBean(var location_key: String? = null, var country_name: String? = null, var province_name: String? = null, var city_name: String? = null)

/** The weather of the next hour at the home. */
data class WeatherBean(var weather_icon: Int = 0, var icon_image: String? = null, var temperature: String? = null, var icon_phrase: String? = null)
