package com.belderix.lib.api.device.bean

/** A device's firmware update (/app/v3/ota/newVersion); the bin is at oss_url, its md5 in sign. */
data class DeviceOtaV3Bean(
    val ota_type: Int = 0,
    val need_app_confirm: Boolean = false,
    val current_version: String = "",
    val version: String = "",
    val upgrade_type: String = "",
    val remark: String? = null,
    val oss_url: String = "",
    val sign: String = "",
)
