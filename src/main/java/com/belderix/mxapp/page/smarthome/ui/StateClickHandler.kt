/*
 * Sends a tapped status entry, by its type code, to the fragment's alarm, light or OTA handler, or
 * opens the app state screen for local BLE.
 */
package com.belderix.mxapp.page.smarthome.ui

import com.belderix.lib.api.smart_home.bean.SmartHomeStatusBean
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.page.smarthome.consts.SmartHomeStateType

internal class StateClickHandler(private val fragment: SmartHomeFragment) : (Int, SmartHomeStatusBean) -> Unit {
    override fun invoke(position: Int, statusBean: SmartHomeStatusBean) {
        // A type matching none of the four codes does nothing, and the position is not read.
        when (statusBean.type) {
            SmartHomeStateType.ALARM.code -> fragment.clickAlarm(statusBean)
            SmartHomeStateType.LIGHT.code -> fragment.clickLight(statusBean)
            SmartHomeStateType.OTA.code -> fragment.clickOta()
            // requireContext throws if the fragment is detached when tapped.
            SmartHomeStateType.LOCAL_BLE.code ->
                MxRouter.build("/page_start/AppStateActivity").navigation(fragment.requireContext())
        }
    }
}
