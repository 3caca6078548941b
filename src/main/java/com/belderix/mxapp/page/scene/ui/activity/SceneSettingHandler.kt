/*
 * A callback that takes an index and passes it to the activity's goSceneSetting.
 */
package com.belderix.mxapp.page.scene.ui.activity

internal class SceneSettingHandler(
    private val activity: SceneManagerActivity,
) : (Int) -> Unit {
    override fun invoke(index: Int) = activity.goSceneSetting(index)
}
