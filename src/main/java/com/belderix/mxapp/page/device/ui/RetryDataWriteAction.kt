/*
 * Lets the activity's retryDataWrite run as a no-argument function value.
 */
package com.belderix.mxapp.page.device.ui

/**
 * 重试数据写入动作。
 */
private class RetryDataWriteAction(
    private val activity: DeviceRecoveryListActivity,
) : () -> Unit {

    override fun invoke() {
        activity.retryDataWrite()
    }
}
