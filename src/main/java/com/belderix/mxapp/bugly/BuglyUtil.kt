/*
 * Wraps Bugly CrashReport calls in a singleton, passing the shared MXBusinessApplication instance
 * as the context for each call.
 */
package com.belderix.mxapp.bugly

import com.belderix.mxapp.base.MXBusinessApplication
import com.tencent.bugly.crashreport.CrashReport

object BuglyUtil {
    // 初始化 Bugly，非 release 构建时开启调试模式
    fun initBugly() {
        // The comparison is exact, so a build type such as "Release" or "staging" also turns on
        // debug mode.
        val debugFlag = MXBusinessApplication.mxBusinessApp.buildType != "release"
        CrashReport.initCrashReport(MXBusinessApplication.mxBusinessApp, "YOUR_BUGLY_APP_ID", debugFlag)
    }

    /**
     * 将当前设备标记为开发设备
     */
    fun setIsDeveloper() {
        CrashReport.setIsDevelopmentDevice(MXBusinessApplication.mxBusinessApp, true)
    }

    // 设置设备 id
    fun setDeviceId(
        deviceId: String
    ) {
        CrashReport.setDeviceId(MXBusinessApplication.mxBusinessApp, deviceId)
    }

    // 设置设备型号
    fun setDeviceModel(
        deviceModel: String
    ) {
        CrashReport.setDeviceModel(MXBusinessApplication.mxBusinessApp, deviceModel)
    }
}
