// Stand-in for the app's cloud HTTP API (the hosts behind the Retrofit services of lib/api/*/api):
// a small working server on 127.0.0.1 that keeps accounts, homes, rooms and devices in memory.
package com.belderix.stub.cloud

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * The cloud stand-in. `CloudServer().start()` listens on 127.0.0.1 at a free port ([port], [baseUrl]);
 * `CloudServer(8080)` at a given one. State lives in memory until [close].
 *
 * Envelope: every API answer is HTTP 200 with the JSON body `{"code": Int, "message": String, "data": ...}`.
 * The services return raw ResponseBody/BaseResponse and the callers read `state.code`, `state.message`
 * and `data` (a JSON string parsed again into TokenBean, CheckAccountExistBean, RoomListBean, ...), so
 * the error must travel in the body, not as an HTTP status. Success is [OK] = 200: the error codes the
 * app tests are HTTP statuses plus 10000 (10401/10403 drop the token in mxapp.http.CustomizeFilter,
 * 10404 "gone" in the scene and About pages), and GroupBridgeJsApi reports success to H5 as 200.
 * Lists come as `data = {"list": [...], "page": {"page_no", "page_size", "total"}}` (RoomInfoFragment
 * reads data.page.total, fromJsonMXList the list). Acknowledgements carry `data = true`.
 *
 * A request acts for the account whose token it carries: header `Authorization` (with or without
 * "Bearer "), header `token`/`access_token`, or a `token` query parameter.
 */
class CloudServer(port: Int = 0) : Closeable {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    private val routes = HashMap<String, (Call) -> Any?>()
    internal val accounts = Accounts(this)
    internal val homes = Homes(this)
    private val sharing = Sharing(this)
    internal val bta = Bta(this)
    internal val ota = Ota(this)
    internal val recovery = Recovery(this)
    internal val feedback = Feedback()
    internal val files = HashMap<String, ByteArray>()
    internal val scenes = Scenes(this)
    private val lightScenes = LightScenes(homes)
    internal val smartHome = SmartHome(this)
    internal val rooms = Rooms(this)
    internal val groups = Groups(homes)
    internal val pair = PairCloud(this)
    private val devices = Devices(this)

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    init {
        accounts.register(::route)
        homes.register(::route)
        sharing.register(::route)
        bta.register(::route)
        ota.register(::route)
        recovery.register(::route)
        feedback.register(::route)
        smartHome.register(::route)
        scenes.register(::route)
        lightScenes.register(::route)
        rooms.register(::route)
        groups.register(::route)
        pair.register(::route)
        devices.register(::route)
        http.createContext("/") { ex -> try { serve(ex) } finally { ex.close() } }
    }

    fun start(): CloudServer = apply { http.start() }
    override fun close() = http.stop(0)

    /** The last verification code "sent" to [account] (phone or e-mail), as an SMS/mail would show it. */
    fun lastCode(account: String): String? = synchronized(this) { accounts.codes[account]?.code }

    /** Binds a device to [account]'s home, standing for the pairing bind call; returns its iotId. */
    fun bindDevice(account: String, productKey: String, name: String, roomId: Int? = null): String =
        synchronized(this) { homes.bind(accounts.byName(account), productKey, name, roomId) }

    /** The feedback sent so far: its fields (content, product_key, ...) and the sender's account. */
    fun feedbacks(): List<Map<String, Any?>> = synchronized(this) { feedback.sent.toList() }

    /** Publishes firmware [version] for every device of [productKey] (served by /app/v3/ota/newVersion); [required] ones upgrade without asking. */
    fun publishFirmware(productKey: String, version: String, remark: String = "", required: Boolean = false) =
        synchronized(this) { ota.publishFirmware(productKey, version, remark, required) }

    /** Saves [rule] (DeviceRuleBean fields: config_propertys, groups, one_click, ...) as [iotId]'s data to restore. */
    fun saveDeviceRule(iotId: String, rule: Map<String, Any?>) = synchronized(this) { recovery.save(iotId, rule) }
    fun recoveryWritten(iotId: String) = synchronized(this) { recovery.written(iotId) }

    /** Gives device [iotId] a product category (gateways 1401xx/1403xx, Matter-able 1001xx/1003xx) and a BLE MAC. */
    fun setDeviceKind(iotId: String, categoryId: Int, mac: String? = null) = synchronized(this) {
        homes.homes.flatMap { it.devices }.first { it.iotId == iotId }.let { it.categoryId = categoryId; it.mac = mac }
    }

