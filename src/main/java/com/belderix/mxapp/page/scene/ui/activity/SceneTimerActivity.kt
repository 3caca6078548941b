package com.belderix.mxapp.page.scene.ui.activity

import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.ActivitySceneTimerBinding

/**
 * /page/scene/TimerActivity (the timer row of CreateSceneTriggerDialog, extra sceneType): an hour, a minute and a
 * repeat go back to AutoSceneActivity as scene.params.bean with cron "minute hour * * weekdays" and once, which it
 * reads as a timer trigger or condition.
 */
class SceneTimerActivity : MXBusinessActivity<ActivitySceneTimerBinding>() {

    override fun getLayoutBinding() = ActivitySceneTimerBinding.inflate(layoutInflater)

    override fun onInit() {
        binding.toolbar.title(getString(R.string.mx_scene_timer)).left { finish() }
        binding.hour.maxValue = 23
        binding.minute.maxValue = 59
        listOf(binding.everyDay to "*", binding.workday to "1,2,3,4,5", binding.weekend to "0,6", binding.executeOnce to null).forEach { (row, days) ->
            row.setOnClickListener { done("${binding.minute.value} ${binding.hour.value} * * ${days ?: "*"}", days == null) }
        }
    }

    private fun done(cron: String, once: Boolean) {
        MxRouter.build("/page/scene/AutoSceneActivity").withParcelable("scene.params.bean", ParamsBean(cron = cron, once = once)).navigation(this)
        finish()
    }
}
