// Stand-in for the home, room and device endpoints of the app's cloud (lib/api/device/api/DeviceAPIService.kt,
// room list of lib/api/group/api/GroupAPI.kt): each account's home with its rooms, devices and their properties.
package com.belderix.stub.cloud

import java.util.UUID

/**
 * Every account gets one home with a default room at registration; devices come in through
 * [CloudServer.bindDevice] or the pairing bind call. A request reaches the homes it is a member of, and of them
 * the rooms its role sees (a user: its member rooms), with their devices (10404 otherwise). Field names follow
 * the callers: RoomListBean (room_id, name, room_address, bg_color, is_default), DeviceBean (iotId, uuid,
 * productKey, nickName, roomId, roomName, online, show = favourite, bindTime in seconds, firmwareVersion,
 * linkTypeId from the catalogue (mesh for products it lacks), wifi_group_enable 1 for the link types with Wi-Fi
 * ([WIFI_LINK_TYPES]: they can form a Wi-Fi group), shareType 1 for the home's owner, who may share it, else 0); properties are a flat identifier -> value object. The v5 list of type 3 adds the groups as rows.
 */
internal class Homes(private val server: CloudServer) {
    class Home(val id: Int, var owner: Accounts.Account, var name: String) {
        val rooms = mutableListOf<Room>()
        val devices = mutableListOf<Device>()
        val members = mutableListOf(Member(owner, owner.name, 0, emptyList()))
        var location: Map<String, Any?>? = null
        fun member(a: Accounts.Account) = members.firstOrNull { it.account === a }
    }
    /** A person of a home: role 0 owner, 1 admin, 2 user (the rooms in [roomIds] only); member_id is the account id. */
    class Member(val account: Accounts.Account, var name: String, var role: Int, var roomIds: List<Int>)
    class Room(val id: Int, var name: String, val address: Int, val isDefault: Boolean) { var bgColor = "" }
    class Device(val iotId: String, val productKey: String, val productName: String, var nickName: String, var roomId: Int) {
        var uuid = UUID.randomUUID().toString().replace("-", "").uppercase()
        var id = 0
        val bindTime = System.currentTimeMillis() / 1000
        var show: Any? = false
        var firmwareVersion = Ota.FIRST_VERSION
        val props = LinkedHashMap<String, Any?>()
        /** Alarm properties read on the home tab; a new report of one raises it again. */
        val readAlarms = HashSet<String>()
        var categoryId = 0
        var mac: String? = null
    }

    val homes = mutableListOf<Home>()
    private var roomIds = 0
    fun nextRoomId() = ++roomIds
    private var homeIds = 0
    private var deviceIds = 0

    fun create(a: Accounts.Account, name: String = "My Home", rooms: List<String> = emptyList()) = Home(++homeIds, a, name).also {
        homes += it
        it.rooms += Room(++roomIds, "Default room", 1, true)
        rooms.forEach { r -> it.rooms += Room(++roomIds, r, it.rooms.size + 1, false) }
    }

    fun of(a: Accounts.Account) = homes.first { it.owner === a }

    /** Whether [a] sees room [roomId] of [h]: owner and admins every room, a user its member rooms. */
    fun sees(h: Home, a: Accounts.Account, roomId: Int) = h.member(a)?.let { it.role < 2 || roomId in it.roomIds } == true
    fun devices(h: Home, a: Accounts.Account) = h.devices.filter { sees(h, a, it.roomId) }

    fun bind(a: Accounts.Account, productKey: String, name: String, roomId: Int?): String {
        val home = of(a)
        val room = home.rooms.firstOrNull { it.id == roomId } ?: home.rooms.first { it.isDefault }
        return Device(UUID.randomUUID().toString(), productKey, name, name, room.id).also { it.id = ++deviceIds; home.devices += it }.iotId
    }

