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
    /**
     * Unlike the other write steps, a failure does not stop the chain: requestNext runs for both
     * results.
     */
    override fun invoke(it: Boolean) {
        // requestNext is called before the flag is set, so anything it reads synchronously still
        // sees writeButtonFunction unset.
        activity.requestNext(writeDatas, index, writeRuleIndex)
        if (it) writeStateBean.writeButtonFunction = true
    }
}
