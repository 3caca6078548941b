// Stand-in for the Realtek DFU SDK's settings (com.realsil.sdk.dfu.support.settings.SettingsHelper):
// the SDK's defaults, no stored preferences.
package com.realsil.sdk.dfu.support.settings

import android.content.Context

/**
 * Only the first initialize call creates the instance, ignoring the context; getInstance is null
 * until then, and each setting is a fixed value.
 */
class SettingsHelper private constructor() {
    companion object {
        private var instance: SettingsHelper? = null
        fun initialize(context: Context) { if (instance == null) instance = SettingsHelper() }
        fun getInstance(): SettingsHelper? = instance
    }

    val isDfuHidDeviceEnabled = false
    val dfuMaxReconnectTimes = 3
    val otaServiceUUID: String? = null
    val dfuAesKey: String? = null
    val isDfuBreakpointResumeEnabled = false
    val isDfuAutomaticActiveEnabled = true
    val isDfuBatteryCheckEnabled = false
    val dfuLowBatteryThreshold = 0
    val dfuBatteryLevelFormat = 0
    val isDfuVersionCheckEnabled = false
    val isDfuChipTypeCheckEnabled = false
    val isDfuImageSectionSizeCheckEnabled = false
    val isDfuThroughputEnabled = false
    val isDfuMtuUpdateEnabled = false
    val isDfuActiveAndResetAckEnabled = false
    val isDfuConnectionParameterLatencyEnabled = false
    val dfuConnectionParameterLatencyTimeout = 10
    val dfuHandoverTimeout = 6
    val fileSuffix = "bin"
    val isDfuErrorActionDisconnectEnabled = true
    val isDfuErrorActionRefreshDeviceEnabled = false
    val isDfuErrorActionCloseGattEnabled = false
    val isDfuCompleteActionRemoveBondEnabled = false
    val dfuBufferCheckLevel = 0
    val dfuSpeedControlLevel = 0
}
