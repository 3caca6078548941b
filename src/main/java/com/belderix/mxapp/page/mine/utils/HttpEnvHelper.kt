/*
 * Saves the chosen build type through AppConfigManager, then uses the package manager to switch
 * the StartActivity component names in this package on or off. The component that matches the
 * build type is enabled and the default one is disabled.
 */
package com.belderix.mxapp.page.mine.utils

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

import com.belderix.mxapp.base.utils.AppConfigManager

object HttpEnvHelper {
    private const val DEFAULT = "com.belderix.mxapp.ui.StartActivity"
    private const val DEV = "com.belderix.mxapp.ui.StartActivity.Dev"
    private const val TEST = "com.belderix.mxapp.ui.StartActivity.Test"
    private const val PREV = "com.belderix.mxapp.ui.StartActivity.Prev"
    private const val PROD = "com.belderix.mxapp.ui.StartActivity.Prod"

    /**
     * Only "debugDev", "debugTest", "debugPrev" and "release" each enable one component; any other
     * string enables none of the four.
     */
    fun switchEnv(context: Context, buildType: String) {
        // 保存环境配置
        AppConfigManager.saveEnv(buildType)

        // 创建组件名称
        val devComponent = ComponentName(context, DEV)
        val testComponent = ComponentName(context, TEST)
        val prevComponent = ComponentName(context, PREV)
        val prodComponent = ComponentName(context, PROD)
        val defaultComponent = ComponentName(context, DEFAULT)

        // 根据构建类型设置组件启用状态
        isEnableComponent(context, devComponent, buildType == "debugDev")
        isEnableComponent(context, testComponent, buildType == "debugTest")
        isEnableComponent(context, prevComponent, buildType == "debugPrev")
        isEnableComponent(context, prodComponent, buildType == "release")
        // The default component is disabled on every call, so after a switch only the component
        // for the build type can be enabled.
        isEnableComponent(context, defaultComponent, false)
    }

    private fun isEnableComponent(context: Context, componentName: ComponentName, enable: Boolean) {
        val state = if (enable) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }
        // DONT_KILL_APP asks the system to change the component state without killing the running
        // app process.
        context.getPackageManager().setComponentEnabledSetting(
            componentName, state, PackageManager.DONT_KILL_APP
        )
    }
}
