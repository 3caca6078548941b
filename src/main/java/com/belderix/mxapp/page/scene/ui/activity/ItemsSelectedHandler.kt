/*
 * Handles the items picked for a scene by starting a background save from the activity.
 */
package com.belderix.mxapp.page.scene.ui.activity

import androidx.lifecycle.lifecycleScope
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.SceneBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ItemsSelectedHandler(
    private val activity: SceneManagerActivity,
    private val sceneBean: SceneBean
) : Function2<Int, List<ItemsBean>, Unit> {
    override fun invoke(type: Int, list: List<ItemsBean>) {
        // The save runs on the IO dispatcher and is cancelled with the activity's lifecycle scope,
        // so it may stop early if the activity is destroyed.
        activity.lifecycleScope.launch(
            Dispatchers.IO,
            block = ItemsSaveBlock(activity, type, sceneBean, list)
        )
    }
}
