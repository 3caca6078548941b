/*
 * Encodes linkage rules as hex payloads under attribute type 0024 and writes them to one mesh
 * device. writing() first builds a map from rule id to rule body, where an empty body marks a rule
 * to delete. writeRule then sends one entry, checks the device's reply code and recurses on the
 * rest of the map. It stops when the map is empty or a write fails. clear() sends a single
 * delete-all message instead.
 */
package com.belderix.lib_mesh_rule.rule

import android.util.Log
import com.belderix.lib_mesh_rule.bean.WriteCEVTBean
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import org.json.JSONObject
import com.belderix.lib_mesh_rule.utils.MeshByteUtil
import com.belderix.lib_mesh_rule.utils.MeshStringUtil

/**
 * @Description:
 * 执行联动规则
 */
public class WriteCEVT(
    private val meshCommand: IMeshCommand,
    private val attrConfigJson: JSONObject,
    private val uuid: String,
    private val cevt: List<WriteCEVTBean>
) : IRuleWrite {

    companion object {
        private const val TAG = "WriteCEVT"
        /**
         * Passed through MeshStringUtil.stringReversed to form the prefix of every message this
         * class sends.
         */
        private const val ATTR_TYPE_CEVT_CONFIG = "0024"
    }

    override fun clear(writeResult: (Boolean) -> Unit) {
        Log.i(TAG, "clear()")
        //表示删除所有联动规则
        val retRule = "${MeshStringUtil.stringReversed(ATTR_TYPE_CEVT_CONFIG)}02"
        // Uses the interface defaults, so there is no retry and the timeout is 1500 ms.
        meshCommand.setMsg(uuid, retRule, true) { success, _ ->
            writeResult(success)
        }
    }

    override fun writing(writeResult: (Boolean) -> Unit) {
        Log.i(TAG, "writing()")
        assemblyRules(cevt) { ruleMap ->
            writeRule(uuid, ruleMap, writeResult)
        }
    }

    /**
     * 组装规则数据
     */
    private fun assemblyRules(
        cevt: List<WriteCEVTBean>,
        block: (HashMap<String, String>) -> Unit
    ) {
        val ruleMap = HashMap<String, String>()
        // An empty list gives an empty map, and writeRule then reports success without sending
        // anything.
        if (cevt.isNotEmpty()) {
            for (cevtBean in cevt) {
                if (cevtBean.actions.isEmpty()) {
                    Log.w(TAG, "assemblyRules--->cevt actions is empty,ruleId=>${cevtBean.ruleid}")
                    //如果actions is empty 表示清除规则
                    ruleMap[cevtBean.ruleid.toString()] = ""
                    continue
                }

                //因为条件只能有一个，所以去第一个条件处理就可以
                val properties = mutableMapOf<String, Any>()
                // Only the first condition is used.
                val propertyBean = cevtBean.conditions[0]
                properties[propertyBean.identifier] = propertyBean.value
                //转换为Mesh Attribute
                val triggerParams = MeshTranscodeUtil.propertiesToAttrType(attrConfigJson, properties)
                // Conversion failure turns the entry into a delete for that rule id rather than
                // skipping it.
                if (triggerParams.isEmpty()) {
                    Log.e(
                        TAG,
                        "assemblyRules--->cevt actions is not empty, triggerParams is empty"
                    )
                    ruleMap[cevtBean.ruleid.toString()] = ""
                    continue
                }
                //规则内容 = delay(秒, 逆序) + 00 + vid + triggerMethod + 属性(逆序) + 00 + 值(逆序)
                //把second转化为8位的字符串
                val delayStr =
                    String.format("%08X", (cevtBean.attachments.delayTime ?: 0) / 1000)
                val delay = MeshStringUtil.stringReversed(delayStr)
                // Only the first action's vid is encoded; values up to 255 fit the two hex digits.
                val vid = String.format("%02X", cevtBean.actions[0].vid)
                val valmask =
                    if (cevtBean.attachments.triggerMethod == null) "00" else String.format(
                        "%02X",
                        cevtBean.attachments.triggerMethod
                    )

                // Only the first converted pair is used, and each of its two parts is reversed
                // separately.
                val reversedVal = MeshStringUtil.stringReversed(triggerParams[0].first)
                val reversedMask = MeshStringUtil.stringReversed(triggerParams[0].second)
                val retRule =
                    "${delay}00${vid}${valmask}${reversedVal}00${reversedMask}"

                // If two beans share a rule id, the later bean replaces the earlier entry.
                ruleMap[cevtBean.ruleid.toString()] = retRule
            }
        }
        block(ruleMap)
    }

    /**
     * 写入规则
     * @param ruleMap 规则Map
     */
    private fun writeRule(
        uuid: String,
        ruleMap: HashMap<String, String>,
        writeResult: (Boolean) -> Unit
    ) {
        if (ruleMap.isEmpty()) {
            writeResult(true)
            return
        }
        // Keys are decimal id strings. HashMap iteration order, not list order, decides which rule
        // is sent first.
        val ruleId = ruleMap.keys.first()

        // Rule id 10 becomes 0A.
        val ruleIdHexStr = String.format("%02X", ruleId.toInt())
        val ruleDetail = ruleMap[ruleId]!!
        val first =
            if (ruleDetail.isEmpty()) "01" else "00" //00：表示添加或者更新规则 01：表示删除规则

        val retRuleStr =
            if (ruleDetail.isEmpty()) {
                "${MeshStringUtil.stringReversed(ATTR_TYPE_CEVT_CONFIG)}${first}${ruleIdHexStr}"
            } else {
                "${MeshStringUtil.stringReversed(ATTR_TYPE_CEVT_CONFIG)}" +
                        "${first}${ruleIdHexStr}${ruleDetail}"
            }
        //写入规则，超时时间至少5000毫秒
        val timeOutMillis = (1500L * (retRuleStr.length / 36).toLong()).coerceAtLeast(5000L)
        Log.d(TAG, "retRule: $retRuleStr ,timeOutMillis: $timeOutMillis")
        meshCommand.setMsg(
            uuid,
            retRuleStr,
            true,
            true,
            timeOutMillis
        ) { success, dataMap ->
            if (!success) {
                writeResult(false)
                return@setMsg
            }
            if (dataMap?.containsKey("data") != true) {
                writeResult(false)
                return@setMsg
            }
            val byteArray = dataMap!!["data"] as ByteArray
            //去除前两个字节
            val tempByteArray = ByteArray(byteArray.size - 2)
            System.arraycopy(byteArray, 2, tempByteArray, 0, tempByteArray.size)
            val code =
                if (tempByteArray.size == 4)
                    MeshByteUtil.bytesToInt(tempByteArray) else -1

            // Code 0 means the rule was accepted. Each success removes one entry, so the recursion
            // ends. The first failure stops the loop, and the remaining rules stay unsent.
            if (code == 0) {
                ruleMap.remove(ruleId)
                //递归写入下一条规则
                writeRule(uuid, ruleMap, writeResult)
            } else {
                writeResult(false)
            }
        }
    }

}
