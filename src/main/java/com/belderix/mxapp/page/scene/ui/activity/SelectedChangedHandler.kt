/*
 * A callback with no arguments that just calls the activity's selectedChanged.
 */
package com.belderix.mxapp.page.scene.ui.activity

internal class SelectedChangedHandler(
    private val activity: SceneManagerActivity,
) : () -> Unit {
    override fun invoke() = activity.selectedChanged()
}
