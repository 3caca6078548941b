/*
 * Starts an extend write by passing ruleWrite.writing a WriteExtendNextStep that carries the same
 * state bean, activity, list and indices, so the outcome is handled there.
 */
package com.belderix.mxapp.page.device.ui

import com.belderix.lib.api.device.bean.DeviceWriteStateBean
import com.belderix.lib_mesh_rule.rule.IRuleWrite

// 写入 extend
internal class WriteExtendStep(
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
    override fun invoke(it: Boolean) { ruleWrite.writing(WriteExtendNextStep(writeStateBean, activity, writeDatas, index, writeRuleIndex)) }
}
