/*
 * Writes virtual-controller entries to one mesh node, one message per entry in list order, then
 * sends a closing 140101 message whose result is the overall result. Each send's callback triggers
 * the next, and the first failure ends the run with false.
 */
package com.belderix.lib_mesh_rule.rule

import android.util.Log

import com.belderix.lib_mesh_rule.bean.WriteVirtualControllerBean
import com.belderix.lib_mesh_rule.utils.MeshStringUtil

class WriteVirtualController(private val meshCommand: IMeshCommand, private val uuid: String, private val data: List<WriteVirtualControllerBean>) : IRuleWrite {
    override fun writing(writeResult: (Boolean) -> Unit) {
        Log.i(TAG, "writing()")
        setVirtualController(uuid, data, 0, writeResult)
    }

    override fun clear(writeResult: (Boolean) -> Unit) {
        Log.i(TAG, "clear()")
        writeResult(true)
    }

    private fun setVirtualController(uuid: String, virtualControllerList: List<WriteVirtualControllerBean>, writeIndex: Int, writeResult: (Boolean) -> Unit) {
        // An empty list reports success without sending anything, not even the closing message.
        if (virtualControllerList.isEmpty()) {
            writeResult(true)
        } else if (writeIndex >= virtualControllerList.size) {
            meshCommand.setMsg(
                uuid,
                "140101",
                true,
                true
            ) { result, _ ->
                writeResult(result)
            }
        } else {
            val currData = virtualControllerList[writeIndex]
            // The entry index is stored zero-based, so index 1 becomes "00"; packId takes four hex
            // digits, e.g. 0x0102 gives "0102", before stringReversed.
            val localSn = String.format("%02X", currData.index - 1)
            val brandType = String.format("%02X", currData.brandType)
            val brandId = String.format("%04X", currData.packId)
            val data = "140100$localSn$brandType${MeshStringUtil.stringReversed(brandId)}"
            meshCommand.setMsg(
                uuid,
                data,
                true,
                true
            ) { result, _ ->
                if (result) {
                    setVirtualController(uuid, virtualControllerList, writeIndex + 1, writeResult)
                } else {
                    writeResult(false)
                }
            }
        }
    }

    companion object {
        private const val TAG = "WriteVirtualController"
    }
}
