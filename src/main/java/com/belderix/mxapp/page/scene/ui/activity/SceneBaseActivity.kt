/*
 * Base for scene editing screens. It edits scene rows through dialogs and, after a save, writes
 * each affected device's rules over the mesh. filterNeedWriteDevice builds writtenDevices from the
 * scene's actions and deleted items and shows writeRuleDialog. setDataWriting then hands the list
 * to the dialog and starts getWriteDeviceRule(0). Each step fetches one device's rule, converts
 * and writes it in parseDeviceRule, records the result in the dialog and moves to the next index;
 * past the last index, syncDeviceStatus reports the devices that succeeded. doItemClick routes row
 * clicks by uri to dialogs that change the ItemsBean in place and refresh that row.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import com.belderix.lib.api.device.bean.DeviceWriteStateBean
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_mesh_rule.bean.WriteCEVTActionBean
import com.belderix.lib_mesh_rule.bean.WriteCEVTAttachBean
import com.belderix.lib_mesh_rule.bean.WriteCEVTBean
import com.belderix.lib_mesh_rule.bean.WriteLocalAutoBean
import com.belderix.lib_mesh_rule.bean.WriteOneClickBean
import com.belderix.lib_mesh_rule.bean.WritePropertyBean
import com.belderix.lib_mesh_rule.rule.WriteCEVT
import com.belderix.lib_mesh_rule.rule.WriteRule
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.DeviceRuleBean
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.bean.SceneDeviceBean
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.MeshCommand
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.base.utils.getPKByUUID
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.SceneInfoListAdapter
import com.belderix.mxapp.page.scene.ui.dialog.ActionDialog
import com.belderix.mxapp.page.scene.ui.dialog.ChooseTimeDialog
import com.belderix.mxapp.page.scene.ui.dialog.ConditionDialog
import com.belderix.mxapp.page.scene.ui.dialog.CreateNotificationDialog
import com.belderix.mxapp.page.scene.ui.dialog.TimerDialog
import com.belderix.mxapp.base.device.ui.WriteRuleProcessDialog
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.TimeZone

/**
 * Subclasses provide the view binding and finishPage. They read and set edit, mSceneType and
 * validTimeRangeParamsBean, and call filterNeedWriteDevice or showMeshDisconnectDialog once a
 * scene has been saved.
 */
abstract class SceneBaseActivity<binding : ViewBinding> : MXBusinessActivity<binding>() {

    companion object {
        private const val TAG = "SceneBaseActivity"
    }

    /**
     * 是否编辑
     */
    protected var edit = false

    /**
     * The value "cevt" sends parseDeviceRule down the CEVT branch; any other value uses the
     * one-click and local-auto branch. The value is also passed to the device lookup, the light
     * effect page and TimerDialog.
     */
    protected var mSceneType: String = "cloud_auto_tca" // 情景类型

    protected val viewModel: SceneViewModel by viewModels()

    /**
     * Created on first use. Its three callbacks are retryData, finishPage and setDataWriting.
     * Besides drawing progress, it holds the scene id in dataTagId and the ordered device list
     * whose indices the write loop walks.
     */
    private val writeRuleDialog by lazy {
        WriteRuleProcessDialog(this::retryData, this::finishPage, this::setDataWriting)
    }
    /**
     * Insertion order is kept, so devices are written in the order parseNeedSyncData found them.
     * Duplicates by iotid are filtered by hand before each add.
     */
    private val writtenDevices: MutableSet<DeviceWriteStateBean> by lazy { LinkedHashSet() }
    /**
     * Home-wide attribute config, parsed once. An unset config becomes an empty JSON object. It is
     * used whenever a device's product has no usable attrMap of its own.
     */
    private val attrConfigJson: JSONObject by lazy {
        JSONObject(AppConfigManager.attrConfig ?: "{}")
    }
    /**
     * Collects the iotid of every device whose write or clear succeeded. It is cleared only in
     * filterNeedWriteDevice, so after a retry it still holds the devices that succeeded in earlier
     * rounds.
     */
    private val iotIds: MutableList<String> by lazy { mutableListOf() }

    /**
     * 是否下发失败
     */
    protected fun writeRuleDialogHasFailed(): Boolean = writeRuleDialog.hasFailed()

