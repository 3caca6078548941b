/*
 * Persists home-screen settings in the MMKV store with ID "home": a guide-shown flag, a location
 * string, a region-chosen flag and three default group addresses. Each getter returns a fixed
 * default when its key was never written: false for the flags and an empty string for the
 * location.
 */
package com.belderix.mxapp.base.utils

object HomeSPManager {

    //记录首页引导页显示情况
    private const val HOME_GUIDE = "home.guide"

    //当前选择地区
    private const val LOCATION_INFO = "location.info"

    //名称选择区域编码
    private const val SELECT_CODE_STATE = "select.region.state"

    //默认定义的群组地址
    private const val GROUP = "group"
    private const val LIGHT_GROUP = "light.group"
    private const val SWITCH_GROUP = "switch.group"

    /**
     * Opened on first use by any accessor, then shared by all of them.
     */
    private val mmkv by lazy {
        SharedPrefsUtils.get("home")
    }

    fun saveHomeGuideShowState(hasShow: Boolean) {
        mmkv.encode(HOME_GUIDE, hasShow)
    }

    fun getHomeGuideShowState(): Boolean {
        return mmkv.decodeBool(HOME_GUIDE, false)
    }

    fun saveLocationInfo(info: String) {
        mmkv.encode(LOCATION_INFO, info)
    }

    fun getLocationInfo(): String {
        // The generic read extension needs SharedPrefsUtils in scope, hence with; the String
        // default selects decodeString.
        return with(SharedPrefsUtils) { mmkv.read(LOCATION_INFO, "") }
    }

    /**
     * 描述: 记录是否选取过region
     */
    fun saveSelectRegionCodeState() {
        mmkv.encode(SELECT_CODE_STATE, true)
    }

    fun getSelectRegionCodeState(): Boolean {
        return mmkv.decodeBool(SELECT_CODE_STATE, false)
    }


    /**
     * 描述: 记录默认群组地址
     * @param groupAddress：灯和插座群组地址
     */
    fun saveGroup(groupAddress: Int, lightGroupAddress: Int, switchGroupAddress: Int) {
        // All three addresses are written together, so saving one means passing the other two.
        mmkv.encode(GROUP, groupAddress)
        mmkv.encode(LIGHT_GROUP, lightGroupAddress)
        mmkv.encode(SWITCH_GROUP, switchGroupAddress)
    }

    fun getGroup():Int{
        // Without an explicit default, a missing key reads as MMKV's default of 0.
        return mmkv.decodeInt(GROUP)
    }
    fun getLightGroup():Int{
        return mmkv.decodeInt(LIGHT_GROUP)
    }
    fun getSwitchGroup():Int{
        return mmkv.decodeInt(SWITCH_GROUP)
    }
}
