/*
 * Forwards each string it receives unchanged to the activity's condition-logic handler.
 */
package com.belderix.mxapp.page.scene.ui.activity

class ConditionLogicCallback(private val activity: SceneAutoInfoActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.changedConditionLogic(it)
    }
}
