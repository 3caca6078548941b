/*
 * Shows each received name as the scene name row's end text.
 */
package com.belderix.mxapp.page.scene.ui.activity

class SceneNameCallback(private val activity: SceneAutoInfoActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.binding.sceneName.endContentDesc(it).implement()
    }
}
