// Stand-in for the home-management and sharing endpoints of the app's cloud (lib/api/home/api/HomeApiService.kt,
// lib/api/share/api/ShareAPI.kt, the member calls of lib/api/room/api/RoomApiService.kt): homes' names, places,
// members and roles, invitations by account and by generated code, hand-over, and devices shared with accounts.
package com.belderix.stub.cloud

import java.security.SecureRandom

/**
 * Roles: 0 owner, 1 admin, 2 user; a role may change or remove only a higher number. An invitation is
 * pending until the invited account accepts it (`POST /app/v3/home/share/accept` with `code`, or with
 * `home_id` for one sent to that account). A device share is seen by its account at once (list type 1)
 * until the owner withdraws it or the account drops it (`/device/share/device/cancel`).
 * Errors: 10403 role too low, 10404 unknown home/member/invitation/account, 10409 already a member.
 */
internal class Sharing(private val server: CloudServer) {
    class Invite(val id: Int, val home: Homes.Home, val to: String?, val code: String?, val role: Int, val roomIds: List<Int>)
    class Share(val device: Homes.Device, val owner: Accounts.Account, val to: Accounts.Account)

    private val invites = mutableListOf<Invite>()
    private val shares = mutableListOf<Share>()
    private val handOvers = HashMap<Int, Pair<Int, String>>()   // home id -> member id, code
    private var ids = 0
    private val random = SecureRandom()
    private val homes get() = server.homes.homes

    fun register(route: (String, String, (CloudServer.Call) -> Any?) -> Unit) {
        route("POST", "/app/v3/home/create") { c ->
            val rooms = (c.params["rooms"] as? List<*>)?.map { it.toString() } ?: emptyList()
            server.homes.create(c.account, c.str("name"), rooms).let { mapOf("homeId" to it.id, "name" to it.name) }
        }
        route("PUT", "/app/v3/home/update") { c ->
            val h = home(c, maxRole = 0)
            c.opt("name")?.let { h.name = it }
            if (c.opt("city_name", "country_name") == null) return@route true
            // The cloud keys a place for its weather; the answer is the place as saved.
            LOCATION.associateWith { c.opt(it) }.plus("location_key" to (c.opt("location_key") ?: "loc${h.id}")).also { h.location = it }
        }
        route("DELETE", "/app/v3/home/delete") { c ->
            val h = home(c)
            if (h.owner === c.account) {
                homes.remove(h)
                invites.removeAll { it.home === h }
                shares.removeAll { it.device in h.devices }
            } else h.members.removeAll { it.account === c.account }
            true
        }
        route("GET", "/app/v3/home/member/list") { c -> home(c).let { h -> page(c, h.members.map(::json)) } }
        route("PUT", "/app/v3/home/member/update") { c ->
            val h = home(c)
            val m = member(h, c)
            val self = h.member(c.account)!!
            c.opt("name")?.let { if (self.role > 1 && m !== self) throw ApiError(10403, "no permission"); m.name = it }
            if (c.params["role"] != null || c.params["room_ids"] != null) {
                if (self.role >= m.role) throw ApiError(10403, "no permission")
                c.opt("role")?.let { m.role = it.toDouble().toInt().coerceIn(1, 2) }
                roomIds(c, h)?.let { m.roomIds = it }
            }
            true
        }
        route("DELETE", "/app/v3/home/member/remove") { c ->
            val h = home(c)
            val m = member(h, c)
            if (h.member(c.account)!!.role >= m.role) throw ApiError(10403, "no permission")
            h.members.remove(m)
            true
        }
        route("GET", "/app/v3/auth/account/check") { c ->
            mapOf("exist" to (runCatching { server.accounts.byName(c.str("account")) }.isSuccess))
        }
        route("GET", "/app/v3/user/info") { c -> mapOf("username" to c.account.name, "user_id" to c.account.id) }
        route("POST", "/app/v3/home/share/account") { c ->
            val h = home(c, maxRole = 1)
            val to = account(c.str("account"))
            if (h.member(to) != null) throw ApiError(10409, "already a member")
            invites.removeAll { it.home === h && it.to == to.name }
            invite(c, h, to.name, null)
            true
        }
        route("POST", "/app/v3/home/share/code/generate") { c ->
            val code = (0 until 8).map { CODE_CHARS[random.nextInt(CODE_CHARS.length)] }.joinToString("")
            invite(c, home(c, maxRole = 1), null, code)
            mapOf("code" to code)
        }
        route("GET", "/app/v3/home/share/inProgress") { c ->
            val h = home(c)
            page(c, invites.filter { it.home === h && it.to != null }.map { mapOf("id" to it.id, "share_username" to it.to) })
        }
        route("POST", "/app/v3/home/share/cancel") { c ->
            val id = c.int("id")
            val i = invites.firstOrNull { it.id == id } ?: throw ApiError(10404, "invitation not found")
            if ((i.home.member(c.account)?.role ?: 9) > 1) throw ApiError(10403, "no permission")
            invites.remove(i)
            true
        }
        route("POST", "/app/v3/home/share/accept") { c ->
            val code = c.opt("code")
            val i = invites.firstOrNull { if (code != null) it.code == code else it.home.id == c.int("home_id") && it.to == c.account.name }
                ?: throw ApiError(10404, "invitation not found")
            if (i.home.member(c.account) != null) throw ApiError(10409, "already a member")
            invites.remove(i)
            i.home.members += Homes.Member(c.account, c.account.name, i.role, i.roomIds)
            mapOf("homeId" to i.home.id, "name" to i.home.name)
        }
        route("POST", "/app/v3/home/handover/code") { c ->
            val h = home(c, maxRole = 0)
            val m = member(h, c)
            val code = (0 until 6).map { random.nextInt(10) }.joinToString("")
            handOvers[h.id] = m.account.id to code
            server.accounts.codes[c.account.name] = Accounts.Code(code, System.currentTimeMillis() + 10 * 60_000)
            true
        }
        route("POST", "/app/v3/home/handover/verify") { c ->
            val h = home(c, maxRole = 0)
            val (memberId, code) = handOvers[h.id] ?: throw ApiError(10005, "no valid verification code")
            if (memberId != c.int("member_id") || code != c.str("code")) throw ApiError(10003, "wrong verification code")
            handOvers.remove(h.id)
            handOver(h, h.members.first { it.account.id == memberId })
        }
        route("POST", "/app/v3/home/handover/account") { c ->
            val h = home(c, maxRole = 0)
            val to = account(c.str("account"))
            if (to === c.account) throw ApiError(10400, "already the owner")
            handOver(h, h.member(to) ?: Homes.Member(to, to.name, 2, emptyList()).also { h.members += it })
        }
        route("POST", "/app/v3/device/share") { c ->
            val to = account(c.str("account"))
            if (to === c.account) throw ApiError(10400, "cannot share with yourself")
            val mine = server.homes.of(c.account).devices
            ids(c).map { id -> mine.firstOrNull { it.iotId == id } ?: throw ApiError(10404, "device not found") }
                .filter { d -> shares.none { it.device === d && it.to === to } }
                .forEach { shares += Share(it, c.account, to) }
            true
        }
        route("GET", "/app/v3/device/share/list") { c ->
            val list = if (c.int("type") == 0) home(c, maxRole = 0).devices.map { json(it, null) }
            else shares.filter { it.to === c.account }.map { json(it.device, it.owner) }
            page(c, list)
        }
        route("GET", "/app/v3/device/share/users") { c ->
            val id = c.str("iotid", "iotId")
            shares.filter { it.device.iotId == id && it.owner === c.account }.map { mapOf("name" to it.to.name, "account" to it.to.name) }
        }
        route("POST", "/app/v3/device/share/device/cancel") { c ->
            val ids = ids(c)
            if (!shares.removeAll { it.device.iotId in ids && (it.owner === c.account || it.to === c.account) })
                throw ApiError(10404, "no such share")
            true
        }
    }

