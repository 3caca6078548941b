package com.belderix.mxapp.base.utils

import android.content.Context
import com.belderix.mxapp.R

/**
 * The app's configuration: its name, icon and main colour, the environment, the mesh attribute
 * protocol (attrConfig, JSON; the app's asset [ATTR_CONFIG_ASSET] until another is saved) and the
 * home in use (kept with HomeManager's current home).
 */
object AppConfigManager {
    private const val ENV = "app.env"
    private const val ATTR_CONFIG = "app.attr.config"
    private const val HOME_ID = "home.use.id"
    private const val HOME_NK = "home.use.nk"
    private const val HOME_NAME = "home.use.name"
    private const val ATTR_CONFIG_ASSET = "mesh_attr_config.json"

    @get:JvmName("appColorResValue")
    val appColorRes: Int get() = R.color.app_primary
    fun getAppColorRes(): Int = appColorRes

    @get:JvmName("appNameValue")
    val appName: String get() = "MXApp"
    fun getAppName(): String = appName

    val appIconRes: Int get() = R.mipmap.ic_launcher
    val appRecord: String get() = ""

    @get:JvmName("attrConfigValue")
    var attrConfig: String?
        get() = SharedPrefsUtils.get().decodeString(ATTR_CONFIG, null)
        set(value) {
            SharedPrefsUtils.get().encode(ATTR_CONFIG, value)
        }
    fun getAttrConfig(): String? = attrConfig

    @get:JvmName("useHomeIdValue")
    var useHomeId: Int
        get() = HomeManager.CURRENT_HOME_ID
        set(value) {
            HomeManager.CURRENT_HOME_ID = value
            SharedPrefsUtils.get().encode(HOME_ID, value)
        }
    fun getUseHomeId(): Int = useHomeId

    var useHomeNetworkKey: String
        get() = HomeManager.CURRENT_HOME_NK
        set(value) {
            HomeManager.CURRENT_HOME_NK = value
            SharedPrefsUtils.get().encode(HOME_NK, value)
        }

    var useHomeName: String
        get() = SharedPrefsUtils.get().decodeString(HOME_NAME, "")!!
        set(value) {
            SharedPrefsUtils.get().encode(HOME_NAME, value)
        }

    /** Restores the home in use at start, and the mesh attribute protocol the app ships when none is saved. */
    fun init(context: Context) {
        HomeManager.CURRENT_HOME_ID = SharedPrefsUtils.get().decodeInt(HOME_ID, 0)
        HomeManager.CURRENT_HOME_NK = SharedPrefsUtils.get().decodeString(HOME_NK, "")!!
        if (attrConfig.isNullOrEmpty()) attrConfig = AssetsUtil.readJsonFromAssets(context, ATTR_CONFIG_ASSET)
    }

    fun saveEnv(buildType: String) {
        SharedPrefsUtils.get().encode(ENV, buildType)
    }

    fun getEnv(): String = SharedPrefsUtils.get().decodeString(ENV, "release")!!

    fun clearUseHomeData() {
        HomeManager.clearCurrentData()
        SharedPrefsUtils.get().encode(HOME_ID, 0)
        SharedPrefsUtils.get().encode(HOME_NK, "")
        SharedPrefsUtils.get().encode(HOME_NAME, "")
    }
}
