/*
 * Writes one room address to a device with syncMsg; clear has nothing to undo. The payload is "80"
 * followed by the address as four hex digits passed through stringReversed. Success means the
 * reply decodes to 0.
 */
package com.belderix.lib_mesh_rule.rule

import android.util.Log
import com.belderix.lib_mesh_rule.utils.MeshByteUtil
import com.belderix.lib_mesh_rule.utils.MeshStringUtil

class WritePresetGroup(private val meshCommand: IMeshCommand,
                       private val uuid: String,
                       private val roomAddress: Int) : IRuleWrite {
    companion object {
        private const val TAG = "WritePresetGroup"
    }
    /**
     * 清除
     */
    override fun clear(writeResult: (Boolean) -> Unit) {
        // There is nothing to remove on the device, so the callback gets true straight away.
        Log.i(TAG, "clear()")
        //不需要清除
        writeResult(true)
    }

    /**
     * 写入
     */
    override fun writing(writeResult: (Boolean) -> Unit) {
        Log.i(TAG, "writing()")
        // A roomAddress of 0x1234 becomes "1234" before stringReversed, and "80" is put in front.
        val data = "80" + MeshStringUtil.stringReversed("%04X".format(roomAddress))
        //写入属性
        meshCommand.syncMsg(uuid, data, true, true) { status, value ->
            if (status) {
                if (value?.containsKey("data") == true) {
                    val content = value!!["data"] as ByteArray
                    // Only the first reply byte is dropped here, and every remaining byte goes to
                    // bytesToInt with no length check, unlike the four-byte check in the group and
                    // extend writers.
                    val bytes = ByteArray(content.size - 1)
                    System.arraycopy(content, 1, bytes, 0, bytes.size)

                    val code = MeshByteUtil.bytesToInt(bytes)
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
}
