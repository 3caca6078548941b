// Stand-in for the scene endpoints of the app's cloud (lib/api/scene/api/SceneApiService.kt, the room
// scene list of RoomApiService and the favourite scenes of SmartHomeApiService): each home's scenes,
// which the home tab (SmartHome.kt) shows too.
package com.belderix.stub.cloud

/**
 * A scene is kept as the JSON object the app sent (SceneBean fields: name, scene_type, actions,
 * conditions, room_id, show, enable, favorite, ...) plus its scene_id and vid. Answers add what the
 * state decides: an item naming a device (params.iotid) is valid only while that device is in the home and carries
 * its uuid and product_key; an action's status is 1 once its device is in the scene's `written` (the devices reported
 * written since the device's action last changed), else 2; a group action's nodes are the group's, each so.
 * Running a scene sets its device actions' properties on the devices. The recommended-scene device list is the home's
 * devices with their category and room. A device's config properties (config/property/set) are kept with the
 * extend rule each sends by its type (0 a key bound to one scene, 1 scenes bound to an event); none clears them.
 * A device event (cevt) scene gives the device its condition names a rule (device/rule). A deleted scene is kept for
 * the devices its rules were on: each is answered there without actions (the empty rule that makes the device drop it)
 * until that device is reported written for it. Room -1 of the room scene list is the whole home.
 * Errors: 10404 unknown scene.
 */
internal class Scenes(private val server: CloudServer) {
    private val homes get() = server.homes

    private companion object {
        /** The scene icons offered: image and colour (hex without '#'). */
        val ICONS = listOf("icon/scene_home.png" to "FF8A00", "icon/scene_sleep.png" to "5B6CFF", "icon/scene_movie.png" to "E6454A")
        /** A switch's data type: off and on. */
        val ON_OFF = mapOf("type" to "bool", "specs" to mapOf("0" to "Off", "1" to "On"))
    }

    private val byHome = HashMap<Int, MutableList<MutableMap<String, Any?>>>()
    private var ids = 0
    /** Each device's config properties by iotid: identifier to value, and "extend_rule.<type>" to that rule. */
    val configs = HashMap<String, MutableMap<String, Any?>>()
    /** Deleted scenes with "pending", the devices their rules were on and not yet reported written since. */
    private val removed = mutableListOf<MutableMap<String, Any?>>()
    /** Recorded failed mesh runs: scene id to the devices the app reported. */
    val executeErrors = mutableListOf<Pair<Int, Any?>>()

    fun add(home: Homes.Home, scene: Map<String, Any?>): Int {
        val id = ++ids
        byHome.getOrPut(home.id) { mutableListOf() } += LinkedHashMap(scene).apply {
            put("scene_id", id); put("id", id); put("vid", id and 0xFF); put("home_id", home.id)
            putIfAbsent("show", true); putIfAbsent("enable", true); putIfAbsent("favorite", false)
        }
        return id
    }