    private fun home(c: CloudServer.Call, maxRole: Int = 2): Homes.Home {
        val id = c.int("home_id")
        val h = homes.firstOrNull { it.id == id && it.member(c.account) != null } ?: throw ApiError(10404, "home not found")
        if (h.member(c.account)!!.role > maxRole) throw ApiError(10403, "no permission")
        return h
    }

    private fun member(h: Homes.Home, c: CloudServer.Call): Homes.Member {
        val id = c.int("member_id")
        return h.members.firstOrNull { it.account.id == id } ?: throw ApiError(10404, "member not found")
    }

    private fun account(name: String) = runCatching { server.accounts.byName(name.trim()) }.getOrNull()
        ?: throw ApiError(10404, "account not registered")

    private fun roomIds(c: CloudServer.Call, h: Homes.Home) = (c.params["room_ids"] as? List<*>)
        ?.map { (it as Number).toInt() }?.filter { id -> h.rooms.any { it.id == id } }

    private fun invite(c: CloudServer.Call, h: Homes.Home, to: String?, code: String?) {
        val role = c.opt("role")?.toDouble()?.toInt()?.coerceIn(1, 2) ?: 2
        invites += Invite(++ids, h, to, code, role, roomIds(c, h) ?: h.rooms.map { it.id })
    }

    private fun handOver(h: Homes.Home, to: Homes.Member): Boolean {
        h.members.removeAll { it.account === h.owner }
        h.owner = to.account
        to.role = 0
        return true
    }

    private fun ids(c: CloudServer.Call) = c.params.values.filterIsInstance<List<*>>().flatten().map { it.toString() }
        .ifEmpty { throw ApiError(10400, "missing parameter: iotids") }

    private fun json(m: Homes.Member) = mapOf("member_id" to m.account.id, "name" to m.name, "account" to m.account.name,
        "avatar" to null, "role" to m.role, "room_ids" to m.roomIds)

    private fun json(d: Homes.Device, from: Accounts.Account?) = mapOf("iotid" to d.iotId, "name" to d.nickName,
        "image" to null, "share_username" to from?.name)

    companion object {
        val LOCATION = listOf("location_key", "country_name", "province_name", "city_name")
        const val CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    }
}
