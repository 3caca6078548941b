// Stand-in for the pairing endpoints of the app's cloud (lib/api/pair/api/AppPairAPI.kt): the product
// catalogue, pairing guides, mesh addresses, the Ali pairing cipher, binding and replacing devices, and
// the success page's save.
package com.belderix.stub.cloud

import com.belderix.sdk.mesh.MXMesh
import java.security.MessageDigest

/**
 * The catalogue is [products] (first category, second category, product fields as ProductInfo reads them);
 * a product key is the 8 hex digits a mesh uuid carries (bytes 6..3). Bound devices join the caller's home
 * in [Homes] (its default room unless a room is given) with the properties of their product's definition, each
 * valued as its node (in [MXMesh]) reports that attribute (little-endian), else 0; each node gets the next free
 * mesh address of the home, or the replaced device's. Replacing keeps the old device's iotId, name and room and takes the new
 * node's uuid, product and address; the replace rule is what the old node held: its groups, the rules of the
 * home's scenes on it and its config properties. A gateway (category 1401xx/1403xx) of the caller's homes is
 * restored by the last 8 hex digits of its MAC and leaves its home; one of another home fails (11009), an
 * unknown one is offline (11002).
 * The Ali pairing cipher is the key the cloud and an Ali BLE device both derive from what the app sends in
 * `params.deviceInfoForCipher`: the first 16 bytes of SHA-256 over cipherType, productKey, productId, random
 * and deviceName (those given) joined by ',', as hex.
 */
internal class PairCloud(private val server: CloudServer) {
    private val homes get() = server.homes

    /** [properties]: the product's definition, each property's identifier to the mesh attribute type its node reports it as. */
    class Product(val category: String, val sub: String, val productKey: String, val name: String, val linkTypeId: Int,
                  val cloudPlatform: Int = 1, val productId: Int = 0, val isPresetScene: Boolean = false, val categoryId: Int = 0,
                  val properties: Map<String, String> = emptyMap())

    val products = mutableListOf(
        Product("Lighting", "Mesh lights", "0000a001", "Mesh light", 9, productId = 40961, isPresetScene = true, categoryId = 100101,
            properties = mapOf("powerstate" to "0100")),
        Product("Electrical", "Wi-Fi plugs", "0000b001", "Wi-Fi plug", 3, productId = 45057, categoryId = 120101),
        Product("Electrical", "Wi-Fi plugs", "0000b002", "Genie plug", 4, productId = 45058, categoryId = 120101),
        Product("Electrical", "Wi-Fi plugs", "0000b003", "Fog plug", 5, cloudPlatform = 2, productId = 45059, categoryId = 120101),
    )
    /** Mesh address of each bound device, by iotId. */
    val addresses = HashMap<String, Int>()

    private fun product(key: String) = products.firstOrNull { it.productKey == key } ?: throw ApiError(10404, "product not found")

    private fun json(p: Product) = mapOf("productKey" to p.productKey, "name" to p.name, "image" to "", "linkTypeId" to p.linkTypeId,
        "cloudPlatform" to p.cloudPlatform, "productId" to p.productId, "isPresetScene" to p.isPresetScene, "categoryId" to p.categoryId)

    private fun nextAddress(h: Homes.Home) = (h.devices.mapNotNull { addresses[it.iotId] }.maxOrNull() ?: 1) + 1

    /** The mesh address of [d] of home [h] (the next free one until it has one). */
    fun address(h: Homes.Home, d: Homes.Device) = addresses.getOrPut(d.iotId) { nextAddress(h) }

    /** The link type of a product: the catalogue's, else a Belderix mesh product (9). */
    fun linkType(productKey: String) = products.firstOrNull { it.productKey == productKey }?.linkTypeId ?: 9