    fun register(route: (String, String, (CloudServer.Call) -> Any?) -> Unit) {
        route("GET", "/app/v3/scene/list") { c ->
            val types = c.str("type").split(',').toSet()
            val iotId = c.opt("iotid")
            val groupId = c.opt("group_id")?.toDouble()?.toInt()?.takeIf { it > 0 }
            page(c, of(c).filter { s ->
                (s["scene_type"] in types || ("auto" in types && s["scene_type"] != "one_click" && s["scene_type"] != "cevt")) &&
                    (iotId == null || items(s).any { it["iotid"] == iotId }) &&
                    (groupId == null || items(s).any { (it["group_id"] as? Number)?.toInt() == groupId })
            }.map { json(it) })
        }
        route("GET", "/app/v3/room/scene/list") { c ->
            val room = c.int("room_id")
            page(c, of(c).filter { room == -1 || (it["room_id"] as? Number)?.toInt() == room }.map { json(it) })
        }
        route("GET", "/app/v3/scene/info") { c -> json(scene(c)) }
        route("POST", "/app/v3/scene/create") { c -> add(homes.of(c.account), c.params - "scene_id").let { id -> json(list(homes.of(c.account)).first { it["scene_id"] == id }) } }
        route("PUT", "/app/v3/scene/update") { c ->
            val s = scene(c)
            val before = deviceActions(s)
            s.putAll(c.params - listOf("scene_id", "id", "home_id", "vid"))
            s["written"] = (s["written"] as? List<*>).orEmpty().filter { before[it] == deviceActions(s)[it] }
            json(s)
        }
        route("PUT", "/app/v3/scene/enable") { c -> scene(c)["enable"] = c.params["enable"] == true; true }
        route("DELETE", "/app/v3/scene/delete") { c ->
            val ids = (c.params["scene_ids"] as? List<*>)?.map { (it as Number).toInt() } ?: throw ApiError(10400, "missing parameter: scene_ids")
            val list = of(c)
            if (!list.map { it["scene_id"] }.containsAll(ids)) throw ApiError(10404, "scene not found")
            val h = home(c)
            removed += list.filter { it["scene_id"] in ids }.onEach { s ->
                s["pending"] = h.devices.map { it.iotId }.filter { d -> rules(h, d, listOf(s)).values.any { (it as List<*>).isNotEmpty() } }
                // Only device actions stay, setting nothing: the rules answered are empty.
                s["actions"] = (s["actions"] as? List<*>).orEmpty().map { it as Map<*, *> }.filter { (it["params"] as? Map<*, *>)?.get("iotid") != null }
                    .map { it + ("params" to (it["params"] as Map<*, *>) + ("propertys" to emptyList<Any>())) }
            }.filter { (it["pending"] as List<*>).isNotEmpty() }
            list.removeAll { it["scene_id"] in ids }
            true
        }
        route("POST", "/app/v3/scene/execute") { c ->
            val devices = homes.of(c.account).devices
            (scene(c)["actions"] as? List<*>).orEmpty().forEach { item ->
                val params = (item as Map<*, *>)["params"] as? Map<*, *> ?: return@forEach
                val device = devices.firstOrNull { it.iotId == params["iotid"] } ?: return@forEach
                (params["propertys"] as? List<*>).orEmpty().forEach { p -> (p as Map<*, *>).let { device.props[it["identifier"].toString()] = it["value"] } }
            }
            true
        }
        route("POST", "/app/v3/scene/execute/error") { c -> executeErrors += scene(c)["scene_id"] as Int to c.params["devices"]; true }
        route("GET", "/app/v3/scene/device/list") { c ->
            val home = homes.of(c.account)
            home.devices.filter { c.opt("iotid")?.equals(it.iotId) != false }.map { d -> mapOf("iotid" to d.iotId, "uuid" to d.uuid, "name" to d.nickName, "nick_name" to d.nickName, "product_key" to d.productKey,
                "room_id" to d.roomId, "room_name" to home.rooms.first { it.id == d.roomId }.name, "propertys" to abilities(d)) }
        }
        route("GET", "/app/v3/scene/icon/list") { ICONS.map { (image, color) -> mapOf("icon_image" to image, "icon_color" to color) } }
        route("GET", "/app/v5/device/rule") { c ->
            home(c).let { h -> rules(h, c.str("iotid"), list(h) + removed.filter { it["home_id"] == h.id && c.str("iotid") in it["pending"] as List<*> }) }
        }
        route("POST", "/app/v5/device/rule/written") { c ->
            removed.firstOrNull { it["scene_id"] == c.int("scene_id") && it["home_id"] == homes.of(c.account).id }?.let { s ->
                s["pending"] = (s["pending"] as List<*>) - (c.params["iotids"] as? List<*>).orEmpty().toSet()
                if ((s["pending"] as List<*>).isEmpty()) removed -= s
                return@route true
            }
            scene(c).let { it["written"] = ((it["written"] as? List<*>).orEmpty() + (c.params["iotids"] as? List<*>).orEmpty()).distinct() }
            true
        }
        route("POST", "/app/v3/device/config/property/set") { c ->
            (c.params["list"] as? List<*>).orEmpty().map { it as Map<*, *> }.forEach { p ->
                val config = configs.getOrPut(p["iotid"].toString()) { linkedMapOf() }.apply { put(p["identifier"].toString(), p["value"]) }
                val rule = p["extend_rule"] as? Map<*, *>
                if (rule == null) config.keys.removeAll { it.startsWith("extend_rule.") } else config["extend_rule.${(rule["type"] as Number).toInt()}"] = rule
            }
            true
        }
        route("GET", "/app/v3/scene/device/bound/list") { c ->
            val device = homes.of(c.account).devices.firstOrNull { it.uuid == c.str("uuid") } ?: throw ApiError(10404, "device not found")
            ((configs[device.iotId]?.get("extend_rule.1") as? Map<*, *>)?.get("event_bind_scene") as? List<*>).orEmpty()
        }
        route("GET", "/app/v3/scene/recommend/device/list") { c ->
            val home = homes.of(c.account)
            home.devices.map { d ->
                mapOf("iotid" to d.iotId, "uuid" to d.uuid, "nick_name" to d.nickName, "product_key" to d.productKey, "product_name" to d.productName,
                    "category_id" to d.categoryId, "room_id" to d.roomId, "room_name" to home.rooms.firstOrNull { it.id == d.roomId }?.name)
            }
        }
        route("GET", "/app/v3/smart/home/favorite/scene/list") { c ->
            val (fav, not) = of(c).map { json(it) }.partition { it["favorite"] == true }
            if (c.opt("all") != null) mapOf("favorite" to fav, "notFavorite" to not) else page(c, fav)
        }
        route("PUT", "/app/v3/smart/home/favorite/scene/sort") { c ->
            val order = (c.params["scene_ids"] as? List<*>)?.map { (it as Number).toInt() } ?: throw ApiError(10400, "missing parameter: scene_ids")
            val list = of(c)
            list.forEach { it["favorite"] = it["scene_id"] in order }
            list.sortBy { order.indexOf(it["scene_id"]).let { i -> if (i < 0) Int.MAX_VALUE else i } }
            true
        }
    }

