/*
 * Collects icon-list responses, fills the activity's icon style dialog and sometimes applies the
 * dialog's default icon. Responses in any state other than success are ignored. The UI work runs
 * in a coroutine on the activity's lifecycle scope, so it is cancelled when that scope ends. When
 * force is false, an icon already set on a scene being edited is kept.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.graphics.Color

import androidx.lifecycle.lifecycleScope

import com.belderix.lib.api.scene.bean.SceneIconBean
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.mxapp.base.utils.JsonUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class IconDataFlowCollector(private val activity: SceneAutoInfoActivity, private val force: Boolean) :
    FlowCollector<NetStateResponse<String>> {
    override suspend fun emit(value: NetStateResponse<String>) {
        if (value.state == NetState.SUCCESS) {
            // A null result skips everything below, so the dialog keeps its earlier list.
            val sceneIconList = JsonUtil.fromJsonMXList(value.data, SceneIconBean::class.java)
            sceneIconList?.let {
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    activity.iconStyleDialog.setIconList(it)
                    // A new scene, where mEditScene is null, always takes the default; force
                    // overrides an edited scene's icon.
                    if (activity.mEditScene == null || force) {
                        val iconInfo = activity.iconStyleDialog.default()
                        activity.mIconImageUrl = iconInfo.imageUrl
                        activity.mIconColor = iconInfo.color
                        activity.binding.iconStyle.endIcon(
                            iconInfo.imageUrl,
                            Color.parseColor("#" + iconInfo.color)
                        ).implement()
                    }
                }
            }
        }
    }
}
