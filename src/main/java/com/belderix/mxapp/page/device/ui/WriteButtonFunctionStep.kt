/*
 * Starts the button-function write for one device by passing ruleWrite.writing a
 * WriteButtonFunctionNextStep built from the same activity, list, indices and state bean.
 */
package com.belderix.mxapp.page.device.ui

import com.belderix.lib.api.device.bean.DeviceWriteStateBean
import com.belderix.lib_mesh_rule.rule.IRuleWrite

// 写入 button function
internal class WriteButtonFunctionStep(
    private val ruleWrite: IRuleWrite,
    private val activity: DeviceRecoveryListActivity,
    private val writeDatas: List<IRuleWrite>,
    private val index: Int,
    private val writeRuleIndex: Int,
    private val writeStateBean: DeviceWriteStateBean,
) : (Boolean) -> Unit {
    /**
     * The incoming Boolean is not read, so this step runs whatever the previous result was.
     */
    override fun invoke(it: Boolean) { ruleWrite.writing(WriteButtonFunctionNextStep(activity, writeDatas, index, writeRuleIndex, writeStateBean)) }
}