    /**
     * The mesh rules a device holds, from the home's scenes: a one-click rule (ruleid and vid = the scene's vid) for
     * each one-click scene with an action on [iotId], setting that action's properties; a local automation rule for each
     * local_auto scene with an action on [iotId]: the same, run when its first device trigger (or condition) reports its
     * first property's value, the trigger device named by its mesh address; a device event (cevt) rule
     * (ruleid = the cevt scene's vid) for each cevt scene with a condition on [iotId]: the properties of its conditions,
     * its attachments as saved, and for each one-click action (one_click_id) that scene's vid.
     */
    fun rules(h: Homes.Home, iotId: String, scenes: List<Map<String, Any?>> = list(h)): Map<String, Any?> = mapOf(
        "one_click" to scenes.filter { it["scene_type"] == "one_click" }.mapNotNull { s ->
            deviceActions(s)[iotId]?.let { mapOf("ruleid" to s["vid"], "vid" to s["vid"], "actions" to it) }
        },
        "local_auto" to scenes.filter { it["scene_type"] == "local_auto" }.mapNotNull { s ->
            val actions = deviceActions(s)[iotId] ?: return@mapNotNull null
            val trigger = listOf("triggers", "conditions").flatMap { ((s[it] as? Map<*, *>)?.get("items") as? List<*>).orEmpty() }
                .mapNotNull { (it as? Map<*, *>)?.get("params") as? Map<*, *> }.firstOrNull { p -> h.devices.any { it.iotId == p["iotid"] } } ?: return@mapNotNull null
            val p = (trigger["propertys"] as? List<*>)?.firstOrNull() as? Map<*, *> ?: return@mapNotNull null
            mapOf("ruleid" to s["vid"], "vid" to s["vid"], "mesh_address" to server.pair.address(h, h.devices.first { it.iotId == trigger["iotid"] }),
                "identifier" to p["identifier"], "value" to p["value"], "actions" to actions)
        },
        "cevt" to scenes.filter { it["scene_type"] == "cevt" && items(it).any { p -> p["iotid"] == iotId } }.map { s ->
            val oneClicks = (s["actions"] as? List<*>).orEmpty().mapNotNull { (((it as? Map<*, *>)?.get("params") as? Map<*, *>)?.get("one_click_id") as? Number)?.toInt() }
            val conditions = ((s["conditions"] as? Map<*, *>)?.get("items") as? List<*>).orEmpty().map { mapOf("propertys" to (((it as? Map<*, *>)?.get("params") as? Map<*, *>)?.get("propertys") ?: emptyList<Any>())) }
            mapOf("ruleid" to s["vid"], "conditions" to mapOf("items" to conditions), "attachments" to s["attachments"],
                "actions" to oneClicks.mapNotNull { id -> list(h).firstOrNull { it["scene_id"] == id } }.map { mapOf("params" to mapOf("vid" to it["vid"])) })
        },
    )

