/*
 * Holds the arguments of one getWriteDeviceRule step, so calling it later moves the activity on to
 * the next step.
 */
package com.belderix.mxapp.page.scene.ui.activity

import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.SceneBean

internal class NextWriteDeviceRuleStep(
    private val activity: SceneManagerActivity,
    private val localAutoList: List<SceneBean>,
    private val deletedSceneId: Int,
    private val actionParams: List<ParamsBean>,
    private val index: Int,
) : () -> Unit {
    /**
     * Only the index changes, so a step built at index 2 continues at 3.
     */
    override fun invoke() = activity.getWriteDeviceRule(
        localAutoList, deletedSceneId, actionParams, index + 1
    )
}
