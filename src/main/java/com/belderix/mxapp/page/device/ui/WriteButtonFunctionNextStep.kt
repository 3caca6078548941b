package com.belderix.mxapp.page.device.ui

import com.belderix.lib.api.device.bean.DeviceWriteStateBean
import com.belderix.lib_mesh_rule.rule.IRuleWrite

// 写入 button function 后继续下一步，成功时记录状态
internal class WriteButtonFunctionNextStep(
    private val activity: DeviceRecoveryListActivity,
    private val writeDatas: List<IRuleWrite>,
    private val index: Int,
    private val writeRuleIndex: Int,
    private val writeStateBean: DeviceWriteStateBean,
) : (Boolean) -> Unit {
    /** As in the other write steps, a failure marks the device failed and stops its chain. */
    override fun invoke(it: Boolean) {
        if (!it) return activity.itemWriteFailed(index)
        writeStateBean.writeButtonFunction = true
        activity.requestNext(writeDatas, index, writeRuleIndex)
    }
}