    fun register(route: (String, String, (CloudServer.Call) -> Any?) -> Unit) {
        route("GET", "/app/v3/category/product/info") { _ ->
            products.groupBy { it.category }.entries.mapIndexed { i, (name, ps) ->
                mapOf("categoryId" to i + 1, "name" to name, "categorys" to ps.groupBy { it.sub }.entries.mapIndexed { j, (sub, list) ->
                    mapOf("categoryId" to (i + 1) * 100 + j + 1, "name" to sub, "products" to list.map(::json))
                })
            }
        }
        route("GET", "/app/v1/product/bindGuide") { c ->
            val p = product(c.str("product_key"))
            mapOf("image" to "", "content" to "Power ${p.name} on 3 times until it blinks.", "help_image" to "")
        }
        route("GET", "/app/v3/device/mesh/address") { c ->
            val h = homes.of(c.account)
            if (c.opt("iotid") == null) nextAddress(h) else address(h, homes.device(c).second)
        }
        route("POST", "/app/v3/device/bind") { c ->
            val p = product(c.str("product_key"))
            val iotId = homes.bind(c.account, p.productKey, p.name, null)
            val d = homes.of(c.account).devices.first { it.iotId == iotId }
            c.opt("uuid")?.let { d.uuid = it }
            val reported = MXMesh.nodes[d.uuid]?.attrs.orEmpty()
            p.properties.forEach { (id, type) -> d.props[id] = reported[type]?.foldIndexed(0) { i, n, b -> n or ((b.toInt() and 0xFF) shl 8 * i) } ?: 0 }
            d.mac = c.opt("mac")
            addresses[iotId] = c.opt("mesh_address")?.toDouble()?.toInt() ?: nextAddress(homes.of(c.account))
            mapOf("iotId" to iotId)
        }
        route("POST", "/awss/cipher/get") { c ->
            val info = (c.params["params"] as? Map<*, *>)?.get("deviceInfoForCipher") as? Map<*, *>
                ?: throw ApiError(10400, "missing parameter: deviceInfoForCipher")
            val p = product(info["productKey"].toString())
            val fields = listOf(info["cipherType"], p.productKey, info["productId"], info["random"] ?: throw ApiError(10400, "missing parameter: random"), info["deviceName"])
            MessageDigest.getInstance("SHA-256").digest(fields.filterNotNull().joinToString(",").toByteArray()).copyOf(16).joinToString("") { "%02X".format(it) }
        }
        route("GET", "/app/v3/device/replace/rule") { c ->
            val (h, d) = homes.device(c)
            val config = server.scenes.configs[d.iotId].orEmpty()
            server.scenes.rules(h, d.iotId) + mapOf("groups" to server.groups.addresses(h, d.iotId),
                "config_propertys" to config.filterKeys { !it.startsWith("extend_rule.") }.map { mapOf("identifier" to it.key, "value" to it.value) },
                "extend_rule" to config.filterKeys { it.startsWith("extend_rule.") }.values.toList(),
                "room_address" to h.rooms.first { it.id == d.roomId }.address)
        }
        route("POST", "/app/v3/device/replace") { c ->
            val h = homes.of(c.account)
            val old = h.devices.firstOrNull { it.iotId == c.str("replaced_iotid") } ?: throw ApiError(10404, "device not found")
            val p = product(c.str("product_key"))
            val new = Homes.Device(old.iotId, p.productKey, p.name, old.nickName, old.roomId).also {
                it.id = old.id; it.uuid = c.str("uuid")
            }
            h.devices[h.devices.indexOf(old)] = new
            c.opt("mesh_address")?.let { addresses[old.iotId] = it.toDouble().toInt() }
            true
        }
        route("POST", "/app/v3/device/gateway/restore") { c ->
            val pk = c.str("product_key")
            val name = c.str("device_name").lowercase()
            val (h, d) = homes.homes.firstNotNullOfOrNull { h -> h.devices.firstOrNull { d -> d.productKey == pk && d.categoryId / 100 in listOf(1401, 1403) &&
                d.mac.orEmpty().replace(":", "").lowercase().endsWith(name) }?.let { h to it } } ?: throw ApiError(11002, "gateway offline")
            if (h.member(c.account) == null) throw ApiError(11009, "gateway restore failed")
            h.devices.remove(d)
            true
        }
        route("POST", "/app/v3/device/pair/success") { c ->
            val h = homes.of(c.account)
            (c.params["devices"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().forEach { item ->
                val d = h.devices.firstOrNull { it.iotId == item["iotid"] } ?: throw ApiError(10404, "device not found")
                (item["nick_name"] as? String)?.let { d.nickName = it }
                (item["room_id"] as? Number)?.toInt()?.let { id -> if (h.rooms.any { it.id == id }) d.roomId = id }
            }
            true
        }
    }
}
