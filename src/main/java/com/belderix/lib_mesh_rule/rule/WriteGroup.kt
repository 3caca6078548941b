/*
 * Manages a device's group addresses. clear sends a single reset command. writing sends the groups
 * in batches of at most three per setMsg call, each batch prefixed by the add attribute type. The
 * next batch is sent only from the reply callback after code 0, so batches go in order and the
 * first failure stops with false. An empty list reports true without sending anything. clear and
 * writing decode replies the same way: two leading bytes are dropped and exactly four must remain.
 */
package com.belderix.lib_mesh_rule.rule

import android.util.Log
import com.belderix.lib_mesh_rule.bean.WriteGroupBean
import com.belderix.lib_mesh_rule.utils.MeshByteUtil
import com.belderix.lib_mesh_rule.utils.MeshStringUtil

class WriteGroup(private val meshCommand: IMeshCommand,
                 private val uuid: String,
                 private val data: List<WriteGroupBean>) : IRuleWrite {
    companion object {
        private const val TAG = "WriteGroup"

        private const val ATTR_TYPE_GROUP_ADD = "000D" //添加地址< 3
        private const val ATTR_TYPE_GROUP_DEL = "000E" //删除地址 < 3
        private const val ATTR_TYPE_GROUP_RESET = "000F" //清空
    }

    /**
     * 清除
     */
    override fun clear(writeResult: (Boolean) -> Unit) {
        Log.i(TAG, "clear()")
        //清空组地址
        meshCommand.setMsg(uuid, MeshStringUtil.stringReversed(ATTR_TYPE_GROUP_RESET),
            true, true) { status, value ->
            if (status) {
                if (value?.containsKey("data") == true) {
                    val content = value!!["data"] as ByteArray
                    val bytes = ByteArray(content.size - 2)
                    System.arraycopy(content, 2, bytes, 0, bytes.size)

                    // Any remaining length other than four yields -1, so clear reports false.
                    val code = if (bytes.size == 4) {
                        MeshByteUtil.bytesToInt(bytes)
                    } else -1
                    writeResult(code == 0)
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

    /**
     * 写入
     */
    override fun writing(writeResult: (Boolean) -> Unit) {
        Log.i(TAG, "writing()")
        writeGroup(uuid,data,0,writeResult)
    }

    private fun writeGroup(
        uuid: String,
        groups: List<WriteGroupBean>,
        startIndex: Int,
        writeResult: (Boolean) -> Unit,
    ) {
        if (startIndex >= groups.size) {
            //写入成功
            writeResult(true)
            return
        }
        // Batch bounds for 7 groups come out as [0,3), [3,6) and [6,7); the last batch is cut at
        // groups.size.
        var endPos = startIndex + 3
        if (endPos > groups.size) endPos = groups.size

        //打包3个组地址
        val buffer = StringBuilder()
        for (i in startIndex until endPos) {
            // isMaster sets the top bit, which is ORed with service and written as two hex digits;
            // a master group with service 5 gives 0x85, written "85".
            val master = if (groups[i].isMaster) 128 else 0
            val serviceStr = "%02X".format(master or groups[i].service)
            buffer.append(serviceStr)
                .append(MeshStringUtil.stringReversed("%04X".format(groups[i].address)))
        }

        //写入属性
        val grp3 = buffer.toString()
        // Every batch repeats the add-type prefix, so each setMsg call carries one to three
        // groups.
        val data = MeshStringUtil.stringReversed(ATTR_TYPE_GROUP_ADD) + grp3
        meshCommand.setMsg(uuid, data, true, true) { status, value ->
            if (status) {
                if (value?.containsKey("data") == true) {
                    val content = value!!["data"] as ByteArray
                    val bytes = ByteArray(content.size - 2)
                    System.arraycopy(content, 2, bytes, 0, bytes.size)
                    val code = if (bytes.size == 4) {
                        MeshByteUtil.bytesToInt(bytes)
                    } else -1
                    if (code == 0) {
                        //设置下一组的
                        writeGroup(uuid, groups, endPos, writeResult)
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
}
