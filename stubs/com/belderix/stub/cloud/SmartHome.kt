// Stand-in for the home-tab endpoints of the app's cloud (lib/api/smart_home/api/SmartHomeApiService.kt).
package com.belderix.stub.cloud

/**
 * The home tab of each home, computed from [Homes]: one section per room the caller sees (type 0, the room's
 * displayed devices and groups in their saved order; all of them, devices in bind order then groups, until an
 * order is saved), the favourite devices (type 3, those marked shown) and the favourite scenes of [Scenes]
 * (type 4). Sections without items are left out. The status strip: an alarm (type 0) for each device property
 * named "...Alarm..." that is set and not yet read (alarm_id = the property's place on the device); the switch of
 * each room with lights (type 2, on while one of its lights is; a light holds "LightSwitch", which the tile's
 * "Switch" sets); the number of devices with newer firmware (type 3).
 */
internal class SmartHome(private val server: CloudServer) {
    private val homes get() = server.homes
    private val scenes get() = server.scenes
    /** Each room's displayed rows in order, as "device_type/device_id". */
    private val roomOrder = HashMap<Int, List<String>>()

    fun register(route: (String, String, (CloudServer.Call) -> Any?) -> Unit) {
        route("GET", "/app/v3/smart/home/data") { c ->
            val h = home(c)
            val size = c.optInt("page_size", 4)
            (h.rooms.filter { homes.sees(h, c.account, it.id) }.map { r -> shown(c, h, r.id).let { mapOf("type" to 0, "id" to r.id, "name" to r.name, "total" to it.size, "devices" to it.take(size)) } } +
                listOf(favorites(c, h).let { mapOf("type" to 3, "id" to -1, "name" to "", "total" to it.size, "devices" to it.take(size)) },
                    scenes.favorites(h).let { mapOf("type" to 4, "id" to -1, "name" to "", "total" to it.size, "scenes" to it.take(size)) })
            ).filter { it["total"] != 0 }
        }
        route("GET", "/app/v3/smart/home/status") { c -> home(c).let { h -> status(h, homes.devices(h, c.account)) } }
        route("PUT", "/app/v3/smart/home/status/read") { c ->
            val d = homes.device(c).second
            d.readAlarms += d.props.keys.elementAtOrNull(c.int("alarm_id") - 1) ?: throw ApiError(10404, "alarm not found")
            true
        }
        route("POST", "/app/v3/smart/home/properties/set") { c ->
            if (c.str("kind") != "light") throw ApiError(10400, "unknown kind: ${c.str("kind")}")
            val h = home(c)
            val room = c.opt("room_id")?.toDouble()?.toInt()
            val items = (c.params["items"] as? Map<*, *> ?: throw ApiError(10400, "missing parameter: items")).mapKeys { if (it.key == "Switch") LIGHT else it.key.toString() }
            homes.devices(h, c.account).filter { LIGHT in it.props && (room == null || it.roomId == room) }.forEach { it.props.putAll(items) }
            true
        }
        route("GET", "/app/v3/smart/home/favorite/device/list") { c -> home(c).let { h -> page(c, favorites(c, h)) } }
        route("GET", "/app/v3/weather/oneHour") { c ->
            val key = c.str("location_key")
            weather(homes.homes.mapNotNull { it.location }.firstOrNull { it["location_key"] == key } ?: throw ApiError(10404, "unknown location"))
        }
        route("GET", "/app/v3/smart/home/area/device/list") { c -> home(c).let { h -> page(c, if (c.str("area_type") == "room") shown(c, h, c.int("id")) else emptyList()) } }
        route("GET", "/app/v3/smart/home/area/device/edit") { c ->
            val h = home(c)
            val room = c.int("room_id")
            val shown = shown(c, h, room)
            mapOf("favorite" to shown, "notDisplay" to rows(c, h, room) - shown.toSet())
        }
        route("PUT", "/app/v3/smart/home/area/device/sort") { c ->
            val room = c.int("room_id")
            val keys = (c.params["devices"] as? List<*>)?.map { (it as Map<*, *>).let { d -> key(d["device_type"], d["device_id"]) } }
                ?: throw ApiError(10400, "missing parameter: devices")
            roomOrder[room] = keys.filter { k -> rows(c, homes.of(c.account), room).any { key(it["device_type"], it["device_id"]) == k } }
            true
        }
    }

