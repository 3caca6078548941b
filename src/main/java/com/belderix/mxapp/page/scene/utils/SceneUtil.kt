/*
 * Runs scenes and holds the scene page's formatting helpers. executeScene sorts a scene's actions
 * into three paths: already-written actions raise one flag, actions with both iotid and uuid go
 * into a per-device list, and valid group actions are merged by group address. It then sends the
 * group messages, the scene group message and the per-device property messages, each on its own IO
 * coroutine. It does not wait for them and reports to the caller at once. Property values on both
 * the device and group paths are transcoded with the same lazily parsed attribute config.
 */
package com.belderix.mxapp.page.scene.utils

import android.content.Context
import android.graphics.Color
import com.belderix.lib_log.MXLog
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import com.belderix.lib_utils.ByteUtil
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.scene.util.formatDouble
import com.belderix.mxapp.scene.util.formatFloat
import com.belderix.mxapp.scene.util.formatInt
import com.belderix.sdk.mesh.MXMesh
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object SceneUtil {
    private const val TAG = "SceneManager"

    /**
     * Parsed once, on first use; a null config falls back to an empty JSON object, so later
     * lookups find no attributes.
     */
    private val attrConfigJson: JSONObject by lazy {
        JSONObject(AppConfigManager.getAttrConfig() ?: "{}")
    }

    /**
     * 执行情景
     * @param sceneBean 情景数据
     * @param cloudMesh 执行Mesh设备情景，参数说明：1.状态，0失败，1成功；2.cloudDialog参数；
     */
    fun executeScene(sceneBean: SceneBean, cloudMesh: (Int, List<ItemsBean>?) -> Unit) {
        // With no actions the method returns before cloudMesh is called, so the caller gets no
        // callback at all.
        if (sceneBean.actions.isEmpty()) return
        //判断情景中是否有写过的设备
        var hasWritten = false
        val cloudDialogAction = arrayListOf<ItemsBean>()
        val executeAction = arrayListOf<ItemsBean>()
        val groupList = HashMap<Int, ArrayList<PropertyBean>>()
        // Branch order matters: a status of 1 is checked first, so a written action is never sent
        // individually even if it has a uuid or a group.
        sceneBean.actions.forEach { actionBean ->
            if (actionBean.params.status == 1) {
                hasWritten = true
                return@forEach
            }
            if (!actionBean.params.iotid.isNullOrEmpty()) {
                val uuid = actionBean.params.uuid
                if (uuid.isNullOrEmpty()) {
                    // An iotid without a uuid can't be sent over the mesh here; these actions are
                    // handed back to the caller through cloudMesh.
                    cloudDialogAction.add(actionBean)
                } else {
                    //智能设备
                    if (actionBean.params.status != 1 && !executeAction.contains(actionBean)) {
                        executeAction.add(actionBean)
                    }
                }
            } else if ((actionBean.params.group_id ?: 0) > 0 && actionBean.params.valid == true) {
                // Only nodes not yet written count; if every node is written, the group falls back
                // to the scene group message via hasWritten.
                val deviceList = actionBean.params.nodes!!.filter { it.status != 1 }
                if (deviceList.isNotEmpty()){
                    //进行组控操作
                    val groupAddress = actionBean.params.group_address!!
                    // A later action with the same group address replaces the earlier property
                    // list; the scene's own list is copied, not changed.
                    groupList[groupAddress] = ArrayList(actionBean.params.propertys.orEmpty())
                }else{
                    hasWritten = true
                }
            }
        }

        // Each group is sent once, after all actions are collected.
        if (groupList.isNotEmpty()) executeGroup(groupList)
        //情景中有写过的设备且在线时，发送情景组消息
        CoroutineScope(Dispatchers.IO).launch {
            if (hasWritten && MXMesh.isConnected()) {
                //情景vid转十六进制
                val hex = "0780" + ByteUtil.bytesToHexString(byteArrayOf(sceneBean.vid.toByte()))
                MXLog.i(TAG, "executeScene hasWritten = true, sendGroupMessage, hex=$hex")
                MXMesh.sendGroupMessage(53251, "13", hex, 2)
            }

        }
        //执行智能设备动作
        CoroutineScope(Dispatchers.IO).launch {
            executeAction.forEach { actionBean ->
                val uuid = actionBean.params.uuid
                // Connection is checked per action, so actions after a disconnect are skipped
                // while earlier ones were already sent.
                if (uuid == null || !MXMesh.isConnected()) {
                    return@forEach
                }
                // bool and enum values go through formatInt, struct values pass through as an
                // HSV-style map, and an unknown type sends -1.
                actionBean.params.propertys?.forEach { propertyBean ->
                    val value = when (propertyBean.dataType?.type) {
                        "int" -> formatInt(propertyBean.value)
                        "float" -> formatFloat(propertyBean.value)
                        "double" -> formatDouble(propertyBean.value)
                        "bool" -> formatInt(propertyBean.value)
                        "struct" -> {
                            propertyBean.value as Map<String, Double>
                        }
                        "enum" -> formatInt(propertyBean.value)

                        else -> -1
                    }
                    val payload =
                        MeshTranscodeUtil.propertiesToAttrType(
                            attrConfigJson, mapOf(
                                propertyBean.identifier to value
                            )
                        )
                    // Each property becomes its own unacknowledged message, so a device with three
                    // properties gets three sends.
                    MeshSDKManage.setUnAckMsg(uuid, payload)
                }
            }
        }
        // The status reflects only the connection at this moment, not whether any send succeeded;
        // on 1 the cloud list may be empty.
        if (MXMesh.isConnected()) {
            cloudMesh(1, cloudDialogAction)
        } else {
            cloudMesh(0, null)
        }
    }

    /**
     * 格式化时间
     * @param hour Int
     * @param minute Int
     * @param second Int?
     * @return String
     */
    fun formatTime(hour: Int, minute: Int, second: Int? = null): String {
        // Pads to two digits, e.g. (9, 5) gives "09:05" and (9, 5, 7) gives "09:05:07"; values
        // above 99 keep all their digits.
        val hourString = String.format(Locale.CHINA, "%02d", hour)
        val minuteString = String.format(Locale.CHINA, "%02d", minute)
        return if (second == null) {
            "$hourString:$minuteString"
        } else {
            val secondString = String.format(Locale.CHINA, "%02d", second)
            "$hourString:$minuteString:$secondString"
        }
    }

    /**
     * 格式化定时器星期
     * @param context Context
     * @param cronWeeks String?
     * @return String
     */
    fun formatTimerWeek(context: Context, cronWeeks: String?): String {
        // A null or empty cron string means every day.
        if (cronWeeks.isNullOrEmpty()) {
            return context.getString(R.string.mx_every_day)
        }
        // "1,2,3,4,5" becomes "12345", which matches the workday branch; only the exact day sets
        // name workday (1-5) or weekend (0 and 6).
        val weeks = cronWeeks.replace(",", "")
        return when {
            // Comparing sets ignores order and repeats, so "54321" or "1123455" also match a
            // branch.
            weeks == "*" || weeks.toSet().size == 7 -> context.getString(R.string.mx_every_day)
            weeks.toSet() == "12345".toSet() -> context.getString(R.string.mx_workday)

            weeks.toSet() == "06".toSet() -> context.getString(R.string.mx_weekend)
            else -> {
                // Otherwise each character is used as an index into the week names, e.g. "135"
                // gives three names, each followed by a space, including the last.
                val weekList = context.resources.getStringArray(R.array.scene_week)
                buildString {
                    for (i in weeks.indices) {
                        append(weekList[weeks[i].toString().toInt()]).append(" ")
                    }
                }
            }
        }
    }

    /**
     * 执行设备组
     * @param groupList HashMap<Int, ArrayList<PropertyBean>>
     */

    private fun executeGroup(groupList: HashMap<Int, ArrayList<PropertyBean>>) {
        // One coroutine handles all groups in turn, building and sending one message per group
        // address.
        CoroutineScope(Dispatchers.IO).launch {
            groupList.forEach {
                val groupAddress = it.key
                // All properties of a group are concatenated into this buffer.
                val strBuffer = StringBuffer()
                it.value.forEach { property ->
                    val value = when (property.dataType?.type) {
                        "int" -> formatInt(property.value)
                        "float" -> formatFloat(property.value)
                        "double" -> formatDouble(property.value)
                        "bool" -> formatInt(property.value)
                        "enum" -> formatInt(property.value)
                        "struct" -> {
                            property.value as Map<String, Double>
                        }
                        else -> -1
                    }
                    val payload = MeshTranscodeUtil.propertiesToAttrType(
                        attrConfigJson, mapOf(
                            property.identifier to value
                        )
                    )
                    // Only the first converted pair is used: its reversed attribute type followed
                    // by its value, and all properties are joined into one group message. A
                    // property with no attribute type is skipped.
                    val pair = payload.firstOrNull() ?: return@forEach
                    strBuffer.append("${MeshSDKManage.stringReversedToLittleEndian(pair.first)}${pair.second}")
                }
                // A group whose properties all lacked an attribute type sends nothing.
                if (strBuffer.isNotEmpty()) {
                    MeshSDKManage.senDeviceGroupMsg(groupAddress, strBuffer.toString())
                }
            }
        }
    }


    /**
     * 颜色类型转化
     * @param colorInt Int
     * @return MutableMap<String, Double>
     */
    fun propertyHsvColor(colorInt: Int): MutableMap<String, Double> {
        // colorToHSV gives hue in 0..360 and saturation and value in 0..1. The latter two are
        // scaled to 0..100, and all three are truncated, e.g. opaque pure red gives Hue 0,
        // Saturation 100, Value 100. Alpha is dropped.
        val hsv = FloatArray(3)
        val map = HashMap<String, Double>()
        android.graphics.Color.colorToHSV(colorInt, hsv)
        map["Hue"] = hsv[0].toInt().toDouble()
        map["Saturation"] = (hsv[1] * 100).toInt().toDouble()
        map["Value"] = (hsv[2] * 100).toInt().toDouble()
        return map
    }


    /**
     * Reverses propertyHsvColor, though fractions lost there are not recovered. A null map gives
     * white, and a map missing any of the three keys throws on the non-null assertion.
     */
    fun hsvToColorInt(value: Map<String, Double>?): Int {
        if (value != null) {
            val hsv = FloatArray(3)
            hsv[0] = value["Hue"]!!.toFloat()
            hsv[1] = value["Saturation"]!!.toFloat() / 100f
            hsv[2] = value["Value"]!!.toFloat() / 100f
            // HSVToColor produces a fully opaque color.
            return Color.HSVToColor(hsv)
        } else {
            return Color.WHITE
        }
    }
}
