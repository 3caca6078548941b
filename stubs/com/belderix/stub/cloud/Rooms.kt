// Stand-in for the room endpoints of the app's cloud (lib/api/room/api/RoomApiService.kt): creating,
// renaming and recolouring rooms, the devices of a room, and moving devices between rooms (a room's
// scenes are served by Scenes.kt).
package com.belderix.stub.cloud

/**
 * Works on the homes of [Homes] (rooms, devices). Setting a room's devices moves the listed ones in
 * and the ones it held but no longer lists to the default room. A room's device list holds its groups too;
 * room_id -1 (or none) lists the whole home.
 */
internal class Rooms(private val server: CloudServer) {
    private val homes get() = server.homes

    fun register(route: (String, String, (CloudServer.Call) -> Any?) -> Unit) {
        route("POST", "/app/v3/room/create") { c ->
            val h = homes.home(c)
            val name = c.str("name")
            if (h.rooms.any { it.name == name }) throw ApiError(10409, "room name in use")
            Homes.Room(homes.nextRoomId(), name, h.rooms.maxOf { it.address } + 1, false).also { h.rooms += it }.id
        }
        route("PUT", "/app/v3/room/update") { c ->
            val (h, r) = room(c)
            c.opt("name")?.let { n -> if (h.rooms.any { it !== r && it.name == n }) throw ApiError(10409, "room name in use"); r.name = n }
            c.opt("bg_color")?.let { if (!Regex("[0-9A-Fa-f]{6}").matches(it)) throw ApiError(10400, "bad colour: $it"); r.bgColor = it }
            true
        }
        route("POST", "/app/v3/room/device/set") { c ->
            val (h, r) = room(c)
            // The device detail page moves one device in: iotids, the others stay.
            (c.params["iotids"] as? List<*>)?.let { ids -> h.devices.filter { it.iotId in ids }.forEach { it.roomId = r.id }; return@route true }
            val wanted = (c.params["devices"] as? List<*> ?: throw ApiError(10400, "missing parameter: devices"))
                .map { it as Map<*, *> }.filter { (it["obj_type"] as Number).toInt() == 0 }.map { (it["obj_id"] as Number).toInt() }
            val byId = h.devices.associateBy { it.id }
            if (!byId.keys.containsAll(wanted)) throw ApiError(10404, "device not found")
            val default = h.rooms.first { it.isDefault }
            h.devices.filter { it.roomId == r.id }.forEach { it.roomId = default.id }
            wanted.forEach { byId.getValue(it).roomId = r.id }
            true
        }
        route("GET", "/app/v3/device/list") { c -> homes.home(c).let { h -> page(c, homes.devices(h, c.account).map { homes.json(h, it, c.account) }) } }
        route("GET", "/app/v3/room/device/list") { c ->
            val h = c.opt("home_id")?.let { homes.home(c) } ?: homes.of(c.account)
            val room = c.optInt("room_id", -1).takeIf { it != -1 }
                ?.also { id -> if (h.rooms.none { it.id == id && homes.sees(h, c.account, id) }) throw ApiError(10404, "room not found") }
            homes.devices(h, c.account).filter { room == null || it.roomId == room }.map { homes.json(h, it, c.account) } + server.groups.rows(h, room)
        }
    }

    private fun room(c: CloudServer.Call): Pair<Homes.Home, Homes.Room> {
        val id = c.int("room_id")
        val h = c.opt("home_id")?.let { homes.home(c) } ?: homes.of(c.account)
        return h to (h.rooms.firstOrNull { it.id == id } ?: throw ApiError(10404, "room not found"))
    }
}
