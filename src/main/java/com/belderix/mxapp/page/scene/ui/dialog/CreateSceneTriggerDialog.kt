/*
 * Each row closes the dialog and then routes to its page, passing on the sceneType given through
 * setSceneType.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.page.scene.databinding.DialogCreateSceneTriggerBinding

/** Picks how a new automation is triggered: a device change or a timer (the pages at the table's paths). */
class CreateSceneTriggerDialog : DialogFragment() {
    private var sceneType: String? = null
    /**
     * Must be called before a row is tapped to take effect.
     */
    fun setSceneType(type: String) { sceneType = type }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogCreateSceneTriggerBinding.inflate(inflater, container, false)
        listOf(binding.triggerDevice to "/page/scene/DeviceListActivity", binding.triggerTimer to "/page/scene/TimerActivity").forEach { (row, path) ->
            row.setOnClickListener { dismiss(); MxRouter.build(path).withString("sceneType", sceneType ?: "cloud_auto_tca").navigation(requireActivity()) }
        }
        return binding.root
    }
}
