// Stand-in for the home-tab endpoints of the app's cloud (lib/api/smart_home/api/SmartHomeApiService.kt).
package com.belderix.stub.cloud

/**
 * The home tab of each home, computed from [Homes]: one section per room (type 0, the room's
 * displayed devices in their saved order; all of them, in bind order, until an order is saved) and
 * the favourite scenes of [Scenes] (type 4). Sections without items are left out.
 */
internal class SmartHome(private val homes: Homes, private val scenes: Scenes) {
    private val roomOrder = HashMap<Int, List<String>>()

    fun register(route: (String, String, (CloudServer.Call) -> Any?) -> Unit) {
        route("GET", "/app/v3/smart/home/data") { c ->
            val h = home(c)
            val size = c.optInt("page_size", 4)
            (h.rooms.map { r -> shown(h, r.id).let { mapOf("type" to 0, "id" to r.id, "name" to r.name, "total" to it.size, "devices" to it.take(size)) } } +
                listOf(scenes.favorites(h).let { mapOf("type" to 4, "id" to -1, "name" to "", "total" to it.size, "scenes" to it.take(size)) })
            ).filter { it["total"] != 0 }
        }
        route("GET", "/app/v3/smart/home/status") { c -> home(c); emptyList<Any>() }
        route("GET", "/app/v3/smart/home/favorite/device/list") { c -> home(c); page(c, emptyList()) } // no call marks a device favourite
        route("GET", "/app/v3/weather/oneHour") { c ->
            val key = c.str("location_key")
            weather(homes.homes.mapNotNull { it.location }.firstOrNull { it["location_key"] == key } ?: throw ApiError(10404, "unknown location"))
        }
        route("GET", "/app/v3/smart/home/area/device/list") { c -> home(c).let { h -> page(c, if (c.str("area_type") == "room") shown(h, c.int("id")) else emptyList()) } }
        route("GET", "/app/v3/smart/home/area/device/edit") { c ->
            val h = home(c)
            val room = c.int("room_id")
            val shown = shown(h, room)
            mapOf("favorite" to shown, "notDisplay" to h.devices.filter { it.roomId == room }.map { homes.json(h, it) } - shown.toSet())
        }
        route("PUT", "/app/v3/smart/home/area/device/sort") { c ->
            val h = homes.of(c.account)
            val room = c.int("room_id")
            val ids = (c.params["devices"] as? List<*>)?.map { (it as Map<*, *>)["device_id"].toString().toDouble().toInt() }
                ?: throw ApiError(10400, "missing parameter: devices")
            roomOrder[room] = ids.mapNotNull { id -> h.devices.firstOrNull { it.id == id && it.roomId == room }?.iotId }
            true
        }
    }

    /**
     * The next hour at a home's place, worked out from the place alone (the same place always gets the
     * same answer): an AccuWeather-style icon code, its phrase and a temperature.
     */
    private fun weather(place: Map<String, Any?>): Map<String, Any?> {
        val seed = Math.floorMod(Sharing.LOCATION.drop(1).joinToString("/") { place[it]?.toString().orEmpty() }.hashCode(), 1000)
        val (icon, phrase) = WEATHER[seed % WEATHER.size]
        return mapOf("weather_icon" to icon, "icon_image" to null, "temperature" to (seed % 35 - 5).toString(), "icon_phrase" to phrase)
    }

    private fun home(c: CloudServer.Call) = homes.of(c.account).takeIf { it.id == c.int("home_id") } ?: throw ApiError(10404, "home not found")

    private fun shown(h: Homes.Home, room: Int): List<Map<String, Any?>> {
        val inRoom = h.devices.filter { it.roomId == room }
        val order = roomOrder[room] ?: return inRoom.map { homes.json(h, it) }
        return order.mapNotNull { id -> inRoom.firstOrNull { it.iotId == id } }.map { homes.json(h, it) }
    }

    companion object {
        val WEATHER = listOf(1 to "Sunny", 3 to "Partly sunny", 7 to "Cloudy", 12 to "Showers", 15 to "Thunderstorms", 19 to "Flurries", 22 to "Snow", 33 to "Clear")
    }
}
