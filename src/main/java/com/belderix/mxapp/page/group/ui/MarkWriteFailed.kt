/*
 * Marks the write dialog's entry at the given index as failed.
 */
package com.belderix.mxapp.page.group.ui

internal fun CreateGroupV2Activity.markWriteFailed(index: Int) {
    writeRuleDialog.failed(index)
}
