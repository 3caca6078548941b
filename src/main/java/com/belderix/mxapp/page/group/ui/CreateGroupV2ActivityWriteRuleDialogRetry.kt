package com.belderix.mxapp.page.group.ui

/** Retry action of the write-rule dialog. */
internal class CreateGroupV2ActivityWriteRuleDialogRetry(private val activity: CreateGroupV2Activity) :
    () -> Unit {
    override fun invoke() {
        // Hands off to the activity, because this action keeps no retry state.
        activity.retryData()
    }
}