    fun register(route: (String, String, (CloudServer.Call) -> Any?) -> Unit) {
        route("GET", "/app/v3/home/list") { c ->
            homes.filter { it.member(c.account) != null }.map { h -> mapOf("homeId" to h.id, "name" to h.name,
                "role" to h.member(c.account)!!.role, "room_count" to h.rooms.size, "device_count" to h.devices.size, "location" to h.location) }
        }
        route("GET", "/app/v4/room/list") { c -> home(c).let { h -> page(c, h.rooms.filter { sees(h, c.account, it.id) }.map { json(h, it) }) } }
        route("GET", "/app/v5/device/list") { c ->
            val h = home(c)
            val room = c.opt("room_id")?.toDouble()?.toInt()
            page(c, devices(h, c.account).filter { room == null || it.roomId == room }
                .filter { c.opt("is_gateway") != "1" || it.categoryId / 100 in listOf(1401, 1403) }
                .filter { c.opt("matter") != "1" || it.categoryId / 100 in listOf(1001, 1003) }.map { json(h, it, c.account) } +
                if (c.opt("type") == "3") server.groups.rows(h, room) else emptyList())
        }
        route("GET", "/app/v3/device/info") { c -> device(c).let { (h, d) -> json(h, d, c.account) } }
        route("GET", "/app/v3/device/properties/get") { c -> device(c).second.props }
        route("POST", "/app/v3/device/properties/set") { c ->
            val items = c.params["items"] as? Map<*, *> ?: throw ApiError(10400, "missing parameter: items")
            val set = items.mapKeys { it.key.toString() }
            device(c).second.run { props.putAll(set); readAlarms -= set.keys }
            true
        }
        route("PUT", "/app/v1/device/updateNickname") { c -> device(c).second.nickName = c.str("nick_name", "nickname", "nickName", "name"); true }
        route("PUT", "/app/v3/device/show") { c -> device(c).second.show = c.params["show"] ?: throw ApiError(10400, "missing parameter: show"); true }
        route("POST", "/app/v3/device/unbind") { c ->
            val ids = c.params.values.filterIsInstance<List<*>>().flatten().map { it.toString() }.toSet()
            if (ids.isEmpty()) throw ApiError(10400, "missing parameter: iotids")
            val h = of(c.account)
            if (!h.devices.map { it.iotId }.containsAll(ids)) throw ApiError(10404, "device not found")
            h.devices.removeAll { it.iotId in ids }
            true
        }
    }

    fun home(c: CloudServer.Call): Home {
        val id = c.int("home_id")
        return homes.firstOrNull { it.id == id && it.member(c.account) != null } ?: throw ApiError(10404, "home not found")
    }

    /** A device of a room the caller sees, in any home it is a member of. */
    fun device(c: CloudServer.Call): Pair<Home, Device> {
        val id = c.str("iotid", "iotId")
        return homes.firstNotNullOfOrNull { h -> devices(h, c.account).firstOrNull { it.iotId == id }?.let { h to it } }
            ?: throw ApiError(10404, "device not found")
    }

    private fun json(h: Home, r: Room) = mapOf("room_id" to r.id, "name" to r.name, "room_address" to r.address,
        "bg_color" to r.bgColor, "is_default" to if (r.isDefault) 1 else 0, "device_count" to h.devices.count { it.roomId == r.id })

    /** [d] as [viewer] gets it. */
    fun json(h: Home, d: Device, viewer: Accounts.Account) = mapOf("iotId" to d.iotId, "device_id" to d.id, "device_type" to 0, "uuid" to d.uuid, "deviceName" to d.uuid, "productKey" to d.productKey,
        "productName" to d.productName, "nickName" to d.nickName, "name" to d.nickName, "roomId" to d.roomId,
        "roomName" to h.rooms.first { it.id == d.roomId }.name, "online" to true, "show" to d.show, "bindTime" to d.bindTime,
        "categoryId" to d.categoryId, "macAddress" to d.mac, "firmwareVersion" to d.firmwareVersion, "linkTypeId" to server.pair.linkType(d.productKey),
        "shareType" to if (h.owner === viewer) 1 else 0, "wifi_group_enable" to if (server.pair.linkType(d.productKey) in WIFI_LINK_TYPES) 1 else 0,
        "propertys" to d.props.map { mapOf("identifier" to it.key, "value" to it.value) })

    companion object {
        /** The link types that join the device to Wi-Fi (Ali, Fog, Belderix mesh with Wi-Fi), not the mesh-only 9 and 10. */
        val WIFI_LINK_TYPES = setOf(1, 2, 3, 4, 5, 7, 8)
    }
}