    /**
     * Default valid time: every minute of every hour on any day, in the device's current time
     * zone, repeating. The last cron field is read as the repeat value for TimerDialog.
     */
    protected var validTimeRangeParamsBean: ParamsBean = ParamsBean(
        cron = "0-59 0-23 * * *",
        timezone_id = TimeZone.getDefault().id,
        once = false
    )

    /**
     * A home id of 0 means no home is selected, and the page is closed.
     */
    override fun onInit() {
        if (AppConfigManager.useHomeId == 0) {
            finish()
        }
    }

    /**
     * Asks whether to write rules while the mesh is not connected. Back closes the page without
     * writing; confirm runs filterNeedWriteDevice with the same arguments.
     */
    protected fun showMeshDisconnectDialog(
        sceneBean: SceneBean,
        writeSceneId: Int,
        deletedItems: List<ItemsBean>? = null
    ){
        MXDialog.Builder(this)
            .title(getString(R.string.mx_sync_unconnect_title))
            .content(getString(R.string.mx_sync_unconnect_des))
            .leftButton(getString(R.string.mx_back)){ dialog, _ ->
                dialog.dismiss()
                finishPage()
            }.rightButton(getString(R.string.mx_confirm)){dialog, _ ->
                dialog.dismiss()
                filterNeedWriteDevice(sceneBean, writeSceneId, deletedItems)
            }.create().show()
    }

    /**
     * 筛选需要下发的设备
     */
    protected fun filterNeedWriteDevice(
        sceneBean: SceneBean,
        writeSceneId: Int,
        deletedItems: List<ItemsBean>? = null
    ) {
        (sceneBean.actions as ArrayList<ItemsBean>).removeAll { itemsBean ->
            itemsBean.params.status == 1 ||
                    (itemsBean.params.uuid.isNullOrEmpty() &&
                            itemsBean.params.group_id == 0)
        }

        // The removeAll above edits sceneBean.actions itself: it drops actions with status 1 and
        // actions that have neither a uuid nor a group id. Both collections are then emptied so
        // this round starts fresh.
        writtenDevices.clear()
        iotIds.clear()
        // Actions are read before deleted items. A device found in both keeps its place from the
        // actions, so it is written once and its rule fetch covers both.
        parseNeedSyncData(sceneBean.actions) // 设备筛选
        parseNeedSyncData(deletedItems)

        // With nothing to write, no progress dialog is shown and no status sync is sent.
        if (writtenDevices.isEmpty()) {
            MXLog.w(TAG, "writtenDevices is empty")
            finishPage()
            return
        }
        // getWriteDeviceRule reads the scene id back from dataTagId for every rule fetch and for
        // the final sync.
        writeRuleDialog.dataTagId = writeSceneId
        writeRuleDialog.show(supportFragmentManager, "dialog")
        setDataWriting() // the dialog shows the progress; its buttons only retry and close
    }

    /**
     * Two shapes of item are handled. An item without an iotid, such as a group, expands to its
     * nodes, skipping nodes with status 1. An item with an iotid adds one device if its uuid is
     * also set. Example: action A has iotid x, and group G has nodes x, y (status 1) and z; the
     * list becomes x, z.
     */
    private fun parseNeedSyncData(itemBeanList: List<ItemsBean>?) {
        itemBeanList?.forEach { itemsBean ->
            if (itemsBean.params.iotid.isNullOrEmpty()) {
                // Each kept node must have a non-null iotid and uuid. Its room name falls back to
                // the room of the enclosing item.
                itemsBean.params.nodes?.filter { it.status != (1) }?.forEach {
                    if (writtenDevices.none { item -> item.iotid == it.iotid }) {
                        writtenDevices.add(
                            DeviceWriteStateBean(
                                iotid = it.iotid!!,
                                uuid = it.uuid!!,
                                product_key = it.product_key,
                                product_name = it.product_name,
                                product_image = it.product_image,
                                nick_name = it.nick_name,
                                room_name = it.room_name ?: itemsBean.params.room_name
                            )
                        )
                    }
                }
            } else {
                // An item whose iotid is already in the set, or whose uuid is null, adds nothing.
                val targetWrittenDevice =
                    writtenDevices.firstOrNull { itemsBean.params.iotid == it.iotid }
                if (targetWrittenDevice == null) {
                    val item = if (itemsBean.params.iotid == null || itemsBean.params.uuid == null) {
                        null
                    } else {
                        DeviceWriteStateBean(
                            iotid = itemsBean.params.iotid!!,
                            uuid = itemsBean.params.uuid!!,
                            product_key = itemsBean.params.product_key,
                            product_image = itemsBean.params.image,
                            nick_name = itemsBean.params.name,
                            room_name = itemsBean.params.room_name
                        )
                    }
                    if (item != null) {
                        writtenDevices.add(item)
                    }
                }
            }
        }
    }

