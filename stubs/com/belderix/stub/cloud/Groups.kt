// Stand-in for the group endpoints of the app's cloud (lib/api/group/api/GroupAPI.kt): mesh and
// Wi-Fi groups of a home's devices, with their members, room, favourite flag and mesh address; and the
// devices and groups a scene may switch (scene group and thing lists of SceneApiService).
package com.belderix.stub.cloud

/**
 * Groups computed from [Homes]: a group holds devices of one category (here: one product, category
 * id [CATEGORY_BASE] + the product's place in the order products were first grouped or listed);
 * members that were unbound drop out. A mesh group (group_type 0) has an address from
 * [FIRST_ADDRESS] up, the smallest one no group of the home uses; a Wi-Fi group (1) has none. The device
 * lists show a group as a row of device_type 1 ([rows]) with its members' product key, offering their switch.
 */
internal class Groups(private val homes: Homes) {
    class Group(val id: Int, val home: Homes.Home, val type: Int, val categoryId: Int, val address: Int, val ctime: Long) {
        var name = ""
        var roomId = 0
        var show = true
        var iotIds = listOf<String>()
    }

    private val groups = mutableListOf<Group>()
    private val products = mutableListOf<String>()

    fun register(route: (String, String, (CloudServer.Call) -> Any?) -> Unit) {
        route("POST", "/app/v3/device/group/create") { c ->
            val h = homes.of(c.account)
            val ids = iotIds(c) ?: throw ApiError(10400, "missing parameter: iotids")
            if (ids.isEmpty() || ids.any { id -> h.devices.none { it.iotId == id } }) throw ApiError(10404, "device not found")
            val type = c.optInt("group_type", 0)
            val address = if (type == 1) 0 else c.optInt("group_address", freeAddress(h))
            if (type != 1 && groups.any { it.home === h && it.address == address }) throw ApiError(10409, "group address in use")
            val g = Group((groups.maxOfOrNull { it.id } ?: 0) + 1, h, type, c.int("category_id"), address, System.currentTimeMillis() / 1000)
            groups += g
            update(c, g)
            mapOf("group_id" to g.id)
        }
        route("GET", "/app/v3/device/group/info") { c -> json(group(c)) }
        route("PUT", "/app/v3/device/group/update") { c -> update(c, group(c)); true }
        route("GET", "/app/v3/device/group/list") { c -> page(c, of(homes.of(c.account)).map { json(it) }) }
        route("DELETE", "/app/v3/device/group/delete") { c ->
            val ids = (c.params["group_ids"] as? List<*>)?.map { it.toString().toDouble().toInt() } ?: throw ApiError(10400, "missing parameter: group_ids")
            val h = homes.of(c.account)
            if (!ids.all { id -> groups.any { it.id == id && it.home === h } }) throw ApiError(10404, "group not found")
            groups.removeAll { it.id in ids }
            true
        }
        route("GET", "/app/v3/device/group/category/list") { c ->
            val h = homes.of(c.account)
            h.devices.forEach { categoryOf(it.productKey) }
            page(c, products.filter { pk -> h.devices.any { it.productKey == pk } }.map { pk ->
                mapOf("category_id" to categoryOf(pk), "name" to h.devices.first { it.productKey == pk }.productName, "image" to "")
            })
        }
        route("GET", "/app/v3/device/group/select/list") { c ->
            val h = homes.of(c.account)
            val category = c.int("category_id")
            h.devices.filter { categoryOf(it.productKey) == category }.map { homes.json(h, it, c.account) }
        }
        route("GET", "/app/v3/device/group/all/address") { c ->
            val (h, d) = homes.device(c)
            mapOf("groups" to addresses(h, d.iotId))
        }
        route("GET", "/app/v3/device/group/address") { c -> mapOf("group_address" to freeAddress(homes.of(c.account))) }
        route("GET", "/app/v3/scene/group/list") { c -> sceneThings(homes.of(c.account), true) }
        route("GET", "/app/v3/scene/thing/list") { c -> sceneThings(homes.of(c.account), c.int("query_type") == 2) }
    }

    fun of(h: Homes.Home) = groups.filter { it.home === h }

    /** The mesh groups device [iotId] of [h] belongs to, as the device holds them (DeviceRuleBean.groups). */
    fun addresses(h: Homes.Home, iotId: String) = of(h).filter { it.type != 1 && iotId in it.iotIds }
        .map { mapOf("address" to it.address, "is_master" to false, "service" to 0) }

