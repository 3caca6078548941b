package com.belderix.mxapp.base.utils

/** The mesh attribute protocol (JSON) of the home in use: the one the app keeps in AppConfigManager. */
object HomeAttrManager {
    @get:JvmName("attrConfigValue")
    val attrConfig: String? get() = AppConfigManager.attrConfig
    fun getAttrConfig(): String? = attrConfig
}