    /**
     * The properties a device offers to scenes: its switch (powerstate, on/off) and the other properties it holds, a
     * switch (named ...Switch, as a light's LightSwitch) on/off, the rest as numbers.
     */
    private fun abilities(d: Homes.Device) = listOf(mapOf("identifier" to "powerstate", "name" to "Power", "dataType" to ON_OFF)) +
        (d.props.keys - "powerstate").map { mapOf("identifier" to it, "name" to it, "dataType" to
            if (it.endsWith("Switch")) ON_OFF else mapOf("type" to "int", "specs" to mapOf("min" to "0", "max" to "100", "step" to "1"))) }

    private fun home(c: CloudServer.Call) = c.opt("home_id")?.let { homes.home(c) } ?: homes.of(c.account)
    private fun of(c: CloudServer.Call) = list(home(c))

    /** The properties each device action of [s] sets, by iotid. */
    private fun deviceActions(s: Map<String, Any?>): Map<Any?, List<Any?>> = (s["actions"] as? List<*>).orEmpty()
        .mapNotNull { (it as? Map<*, *>)?.get("params") as? Map<*, *> }.filter { it["iotid"] != null }
        .groupBy { it["iotid"] }.mapValues { (_, ps) -> ps.flatMap { (it["propertys"] as? List<*>).orEmpty() } }

    fun list(home: Homes.Home): MutableList<MutableMap<String, Any?>> = byHome.getOrPut(home.id) { mutableListOf() }

    /** The home's favourite scenes, in their saved order, as answered. */
    fun favorites(home: Homes.Home) = list(home).filter { it["favorite"] == true }.map { json(home, it) }

    private fun scene(c: CloudServer.Call): MutableMap<String, Any?> {
        val id = c.int("scene_id")
        return byHome.values.flatten().firstOrNull { s -> s["scene_id"] == id && homes.homes.any { it.id == s["home_id"] && it.member(c.account) != null } }
            ?: throw ApiError(10404, "scene not found")
    }

    /** The params of every action, condition and trigger item of [s]. */
    private fun items(s: Map<String, Any?>): List<Map<*, *>> =
        ((s["actions"] as? List<*>).orEmpty() + listOf("conditions", "triggers").flatMap { ((s[it] as? Map<*, *>)?.get("items") as? List<*>).orEmpty() })
            .mapNotNull { (it as? Map<*, *>)?.get("params") as? Map<*, *> }

    /** [s] as answered: device items valid while the device is still in the home, named by its current name. */
    private fun json(s: Map<String, Any?>) = json(homes.homes.first { it.id == s["home_id"] }, s)

    private fun json(home: Homes.Home, s: Map<String, Any?>): Map<String, Any?> {
        val devices = home.devices.associateBy { it.iotId }
        val written = (s["written"] as? List<*>).orEmpty()
        return CloudServer.gson.fromJson(CloudServer.gson.toJson(s), Map::class.java).let { copy ->
            @Suppress("UNCHECKED_CAST")
            items(copy as Map<String, Any?>).forEach { p ->
                val device = devices[p["iotid"] ?: return@forEach]
                (p as MutableMap<Any?, Any?>)["valid"] = device != null
                device?.let { p["name"] = it.nickName; p.putIfAbsent("uuid", it.uuid); p.putIfAbsent("product_key", it.productKey) }
            }
            (copy["actions"] as? List<*>).orEmpty().mapNotNull { (it as? Map<*, *>)?.get("params") as? MutableMap<Any?, Any?> }.forEach { p ->
                if (p["iotid"] != null) p["status"] = if (p["iotid"] in written) 1 else 2
                val group = server.groups.of(home).firstOrNull { it.id == (p["group_id"] as? Number)?.toInt() } ?: return@forEach
                p["status"] = 2
                p["nodes"] = server.groups.json(group, written)["nodes"]
            }
            copy
        }
    }
}
