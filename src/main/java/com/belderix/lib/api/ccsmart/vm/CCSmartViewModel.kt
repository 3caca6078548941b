/*
 * Loads and saves a central-control panel's device, scene and group lists through
 * CCSmartRepository, each call wrapped in launchFlow.
 */
package com.belderix.lib.api.ccsmart.vm

import com.belderix.lib.api.ccsmart.api.CCSmartRepository
import com.belderix.lib.api.ccsmart.enum_.CCSmartEnum
import com.belderix.lib_http.vm.BaseViewModel

/** The central-control panel [iotId]'s lists; type 0 shown, 1 hidden. */
class CCSmartViewModel : BaseViewModel() {
    private val repository by lazy { CCSmartRepository() }

    fun getDeviceList(iotId: String, type: Int) = launchFlow { repository.findList(CCSmartEnum.DEVICE.kind, iotId, type) }
    fun getSceneList(iotId: String, type: Int) = launchFlow { repository.findList(CCSmartEnum.SCENE.kind, iotId, type) }
    fun getGroupList(iotId: String, type: Int) = launchFlow { repository.findList(CCSmartEnum.GROUP.kind, iotId, type) }

    /**
     * The list kind goes in as "type", e.g. SCENE with ids [3, 5] gives {"iotid": iotId, "type":
     * "scene", "ids": [3, 5]}; the list order is the shown order.
     */
    fun update(listType: CCSmartEnum, iotId: String, ids: List<Any>) =
        launchFlow { repository.update(mapOf("iotid" to iotId, "type" to listType.kind, "ids" to ids)) }
}