    /**
     * The next hour at a home's place, worked out from the place alone (the same place always gets the
     * same answer): an AccuWeather-style icon code, its phrase and a temperature.
     */
    private fun weather(place: Map<String, Any?>): Map<String, Any?> {
        val (icon, phrase, temperature) = weatherAt(Sharing.LOCATION.drop(1).joinToString("/") { place[it]?.toString().orEmpty() })
        return mapOf("weather_icon" to icon, "icon_image" to null, "temperature" to temperature.toString(), "icon_phrase" to phrase)
    }

    private fun home(c: CloudServer.Call) = homes.home(c)

    private fun status(h: Homes.Home, devices: List<Homes.Device>): List<Map<String, Any?>> {
        val alarms = devices.flatMap { d ->
            d.props.entries.withIndex().filter { (_, p) -> "alarm" in p.key.lowercase() && p.key !in d.readAlarms && p.value.let { it == true || (it as? Number)?.toDouble() ?: 0.0 != 0.0 } }
                .map { (i, p) -> mapOf("type" to 0, "alter_name" to "${d.nickName} ${p.key}", "iotid" to d.iotId, "alarm_id" to i + 1, "room_id" to d.roomId,
                    "room_name" to h.rooms.first { it.id == d.roomId }.name, "image" to null) }
        }
        val lights = devices.filter { LIGHT in it.props }.groupBy { it.roomId }.map { (room, ls) ->
            mapOf("type" to 2, "room_id" to room, "room_name" to h.rooms.first { it.id == room }.name, "switch" to if (ls.any { (it.props[LIGHT] as? Number)?.toInt() == 1 || it.props[LIGHT] == true }) 1 else 0)
        }
        val updates = devices.count { server.ota.update(it) != null }
        return alarms + lights + if (updates > 0) listOf(mapOf("type" to 3, "count" to updates)) else emptyList()
    }

    private fun favorites(c: CloudServer.Call, h: Homes.Home) =
        homes.devices(h, c.account).filter { it.show == true || (it.show as? Number)?.toInt() == 1 }.map { homes.json(h, it, c.account) }

    /** The devices and groups of [room] as rows. */
    private fun rows(c: CloudServer.Call, h: Homes.Home, room: Int) =
        homes.devices(h, c.account).filter { it.roomId == room }.map { homes.json(h, it, c.account) } + server.groups.rows(h, room)

    private fun key(type: Any?, id: Any?) = "${(type as Number).toInt()}/${(id as Number).toInt()}"

    private fun shown(c: CloudServer.Call, h: Homes.Home, room: Int): List<Map<String, Any?>> {
        val rows = rows(c, h, room)
        val order = roomOrder[room] ?: return rows
        return order.mapNotNull { k -> rows.firstOrNull { key(it["device_type"], it["device_id"]) == k } }
    }

    companion object {
        const val LIGHT = "LightSwitch"
        val WEATHER = listOf(1 to "Sunny", 3 to "Partly sunny", 7 to "Cloudy", 12 to "Showers", 15 to "Thunderstorms", 19 to "Flurries", 22 to "Snow", 33 to "Clear")

        /** The next hour at [place] (its names or id): icon code, phrase and temperature, the same for the same place. */
        fun weatherAt(place: String): Triple<Int, String, Int> {
            val seed = Math.floorMod(place.hashCode(), 1000)
            return WEATHER[seed % WEATHER.size].let { (icon, phrase) -> Triple(icon, phrase, seed % 35 - 5) }
        }
    }
}
