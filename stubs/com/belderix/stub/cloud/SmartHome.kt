// Stand-in for the home-tab endpoints of the app's cloud (lib/api/smart_home/api/SmartHomeApiService.kt)
// and the scene runs it triggers (lib/api/scene/api/SceneApiService.kt: execute, execute/error).
package com.belderix.stub.cloud

/**
 * The home tab of each home, computed from [Homes]: one section per room (type 0, the room's
 * displayed devices in their saved order; all of them, in bind order, until an order is saved) and
 * the favourite scenes (type 4). Scenes come in through [CloudServer.addScene] (the scene editors
 * are another area). Sections without items are left out.
 */
internal class SmartHome(private val homes: Homes) {
    class Scene(val id: Int, val home: Homes.Home, val name: String, val vid: Int, val actions: List<Map<String, Any?>>)

    val scenes = mutableListOf<Scene>()
    private val favoriteScenes = HashMap<Homes.Home, MutableList<Int>>()
    private val roomOrder = HashMap<Int, List<String>>()
    val runs = mutableListOf<Int>()

    fun addScene(home: Homes.Home, name: String, actions: List<Map<String, Any?>>, favorite: Boolean) =
        Scene(scenes.size + 1, home, name, scenes.size + 1, actions).also {
            scenes += it
            if (favorite) favoriteScenes.getOrPut(home) { mutableListOf() } += it.id
        }.id

    fun register(route: (String, String, (CloudServer.Call) -> Any?) -> Unit) {
        route("GET", "/app/v3/smart/home/data") { c ->
            val h = home(c)
            val size = c.optInt("page_size", 4)
            (h.rooms.map { r -> shown(h, r.id).let { mapOf("type" to 0, "id" to r.id, "name" to r.name, "total" to it.size, "devices" to it.take(size)) } } +
                listOf(favorites(h).let { mapOf("type" to 4, "id" to -1, "name" to "", "total" to it.size, "scenes" to it.take(size)) })
            ).filter { it["total"] != 0 }
        }
        route("GET", "/app/v3/smart/home/status") { c -> home(c); emptyList<Any>() }
        route("GET", "/app/v3/smart/home/area/device/list") { c -> home(c).let { h -> page(c, if (c.str("area_type") == "room") shown(h, c.int("id")) else emptyList()) } }
        route("GET", "/app/v3/smart/home/favorite/scene/list") { c ->
            val h = home(c)
            if (c.opt("all") == "1") mapOf("favorite" to favorites(h), "notFavorite" to scenes.filter { it.home === h && it.id !in ids(h) }.map(::json))
            else page(c, favorites(h))
        }
        route("PUT", "/app/v3/smart/home/favorite/scene/sort") { c ->
            val h = home(c)
            val order = (c.params["scene_ids"] as? List<*>)?.map { it.toString().toDouble().toInt() } ?: throw ApiError(10400, "missing parameter: scene_ids")
            favoriteScenes[h] = order.filter { id -> scenes.any { it.id == id && it.home === h } }.toMutableList()
            true
        }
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
        route("POST", "/app/v3/scene/execute") { c -> scene(c).let { runs += it.id }; true }
        route("POST", "/app/v3/scene/execute/error") { c -> scene(c); true }
    }

    private fun home(c: CloudServer.Call) = homes.of(c.account).takeIf { it.id == c.int("home_id") } ?: throw ApiError(10404, "home not found")
    private fun scene(c: CloudServer.Call) = scenes.firstOrNull { it.id == c.int("scene_id") && it.home === homes.of(c.account) } ?: throw ApiError(10404, "scene not found")
    private fun ids(h: Homes.Home) = favoriteScenes[h].orEmpty()
    private fun favorites(h: Homes.Home) = ids(h).mapNotNull { id -> scenes.firstOrNull { it.id == id } }.map(::json)

    private fun shown(h: Homes.Home, room: Int): List<Map<String, Any?>> {
        val inRoom = h.devices.filter { it.roomId == room }
        val order = roomOrder[room] ?: return inRoom.map { homes.json(h, it) }
        return order.mapNotNull { id -> inRoom.firstOrNull { it.iotId == id } }.map { homes.json(h, it) }
    }

    private fun json(s: Scene) = mapOf("scene_id" to s.id, "name" to s.name, "vid" to s.vid.toString(), "icon_color" to "3F7DF6", "actions" to s.actions)
}
