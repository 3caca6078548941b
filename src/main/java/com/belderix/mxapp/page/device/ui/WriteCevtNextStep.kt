/*
 * Routes a CEVT write's outcome: success sets writeCEVT on the shared state bean and requests the
 * next write, while failure reports the item at index as failed.
 */
package com.belderix.mxapp.page.device.ui

import com.belderix.lib.api.device.bean.DeviceWriteStateBean
import com.belderix.lib_mesh_rule.rule.IRuleWrite

// 写入 CEVT 后继续下一步
internal class WriteCevtNextStep(
    private val writeStateBean: DeviceWriteStateBean,
    private val activity: DeviceRecoveryListActivity,
    private val writeDatas: List<IRuleWrite>,
    private val index: Int,
    private val writeRuleIndex: Int,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            writeStateBean.writeCEVT = true
            activity.requestNext(writeDatas, index, writeRuleIndex)
        } else {
            // requestNext is not called on failure, and writeCEVT keeps its prior value.
            activity.itemWriteFailed(index)
        }
    }
}
