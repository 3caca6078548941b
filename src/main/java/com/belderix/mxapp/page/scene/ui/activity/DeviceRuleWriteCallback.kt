/*
 * Wraps writeFinished as a Boolean callback that runs it whatever value arrives.
 */
package com.belderix.mxapp.page.scene.ui.activity

internal class DeviceRuleWriteCallback(
    private val writeFinished: () -> Unit
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) = writeFinished()
}
