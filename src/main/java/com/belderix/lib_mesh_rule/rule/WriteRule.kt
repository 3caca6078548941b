/*
 * Turns one-click and local-automation rule beans into hex rule strings and writes them to one
 * mesh node through IMeshCommand, one rule per message. writing() first has assemblyRules() build
 * a map from rule id to payload. writeRule() then sends the entries one at a time and moves on
 * only after the device answers with status 0. An empty payload makes writeRule() send the delete
 * command for that id. clear() sends a single message with the same attribute prefix and command
 * 02.
 */
package com.belderix.lib_mesh_rule.rule

import android.util.Log

import com.belderix.lib_mesh_rule.bean.WriteLocalAutoBean
import com.belderix.lib_mesh_rule.bean.WriteOneClickBean
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import org.json.JSONObject
import com.belderix.lib_mesh_rule.utils.MeshByteUtil
import com.belderix.lib_mesh_rule.utils.MeshStringUtil

class WriteRule(
    private val meshCommand: IMeshCommand,
    private val attrConfigJson: JSONObject,
    private val uuid: String,
    private val oneClick: List<WriteOneClickBean>,
    private val localAuto: List<WriteLocalAutoBean>
) : IRuleWrite {

    /** The rule ids the device has acknowledged in this write. */
    val writeSuccessfulRuleIds = arrayListOf<Int>()

    /**
     * writeResult is called once, either when every rule has been acknowledged or at the first
     * failure.
     */
    override fun writing(writeResult: (Boolean) -> Unit) {
        assemblyRules {
            writeRule(uuid, it, writeResult)
        }
    }

    override fun clear(writeResult: (Boolean) -> Unit) {
        Log.i(TAG, "clear()")
        val msg = "${MeshStringUtil.stringReversed(ATTR_TYPE_RULE_NEW)}02"
        meshCommand.setMsg(uuid, msg, true) { result, _ ->
            writeResult(result)
        }
    }

    /**
     * Consumes ruleMap destructively: each acknowledged entry is removed and the method calls
     * itself from the send callback, so rules go out strictly one after another. The order follows
     * HashMap key iteration, not the order of the input lists.
     */
    private fun writeRule(uuid: String, ruleMap: HashMap<Int, String>, writeResult: (Boolean) -> Unit) {
        if (ruleMap.isEmpty()) {
            writeResult(true)
            return
        }
        val ruleId = ruleMap.keys.first()
        val ruleIdStr = String.format("%02X", ruleId)
        val ruleStr = ruleMap[ruleId]!!
        // Integer division gives 1.5 s per whole 36 hex characters of payload, with a floor of 5
        // s. A 180-character rule gives 180/36=5, so 7500 ms; a 100-character rule gives
        // 2*1500=3000 ms, which is raised to 5000.
        val timeOutMillis = (ruleStr.length / (18 * 2) * 1500L).coerceAtLeast(5000);
        Log.i(TAG, "ruleStr: $ruleStr ,timeOutMillis: $timeOutMillis")
        // An empty payload comes from a rule that failed assembly, so command 01 is sent for its
        // id instead of 00 with a body.
        val command = if (ruleStr.isEmpty()) "01" else "00"
        val msg = "${MeshStringUtil.stringReversed(ATTR_TYPE_RULE_NEW)}${command}${ruleIdStr}${ruleStr}"
        meshCommand.setMsg(uuid, msg, true, true, timeOutMillis) { result, map ->
            if (result) {
                if (map?.containsKey("data") == true) {
                    val data = map!!["data"] as ByteArray
                    // The first two bytes of the reply are dropped, and the status is read only
                    // when exactly four bytes remain; any other length yields -1 and counts as
                    // failure.
                    val dataStatus = ByteArray(data.size - 2)
                    System.arraycopy(data, 2, dataStatus, 0, dataStatus.size)
                    val status = if (dataStatus.size == 4) MeshByteUtil.bytesToInt(dataStatus) else -1
                    if (status == 0) {
                        //执行成功
                        ruleMap.remove(ruleId)
                        // Recorded before the recursive call, so this id stays listed even if a
                        // later rule fails.
                        writeSuccessfulRuleIds += ruleId
                        writeRule(uuid, ruleMap, writeResult)
                    } else {
                        //执行失败
                        writeResult(false)
                    }
                } else {
                    writeResult(false)//获取执行结果失败
                }
            } else {
                //发送失败
                writeResult(false)
            }
        }
    }

    /**
     * 组装规则
     */
    private fun assemblyRules(block: (HashMap<Int, String>) -> Unit) {
        // Duplicate rule ids overwrite earlier entries. localAuto is processed after oneClick, so
        // a local rule replaces a one-click rule with the same id.
        val ruleMap = HashMap<Int, String>()//组装完成的规则
        if (oneClick.isNotEmpty()) {
            oneClick.forEach { rule ->
                if (rule.actions.isEmpty()) {
                    Log.w(TAG, "one_click actions is empty,ruleId=>${rule.ruleid}")
                    ruleMap[rule.ruleid] = ""//组装失败,删除对应规则
                    return@forEach
                }
                //手动触发
                val vid = String.format("%02X", rule.vid)
                var actContent: String? = ""
                // Each action adds the attribute key of its first converted pair, passed through
                // stringReversed, followed by that pair's value; any later pairs are ignored and
                // actions that convert to nothing are skipped.
                rule.actions.forEach {
                    val actionsParams = mapOf(it.identifier to it.value)
                    val params = MeshTranscodeUtil.propertiesToAttrType(attrConfigJson, actionsParams)//转换后的值
                    if (params.isEmpty()) {
                        Log.e(TAG, "one_click params is empty: $actionsParams")
                        return@forEach
                    }
                    actContent += "${MeshStringUtil.stringReversed(params[0].first)}${params[0].second}"
                }
                // If every action failed conversion, the rule is left out of the map entirely, so
                // it is neither written nor deleted, unlike a rule with no actions.
                if (actContent?.isNotEmpty() == true) {
                    //合并执行条件和动作条件值
                    val ruleStr = "FFFF0700$vid$actContent"
                    ruleMap[rule.ruleid] = ruleStr
                }
            }
        }

        if (localAuto.isNotEmpty()) {
            localAuto.forEach { rule ->
                if (rule.actions.isEmpty()) {
                    Log.w(TAG, "local_auto actions is empty,ruleId=>${rule.ruleid}")
                    ruleMap[rule.ruleid] = ""//组装失败,删除对应规则
                    return@forEach
                }
                //本地规则
                val deviceAddr = String.format("%04X", rule.meshAddress)
                val devReverted = MeshStringUtil.stringReversed(deviceAddr)
                val actionsParams = mapOf(rule.identifier to rule.value)
                val triggerParams = MeshTranscodeUtil.propertiesToAttrType(attrConfigJson, actionsParams)
                // A trigger that fails conversion marks the whole rule for deletion, while a
                // failed action is only skipped.
                if (triggerParams.isEmpty()) {
                    Log.e(TAG, "local_auto triggerParams is empty,triggerMap: ${actionsParams}")
                    ruleMap[rule.ruleid] = ""//组装失败,删除对应规则
                    return@forEach
                }
                val triggerCids = MeshStringUtil.stringReversed(triggerParams[0].first)
                var actContent: String? = ""
                rule.actions.forEach {
                    val actionsParams = mapOf(it.identifier to it.value)
                    val params = MeshTranscodeUtil.propertiesToAttrType(attrConfigJson, actionsParams)//转换后的值
                    if (params.isEmpty()) {
                        Log.e(TAG, "local_auto action params is empty: ${actionsParams}")
                        return@forEach
                    }
                    actContent += "${MeshStringUtil.stringReversed(params[0].first)}${params[0].second}"
                }
                if (actContent?.isNotEmpty() == true) {
                    //合并执行条件和动作条件值
                    val ruleStr = "$devReverted$triggerCids${triggerParams[0].second}$actContent"
                    ruleMap[rule.ruleid] = ruleStr
                }
            }
        }
        // The callback runs synchronously with the finished map, which writeRule then empties as
        // it writes.
        block.invoke(ruleMap)//规则组装完成
    }

    companion object {
        private const val TAG = "WriteRule"
        /**
         * Sent through stringReversed ahead of the command byte by both the rule writes and clear.
         */
        private const val ATTR_TYPE_RULE_NEW = "0017"
    }
}
