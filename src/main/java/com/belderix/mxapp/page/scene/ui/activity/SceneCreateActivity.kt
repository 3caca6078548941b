/*
 * Three entry rows each check the account's role first and either show the RoleManager dialog or
 * route on with a fixed sceneType. Later pages read that sceneType to choose their flow, so
 * changing a value here changes what they do.
 */
package com.belderix.mxapp.page.scene.ui.activity

import com.belderix.lib_router_api.Messenger
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.page.scene.databinding.ActivityCreateSceneBinding

/**
 * 创建场景
 */
class SceneCreateActivity : MXBusinessActivity<ActivityCreateSceneBinding>() {

    override fun getLayoutBinding(): ActivityCreateSceneBinding {
        return ActivityCreateSceneBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        initEvent()
    }

    private fun initEvent() {
        binding.toolbar.left {
            finish()
        }
        // Accounts with the user role get the RoleManager dialog instead of navigation. This
        // applies to all three entries.
        binding.layoutScene.setOnClickListener {
            if (RoleManager.isUser()) {
                RoleManager.showDialog(this, 1)
            } else {
                // A manual scene starts from action selection with type "one_click".
                Messenger.navigation(
                    MxRouter.build("/page/scene/SelectActionActivity")
                        .withString("sceneType", "one_click"),
                    this
                )
            }
        }
        binding.layoutTimer.setOnClickListener {
            if (RoleManager.isUser()) {
                // Unlike the other two entries, the timer entry calls showDialog without the extra
                // argument 1; what that changes is up to RoleManager.
                RoleManager.showDialog(this)
            } else {
                // A timer automation also starts from action selection, with type "cloud_auto".
                Messenger.navigation(
                    MxRouter.build("/page/scene/SelectActionActivity")
                        .withString("sceneType", "cloud_auto"),
                    this
                )
            }
        }
        binding.layoutDeviceChange.setOnClickListener {
            if (RoleManager.isUser()) {
                // Same dialog call as the manual-scene entry.
                RoleManager.showDialog(this, 1)
            } else {
                // A local automation opens DeviceListActivity first, not SelectActionActivity,
                // with type "local_auto".
                Messenger.navigation(
                    MxRouter.build("/page/scene/DeviceListActivity")
                        .withString("sceneType", "local_auto"),
                    this
                )
            }
        }
    }

}
