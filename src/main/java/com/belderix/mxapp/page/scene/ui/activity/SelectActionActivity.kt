/*
 * Presents a menu of scene action kinds and routes the user to the screen or dialog that builds
 * each one. onInit reads the scene type and any already chosen actions from the intent, styles the
 * six rows, and shows extra rows only for certain scene types. The device and manual-scene choices
 * pass on a filtered view of the chosen actions. The delay and notification choices each build a
 * single ItemsBean in a dialog and hand it to the auto-scene editor. Both dialog completions then
 * finish this activity.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.view.View
import androidx.core.content.ContextCompat
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.ActivitySelectActionBinding
import com.belderix.mxapp.page.scene.ui.dialog.ChooseTimeDialog
import com.belderix.mxapp.page.scene.ui.dialog.CreateNotificationDialog

class SelectActionActivity : MXBusinessActivity<ActivitySelectActionBinding>() {

    private var chosenActionList: ArrayList<ItemsBean>? = null
    private var sceneType: String? = null

    override fun getLayoutBinding() = ActivitySelectActionBinding.inflate(layoutInflater)

    override fun onInit() {
        // With no home selected, the screen closes before it reads any extras or wires any views.
        if (AppConfigManager.useHomeId == 0) {
            finish()
            return
        }
        sceneType = intent.getStringExtra("sceneType")
        initView()
        initEvent()
        // This is read after the listeners are set, but they only look it up when clicked, so it
        // is in place before any tap.
        chosenActionList = intent.getParcelableArrayListExtra("scene.item.list")
    }

    private fun initView() {
        // One theme colour tints every row icon.
        val color = ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes())
        binding.controlDevice.apply {
            startIcon(R.drawable.ic_control_device, R.drawable.bg_scene_icon)
                .setStartIconColor(color)
                .startContent(getString(R.string.mx_scene_control_device))
                .startDesc(getString(R.string.mx_scene_control_device_des))
                .implement()
        }

        binding.multiSwitchDevice.apply {
            startIcon(R.drawable.ic_mulit_switch_device, R.drawable.bg_scene_icon)
                .setStartIconColor(color)
                .startContent(getString(R.string.mx_scene_switch_device_batch))
                .startDesc(getString(R.string.mx_scene_switch_device_batch_des))
                .implement()
        }

        binding.lightScene.apply {
            startIcon(R.drawable.ic_device_state_changed, R.drawable.bg_scene_icon)
                .setStartIconColor(color)
                .startContent(getString(R.string.mx_scene_light_title))
                .startDesc(getString(R.string.mx_scene_light_des))
                .implement()
        }

        binding.manualScene.apply {
            startIcon(R.drawable.ic_manual_control, R.drawable.bg_scene_icon)
                .setStartIconColor(color)
                .startContent(getString(R.string.mx_scene_manual_action))
                .startDesc(getString(R.string.mx_scene_manual_action_eg))
                .implement()
        }

        binding.delay.apply {
            startIcon(R.drawable.ic_time, R.drawable.bg_scene_icon)
                .setStartIconColor(color)
                .startContent(getString(R.string.mx_scene_action_delay))
                .startDesc(getString(R.string.mx_scene_action_delay_des))
                .implement()
        }

        binding.sendNotification.apply {
            startIcon(R.drawable.ic_send_notification, R.drawable.bg_scene_icon)
                .setStartIconColor(color)
                .startContent(getString(R.string.mx_send_notification))
                .startDesc(getString(R.string.mx_scene_send_notification_des))
                .implement()
        }
        // The manual-scene and delay rows are set visible for the gateway, cevt and both cloud
        // types, and the notification row only for the cloud types. Any other type, including
        // null, leaves visibility as the layout declares it.
        when (sceneType) {
            "gateway_auto", "cevt" -> {
                binding.manualScene.visibility = View.VISIBLE
                binding.delay.visibility = View.VISIBLE
            }
            "cloud_auto", "cloud_auto_tca" -> {
                binding.manualScene.visibility = View.VISIBLE
                binding.delay.visibility = View.VISIBLE
                binding.sendNotification.visibility = View.VISIBLE
            }
            else -> {

            }
        }
    }

    private fun initEvent() {
        binding.toolbar.left { finish() }
        binding.controlDevice.setOnClickListener {
            // This needs the sceneType extra; if the intent lacked it, the !! throws on click, as
            // it does in the handlers below.
            val messenger = MxRouter.build("/page/scene/DeviceListMultiActivity")
                .withString("sceneType", sceneType!!)
            // keep only actions bound to a device or a group
            val filterList = ArrayList<ItemsBean>()
            chosenActionList?.forEach {
                // For example, an item with iotid "" and group_id null fails both tests and is
                // dropped, while one with group_id 3 is kept.
                if (it.params.iotid?.isNotEmpty() == true || (it.params.group_id ?: 0) > 0) {
                    filterList.add(it)
                }
            }
            // When nothing matches, the extra is left out entirely rather than sent as an empty
            // list.
            if (filterList.isNotEmpty()) {
                messenger.withParcelableArrayList("scene.item.list", filterList)
            }
            messenger.navigation(this)
        }

        binding.multiSwitchDevice.setOnClickListener {
            MxRouter.build("/page/scene/MultiControlDeviceActivity")
                .withString("sceneType", sceneType!!)
                .navigation(this)
        }

        binding.lightScene.setOnClickListener {
            MxRouter.build("/page/scene/LightSceneActivity")
                .withString("sceneType", sceneType!!)
                .navigation(this)
        }

        binding.delay.setOnClickListener {
            // This stops a quick second tap from showing the same fragment instance again while it
            // is still attached.
            if (minuteSecondDialog.isAdded) return@setOnClickListener
            minuteSecondDialog.setTimeViewData(
                getString(R.string.mx_scene_action_delay),
                false,
                true,
                true
            )
            minuteSecondDialog.show(supportFragmentManager, "minuteSecondDialog")
        }

        binding.manualScene.setOnClickListener {
            val buildRouter = MxRouter.build("/page/scene/ChooseManualSceneActivity")
                .withString("sceneType", sceneType!!)
            chosenActionList?.let { list ->
                val filterIdData = list.filter { it.uri == "mx/action/oneclick/do" }.mapNotNull { it.params.one_click_id }
                if (filterIdData.isNotEmpty()) {
                    buildRouter.withIntArray("scene.id.array", filterIdData.toIntArray())
                }
            }
            buildRouter.navigation(this)
        }

        binding.sendNotification.setOnClickListener {
            // If a push action is already in the list, the tap just closes the menu instead of
            // creating a second one.
            val pushData = chosenActionList?.find { it.uri == "mx/action/message/push" }
            if (pushData == null) {
                if (notifyMessageDialog.isAdded) return@setOnClickListener
                notifyMessageDialog.show(
                    supportFragmentManager,
                    "notifyMessageDialog"
                )
            } else {
                finish()
            }
        }
    }

    /**
     * Because it is lazy, the dialog and its listener are created once and reused across taps,
     * which is what makes the isAdded check above work.
     */
    private val minuteSecondDialog by lazy {
        ChooseTimeDialog().apply {
            setCompleteListener { hour, minute, second ->
                // hours are ignored; the delay is sent in milliseconds
                val totalMillisecond = (minute * 60 + second) * 1000
                // A zero delay opens nothing, but the menu still closes below.
                if (totalMillisecond != 0) {
                    val params = ParamsBean(duration = totalMillisecond) // the editors read and edit a delay as duration
                    val item = ItemsBean("mx/action/time/delay", params)
                    MxRouter.build("/page/scene/AutoSceneActivity")
                        .withParcelableArrayList("scene.item.list", arrayListOf(item))
                        .navigation(this@SelectActionActivity)
                }
                finish()
            }
        }
    }

    /**
     * Like the delay dialog, this is created once on first use; the text entered becomes the
     * message of a push action opened in the auto-scene editor.
     */
    private val notifyMessageDialog by lazy {
        CreateNotificationDialog().apply {
            setCompleteListener {
                val params = ParamsBean(message = it) // read and edited as message
                val item = ItemsBean("mx/action/message/push", params)
                MxRouter.build("/page/scene/AutoSceneActivity")
                    .withParcelableArrayList("scene.item.list", arrayListOf(item))
                    .navigation(this@SelectActionActivity)
                // The menu closes right after the editor is launched, so back navigation skips it.
                finish()
            }
        }
    }

}
