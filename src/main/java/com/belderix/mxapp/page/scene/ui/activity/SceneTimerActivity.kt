package com.belderix.mxapp.page.scene.ui.activity

import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.page.scene.R

/**
 * /page/scene/TimerActivity (the timer row of CreateSceneTriggerDialog, extra sceneType): an hour, a minute and a
 * repeat go back to AutoSceneActivity as scene.params.bean with cron "minute hour * * weekdays" and once, which it
 * reads as a timer trigger or condition.
 */
class SceneTimerActivity : MXBusinessActivity<ViewBinding>() {

    override fun getLayoutBinding(): ViewBinding {
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val hour = NumberPicker(this).apply { maxValue = 23 }
        val minute = NumberPicker(this).apply { maxValue = 59 }
        root.addView(LinearLayout(this).apply { addView(hour); addView(minute) })
        listOf(R.string.mx_every_day to "*", R.string.mx_workday to "1,2,3,4,5", R.string.mx_weekend to "0,6", R.string.mx_execute_once to null).forEach { (name, days) ->
            root.addView(TextView(this).apply {
                setText(name)
                setOnClickListener { done("${minute.value} ${hour.value} * * ${days ?: "*"}", days == null) }
            })
        }
        return ViewBinding { root }
    }

    override fun onInit() {}

    private fun done(cron: String, once: Boolean) {
        MxRouter.build("/page/scene/AutoSceneActivity").withParcelable("scene.params.bean", ParamsBean(cron = cron, once = once)).navigation(this)
        finish()
    }
}
