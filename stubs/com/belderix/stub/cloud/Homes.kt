// Stand-in for the home, room and device endpoints of the app's cloud (lib/api/device/api/DeviceAPIService.kt,
// room list of lib/api/group/api/GroupAPI.kt): each account's home with its rooms, devices and their properties.
package com.belderix.stub.cloud

import java.util.UUID

/**
 * Every account gets one home with a default room at registration; devices come in through
 * [CloudServer.bindDevice] (the pairing bind call is not in the checkout). A request reaches only the
 * homes and devices of its own account (10404 otherwise). Field names follow the callers:
 * RoomListBean (room_id, name, room_address, bg_color, is_default), DeviceBean (iotId, uuid, productKey,
 * nickName, roomId, roomName, online, show, ...); properties are a flat identifier -> value object.
 */
internal class Homes {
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
        val bindTime = System.currentTimeMillis()
        var show: Any? = 1
        val props = LinkedHashMap<String, Any?>()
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
        route("GET", "/app/v4/room/list") { c -> home(c).let { h -> page(c, h.rooms.map { json(h, it) }) } }
        route("GET", "/app/v5/device/list") { c ->
            val h = home(c)
            val room = c.opt("room_id")?.toDouble()?.toInt()
            page(c, h.devices.filter { room == null || it.roomId == room }
                .filter { c.opt("is_gateway") != "1" || it.categoryId / 100 in listOf(1401, 1403) }
                .filter { c.opt("matter") != "1" || it.categoryId / 100 in listOf(1001, 1003) }.map { json(h, it) })
        }
        route("GET", "/app/v3/device/info") { c -> device(c).let { (h, d) -> json(h, d) } }
        route("GET", "/app/v3/device/properties/get") { c -> device(c).second.props }
        route("POST", "/app/v3/device/properties/set") { c ->
            val items = c.params["items"] as? Map<*, *> ?: throw ApiError(10400, "missing parameter: items")
            device(c).second.props.putAll(items.mapKeys { it.key.toString() })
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
        return homes.firstOrNull { it.id == id && it.owner === c.account } ?: throw ApiError(10404, "home not found")
    }

    fun device(c: CloudServer.Call): Pair<Home, Device> {
        val id = c.str("iotid", "iotId")
        val h = of(c.account)
        return h to (h.devices.firstOrNull { it.iotId == id } ?: throw ApiError(10404, "device not found"))
    }

    private fun json(h: Home, r: Room) = mapOf("room_id" to r.id, "name" to r.name, "room_address" to r.address,
        "bg_color" to r.bgColor, "is_default" to if (r.isDefault) 1 else 0, "device_count" to h.devices.count { it.roomId == r.id })

    fun json(h: Home, d: Device) = mapOf("iotId" to d.iotId, "device_id" to d.id, "device_type" to 0, "uuid" to d.uuid, "deviceName" to d.uuid, "productKey" to d.productKey,
        "productName" to d.productName, "nickName" to d.nickName, "name" to d.nickName, "roomId" to d.roomId,
        "roomName" to h.rooms.first { it.id == d.roomId }.name, "online" to true, "show" to d.show, "bindTime" to d.bindTime,
        "categoryId" to d.categoryId, "macAddress" to d.mac,
        "propertys" to d.props.map { mapOf("identifier" to it.key, "value" to it.value) })
}
