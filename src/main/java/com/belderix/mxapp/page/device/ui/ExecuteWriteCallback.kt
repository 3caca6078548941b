/*
 * Adapts a rule write into a Boolean callback: calling it starts the rule's write, and the write's
 * result either moves the activity on to the next write or marks this device's item as failed.
 */
package com.belderix.mxapp.page.device.ui

import com.belderix.lib.api.device.bean.DeviceWriteStateBean
import com.belderix.lib_mesh_rule.rule.IRuleWrite

/**
 * 执行写入回调
 * @property ruleWrite IRuleWrite
 */
internal class ExecuteWriteCallback(
    private val ruleWrite: IRuleWrite,
    private val writeStateBean: DeviceWriteStateBean,
    private val activity: DeviceRecoveryListActivity,
    private val writeDatas: List<IRuleWrite>,
    private val deviceIndex: Int,
    private val writeRuleIndex: Int,
) : (Boolean) -> Unit {

    /**
     * The incoming flag is ignored. Only the result passed back by writing decides the next step:
     * on success the same lists and indices go to requestNext after the preset scene flag is set.
     */
    override fun invoke(flag: Boolean) {
        //写入 scene
        ruleWrite.writing {
            if (it) {
                writeStateBean.writePresetSceneAddress = true
                activity.requestNext(
                    writeDatas,
                    deviceIndex,
                    writeRuleIndex
                )
            } else {
                activity.itemWriteFailed(deviceIndex)
            }
        }
    }
}
