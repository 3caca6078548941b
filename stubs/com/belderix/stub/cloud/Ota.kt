// Stand-in for the app-release and firmware endpoints of the app's cloud (lib/api/mine/api/MineAPI.kt
// checkAppVersion; DeviceAPIService getOtaUpgradeInfoV3 / updateOTAVersion) and the files they point at.
package com.belderix.stub.cloud

import java.security.MessageDigest

/**
 * The latest app release ([app]) and, per product key, the latest firmware ([publishFirmware]).
 * A device's firmware version starts at [FIRST_VERSION] and changes through /app/v1/device/version/update.
 * A device's update is ota_type 2 (the app upgrades it over the mesh) for a mesh product (link type 7 and up),
 * else 1 (the cloud does); upgrade_type "2" when the firmware was published as required, else "1".
 * Files are served raw under /files/ (the APK and each firmware image, an image being the text
 * "MXFW <version>\n" and a small body).
 */
internal class Ota(private val server: CloudServer) {
    class Release(val version: String, val versionCode: Long, val upgradeType: Int, val remark: String)
    class Firmware(val version: String, val remark: String, val url: String, val md5: String, val required: Boolean)

    var app = Release("9.9.0", 990, 0, "A newer app")
    private val firmware = HashMap<String, Firmware>()

    /** The firmware [d] can update to, if newer than what it runs. */
    fun update(d: Homes.Device) = firmware[d.productKey]?.takeIf { it.version != d.firmwareVersion }

    fun publishFirmware(productKey: String, version: String, remark: String, required: Boolean) {
        val bytes = ("MXFW $version\n" + "firmware of $productKey ".repeat(64)).toByteArray()
        val path = "/files/$productKey-$version.bin"
        server.files[path] = bytes
        val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        firmware[productKey] = Firmware(version, remark, server.baseUrl + path, md5, required)
    }

    fun register(route: (String, String, (CloudServer.Call) -> Any?) -> Unit) {
        route("GET", "/app/v3/app/version") { _ ->
            server.files["/files/app-${app.version}.apk"] = "apk ${app.version}".toByteArray()
            mapOf("version" to app.version, "version_code" to app.versionCode, "upgrade_type" to app.upgradeType,
                "remark" to app.remark, "content" to app.remark, "url" to "${server.baseUrl}/files/app-${app.version}.apk")
        }
        route("GET", "/app/v3/ota/newVersion") { c ->
            val d = server.homes.device(c).second
            val f = update(d) ?: return@route null
            mapOf("ota_type" to if (server.pair.linkType(d.productKey) >= 7) 2 else 1, "need_app_confirm" to true, "current_version" to d.firmwareVersion,
                "version" to f.version, "upgrade_type" to if (f.required) "2" else "1", "remark" to f.remark, "oss_url" to f.url, "sign" to f.md5)
        }
        route("PUT", "/app/v1/device/version/update") { c ->
            server.homes.device(c).second.firmwareVersion = c.str("version")
            true
        }
    }

    companion object {
        const val FIRST_VERSION = "1.0.0"
    }
}
