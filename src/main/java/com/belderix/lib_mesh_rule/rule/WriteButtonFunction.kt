/*
 * Writes a list of property identifier/value pairs to one mesh device as a single set message.
 * writing() collects the beans into a map and converts it with the attribute config JSON into
 * attribute pairs. It encodes those pairs as hex and sends them with acknowledgement, retry and a
 * 2000 ms timeout, then passes the device's success flag straight to the caller. clear() sends
 * nothing and always reports success.
 */
package com.belderix.lib_mesh_rule.rule

import android.util.Log
import com.belderix.lib_mesh_rule.bean.WritePropertyBean
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import org.json.JSONObject
import com.belderix.lib_mesh_rule.utils.MeshStringUtil

public class WriteButtonFunction(
    private val meshCommand: IMeshCommand,
    private val attrConfigJson: JSONObject,
    private val uuid: String,
    private val data: List<WritePropertyBean>
) : IRuleWrite {

    companion object {
        private const val TAG = "WriteButtonFunction"
    }

    override fun clear(writeResult: (Boolean) -> Unit) {
        Log.i(TAG, "clear()")
        writeResult(true)
    }

    override fun writing(writeResult: (Boolean) -> Unit) {
        Log.i(TAG, "writing()")
        //配置设备按键点灯策略
        setDeviceButtonFunction(data, writeResult)
    }

    /**
     * 设置设备按键点灯策略
     * @param configPropertys 点灯策略配置信息
     */
    private fun setDeviceButtonFunction(
        configPropertys: List<WritePropertyBean>,
        writeResult: (Boolean) -> Unit
    ) {
        // An empty list counts as success, and no message is sent.
        if (configPropertys.isEmpty()) {
            //没有点灯策略需要写入
            writeResult(true)
            return
        }
        //因为一键控制只有属性，所以这里取的就是configPropertys的属性
        //把集合List<WritePropertyBean>转换为Map<IlopId,Any>
        val properties = mutableMapOf<String, Any>()
        for (property in configPropertys) {
            // If two beans share an identifier, the later bean's value replaces the earlier one.
            properties[property.identifier] = property.value
        }
        val meshPairs = MeshTranscodeUtil.propertiesToAttrType(attrConfigJson, properties)
        // If conversion yields no attribute pairs, the write fails at once without sending
        // anything.
        if (meshPairs.isEmpty()) {
            Log.e(TAG, "meshPairs is empty")
            writeResult(false)
            return
        }
        val hexMsg = MeshStringUtil.meshAttrToHex(meshPairs)
        //执行写入
        meshCommand.setMsg(
            uuid,
            hexMsg,
            true,
            true,
            2000L
        ) { success, _ ->
            writeResult(success)
        }
    }
}
