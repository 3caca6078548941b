/*
 * Wraps writeFinished as a Boolean callback that ignores the value it receives.
 */
package com.belderix.mxapp.page.scene.ui.activity

internal class DeviceRuleWriteCallbackSecond(
    private val writeFinished: () -> Unit
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) = writeFinished()
}
