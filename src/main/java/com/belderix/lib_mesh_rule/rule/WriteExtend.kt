/*
 * Writes a list of extend rules to one device, one rule at a time. writing starts at index 0, and
 * each rule is turned into a hex string and sent with setMsg. Only a reply that decodes to code 0
 * moves the chain on to the next index through nextRule. Because the next step runs inside the
 * reply callback, rules go out strictly in order, and the first failure ends the chain with false.
 * clear sends nothing and reports success at once.
 */
package com.belderix.lib_mesh_rule.rule

import android.util.Log
import com.belderix.lib_mesh_rule.bean.WriteExtendBean
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import org.json.JSONObject
import com.belderix.lib_mesh_rule.utils.MeshByteUtil
import com.belderix.lib_mesh_rule.utils.MeshStringUtil

class WriteExtend(private val meshCommand: IMeshCommand,
                  private val attrConfigJson: JSONObject,
                  private val uuid: String,
                  private val data: List<WriteExtendBean>) : IRuleWrite {
    companion object {
        private const val TAG = "WriteExtend"
    }

    /**
     * 清除
     */
    override fun clear(writeResult: (Boolean) -> Unit) {
        // There is nothing to remove on the device, so the callback gets true straight away.
        Log.i(TAG, "clear()")
        writeResult(true)
    }

    /**
     * 写入
     */
    override fun writing(writeResult: (Boolean) -> Unit) {
        writeExtendRule(uuid, data, 0, writeResult)
    }

    private fun writeExtendRule(
        uuid: String,
        extendRules: List<WriteExtendBean>,
        writePosition: Int,
        writeResult: (Boolean) -> Unit,
    ) {
        if (writePosition >= extendRules.size) {
            //写入成功
            writeResult(true)
            return
        }
        val bean = extendRules[writePosition]
        // data starts empty, so a bean whose type is not 1 builds no payload and is skipped
        // further down.
        var data = ""
        when (bean.type) {
            1 -> {
                // Each bound scene appends three parts after the fixed prefix: the attribute type
                // passed through stringReversed, the attribute value, and vid as two uppercase hex
                // digits (vid 10 gives "0A").
                val buffer = StringBuilder("0B00")
                val bindScene = bean.bindScene
                if (bindScene != null) {
                    for (sceneBean in bindScene) {
                        val attr = MeshTranscodeUtil.propertiesToAttrType(attrConfigJson,
                            mapOf(sceneBean.identifier to sceneBean.value))
                        // A scene for which propertiesToAttrType returns an empty list adds
                        // nothing, and only the first returned pair is used.
                        if (attr.isNotEmpty()) {
                            buffer.append(MeshStringUtil.stringReversed(attr[0].first))
                                .append(attr[0].second)
                            val vidStr = "%02X".format(sceneBean.vid)
                            buffer.append(vidStr)
                        }
                    }
                }
                data = buffer.toString()
            }
        }
        // The four-character prefix alone fails this check, so a type-1 bean with null bindScene
        // or no usable scenes is skipped without a write, as is any other type.
        if (data.length < 5) {
            nextRule(uuid, extendRules, writePosition, writeResult)
            return
        }
        //写入属性
        meshCommand.setMsg(uuid, data, true, true) { status, value ->
            if (status) {
                if (value?.containsKey("data") == true) {
                    val content = value!!["data"] as ByteArray
                    // The reply's first two bytes are dropped, and a code is read only when
                    // exactly four bytes remain; a 6-byte reply gives bytesToInt over 4 bytes,
                    // while a 5-byte reply gives -1, which counts as failure.
                    val bytes = ByteArray(content.size - 2)
                    System.arraycopy(content, 2, bytes, 0, bytes.size)
                    val code = if (bytes.size == 4) {
                        MeshByteUtil.bytesToInt(bytes)
                    } else -1
                    if (code == 0) {
                        nextRule(uuid, extendRules, writePosition, writeResult)
                    } else {
                        //失败
                        writeResult(false)
                    }
                } else {
                    //失败
                    writeResult(false)
                }
            } else {
                //失败
                writeResult(false)
            }
        }
    }

    private fun nextRule(
        uuid: String,
        extendRules: List<WriteExtendBean>,
        writePosition: Int = 0,
        writeResult: (Boolean) -> Unit,
    ) {
        //继续写下一个规则
        writeExtendRule(uuid, extendRules, writePosition + 1, writeResult)
    }
}
