/*
 * Runs a scene passed in as the first parameter through SceneUtil.executeScene, then handles the
 * result callback on a new IO coroutine. The callback's code picks the branch: code 0 records an
 * execute-error event, and any other code pushes each collected item's properties to its device.
 * Both repositories are built lazily on globalScope and are shared by every later call.
 */
package com.belderix.mxapp.page.scene

import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib.api.scene.api.SceneRepository
import com.belderix.lib_router_api.IProvider
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.page.scene.utils.SceneUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Description: 场景提供者
 */
class SceneManagerProvider : IProvider() {
    private val deviceRepository: DeviceRepository by lazy {
        DeviceRepository(globalScope)
    }
    private val sceneRepository: SceneRepository by lazy {
        SceneRepository(globalScope)
    }

    override fun provide(event: String?, vararg param: Any?): Any? {
        // Any call without a SceneBean as the first parameter does nothing.
        if (param.isNotEmpty() && param[0] is SceneBean) {
            val sceneBean = param[0] as SceneBean
            SceneUtil.executeScene(sceneBean) { code, collectList ->
                CoroutineScope(Dispatchers.IO).launch {
                    // Code 0 (mesh not connected) records the execute-error event; code 1 sets the
                    // cloud-only actions (devices without a mesh uuid) through the cloud.
                    if (code == 0) {
                        sceneRepository.addExecuteErrorEvent(
                            deviceRepository,
                            sceneBean,
                            collectList
                        )
                    } else collectList?.forEach { item ->
                        val items = item.params.propertys.orEmpty().filter { it.value != null }.associate { it.identifier to it.value!! }
                        // Null property values are dropped, so an item with properties a=1 and
                        // b=null sends items {a=1} for its iotid.
                        deviceRepository.setProperties(mapOf("iotid" to item.params.iotid!!, "items" to items))
                    }
                }
            }
        }
        // Always null, because the scene runs asynchronously and no result exists yet when this
        // returns.
        return null
    }
}