    /** The groups of [h] (in [room] only, unless null) as the device lists' rows (DeviceBean, device_type 1). */
    fun rows(h: Homes.Home, room: Int?) = of(h).filter { room == null || it.roomId == room }.map { g ->
        json(g) + mapOf("device_type" to 1, "device_id" to g.id, "iotId" to "", "nickName" to g.name, "roomId" to g.roomId,
            "productKey" to (g.home.devices.firstOrNull { it.iotId in g.iotIds }?.productKey ?: ""),
            "roomName" to (h.rooms.firstOrNull { it.id == g.roomId }?.name ?: ""), "categoryId" to g.categoryId, "online" to true, "propertys" to SWITCH)
    }

    private fun categoryOf(productKey: String): Int {
        if (productKey !in products) products += productKey
        return CATEGORY_BASE + products.indexOf(productKey)
    }

    private fun freeAddress(h: Homes.Home) = generateSequence(FIRST_ADDRESS) { it + 1 }.first { a -> groups.none { it.home === h && it.address == a } }

    private fun iotIds(c: CloudServer.Call) = (c.params["iotids"] as? List<*>)?.map { it.toString() }

    private fun update(c: CloudServer.Call, g: Group) {
        c.opt("name")?.let { g.name = it }
        c.opt("room_id")?.let { id -> g.roomId = id.toDouble().toInt().also { r -> if (g.home.rooms.none { it.id == r }) throw ApiError(10404, "room not found") } }
        c.params["show"]?.let { g.show = it == true || it.toString() == "1" }
        iotIds(c)?.let { ids -> g.iotIds = ids.filter { id -> g.home.devices.any { it.iotId == id } } }
    }

    private fun group(c: CloudServer.Call): Group {
        val id = c.int("group_id")
        val h = homes.of(c.account)
        return groups.firstOrNull { it.id == id && it.home === h } ?: throw ApiError(10404, "group not found")
    }

    /**
     * What a scene may switch on or off (batch on/off): the home's devices and, [withGroups], its groups, each offering
     * its switch (powerstate) as its one property. The thing list adds the groups for query type 2 only.
     */
    private fun sceneThings(h: Homes.Home, withGroups: Boolean): List<Map<String, Any?>> {
        val devices = h.devices.map { d ->
            mapOf("iotid" to d.iotId, "uuid" to d.uuid, "name" to d.nickName, "nick_name" to d.nickName, "product_key" to d.productKey, "product_name" to d.productName,
                "product_image" to "", "room_id" to d.roomId, "room_name" to h.rooms.firstOrNull { it.id == d.roomId }?.name, "propertys" to SWITCH)
        }
        return devices + if (withGroups) of(h).map { json(it) + ("propertys" to SWITCH) } else emptyList()
    }

    /** [g] as answered; with [written] (a scene's), each node's status is 1 once written there, else 2. */
    fun json(g: Group, written: Collection<*>? = null): Map<String, Any?> {
        val room = g.home.rooms.firstOrNull { it.id == g.roomId }
        val nodes = g.iotIds.mapNotNull { id -> g.home.devices.firstOrNull { it.iotId == id } }.map { d ->
            val r = g.home.rooms.first { it.id == d.roomId }
            mapOf("iotid" to d.iotId, "uuid" to d.uuid, "status" to if (written == null || d.iotId in written) 1 else 2, "valid" to true, "nick_name" to d.nickName, "product_key" to d.productKey,
                "product_name" to d.productName, "product_image" to "", "room_id" to r.id, "room_name" to r.name)
        }
        return mapOf("group_id" to g.id, "name" to g.name, "group_type" to g.type, "group_address" to g.address, "category_id" to g.categoryId,
            "category_group_image" to "", "room_id" to (room?.id ?: 0), "room_name" to (room?.name ?: ""), "show" to g.show, "ctime" to g.ctime, "nodes" to nodes)
    }

    companion object {
        const val CATEGORY_BASE = 100
        const val FIRST_ADDRESS = 0xC001
        /** A member's switch, the property a group offers. */
        val SWITCH = listOf(mapOf("identifier" to "powerstate", "name" to "Power", "dataType" to mapOf("type" to "bool", "specs" to mapOf("0" to "Off", "1" to "On"))))
    }
}