    /** A device's config properties as the app set them (identifier to value, "extend_rule.<type>" to its extend rule). */
    fun deviceConfig(iotId: String): Map<String, Any?> = synchronized(this) { scenes.configs[iotId].orEmpty().toMap() }

    /** Adds a favourite one-click scene with [actions] (scene action items) to [account]'s home; returns its scene_id. */
    fun addScene(account: String, name: String, actions: List<Map<String, Any?>>): Int =
        addScene(account, mapOf("name" to name, "scene_type" to "one_click", "actions" to actions, "favorite" to true))
    /** Adds a scene (SceneBean fields as a JSON map) to [account]'s home, as saved by a scene editor; returns its scene_id. */
    fun addScene(account: String, scene: Map<String, Any?>): Int = synchronized(this) { scenes.add(homes.of(accounts.byName(account)), scene) }

    /** The id of [account]'s home (made at registration). */
    fun homeId(account: String): Int = synchronized(this) { homes.of(accounts.byName(account)).id }

    internal fun route(method: String, path: String, handler: (Call) -> Any?) { routes["$method $path"] = handler }

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path
        if (path.startsWith("$DOC_PATH/")) return send(ex, 200, "text/html", accounts.docPage(path.substringAfterLast('/')))
        files[path]?.let { return send(ex, 200, "application/octet-stream", it) }
        val answer = try {
            val handler = routes["${ex.requestMethod} $path"] ?: throw ApiError(10404, "no such API: ${ex.requestMethod} $path")
            val data = synchronized(this) { handler(Call(ex)) }
            mapOf("code" to OK, "message" to "success", "data" to data)
        } catch (e: ApiError) {
            mapOf("code" to e.code, "message" to e.message)
        } catch (e: RuntimeException) {
            mapOf("code" to 10500, "message" to "server error: $e")
        }
        send(ex, 200, "application/json", gson.toJson(answer))
    }

    private fun send(ex: HttpExchange, status: Int, type: String, body: String) = send(ex, status, type, body.toByteArray())

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", "$type; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** One request: its parameters (JSON body fields, then query parameters) and the caller's token. */
    inner class Call(ex: HttpExchange) {
        val params: Map<String, Any?>
        val token: String?

        init {
            val query = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
                val kv = it.split('=', limit = 2)
                dec(kv[0]) to dec(kv.getOrElse(1) { "" })
            }
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val body: Map<String, Any?> = if (text.isBlank()) emptyMap() else
                gson.fromJson(text, object : TypeToken<Map<String, Any?>>() {}.type) ?: emptyMap()
            params = query + body
            val auth = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            token = listOf(auth, ex.requestHeaders.getFirst("token"), ex.requestHeaders.getFirst("access_token"),
                query["token"]).firstOrNull { !it.isNullOrBlank() }
        }

        /** A text parameter, absent when missing or blank. */
        fun opt(vararg keys: String): String? = keys.firstNotNullOfOrNull { k ->
            params[k]?.let { if (it is Double && it % 1.0 == 0.0) it.toLong().toString() else it.toString() }
                ?.takeIf { it.isNotBlank() }
        }

        fun str(vararg keys: String): String = opt(*keys) ?: throw ApiError(10400, "missing parameter: ${keys[0]}")
        fun int(vararg keys: String): Int = str(*keys).toDoubleOrNull()?.toInt() ?: throw ApiError(10400, "not a number: ${keys[0]}")
        fun optInt(key: String, default: Int): Int = opt(key)?.toDoubleOrNull()?.toInt() ?: default

        /** The account this request acts for; 10401 when the token is missing or unknown. */
        internal val account: Accounts.Account get() = accounts.byToken(token) ?: throw ApiError(10401, "not logged in")

        private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")
    }

    companion object {
        const val OK = 200
        internal const val DOC_PATH = "/help/doc"
        internal val gson = GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    }
}

/** A refused request: answered as `{"code": code, "message": message}`. */
class ApiError(val code: Int, override val message: String) : RuntimeException(message)

/** One page of [all] as the list endpoints answer it. */
internal fun page(call: CloudServer.Call, all: List<Any>): Map<String, Any> {
    val no = call.optInt("page_no", 1).coerceAtLeast(1)
    val size = call.optInt("page_size", 20).coerceAtLeast(1)
    val list = all.drop((no - 1) * size).take(size)
    return mapOf("list" to list, "page" to mapOf("page_no" to no, "page_size" to size, "total" to all.size))
}
