/*
 * Runs after a save, refreshing only the lists flagged as invalid and then updating the scene with
 * all three lists. The flags are Ref.BooleanRef holders, so their values are read at the moment of
 * invocation, not at construction.
 */
package com.belderix.mxapp.page.scene.ui.activity

import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.SceneBean

import kotlin.jvm.internal.Ref

class SceneSaveCallback(
    private val hasInvalidTrigger: Ref.BooleanRef,
    private val activity: SceneAutoInfoActivity,
    private val triggerList: List<ItemsBean>,
    private val hasInvalidCondition: Ref.BooleanRef,
    private val conditionList: List<ItemsBean>,
    private val hasInvalidAction: Ref.BooleanRef,
    private val actionList: List<ItemsBean>,
    private val sceneBean: SceneBean
) : () -> Unit {
    override fun invoke() {
        // Each list goes back to its adapter only when its flag is set; unflagged adapters keep
        // their current data.
        if (hasInvalidTrigger.element) {
            activity.triggerAdapter.setData(triggerList)
        }
        if (hasInvalidCondition.element) {
            activity.conditionAdapter.setData(conditionList)
        }
        if (hasInvalidAction.element) {
            activity.actionAdapter.setData(actionList)
        }
        // This call runs every time, even when no flag is set.
        activity.update(sceneBean, triggerList, conditionList, actionList)
    }
}
