/*
 * Starts a rule write by passing ruleWrite.writing a WriteRuleNextStep that gets the same
 * ruleWrite, so it can read the ids that write reports afterwards.
 */
package com.belderix.mxapp.page.device.ui

import com.belderix.lib.api.device.bean.DeviceWriteStateBean
import com.belderix.lib_mesh_rule.rule.IRuleWrite

// 写入 rule
internal class WriteRuleStep(
    private val ruleWrite: IRuleWrite,
    private val writeStateBean: DeviceWriteStateBean,
    private val activity: DeviceRecoveryListActivity,
    private val writeDatas: List<IRuleWrite>,
    private val index: Int,
    private val writeRuleIndex: Int,
) : (Boolean) -> Unit {
    /**
     * The incoming Boolean is ignored.
     */
    override fun invoke(it: Boolean) { ruleWrite.writing(WriteRuleNextStep(ruleWrite, writeStateBean, activity, writeDatas, index, writeRuleIndex)) }
}
