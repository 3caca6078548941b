// Stand-in for the app-release and firmware endpoints of the app's cloud (lib/api/mine/api/MineAPI.kt
// checkAppVersion; DeviceAPIService getOtaUpgradeInfoV3 / updateOTAVersion) and the files they point at.
package com.belderix.stub.cloud

import java.security.MessageDigest

/**
 * The latest app release ([app]) and, per product key, the latest firmware ([publishFirmware]).
 * A device's firmware version starts at [FIRST_VERSION] and changes through /app/v1/device/version/update.
 * Files are served raw under /files/ (the APK and each firmware image, an image being the text
 * "MXFW <version>\n" and a small body).
 */
internal class Ota(private val server: CloudServer) {
    class Release(val version: String, val versionCode: Long, val upgradeType: Int, val remark: String)
    class Firmware(val version: String, val remark: String, val url: String, val md5: String)

    var app = Release("9.9.0", 990, 0, "A newer app")
    private val firmware = HashMap<String, Firmware>()
    private val versions = HashMap<String, String>()

    fun publishFirmware(productKey: String, version: String, remark: String) {
        val bytes = ("MXFW $version\n" + "firmware of $productKey ".repeat(64)).toByteArray()
        val path = "/files/$productKey-$version.bin"
        server.files[path] = bytes
        val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        firmware[productKey] = Firmware(version, remark, server.baseUrl + path, md5)
    }

    fun register(route: (String, String, (CloudServer.Call) -> Any?) -> Unit) {
        route("GET", "/app/v3/app/version") { _ ->
            server.files["/files/app-${app.version}.apk"] = "apk ${app.version}".toByteArray()
            mapOf("version" to app.version, "version_code" to app.versionCode, "upgrade_type" to app.upgradeType,
                "remark" to app.remark, "content" to app.remark, "url" to "${server.baseUrl}/files/app-${app.version}.apk")
        }
        route("GET", "/app/v3/ota/newVersion") { c ->
            val d = server.homes.device(c).second
            val current = versions[d.iotId] ?: FIRST_VERSION
            val f = firmware[d.productKey]?.takeIf { it.version != current } ?: return@route null
            mapOf("ota_type" to 1, "need_app_confirm" to true, "current_version" to current, "version" to f.version,
                "upgrade_type" to "1", "remark" to f.remark, "oss_url" to f.url, "sign" to f.md5)
        }
        route("PUT", "/app/v1/device/version/update") { c ->
            versions[server.homes.device(c).second.iotId] = c.str("version")
            true
        }
    }

    companion object {
        const val FIRST_VERSION = "1.0.0"
    }
}
