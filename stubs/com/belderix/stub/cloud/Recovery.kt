// Stand-in for the home data recovery endpoints of the app's cloud (DeviceAPIService
// /app/v3/home/recovery/*): the rules and groups saved for each device of a home, served back so the
// app can write them to the devices again.
package com.belderix.stub.cloud

/**
 * A home's recovery: status 0 = nothing saved, 1 = saved data can be restored, 2 = a restore is under
 * way (after start, until completed). Each device's saved rule ([save]: DeviceRuleBean fields) and
 * whether it was written again (recovery_status 1, set by .../device/rule/written).
 */
internal class Recovery(private val server: CloudServer) {
    private val rules = HashMap<String, Map<String, Any?>>()
    private val written = HashSet<String>()
    private val started = HashSet<Int>()

    fun save(iotId: String, rule: Map<String, Any?>) { rules[iotId] = rule }

    fun register(route: (String, String, (CloudServer.Call) -> Any?) -> Unit) {
        route("GET", "/app/v3/home/recovery/status") { c ->
            val h = home(c)
            mapOf("recovery_status" to when { h.devices.none { it.iotId in rules } -> 0; h.id in started -> 2; else -> 1 })
        }
        route("GET", "/app/v3/home/recovery/device/list") { c ->
            val h = home(c)
            page(c, h.devices.filter { it.iotId in rules }.map { d ->
                mapOf("iotid" to d.iotId, "uuid" to d.uuid, "product_key" to d.productKey, "product_name" to d.productName,
                    "nick_name" to d.nickName, "room_id" to d.roomId, "room_name" to h.rooms.first { it.id == d.roomId }.name,
                    "recovery_status" to if (d.iotId in written) 1 else 0, "isGateWay" to false)
            })
        }
        route("POST", "/app/v3/home/recovery/start") { c ->
            val h = home(c)
            started += h.id
            written -= h.devices.map { it.iotId }.toSet()
            true
        }
        route("GET", "/app/v3/home/recovery/device/rule") { c -> rules[server.homes.device(c).second.iotId] ?: emptyMap<String, Any?>() }
        route("POST", "/app/v3/home/recovery/device/rule/written") { c -> written += server.homes.device(c).second.iotId; true }
        route("POST", "/app/v3/home/recovery/completed") { c -> started -= home(c).id; true }
    }

    private fun home(c: CloudServer.Call) = server.homes.homes.firstOrNull { it.id == c.int("home_id") && it.owner === c.account }
        ?: throw ApiError(10404, "home not found")

    /** Whether [iotId] was written again in the restore. */
    fun written(iotId: String) = iotId in written
}
