/*
 * Debug screen that switches the app's server environment and then shuts the app down. Each of
 * four buttons passes a build-type name (debugDev, debugTest, debugPrev or release) to switchEnv,
 * which asks for confirmation first. Confirming stores the choice through HttpEnvHelper,
 * overwrites the saved login token with an empty string, finishes all activities and ends the
 * process. The user then has to reopen the app for the new environment to take effect. Cancelling
 * only dismisses the dialog.
 */
package com.belderix.mxapp.page.mine.ui

import android.os.Process
import com.belderix.mxapp.base.MXBusinessApplication
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.mxapp.page.mine.R
import com.belderix.mxapp.page.mine.databinding.ActivityEnvironmentManagerBinding
import com.belderix.mxapp.page.mine.utils.HttpEnvHelper
import kotlin.system.exitProcess

/**
 * 环境管理界面
 *
 */
class EnvironmentManagerActivity : MXBusinessActivity<ActivityEnvironmentManagerBinding>() {
    override fun getLayoutBinding(): ActivityEnvironmentManagerBinding {
        return ActivityEnvironmentManagerBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        initEvent()
    }

    private fun initEvent() {
        binding.toolbar.left { onBackPressed() }
        binding.dev.setOnClickListener { switchEnv("debugDev") }
        binding.test.setOnClickListener { switchEnv("debugTest") }
        binding.prev.setOnClickListener { switchEnv("debugPrev") }
        binding.prod.setOnClickListener { switchEnv("release") }
    }

    private fun switchEnv(buildType: String) {
        MXDialog.Builder(this)
            .title(getString(R.string.mx_tips))
            .content("切换${buildType}环境需要关闭app并手动打开")
            .leftButton(getString(R.string.mx_cancel)) { alertDialog, i ->
                alertDialog.dismiss()
            }
            .rightButton(getString(R.string.mx_confirm),{ alertDialog, i ->
                HttpEnvHelper.switchEnv(this,buildType)
                // The environment is saved before the token is overwritten and the process ended,
                // so the new choice is already stored when the app stops.
                LoginManager.saveToken("")
                alertDialog.dismiss()
                // Every activity is finished before exitProcess runs, so no screen is left open
                // when the process ends.
                MXBusinessApplication.mxBusinessApp.finishAllActivity()
                exitProcess(Process.myPid())
            },  R.drawable.bg_solid_main_color_button)
            .create().show()
    }
}
