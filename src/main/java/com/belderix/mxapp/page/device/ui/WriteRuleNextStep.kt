/*
 * Merges the rule ids that a rule write reports as successful into the state bean, then sets
 * writeRule and continues on success, or reports the item at index as failed.
 */
package com.belderix.mxapp.page.device.ui

import com.belderix.lib.api.device.bean.DeviceWriteStateBean
import com.belderix.lib_mesh_rule.rule.IRuleWrite
import com.belderix.lib_mesh_rule.rule.WriteRule

// 写入 rule 后合并已成功的 rule id，并继续下一步
internal class WriteRuleNextStep(
    private val ruleWrite: IRuleWrite,
    private val writeStateBean: DeviceWriteStateBean,
    private val activity: DeviceRecoveryListActivity,
    private val writeDatas: List<IRuleWrite>,
    private val index: Int,
    private val writeRuleIndex: Int,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        // Merging runs before the success check, so reported ids are kept even when the write
        // fails.
        val list = ArrayList<Int>()
        // Throws ClassCastException if ruleWrite is not a WriteRule, and this write's ids go
        // first.
        list.addAll((ruleWrite as WriteRule).writeSuccessfulRuleIds)
        // There is no deduplication: earlier ids [1, 2] with this write's [3] give [3, 1, 2], and
        // null earlier ids leave just [3].
        writeStateBean.writeRuleSuccessfulRuleIds?.let { ids -> list.addAll(ids) }
        writeStateBean.writeRuleSuccessfulRuleIds = list
        if (it) {
            writeStateBean.writeRule = true
            activity.requestNext(writeDatas, index, writeRuleIndex)
        } else {
            activity.itemWriteFailed(index)
        }
    }
}
