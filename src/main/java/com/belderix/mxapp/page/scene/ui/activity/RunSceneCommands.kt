package com.belderix.mxapp.page.scene.ui.activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.SceneBean

/**
 * executes the scene: apiType 0 runs it through `executeScene`, otherwise each
 * [deviceItems] entry carries its own property payload and gets a direct
 * `setProperties` call. Both branches run while the lifecycle is at
 * least [Lifecycle.State.CREATED].
 */
internal suspend fun SceneManagerActivity.runSceneCommands(
    apiType: Int,
    sceneBean: SceneBean,
    deviceItems: List<ItemsBean>?,
) {
    // With CREATED the block starts once and is cancelled only when the activity is destroyed.
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        if (apiType == 0) {
            viewModel.executeScene(sceneBean.scene_id).collect(ExecuteSceneResultCollector)
            // Leaves the block so the per-device branch never runs for apiType 0.
            return@repeatOnLifecycle
        }
        deviceItems?.forEach { item ->
            val deviceParams = mutableMapOf<String, Any>()
            // A null property list sends an empty map, and a null value throws
            // NullPointerException.
            item.params.propertys?.forEach { property ->
                deviceParams[property.identifier] = property.value!!
            }
            // Devices are sent one after another, and a null iotid throws and stops the remaining
            // devices.
            deviceVM.setProperties(item.params.iotid!!, deviceParams)
                .collect(SetPropertiesResultCollector)
        }
    }
}
