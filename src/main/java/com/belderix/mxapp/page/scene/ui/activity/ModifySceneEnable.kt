/*
 * Sends the switch's checked state to the view model as the scene's enable flag and shows a toast
 * on failure.
 */
package com.belderix.mxapp.page.scene.ui.activity

import com.belderix.lib_widget.CustomizeSwitchView
import com.belderix.mxapp.base.bean.SceneBean

internal suspend fun SceneManagerActivity.modifySceneEnable(
    data: SceneBean,
    view: CustomizeSwitchView
) {
    // Suspends until the returned flow completes.
    viewModel.modifyScene(
        mapOf(
            Pair("scene_id", data.scene_id),
            Pair("enable", view.isChecked)
        )
    ).collect(NetStateToastCollector(this))
}