    internal fun retryData() {
        // A retry writes only the devices that failed last time, starting again from index 0,
        // after the dialog's states are reset.
        val failed = writeRuleDialog.getFailedData()
        writeRuleDialog.reStartState()
        writtenDevices.clear()
        writtenDevices.addAll(failed)
        setDataWriting()
    }

    /**
     * The dialog gets a snapshot, and every index used afterwards refers to that snapshot, not to
     * writtenDevices.
     */
    internal fun setDataWriting() {
        writeRuleDialog.setDatas(writtenDevices.toList())
        getWriteDeviceRule(0)
    }

    /**
     * Devices are processed one at a time. The next index is requested only from a fetch error or
     * from a write callback, so a step never overlaps another. Example: with three devices,
     * indices 0, 1 and 2 are written, and index 3 triggers the sync.
     */
    private fun getWriteDeviceRule(currentWriteIndex: Int) {
        val currentWriteId = writeRuleDialog.dataTagId
        if (currentWriteIndex >= writeRuleDialog.getData().size) { // 全部下发完成
            syncDeviceStatus(currentWriteId)
            return
        }
        val target = writeRuleDialog.getData()[currentWriteIndex] as DeviceWriteStateBean
        // Marks this entry as writing before its rule is fetched.
        writeRuleDialog.writeRule(currentWriteIndex)
        val params = mapOf(
            "home_id" to AppConfigManager.useHomeId,
            "iotid" to target.iotid,
            "scene_id" to currentWriteId
        )
        val flow = viewModel.getDeviceRuleV5(params)
        // Every step launches its own coroutine, which collects the fetch flow while the activity
        // is at least CREATED.
        lifecycleScope.launch {
            this@SceneBaseActivity.repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.SUCCESS -> {
                            // 获取成功，后续需要将规则转化为设备规则下发给设备
                            val data = it.data
                            // An empty body counts as having no rules. parseDeviceRule then clears
                            // the device in the default branch, or reports failure in the CEVT
                            // branch.
                            val deviceRuleBean: DeviceRuleBean? =
                                if (data.isNullOrEmpty()) null else JsonUtil.fromJson(data, DeviceRuleBean::class.java)
                            parseDeviceRule(deviceRuleBean, target, currentWriteIndex)
                        }
                        NetState.Status.ERROR -> {
                            // A failed fetch marks only this device as failed; the loop goes on so
                            // the other devices are still written.
                            writeRuleDialog.failed(currentWriteIndex)
                            getWriteDeviceRule(currentWriteIndex + 1) // 获取失败，直接跳到下一个设备
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Shared by every write and clear in this activity.
     */
    private val meshCommand: MeshCommand by lazy {
        MeshCommand()
    }

    /**
     * 解析设备规则
     */
    private fun parseDeviceRule(
        deviceRuleBean: DeviceRuleBean?,
        target: DeviceWriteStateBean,
        currentWriteIndex: Int
    ) {
        // A product-specific config is used only if the uuid maps to a product key and that
        // product's attrMap has at least 4 characters. Example: an attrMap of "{}" has length 2,
        // so the home config is used.
        var localAttrConfigJson: JSONObject
        val product_key = getPKByUUID(target.uuid)
        if (product_key.isEmpty()) {
            MXLog.w(TAG, "sendReplaceInfo() product_key is null, use home attrConfig")
            localAttrConfigJson = attrConfigJson
        } else {
            val attrType =
                JsonUtil.fromJson(ProductInfoManager.getProductInfo(product_key), ProductInfo::class.java)?.attrMap
            localAttrConfigJson = if (attrType.isNullOrEmpty() || attrType.length < 4) {
                MXLog.w(TAG, "product_key:$product_key attrType not configured, use home attrConfig")
                attrConfigJson
            } else {
                JSONObject(attrType)
            }
        }
        if (mSceneType == "cevt") {
            // 多条规则时取最后一条
            var deviceRulePackage: WriteCEVTBean? = null
            // Only properties with a non-null value become condition entries. Each pass replaces
            // deviceRulePackage, so earlier entries are built and then discarded.
            deviceRuleBean?.cevt?.forEach { cevtBean ->
                val conditionSceneItemPkg = ArrayList<WritePropertyBean>()
                cevtBean.conditions.items.forEach { condition ->
                    condition.propertys.forEach { property ->
                        property.value?.apply {
                            conditionSceneItemPkg.add(
                                WritePropertyBean(
                                    identifier = property.identifier,
                                    value = this
                                )
                            )
                        }
                    }
                }
                // Both values default to 0 when no matching attachment is present. If a uri
                // appears more than once, the later attachment wins.
                var trigger_method = 0
                var attachment_delay_time = 0
                cevtBean.attachments.items.forEach { attachment ->
                    if (attachment.uri == "mx/attachment/delay/exec") {
                        attachment.params.delay_time?.apply {
                            attachment_delay_time = this
                        }
                    } else if (attachment.uri == "mx/attachment/trigger/method") {
                        attachment.params.trigger_method?.apply {
                            trigger_method = this
                        }
                    }
                }
                val actionSceneItems = ArrayList<WriteCEVTActionBean>()
                // Actions without a vid are skipped; each vid is turned into an Int with toInt().
                cevtBean.actions.forEach { action ->
                    action.params.vid?.apply {
                        actionSceneItems.add(WriteCEVTActionBean(this.toInt()))
                    }
                }
                deviceRulePackage = WriteCEVTBean(
                    cevtBean.ruleid,
                    conditionSceneItemPkg,
                    WriteCEVTAttachBean(
                        attachment_delay_time,
                        trigger_method
                    ),
                    actionSceneItems
                )
            }
            val meshRule = deviceRulePackage
            // A null rule bean or an empty cevt list leaves nothing to write, so the device counts
            // as failed.
            if (meshRule == null) {
                writeRuleDialog.failed(currentWriteIndex)
                getWriteDeviceRule(currentWriteIndex + 1) // 获取失败，直接跳到下一个设备
            } else {
                // Each result is recorded before moving on, and only successes are added to
                // iotIds.
                WriteCEVT(meshCommand, localAttrConfigJson, target.uuid, listOf(meshRule)).writing { state ->
                    if (state) {
                        writeRuleDialog.success(currentWriteIndex)
                        iotIds.add(target.iotid)
                    } else {
                        writeRuleDialog.failed(currentWriteIndex)
                    }
                    getWriteDeviceRule(currentWriteIndex + 1)
                }
            }
        } else {
            // Every one_click entry is kept, even one whose actions all had null values and were
            // dropped.
            val meshRuleOneClick = ArrayList<WriteOneClickBean>()
            deviceRuleBean?.one_click?.forEach { oneClickBean ->
                val actions = ArrayList<WritePropertyBean>()
                oneClickBean.actions.forEach { property ->
                    property.value?.apply {
                        actions.add(
                            WritePropertyBean(
                                identifier = property.identifier,
                                value = this
                            )
                        )
                    }
                }
                meshRuleOneClick.add(
                    WriteOneClickBean(
                        oneClickBean.ruleid,
                        oneClickBean.vid,
                        actions
                    )
                )
            }
            val meshRuleLocalAuto = ArrayList<WriteLocalAutoBean>()
            deviceRuleBean?.local_auto?.forEach { localAutoBean ->
                val actions = ArrayList<WritePropertyBean>()
                localAutoBean.actions.forEach { property ->
                    property.value?.apply {
                        actions.add(
                            WritePropertyBean(
                                identifier = property.identifier,
                                value = this
                            )
                        )
                    }
                }
                // Local-auto entries missing a mesh address or a trigger value are left out.
                if (localAutoBean.mesh_address != null && localAutoBean.value != null) {
                    meshRuleLocalAuto.add(
                        WriteLocalAutoBean(
                            localAutoBean.mesh_address!!,
                            localAutoBean.ruleid,
                            localAutoBean.identifier,
                            localAutoBean.value!!,
                            actions
                        )
                    )
                }
            }
            val writeRule = WriteRule(
                meshCommand,
                localAttrConfigJson,
                target.uuid,
                meshRuleOneClick,
                meshRuleLocalAuto
            )
            // If no rules remain, including when the fetch returned nothing, the device's existing
            // rules are cleared instead. The result is recorded the same way as a write.
            if (meshRuleOneClick.isEmpty() && meshRuleLocalAuto.isEmpty()) {
                writeRule.clear {
                    if (it) {
                        writeRuleDialog.success(currentWriteIndex)
                        iotIds.add(target.iotid)
                    } else {
                        writeRuleDialog.failed(currentWriteIndex)
                    }
                    getWriteDeviceRule(currentWriteIndex + 1)
                }
            } else {
                writeRule.writing { state ->
                    if (state) {
                        writeRuleDialog.success(currentWriteIndex)
                        iotIds.add(target.iotid)
                    } else {
                        writeRuleDialog.failed(currentWriteIndex)
                    }
                    getWriteDeviceRule(currentWriteIndex + 1)
                }
            }
        }
    }

    /**
     * 多设备下发状态同步
     * 场景状态，联动状态
     */
    private fun syncDeviceStatus(currentWriteId: Int) {
        // Only devices whose write or clear succeeded are reported; failed ones are not listed.
        val params = mapOf(
            "home_id" to AppConfigManager.useHomeId,
            "iotids" to iotIds,
            "scene_id" to currentWriteId
        )
        val flow = viewModel.writtenV5(params)
        lifecycleScope.launch {
            this@SceneBaseActivity.repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.ERROR -> {
                            // The dialog is completed on both error and success, so its buttons
                            // become usable either way.
                            writeRuleDialog.complete()
                            // onException returns true when it has dealt with the code itself;
                            // otherwise the server message is shown as a toast.
                            if (!onException(it.state.code)) {
                                showToast(it.state.message.toString())
                            }
                        }
                        NetState.Status.SUCCESS -> {
                            writeRuleDialog.complete()
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Called on back in the mesh dialog, when there is nothing to write, and by the progress
     * dialog's close button.
     */
    abstract fun finishPage()

    protected fun doItemClick(position: Int,
                   itemBean: ItemsBean,
                   adapter: SceneInfoListAdapter) {
        // Rows with any other uri do nothing on click.
        when (itemBean.uri) {
            "mx/action/device/property/set",
            "mx/action/group/property/set" -> {
                // The row must have at least one property. A first property named "Breath" opens
                // the light effect web page with the row's params; any other property loads device
                // info first.
                if (itemBean.params.propertys!![0].identifier == "Breath") {
                    // 跳转到灯效编辑界面
                    MxRouter.build("/page/scene/LightEffectWebActivity")
                        .withParcelable(
                            "scene.params.bean",
                            itemBean.params
                        )
                        .withString(
                            "sceneType",
                            mSceneType
                        )
                        .withString(
                            "sub.path",
                            "scenceSet"
                        )
                        .navigation(this)
                } else {
                    getClickSceneDevice(
                        position,
                        itemBean,
                        adapter
                    )
                }
            }
            "mx/condition/device/property",
            "mx/trigger/device/property" -> {
                val params = itemBean.params
                // The dialog edits the first property's value and compare type on the same object
                // the adapter shows, then refreshes the row.
                ConditionDialog(
                    context = this@SceneBaseActivity ,
                    propertyBean = params.propertys!![0]
                ) { value: Any,
                    compareType: String ->
                    edit = true
                    params.propertys!![0].value = value
                    params.propertys!![0].compare_type = compareType

                    adapter.notifyItemChanged(position)
                }.show()
            }
            "mx/condition/timer",
            "mx/trigger/timer" -> {
                // Cron fields are minute, hour, day, month, weekday. Example: "30 7 * * 1,2" shows
                // hour 7 and minute 30.
                val cron = itemBean.params.cron?.split(" ")
                if (cron.isNullOrEmpty()) {
                    MXLog.e(TAG, "cron invalid: ${itemBean.params.cron}")
                    return
                }
                TimerDialog().apply {
                    // The repeat value comes from validTimeRangeParamsBean, not from this row.
                    // With the default cron its last field is "*".
                    val repeats = validTimeRangeParamsBean.cron!!.split(" ").last()
                    val bundle = Bundle()
                    bundle.putBoolean(
                        "once",
                        validTimeRangeParamsBean.once == true
                    )
                    bundle.putInt("hour", cron[1].toInt())
                    bundle.putInt("minute", cron[0].toInt())
                    bundle.putString("repeat", repeats)
                    bundle.putString(
                        "sceneType",
                        mSceneType
                    )
                    arguments = bundle
                    // Writes the choice back as "$minute $hour * * $repeat", so the day and month
                    // fields always become "*".
                    setCompleteListener { hour, minute, repeat ->
                        itemBean.params.cron = "$minute $hour * * $repeat"
                        this@SceneBaseActivity.edit = true
                        adapter.notifyItemChanged(position)
                    }
                }.show(
                    supportFragmentManager,
                    "TimerDialog"
                )
            }
            "mx/action/message/push" -> {
                val params = itemBean.params
                CreateNotificationDialog().apply {
                    val bundle = Bundle()
                    bundle.putString("message", params.message)
                    arguments = bundle
                    // The edited text replaces the row's message in place.
                    setCompleteListener { notifyMsg ->
                        params.message = notifyMsg
                        adapter.notifyItemChanged(position)
                    }
                }.show(
                    supportFragmentManager,
                    "CreateNotificationDialog"
                )
            }
            "mx/action/time/delay" -> {
                // Duration is in milliseconds. Example: 90000 shows 1 minute and 30 seconds.
                val delayTime = itemBean.params.duration
                if (delayTime == null) {
                    MXLog.e(TAG, "delayTime is null")
                    return
                }
                ChooseTimeDialog().apply {
                    setTimeViewData(
                        this@SceneBaseActivity.getString(R.string.mx_scene_action_delay),
                        false
                    )
                    val bundle = Bundle()
                    bundle.putInt("minute", delayTime / 1000 / 60)
                    bundle.putInt(
                        "second",
                        delayTime / 1000 % 60
                    )
                    arguments = bundle
                    setCompleteListener { _: Int, minute: Int, second: Int ->
                        val delay = (minute * 60 + second) * 1000
                        if (delay != 0) {
                            itemBean.params.duration = delay
                            adapter.notifyItemChanged(position)
                        }
                    }
                }.show(
                    supportFragmentManager,
                    "ChooseMinuteSecondDialog"
                )
            }
        }
    }

    /**
     * 获取点击的情景设备信息
     */
    private fun getClickSceneDevice(
        position: Int,
        itemsBean: ItemsBean,
        mAdapter: SceneInfoListAdapter
    ) {
        // The second argument is 1 for the action list and 0 for other lists. It is passed along
        // with the row's iotid and group id.
        val groupStatus = mAdapter.listType == SceneInfoListAdapter.LIST_TYPE_ACTION
        val flow = viewModel.findDeviceListNoPaging(
            mSceneType,
            if (groupStatus) 1 else 0,
            iotid = itemsBean.params.iotid,
            group_id = itemsBean.params.group_id
        )
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        // The loading indicator is shown while the request runs and hidden on
                        // every outcome.
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            if (!onException(it.state.code)) {
                                showToast(it.state.message.toString())
                            }
                        }
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            // 查询成功，进入动作界面
                            val devices =
                                JsonUtil.fromJsonMXList(it.data, SceneDeviceBean::class.java)
                            // An empty result shows no dialog and leaves the row unchanged.
                            if (devices.isNullOrEmpty()) return@collect
                            // Only the first match is used, whether it is a device or a group.
                            val item = devices[0] // sceneDeviceBean or sceneGroupBean
                            // If the match has no properties, no dialog opens.
                            item.propertys?.let { propertyBeans ->
                                ActionDialog(propertyBeans, itemsBean.params.propertys).apply {
                                    item.product_key?.let { setProductKey(it) }
                                    // The confirmed properties replace the row's list as a new
                                    // mutable copy.
                                    setCompleteListener { propertys ->
                                        itemsBean.params.propertys = propertys.toMutableList()
                                        this@SceneBaseActivity.edit = true
                                        mAdapter.notifyItemChanged(position)
                                    }
                                }.show(
                                    supportFragmentManager,
                                    "ActionDialog"
                                )
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }


}
