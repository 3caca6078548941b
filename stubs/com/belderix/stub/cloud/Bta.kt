// Stand-in for the living-platform endpoints of the older (bta) version: homes, weather, the product
// catalogue used by device discovery, the home's mesh network keys, gateways and virtual-device binding.
package com.belderix.stub.cloud

import java.util.UUID

/**
 * Requests come from the Aliyun API client stand-in (POST, JSON body, token header) and act for the
 * account of the token. Homes are the accounts' homes of [Homes]; lists answer `{"data": [...], "total"}`.
 * [products] is the catalogue (productKey, productId, name, image, netType, linkType, nodeType). A home's
 * elements are its devices in the order reorder leaves them (bind order at first), with the asked properties
 * they hold; the weather is worked out from the home's location id as SmartHome does from a place; a device's
 * shadow (/thing/properties/get) is its properties.
 */
internal class Bta(private val server: CloudServer) {
    val products = mutableListOf(
        product("a1MeshLight", 3808466, "Mesh light", "NET_BT", "mesh", "DEVICE"),
        product("a1MeshGateway", 5005926, "Mesh gateway", "NET_WIFI", "wifi_mesh", "GATEWAY"),
    )
    private val locations = HashMap<Int, String>()
    private val netKeys = HashMap<Int, String>()
    private val order = HashMap<Int, MutableList<String>>()
    private val current = HashMap<Int, Int>()

    fun register(route: (String, String, (CloudServer.Call) -> Any?) -> Unit) {
        route("POST", "/living/home/query") { c -> list(server.homes.homes.filter { it.owner === c.account }.map { json(it, c) }) }
        route("POST", "/living/home/get") { c -> json(home(c), c) }
        route("POST", "/living/home/current/update") { c -> current[c.account.id] = home(c).id; true }
        route("POST", "/living/home/delete") { c -> server.homes.homes.remove(home(c)) }
        route("POST", "/living/home/element/query") { c ->
            val h = home(c)
            val wanted = (c.params["propertyIdentifiers"] as? List<*>).orEmpty()
            val all = elements(h).mapIndexed { i, d -> mapOf("elementId" to d.iotId, "elementType" to "DEVICE", "iotId" to d.iotId, "nickName" to d.nickName,
                "productKey" to d.productKey, "productName" to d.productName, "status" to 1, "order" to i,
                "propertyList" to d.props.filterKeys { it in wanted }.map { (k, v) -> mapOf("identifier" to k, "value" to v) }) }
            val size = c.optInt("pageSize", 20).coerceAtLeast(1)
            mapOf("data" to all.drop((c.optInt("pageNo", 1).coerceAtLeast(1) - 1) * size).take(size), "total" to all.size)
        }
        route("POST", "/living/home/element/reorder") { c ->
            val h = home(c)
            val ids = elements(h).map { it.iotId }.toMutableList()
            val id = c.str("elementId")
            if (!ids.remove(id)) throw ApiError(10404, "element not found")
            ids.add(c.int("targetOrder").coerceIn(0, ids.size), id)
            order[h.id] = ids
            true
        }
        route("POST", "/thing/properties/get") { c ->
            val id = c.str("iotId")
            server.homes.homes.filter { it.member(c.account) != null }.flatMap { it.devices }.firstOrNull { it.iotId == id }?.props
                ?: throw ApiError(10404, "device not found")
        }
        route("POST", "/living/home/create") { c ->
            server.homes.create(c.account).also { it.name = c.str("name") }.id.toString()
        }
        route("POST", "/living/home/update") { c ->
            val h = home(c)
            c.opt("name")?.let { h.name = it }
            c.opt("locationId")?.let { locations[h.id] = it }
            true
        }
        route("POST", "/living/weather/current/get") { c ->
            val location = locations[home(c).id] ?: throw ApiError(10404, "home has no location")
            val (_, weather, temperature) = SmartHome.weatherAt(location)
            mapOf("locationId" to location, "temperature" to temperature, "weather" to weather)
        }
        route("POST", "/living/product/support/list") { c -> list(products.map { it - "productId" - "netType" - "linkType" - "nodeType" }) }
        route("POST", "/living/product/info") { c ->
            val pk = c.str("productKey")
            products.firstOrNull { it["productKey"] == pk } ?: throw ApiError(10404, "unknown product $pk")
        }
        route("POST", "/living/mesh/network/get") { c ->
            val h = home(c)
            mapOf("netKey" to netKeys.getOrPut(h.id) { UUID.randomUUID().toString().replace("-", "").uppercase() })
        }
        route("POST", "/living/gateway/list") { c ->
            val gateways = products.filter { it["nodeType"] == "GATEWAY" }.map { it["productKey"] }
            list(server.homes.of(c.account).devices.filter { it.productKey in gateways }
                .map { mapOf("iotId" to it.iotId, "productKey" to it.productKey, "deviceName" to it.nickName) })
        }
        route("POST", "/living/virtual/qrcode/bind") { c ->
            val pk = c.str("productKey")
            val p = products.firstOrNull { it["productKey"] == pk } ?: throw ApiError(10404, "unknown product $pk")
            mapOf("iotId" to server.homes.bind(c.account, pk, p["name"] as String, null))
        }
    }

    private fun home(c: CloudServer.Call): Homes.Home {
        val id = c.int("homeId")
        return server.homes.homes.firstOrNull { it.id == id && it.owner === c.account } ?: throw ApiError(10404, "home not found")
    }

    private fun json(h: Homes.Home, c: CloudServer.Call) = mapOf("homeId" to h.id.toString(), "name" to h.name, "locationId" to locations[h.id],
        "isCurrentHome" to (current[c.account.id] == h.id))

    /** The home's devices, in the saved order, then the others in bind order. */
    private fun elements(h: Homes.Home) = h.devices.sortedBy { d -> order[h.id]?.indexOf(d.iotId)?.takeIf { it >= 0 } ?: Int.MAX_VALUE }
    private fun list(all: List<Any>) = mapOf("data" to all, "total" to all.size)
    private fun product(pk: String, id: Int, name: String, net: String, link: String, node: String) = mapOf(
        "productKey" to pk, "productId" to id.toString(), "name" to name, "image" to "https://img.invalid/$pk.png",
        "netType" to net, "linkType" to link, "nodeType" to node)
}
