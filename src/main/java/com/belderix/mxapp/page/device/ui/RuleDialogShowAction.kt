/*
 * Shows the activity's write-rule dialog through its fragment manager, tagged ruleDialog, each
 * time it is invoked.
 */
package com.belderix.mxapp.page.device.ui

// 展示写入规则 dialog
internal class RuleDialogShowAction(
    private val activity: DeviceRecoveryListActivity,
) : () -> Unit {
    override fun invoke() { activity.writeRuleDialog.show(activity.supportFragmentManager, "ruleDialog") }
}
