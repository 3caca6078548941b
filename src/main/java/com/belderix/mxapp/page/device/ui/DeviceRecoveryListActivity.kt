/*
 * Drives a home data recovery screen: it asks the server whether the current home has recovery
 * data, lists the recoverable devices, and rewrites each chosen device's rules over the mesh
 * network. The user picks restart or continue and then the rooms to sync. For each device in the
 * chosen rooms the activity fetches its rule from the server and turns it into an ordered list of
 * IRuleWrite writers. It runs those writers one at a time through callback step objects, which
 * hand control back via requestNext or itemWriteFailed, and it reports progress to
 * WriteRuleProcessDialog. needWriteList, isRestart and the adapter's item states are shared by
 * every stage, so writing must start through setDataWriting, which rebuilds that list.
 */
package com.belderix.mxapp.page.device.ui

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.device.bean.DeviceWriteStateBean
import com.belderix.lib.api.device.bean.HomeRecoveryStateBean
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_mesh_rule.bean.WriteBindSceneBean
import com.belderix.lib_mesh_rule.bean.WriteCEVTActionBean
import com.belderix.lib_mesh_rule.bean.WriteCEVTAttachBean
import com.belderix.lib_mesh_rule.bean.WriteCEVTBean
import com.belderix.lib_mesh_rule.bean.WriteExtendBean
import com.belderix.lib_mesh_rule.bean.WriteGroupBean
import com.belderix.lib_mesh_rule.bean.WriteLocalAutoBean
import com.belderix.lib_mesh_rule.bean.WriteOneClickBean
import com.belderix.lib_mesh_rule.bean.WritePropertyBean
import com.belderix.lib_mesh_rule.bean.WriteVirtualControllerBean
import com.belderix.lib_mesh_rule.rule.IRuleWrite
import com.belderix.lib_mesh_rule.rule.WriteButtonFunction
import com.belderix.lib_mesh_rule.rule.WriteCEVT
import com.belderix.lib_mesh_rule.rule.WriteExtend
import com.belderix.lib_mesh_rule.rule.WriteGroup
import com.belderix.lib_mesh_rule.rule.WritePresetGroup
import com.belderix.lib_mesh_rule.rule.WriteRule
import com.belderix.lib_mesh_rule.rule.WriteVirtualController
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.DeviceRuleBean
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.bean.RoomBean
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.device.ui.WriteRuleProcessDialog
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.MeshCommand
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.page.device.R
import com.belderix.mxapp.page.device.adapter.DeviceRecoveryAdapter
import com.belderix.mxapp.page.device.databinding.ActivityDeviceRecoveryListBinding
import com.belderix.mxapp.page.device.ui.dialog.ChooseSyncRoomDialog
import com.belderix.mxapp.base.utils.launchAndCollectIn
import com.belderix.sdk.mesh.MXMesh
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class DeviceRecoveryListActivity : MXBusinessActivity<ActivityDeviceRecoveryListBinding>() {

    private val vm: DeviceViewModel by viewModels()

    /**
     * Room id to RoomBean. setChooseRoomData reads it for per-room unwritten counts, and
     * requestRecoveryDevice reads it for the room mesh address; a room_id missing from the map
     * gets neither.
     */
    internal val recoveryRoomMap by lazy {
        hashMapOf<Int, RoomBean>()
    }

    /**
     * The first callback builds needWriteList for the selected rooms and starts writing, then
     * shows the progress dialog; the second resets the progress dialog's state.
     */
    private val chooseRoomDialog by lazy {
        ChooseSyncRoomDialog({
            setDataWriting()

            writeRuleDialog.show(supportFragmentManager, "writeRuleDialog")
        }, {
            writeRuleDialog.reStartState()
        })
    }

    /**
     * The ok and retry callbacks both reset the dialog and rebuild the write list from the current
     * room selection. The cancel callback re-evaluates whether every listed device is written.
     */
    internal val writeRuleDialog: WriteRuleProcessDialog by lazy {
        WriteRuleProcessDialog(okClick = {
            writeRuleDialog.reStartState()
            setDataWriting()
        }, cancelClick = {
            checkRecoveryCompleted()
        }, retryClick = {
            retryDataWrite()
        })
    }

    internal val adapter by lazy {
        DeviceRecoveryAdapter()
    }

    /**
     * One MeshCommand instance is passed to every writer built in writeRule and
     * requestRecoveryDevice.
     */
    private val meshCommand by lazy {
        MeshCommand()
    }

    override fun getLayoutBinding(): ActivityDeviceRecoveryListBinding {
        return ActivityDeviceRecoveryListBinding.inflate(layoutInflater)
    }

    /**
     * Views and listeners are set up before the status request, because its result toggles
     * binding.emptyView.
     */
    override fun onInit() {
        initView()

        inject()

        checkHomeRecoveryStatus()
    }

    private fun initView() {
        binding.rvDevice.layoutManager = LinearLayoutManager(this)
        binding.rvDevice.adapter = adapter

        // Despite its name this holds a resolved color int from the app's configured color
        // resource, and it is applied to both buttons and the empty view icon.
        val colorStateList =
            ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes)
        binding.tvRestart.setBtnBackgroundColor(colorStateList)
        binding.tvContinue.setBtnBackgroundColor(colorStateList)
        binding.emptyView.setIconColor(colorStateList)
    }

    private fun inject() {
        binding.toolbar.left {
            finish()
        }

        // Restart mode is only entered while the mesh is connected; otherwise only a toast is
        // shown and isRestart keeps its previous value.
        binding.tvRestart.setOnClickListener {
            if (MXMesh.isConnected()) {
                isRestart = true
                showRecoveryTips()
            } else {
                ToastUtil.showLongToast(
                    this@DeviceRecoveryListActivity,
                    getString(R.string.mx_sync_unconnect_title)
                )
            }
        }

        // Continue mode makes setDataWriting keep each device's existing writeState instead of
        // clearing it.
        binding.tvContinue.setOnClickListener {
            if (MXMesh.isConnected()) {
                isRestart = false
                showRecoveryTips()
            } else {
                ToastUtil.showLongToast(
                    this@DeviceRecoveryListActivity,
                    getString(R.string.mx_sync_unconnect_title)
                )
            }
        }
    }

    /**
     * 检测家庭数据恢复状态
     */
    private fun checkHomeRecoveryStatus() {
        // Collected while the activity is at least CREATED. The response body is a JSON string
        // parsed into HomeRecoveryStateBean.
        vm.getRecoveryStatus(
            mapOf(
                "home_id" to AppConfigManager.getUseHomeId()
            )
        ).launchAndCollectIn(this, Lifecycle.State.CREATED) {
            when (it.state.status) {
                NetState.Status.LOADING -> {
                    loading(true)
                }

                NetState.Status.SUCCESS -> {
                    loading(false)
                    val homeRecoveryStateBean: HomeRecoveryStateBean? =
                        it.data?.takeIf { it.isNotEmpty() }?.let { value ->
                            JsonUtil.fromJson(value, HomeRecoveryStateBean::class.java)
                        }

                    // A missing or empty body, or recovery_status 0, means there is nothing to
                    // recover and the empty view is shown. Any other status loads page 1 of the
                    // device list.
                    if (homeRecoveryStateBean != null && homeRecoveryStateBean.recovery_status != 0) {
                        queryRecoveryDevice(
                            homeRecoveryStateBean.recovery_status,
                            1
                        )
                    } else {
                        binding.emptyView.isVisible = true
                    }
                }

                NetState.Status.FILTER -> {
                    loading(false)
                    it.data?.takeIf { it.isNotEmpty() }?.let { value ->
                        JsonUtil.fromJson(value, HomeRecoveryStateBean::class.java)
                    }

                    it.state.code
                    it.state.message
                }

                NetState.Status.ERROR -> {
                    loading(false)
                    val code = it.state.code
                    val msg = it.state.message
                    it.data

                    binding.emptyView.isVisible = true

                    // onException gets the first chance to handle the code; the raw message is
                    // toasted only when it returns false.
                    if (!onException(code)) {
                        showToast(msg.toString())
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * 获取设备列表
     */
    internal fun queryRecoveryDevice(apiRecoveryStatus: Int, pageNo: Int) {
        // Requests up to 199 devices for the given page; RecoveryDeviceCollector receives the page
        // number, this activity and the home's recovery status to handle each emission.
        lifecycleScope.launch {
            vm.findRecoveryDeviceList(
                mapOf(
                    "home_id" to AppConfigManager.getUseHomeId(),
                    "page_size" to 199,
                    "page_no" to pageNo
                )
            ).collect(RecoveryDeviceCollector(pageNo, this@DeviceRecoveryListActivity, apiRecoveryStatus))
        }
    }

    private fun showRecoveryTips() {
        MXDialog.Builder(this)
            .title(getString(R.string.mx_tips))
            .content(getString(R.string.mx_recovery_tips_des))
            .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .rightButton(getString(R.string.mx_confirm)) { dialog, _ ->
                dialog.dismiss()

                startRecovery()
            }
            .create()
            .show()
    }

    /**
     * 设置选择房间数据
     */
    internal fun setChooseRoomData() {
        // Recounts RoomBean.unWrittenDeviceCount for rooms with a positive room_id;
        // containsRoomIds records rooms that already got a first counted device. A room's count is
        // zeroed when one of its devices is seen before it is in the list, so stale counts are
        // cleared. Example in continue mode: room 5 holds A (writeState 1), B and C (both
        // unwritten). A zeroes the count and is skipped, B sets it to 1 and adds room 5 to the
        // list, and C raises it to 2. In restart mode all three are counted, giving 3.
        val containsRoomIds = arrayListOf<Int>()
        adapter.datas.forEach { deviceWriteStateBean ->
            if (deviceWriteStateBean.room_id == null || deviceWriteStateBean.room_id == 0) return@forEach
            if (deviceWriteStateBean.room_id!! > 0) {
                if (!containsRoomIds.contains(deviceWriteStateBean.room_id)) {
                    recoveryRoomMap[deviceWriteStateBean.room_id]?.also {
                        it.unWrittenDeviceCount = 0
                    }
                }

                //继续同步时，已恢复或者已经写入的设备不计入
                if (!isRestart && (deviceWriteStateBean.recovery_status != 0 || deviceWriteStateBean.writeState == 1)) return@forEach

                if (containsRoomIds.contains(deviceWriteStateBean.room_id)) {
                    recoveryRoomMap[deviceWriteStateBean.room_id]?.also {
                        it.unWrittenDeviceCount += 1
                    }
                } else {
                    recoveryRoomMap[deviceWriteStateBean.room_id]?.also {
                        it.unWrittenDeviceCount = 1
                    }
                    containsRoomIds.add(deviceWriteStateBean.room_id!!)
                }
            }
        }
        // Every room in recoveryRoomMap is offered, including rooms that matched no device.
        chooseRoomDialog.setRoomData(recoveryRoomMap.values.toList())
    }

    /**
     * 开始恢复流程
     */
    private var recoveryClick = false
    /**
     * recoveryClick blocks a second start while the restart request is still in flight. It is
     * cleared on success or error of that request, or at once in continue mode.
     */
    private fun startRecovery() {
        if (recoveryClick) {
            return
        }
        recoveryClick = true

        // Restart first tells the server to start a new recovery for the home, and the room dialog
        // opens only after that succeeds.
        if (isRestart) {
            vm.startHomeRecovery(AppConfigManager.getUseHomeId()).launchAndCollectIn(
                this,
                Lifecycle.State.CREATED
            ) {
                when (it.state.status) {
                    NetState.Status.LOADING -> {
                        loading(true)
                    }

                    NetState.Status.SUCCESS -> {
                        loading(false)
                        it.data?.takeIf { it.isNotEmpty() }?.let { value ->
                            JsonUtil.fromJson<Any>(value, Any::class.java)
                        }

                        // Asks other screens listening on this bus key to reload home data.
                        LiveDataBus.with("home.data.refresh").postValue(HomeDataRefresh.HOME)

                        binding.tvContinue.isVisible = true
                        binding.tvRestart.setText(R.string.mx_recover_restart)

                        // After a restart the continue button is shown and the restart button gets
                        // its restart label, so the user can resume later.
                        showRoomDialog()

                        recoveryClick = false
                    }

                    NetState.Status.FILTER -> {
                        loading(false)
                        it.data?.takeIf { it.isNotEmpty() }?.let { value ->
                            JsonUtil.fromJson<Any>(value, Any::class.java)
                        }

                        it.state.code
                        it.state.message
                    }

                    NetState.Status.ERROR -> {
                        loading(false)
                        val code = it.state.code
                        val msg = it.state.message
                        it.data

                        recoveryClick = false
                        if (!onException(code)) {
                            showToast(msg.toString())
                        }
                    }
                    else -> {}
                }
            }
        } else {
            recoveryClick = false
            showRoomDialog()
        }
    }

    private fun showRoomDialog() {
        // ChooseRoomDataAction runs before the dialog is shown, so the room data it prepares is in
        // place when the dialog opens.
        ChooseRoomDataAction(this).invoke()
        chooseRoomDialog.show(supportFragmentManager, "roomDialog")
    }

    /**
     * 重试数据同步
     */
    internal fun retryDataWrite() {
        // Same sequence as the progress dialog's ok button: clear the dialog state, then rebuild
        // and rewrite needWriteList.
        writeRuleDialog.reStartState()
        setDataWriting()
    }

    /**
     * 同步选中房间内需要写入的设备
     */
    private var isRestart: Boolean = true
    /**
     * Devices queued for the current write pass, in the order the progress dialog lists them.
     * Indices passed around as deviceIndex refer to this list, so it must not change while a pass
     * is running.
     */
    private var needWriteList: ArrayList<DeviceWriteStateBean> = arrayListOf()
    /**
     * Rebuilds the write queue from the adapter items whose room is selected in the room dialog. A
     * device is queued when it is not yet recovered or its writeState is not 1. Each queued device
     * has its write flags reset by resetWriteSuccessfulState, so its sections are written from
     * scratch, and then writing starts at index 0.
     */
    internal fun setDataWriting() {
        needWriteList.clear()

        adapter.datas.forEach {
            // In restart mode every listed device loses its writeState, including devices outside
            // the selected rooms. checkRecoveryCompleted then treats those devices as unwritten.
            if (isRestart) {
                it.writeState = -1
            }

            // Devices without a room never match a selected room id, so they are never queued
            // here.
            if (chooseRoomDialog.selectedRoomIds.contains(it.room_id)) {
                //未恢复或者未写入成功的设备需要写入
                if (it.recovery_status == 0 || it.writeState != 1) {
                    it.writeState = -1
                    it.resetWriteSuccessfulState()
                    needWriteList.add(it)
                }
            }
        }

        // The dialog gets the same list so that its positions line up with deviceIndex.
        writeRuleDialog.setDatas(needWriteList)

        requestRecoveryDevice()
    }

    /**
     * 通知云端设备写入成功
     */
    private fun notifyCloudSuccessful(deviceIndex: Int) {
        // The iotid is read on the calling thread, so the IO coroutine never touches
        // needWriteList.
        val iotId = needWriteList[deviceIndex].iotid
        CoroutineScope(Dispatchers.IO).launch {
            // The answer is not read, as with recoveryCompleted.
            vm.updateRecoveryDeviceWriteState(mapOf("home_id" to AppConfigManager.getUseHomeId(), "iotid" to iotId)).collect(
                RecoveryCompletedCollector
            )
        }
    }

    /**
     * 检查数据恢复是否完成
     */
    internal fun checkRecoveryCompleted() {
        // Recovery counts as complete only when every adapter item has writeState 1. The restart
        // button is always shown again; continue is offered only while some item is unwritten.
        val write = adapter.datas.firstOrNull {
            it.writeState != 1
        }
        binding.tvRestart.isVisible = true
        if (write == null) {
            recoveryCompleted()

            binding.tvRestart.setText(R.string.mx_recovery)
            binding.tvContinue.isVisible = false
        } else {
            binding.tvContinue.isVisible = true
        }
    }

    /**
     * 同步完成
     */
    internal fun recoveryCompleted() {
        // Fire-and-forget on an IO scope not tied to the activity; the response goes to
        // RecoveryCompletedCollector.
        CoroutineScope(Dispatchers.IO).launch {
            vm.recoveryCompleted(mapOf("home_id" to AppConfigManager.getUseHomeId())).collect(RecoveryCompletedCollector)
        }
    }

    /**
     * 请求设备恢复
     */
    private fun requestRecoveryDevice(deviceIndex: Int = 0) {
        // Drives the queue one device at a time. Every path eventually calls this again with
        // deviceIndex + 1, either through requestNext or through itemWriteFailed, until the index
        // passes the end and the dialog is told the pass is complete. An empty queue completes at
        // once.
        if (deviceIndex >= needWriteList.size) {
            writeRuleDialog.complete()
            return
        }

        // The dialog is marked as writing this device before its rule is requested.
        writeRuleDialog.writeRule(deviceIndex = deviceIndex)

        val deviceWriteStateBean = needWriteList[deviceIndex]

        when {
            deviceWriteStateBean.room_id == null -> {
                getRecoveryRule(deviceWriteStateBean, deviceIndex)
            }

            else -> {
                val roomBean = recoveryRoomMap[deviceWriteStateBean.room_id]
                // A preset group write is only prepared when the room is known, has a positive
                // mesh address and the device has a product key. Even then it is prepared only for
                // products whose cached ProductInfo has isPresetScene set.
                if (roomBean != null && roomBean.room_address > 0 && deviceWriteStateBean.product_key != null) {
                    //支持预置场景的产品需要写入房间的预置分组
                    val productInfoString = ProductInfoManager.getProductInfo(
                        deviceWriteStateBean.product_key!!
                    )
                    val productInfo =JsonUtil.fromJson(productInfoString,ProductInfo::class.java)
                    getRecoveryRule(
                        deviceWriteStateBean,
                        deviceIndex,
                        if (productInfo?.isPresetScene == true) WritePresetGroup(
                            meshCommand,
                            deviceWriteStateBean.uuid,
                            roomBean.room_address
                        ) else null
                    )
                } else {
                    // 房间没有地址时不写入预置分组
                    getRecoveryRule(deviceWriteStateBean, deviceIndex)
                }
            }
        }
    }

    /**
     * 获取规则信息
     */
    private fun getRecoveryRule(
        deviceWriteStateBean: DeviceWriteStateBean,
        deviceIndex: Int,
        writePresetGroup: WritePresetGroup? = null
    ) {
        // Fetches this device's stored rule from the server. A body that is empty or fails to
        // parse, or an error, marks the device failed and moves on to the next one.
        vm.getRecoveryDeviceRule(
            mapOf(
                "home_id" to AppConfigManager.getUseHomeId(),
                "iotid" to deviceWriteStateBean.iotid
            )
        ).launchAndCollectIn(this, Lifecycle.State.CREATED) {
            when (it.state.status) {
                NetState.Status.SUCCESS -> {
                    val deviceRuleBean: DeviceRuleBean? =
                        it.data?.takeIf { it.isNotEmpty() }?.let { value ->
                            JsonUtil.fromJson(value, DeviceRuleBean::class.java)
                        }

                    if (deviceRuleBean == null) {
                        itemWriteFailed(deviceIndex)
                    } else {
                        writeRule(
                            deviceWriteStateBean.product_key,
                            deviceIndex,
                            deviceRuleBean,
                            writePresetGroup
                        )
                    }
                }

                NetState.Status.FILTER -> {
                    it.data?.takeIf { it.isNotEmpty() }?.let { value ->
                        JsonUtil.fromJson(value, DeviceRuleBean::class.java)
                    }

                    it.state.code
                    it.state.message
                }

                NetState.Status.ERROR -> {
                    it.state.code
                    it.state.message
                    it.data

                    itemWriteFailed(deviceIndex)
                }
                else -> {}
            }
        }
    }

    /**
     * 写入规则信息
     */
    private val attrConfigJson by lazy {
        // Home-level attribute configuration, parsed once on first use and used whenever a product
        // has no usable attrMap of its own.
        JSONObject(AppConfigManager.getAttrConfig())
    }

    /**
     * Converts a DeviceRuleBean into ordered writers: button properties, virtual controllers,
     * groups, extend rules, one-click and local-automation rules, CEVT rules, then the preset
     * group. A section whose flag on the bean is already true is not rebuilt. When a section has
     * nothing to write, this method sets that flag itself, so the section is treated as done. The
     * resulting list is executed from index 0.
     */
    private fun writeRule(
        productKey: String?,
        deviceIndex: Int,
        ruleBean: DeviceRuleBean,
        writePresetGroup: WritePresetGroup? = null
    ) {
        val writeDatas = arrayListOf<IRuleWrite>()
        val deviceWriteStateBean = needWriteList[deviceIndex]
        val meshAddress = deviceWriteStateBean.uuid

        // A device with an empty uuid skips writing entirely. requestNext with an empty list
        // reaches 0 + 1 >= 0, so the device is reported as successful and notified to the cloud.
        if (meshAddress.isEmpty()) {
            requestNext(emptyList(), deviceIndex, 0)
            return
        }
        // Picks the attribute map used to encode properties. A missing product key, or a product
        // attrMap that is empty or shorter than 4 characters, falls back to the home-level
        // attrConfigJson.
        val attrConfig = if (productKey.isNullOrEmpty()) {
            MXLog.w(TAG, "parseDeviceRule() device.product_key is null, use home attrConfig")
            attrConfigJson
        } else {
            val productInfoString = ProductInfoManager.getProductInfo(productKey)
            val productInfo = JsonUtil.fromJson(productInfoString,ProductInfo::class.java)
            val attrMap = productInfo?.attrMap
            //如果产品定义错乱了，就使用全局的
            if (attrMap.isNullOrEmpty() || attrMap.length < 4) {
                attrConfigJson
            } else {
                JSONObject(attrMap)
            }

        }
        // Only properties with a non-null value are written; if none remain, the button-function
        // section is marked done.
        if (!deviceWriteStateBean.writeButtonFunction) {
            val properties = arrayListOf<WritePropertyBean>()
            ruleBean.config_propertys?.forEach { property ->
                property.value?.let {
                    properties.add(WritePropertyBean(property.identifier, it))
                }
            }

            if (properties.isNotEmpty()) writeDatas.add(
                WriteButtonFunction(
                    meshCommand,
                    attrConfig,
                    meshAddress,
                    properties
                )
            ) else deviceWriteStateBean.writeButtonFunction = true
        }

        //虚拟控制器写入
        if (!deviceWriteStateBean.writeRemoteControllerVirtual) {
            // Each virtual controller's index, brand type and pack id is copied into a write bean.
            val virtualControllers = arrayListOf<WriteVirtualControllerBean>()
            ruleBean.remote_controller_virtual_device?.forEach { virtual ->
                virtualControllers.add(
                    WriteVirtualControllerBean(
                        virtual.index,
                        virtual.brand_type,
                        virtual.pack_id
                    )
                )
            }
            if (virtualControllers.isNotEmpty()) writeDatas.add(
                WriteVirtualController(
                    meshCommand,
                    meshAddress,
                    virtualControllers
                )
            ) else deviceWriteStateBean.writeRemoteControllerVirtual = true
        }

        // Each group keeps its address, master flag and service as given by the server.
        if (!deviceWriteStateBean.writeGroup) {
            val writeGroupBeans = arrayListOf<WriteGroupBean>()
            ruleBean.groups?.forEach { groupBean ->
                writeGroupBeans.add(
                    WriteGroupBean(
                        groupBean.address,
                        groupBean.is_master(),
                        groupBean.service
                    )
                )
            }
            if (writeGroupBeans.isNotEmpty()) writeDatas.add(
                WriteGroup(
                    meshCommand,
                    meshAddress,
                    writeGroupBeans
                )
            ) else deviceWriteStateBean.writeGroup = true
        }

        // An extend rule is kept even when it has no bound scenes; it is written with an empty
        // scene list.
        if (!deviceWriteStateBean.writeExtend) {
            val extendBeans = arrayListOf<WriteExtendBean>()
            ruleBean.extend_rule?.forEach { extendRule ->
                val bindScenes = arrayListOf<WriteBindSceneBean>()
                extendRule.event_bind_scene?.forEach { bindScene ->
                    bindScenes.add(
                        WriteBindSceneBean(
                            bindScene.identifier,
                            bindScene.value,
                            bindScene.vid
                        )
                    )
                }
                extendBeans.add(
                    WriteExtendBean(
                        extendRule.type,
                        bindScenes
                    )
                )
            }

            if (extendBeans.isNotEmpty()) writeDatas.add(
                WriteExtend(
                    meshCommand,
                    attrConfig,
                    meshAddress,
                    extendBeans
                )
            ) else deviceWriteStateBean.writeExtend = true
        }

        // Unlike the sections above, the WriteRule writer is added even when both of its lists end
        // up empty.
        if (!deviceWriteStateBean.writeRule) {
            val oneClickBeans = arrayListOf<WriteOneClickBean>()
            ruleBean.one_click?.forEach { oneClick ->
                if (deviceWriteStateBean.writeRuleSuccessfulRuleIds?.contains(oneClick.ruleid) == true) {
                    return@forEach
                }
                val actionProperties = arrayListOf<WritePropertyBean>()
                oneClick.actions?.forEach { action ->
                    action.value?.let {
                        actionProperties.add(
                            WritePropertyBean(
                                action.identifier,
                                it
                            )
                        )
                    }
                }
                oneClickBeans.add(
                    WriteOneClickBean(
                        oneClick.ruleid,
                        oneClick.vid,
                        actionProperties
                    )
                )
            }

            val localAutoBeans = arrayListOf<WriteLocalAutoBean>()
            ruleBean.local_auto?.forEach { localAuto ->
                if (deviceWriteStateBean.writeRuleSuccessfulRuleIds?.contains(localAuto.ruleid) == true) {
                    return@forEach
                }

                // A local automation needs both a mesh_address and a trigger value; an entry
                // missing either is dropped without error.
                localAuto.mesh_address?.let {
                    val actionProperties = arrayListOf<WritePropertyBean>()
                    localAuto.actions?.forEach { action ->
                        action.value?.let {
                            actionProperties.add(
                                WritePropertyBean(
                                    action.identifier,
                                    it
                                )
                            )
                        }
                    }
                    localAuto.value?.let { value ->
                        localAutoBeans.add(
                            WriteLocalAutoBean(
                                it,
                                localAuto.ruleid,
                                localAuto.identifier,
                                value,
                                actionProperties
                            )
                        )
                    }
                }
            }

            writeDatas.add(
                WriteRule(
                    meshCommand,
                    attrConfig,
                    meshAddress,
                    oneClickBeans,
                    localAutoBeans
                )
            )
        }

        if (!deviceWriteStateBean.writeCEVT) {
            val cevtBeans = arrayListOf<WriteCEVTBean>()
            ruleBean.cevt?.forEach { cevtBean ->
                val conditionProperties = arrayListOf<WritePropertyBean>()
                cevtBean.conditions.items.forEach { conditionsItemsBean ->
                    conditionsItemsBean.propertys.forEach {
                        it.value?.let { value ->
                            conditionProperties.add(
                                WritePropertyBean(
                                    it.identifier,
                                    value
                                )
                            )
                        }
                    }
                }
                // Both values default to 0. When several attachments share a uri, the last
                // non-null value wins; a null parameter keeps the earlier value.
                var delayTime = 0
                var triggerMethod = 0
                cevtBean.attachments.items.forEach { attachmentsItemsBean ->
                    when (attachmentsItemsBean.uri) {
                        "mx/attachment/delay/exec" -> delayTime =
                            attachmentsItemsBean.params.delay_time ?: delayTime

                        "mx/attachment/trigger/method" -> triggerMethod =
                            attachmentsItemsBean.params.trigger_method ?: triggerMethod
                    }
                }
                val cevtActions = arrayListOf<WriteCEVTActionBean>()
                // Only actions with a vid are kept, so a CEVT rule can be written with an empty
                // action list.
                cevtBean.actions.forEach { actionsBean ->
                    actionsBean.params.vid?.let {
                        cevtActions.add(
                            WriteCEVTActionBean(it)
                        )
                    }
                }

                cevtBeans.add(
                    WriteCEVTBean(
                        cevtBean.ruleid,
                        conditionProperties,
                        WriteCEVTAttachBean(
                            delayTime,
                            triggerMethod
                        ),
                        cevtActions
                    )
                )
            }
            writeDatas.add(
                WriteCEVT(
                    meshCommand,
                    attrConfig,
                    meshAddress,
                    cevtBeans
                )
            )
        }

        // With no preset group prepared for this device, the section is marked done rather than
        // left pending.
        if (!deviceWriteStateBean.writePresetSceneAddress) {
            if (writePresetGroup == null) {
                deviceWriteStateBean.writePresetSceneAddress = true
            } else {
                writeDatas.add(writePresetGroup)
            }
        }

        // Writers run strictly in list order; the next one starts only after the current one's
        // callback calls back into the activity.
        executeWrite(writeDatas, deviceIndex, 0)
    }

    /**
     * Starts writer writeRuleIndex by calling its clear method with a step object matched to its
     * type. That step carries the list and both indices, so it can continue the sequence through
     * requestNext or end the device through itemWriteFailed. Because the writer is fetched by
     * index, writeRuleIndex must be within writeDatas.
     */
    private fun executeWrite(
        writeDatas: List<IRuleWrite>,
        deviceIndex: Int,
        writeRuleIndex: Int
    ) {
        val deviceWriteStateBean = needWriteList[deviceIndex]
        val writeData = writeDatas[writeRuleIndex]

        when (writeData) {
            is WriteButtonFunction -> {
                writeData.clear(WriteButtonFunctionStep(writeData, this, writeDatas, deviceIndex, writeRuleIndex, deviceWriteStateBean))
            }

            is WriteVirtualController -> {
                writeData.clear(WriteRemoteControllerVirtualStep(writeData, deviceWriteStateBean, this, writeDatas, deviceIndex, writeRuleIndex))
            }

            is WriteGroup -> {
                writeData.clear(WriteGroupStep(writeData, deviceWriteStateBean, this, writeDatas, deviceIndex, writeRuleIndex))
            }

            is WriteExtend -> {
                writeData.clear(WriteExtendStep(writeData, deviceWriteStateBean, this, writeDatas, deviceIndex, writeRuleIndex))
            }

            is WriteRule -> {
                writeData.clear(WriteRuleStep(writeData, deviceWriteStateBean, this, writeDatas, deviceIndex, writeRuleIndex))
            }

            is WriteCEVT -> {
                writeData.clear(WriteCevtStep(writeData, deviceWriteStateBean, this, writeDatas, deviceIndex, writeRuleIndex))
            }

            is WritePresetGroup -> {
                writeData.clear(ExecuteWriteCallback(writeData, deviceWriteStateBean, this, writeDatas, deviceIndex, writeRuleIndex))
            }

            else -> {
                requestNext(writeDatas, deviceIndex, writeRuleIndex + 1)
            }
        }
    }

    /**
     * Called once writer writeRuleIndex has finished. Example with three writers:
     * requestNext(list, d, 0) runs writer 1, requestNext(list, d, 1) runs writer 2, and
     * requestNext(list, d, 2) finds 3 >= 3 and finishes device d.
     */
    internal fun requestNext(
        writeDatas: List<IRuleWrite>,
        deviceIndex: Int,
        writeRuleIndex: Int
    ) {
        if (writeRuleIndex + 1 >= writeDatas.size) {
            //写入完成
            writeRuleDialog.success(deviceIndex)
            // The cloud is told about this device before the next device starts, but the request
            // runs in the background and its result is not awaited.
            notifyCloudSuccessful(deviceIndex)

            requestRecoveryDevice(deviceIndex + 1)
        } else {
            executeWrite(writeDatas, deviceIndex, writeRuleIndex + 1)
        }
    }

    /**
     * A failed device does not stop the pass; the dialog marks it failed and the next queued
     * device is processed.
     */
    internal fun itemWriteFailed(deviceIndex: Int) {
        writeRuleDialog.failed(deviceIndex)
        requestRecoveryDevice(deviceIndex + 1)
    }

    companion object{
        private const val TAG = "DeviceRecoveryListActivity"
    }
}
