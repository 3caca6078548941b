/*
 * Lists the current home's devices or groups in a two-column grid; the "device_type" extra picks
 * which one. Each room gets a full-width title row followed by its items, and roles other than
 * user can enter an edit mode to select items and then share, delete, replace or rename them.
 * findDevice or findGroup collect view-model flows, bucket the results by room and replace
 * adapter.data. The selection lists are shared with the adapter, and checkBottomAction derives the
 * bottom bar from them. Mesh and cloud messages from LiveDataBus patch the matching DeviceBean and
 * an open switch dialog, and successful edits set isRefreshHomeData so that leaving the page asks
 * home to reload.
 */
package com.belderix.mxapp.page.room.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib.api.room.viewmodel.RoomViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.bean.GroupBean
import com.belderix.mxapp.base.bean.GroupNode
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.device.ui.AbsDeviceListActivity
import com.belderix.mxapp.base.device.ui.DeviceSwitchDialog
import com.belderix.mxapp.base.device.utils.DeviceDataCenter
import com.belderix.mxapp.base.device.utils.DeviceManage
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshAttrUtil
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.page.room.R
import com.belderix.mxapp.page.room.adapter.RoomDeviceManagerAdapter
import com.belderix.mxapp.page.room.bean.RoomDeviceManagerTitleBean
import com.belderix.mxapp.page.room.databinding.ActivityRoomDeviceManagerBinding
import com.belderix.sdk.mesh.MXMesh
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class RoomDeviceManagerActivity : AbsDeviceListActivity<ActivityRoomDeviceManagerBinding>() {
    /**
     * Each branch tests only `deviceType == 1`, so any value other than 1, including a missing
     * extra, runs the device-management path.
     */
    private var deviceType: Int = 0//0设备管理  1分组管理
    internal val vm by viewModels<RoomViewModel>()
    internal val deviceVM by viewModels<DeviceViewModel>()

    @SuppressLint("NotifyDataSetChanged")
    inner class DelayDeleteMeshRun(val pos: Int, val uuid: String) : Runnable {
        override fun run() {
            DeviceDataCenter.meshPropertiesMap.remove(uuid)
            adapter.notifyItemChanged(pos)
        }
    }

    override fun getLayoutBinding(): ActivityRoomDeviceManagerBinding {
        return ActivityRoomDeviceManagerBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        // Read once here; the title, rename dialog title, delete text and delete action all branch
        // on it afterwards.
        deviceType = intent.getIntExtra("device_type", 0)
        //初始化UI
        initView()
        //判断页面状态，是否需要底部分享功能
        checkViewState()
        //注册事件监听
        inject()
        //请求网络数据
        showLoading()
        // The loading shown just above is dismissed by the success or error branch of findGroup or
        // findDevice, not here.
        if (deviceType == 1) {
            binding.toolbar.title(getString(R.string.mx_group_manage))
            findGroup()
        } else {
            binding.toolbar.title(getString(R.string.mx_device_manage))
            findDevice(1)
        }
    }

    /**
     * 是否处于编辑状态
     */
    private var isEditState: Boolean = false
    var isRefreshHomeData: Boolean = false

    private val selectedIotIds = ArrayList<String>()
    private val notShareIotIds: MutableList<String> by lazy {
        mutableListOf()
    }
    private val selectedGroupIds: MutableList<Int> by lazy {
        mutableListOf()
    }

    private fun initView() {
        // Two spans per row; title beans span both so a room header fills a whole row, while
        // devices and groups take one span each, e.g. a room with three devices renders as header,
        // a pair, then a single cell.
        binding.rvDevice.layoutManager = GridLayoutManager(this, 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (adapter.data[position] is RoomDeviceManagerTitleBean) {
                        2
                    } else {
                        1
                    }
                }
            }
        }
        // Ten dp gaps to the right of and below every cell.
        binding.rvDevice.addItemDecoration(
            RVItemDecorationSpace(right = 10.dp2px(), bottom = 10.dp2px())
        )
        // First access to the lazy adapter happens here at the latest, and the span lookup reads
        // adapter.data at layout time, so it must be attached before any data arrives.
        binding.rvDevice.adapter = adapter
        //空视图图标的主题色
        binding.emptyView.setIconColor(
            ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes())
        )
    }

    /**
     * 检查页面状态
     */
    private fun checkViewState() {
        // 检查设备是否支持分享功能
        if (DeviceManage.isSupportDeviceShare()) {
            // Visibility set here is the fallback; checkBottomAction later overrides share only
            // when sharing is supported, and never touches layoutDelete.
            binding.layoutShare.visibility = View.VISIBLE
        } else {
            binding.layoutShare.visibility = View.GONE
        }

        // 检查设备是否支持添加功能
        if (DeviceManage.isSupportAddDevice()) {
            binding.layoutDelete.visibility = View.VISIBLE
        } else {
            binding.layoutDelete.visibility = View.GONE
        }
    }

    /**
     * 事件监听
     */
    private fun inject() {
        //编辑按钮点击
        if (!RoleManager.isUser()) {
            // The toolbar's right action acts as "done": it leaves edit mode, clears all three
            // selection lists and restores the browse toolbar; only non-user roles get it and the
            // edit button.
            binding.toolbar.right {
                isEditState = false
                binding.toolbar.rightText("")
                binding.btnEdit.visibility = View.VISIBLE
                binding.btnSearch.visibility = View.VISIBLE
                binding.layoutBottom.visibility = View.GONE
                selectedGroupIds.clear()
                selectedIotIds.clear()
                notShareIotIds.clear()
                if (deviceType == 1) {
                    binding.toolbar.title(getString(R.string.mx_group_manage))
                } else {
                    binding.toolbar.title(getString(R.string.mx_device_manage))
                }
                adapter.updateDataEditState(isEditState)
            }
            binding.btnEdit.setOnClickListener {
                // Entering edit mode hides edit and search and makes the right toolbar text
                // "done"; the bottom bar stays hidden until something is selected.
                isEditState = true
                binding.btnEdit.visibility = View.GONE
                binding.btnSearch.visibility = View.GONE
                binding.toolbar.title(getString(R.string.mx_please_select))
                    .rightText(getString(R.string.mx_done))
                adapter.updateDataEditState(isEditState)
            }
        }

        //搜索
        binding.btnSearch.setOnClickListener {
            // The search page receives the same device_type so it searches devices or groups to
            // match this page.
            MxRouter.build("/page_device/DeviceManageSearchActivity")
                .withInt("device_type", deviceType)
                .navigation(this)
        }
        //左按钮
        binding.toolbar.left {
            onBackPressed()
        }
        binding.layoutShare.setOnClickListener {
            // Sharing needs at least one selected device; group selections are not passed on.
            if (selectedIotIds.isEmpty()) {
                return@setOnClickListener
            }
            MxRouter.build("/page/share/DeviceShareAccountActivity")
                .withStringArrayList("iotids", selectedIotIds)
                .navigation(this)
        }
        // Computed once at inject time, which is enough because deviceType does not change after
        // onInit.
        val delDes = if (deviceType == 1) {
            getString(R.string.mx_dissolve_group_tips)
        } else {
            getString(R.string.mx_del_device_batch_des)
        }
        binding.layoutDelete.setOnClickListener {
            // Cancel does nothing; confirm deletes the current selection of groups or devices
            // depending on deviceType.
            MXDialog.Builder(this)
                .title(getString(R.string.mx_tips))
                .content(delDes)
                .leftButton(getString(R.string.mx_cancel)) { _, _ ->
                }
                .rightButton(getString(R.string.mx_confirm)) { _, _ ->
                    if (deviceType == 1) {
                        deleteGroup()
                    } else {
                        deleteDevice()
                    }
                }
                .create().show()
        }
        binding.layoutReplace.setOnClickListener {
            // first expects a selected device in adapter.data; checkBottomAction shows this button
            // only when exactly one device and no group is selected.
            val device = adapter.data.first { any ->
                any is DeviceBean && selectedIotIds.contains(any.iotId)
            }
            if (device is DeviceBean) {
                showReplaceDialog(device)
            }
        }
        // Rename is visible only when exactly one item in total is selected, so at most one of b
        // or g ends up set, and pos remembers its row for redrawing.
        binding.layoutRename.setOnClickListener {
            var b: DeviceBean? = null
            var g: GroupBean? = null
            var pos = -1
            for ((index, any) in adapter.data.withIndex()) {
                if (any is DeviceBean) {
                    if (selectedIotIds.contains(any.iotId)) {
                        b = any
                        pos = index
                        break
                    }
                } else if (any is GroupBean) {
                    if (selectedGroupIds.contains(any.group_id)) {
                        g = any
                        pos = index
                        break
                    }
                }
            }
            // The dialog is prefilled with the nickname, or with the product name when the
            // nickname is empty.
            b?.let { device ->
                showRenameDialog(device.nickName.ifEmpty { device.productName }) { name ->
                    //请求重命名
                    showLoading()
                    val flow = vm.renameDevice(device.iotId, name)
                    lifecycleScope.launch {
                        // Collection stays active while the activity is at least CREATED, so the
                        // rename result is still handled when the page is in the background.
                        repeatOnLifecycle(Lifecycle.State.CREATED) {
                            flow.collect { response ->
                                when (response.state.status) {
                                    NetState.Status.SUCCESS -> {
                                        dismissLoading()
                                        isRefreshHomeData = true
                                        showToast(getString(R.string.mx_rename_tips) + name)
                                        // The bean is updated in place and only its row is
                                        // redrawn, instead of reloading the whole list.
                                        device.nickName = name
                                        adapter.notifyItemChanged(pos)
                                    }
                                    NetState.Status.ERROR -> {
                                        dismissLoading()
                                        // The server message is toasted only when onException
                                        // returns false for the code.
                                        if (!onException(response.state.code)) {
                                            showToast(response.state.message.toString())
                                        }
                                    }
                                    else -> Unit
                                }
                            }
                        }
                    }
                }
            }
            g?.let { group ->
                showRenameDialog(group.name.orEmpty()) { name ->
                    //请求重命名
                    showLoading()
                    val flow = vm.renameGroup(group.group_id, name)
                    lifecycleScope.launch {
                        repeatOnLifecycle(Lifecycle.State.CREATED) {
                            flow.collect { response ->
                                when (response.state.status) {
                                    NetState.Status.SUCCESS -> {
                                        dismissLoading()
                                        isRefreshHomeData = true
                                        showToast(getString(R.string.mx_rename_tips) + name)
                                        // As with devices, the local group name is patched and the
                                        // single row at pos redrawn.
                                        group.name = name
                                        adapter.notifyItemChanged(pos)
                                    }
                                    NetState.Status.ERROR -> {
                                        dismissLoading()
                                        if (!onException(response.state.code)) {
                                            showToast(response.state.message.toString())
                                        }
                                    }
                                    else -> Unit
                                }
                            }
                        }
                    }
                }
            }
        }
        // Mesh bus payloads are maps; only "device.mesh.state" and "uuid" keys are acted on in
        // meshMessageData.
        LiveDataBus.with("device.mesh.data").observe(this) {
            @Suppress("UNCHECKED_CAST")
            meshMessageData(dtMap = it as Map<String, Any>)
        }
        // Cloud bus payloads arrive as JSON text and are parsed before matching by iotId.
        LiveDataBus.with("device.cloud.data").observe(this) {
            ilopMessageData(JSONObject(it as String))
        }
    }

    /**
     * 请求分组列表
     */
    private fun findGroup() {
        // Queries groups for the selected home with both filters null.
        val flow = vm.findGroups(AppConfigManager.getUseHomeId(), null, null)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect { response ->
                    when (response.state.status) {
                        NetState.Status.SUCCESS -> {
                            val groups = JsonUtil.fromJsonMXList(response.data, GroupBean::class.java)
                            // A null or empty parse clears the grid and shows the empty view.
                            if (groups.isNullOrEmpty()) {
                                adapter.data = emptyList()
                                showEmptyView()
                                dismissLoading()
                            } else {
                                parseGroupList(groups)
                                dismissLoading()
                            }
                        }
                        NetState.Status.ERROR -> {
                            if (!onException(response.state.code)) {
                                showToast(response.state.message.toString())
                            }
                            // showEmptyView keeps whatever list is already shown; the empty view
                            // appears only when adapter.data is already empty.
                            showEmptyView()
                            dismissLoading()
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Buckets groups by room_id while roomIds keeps the order rooms are first seen, because
     * HashMap iteration order is not defined. Example: groups g1, g2, g3 in rooms 5, 3, 5 become
     * [title(5, 2), g1, g3, title(3, 1), g2], and each title takes the first group's room_name.
     */
    private fun parseGroupList(devices: List<GroupBean>) {
        //按照房间分组
        val groupMap = HashMap<Int, ArrayList<GroupBean>>()
        val roomIds = ArrayList<Int>()
        for (group in devices) {
            if (groupMap.containsKey(group.room_id)) {
                groupMap[group.room_id]!!.add(group)
            } else {
                roomIds.add(group.room_id)
                groupMap[group.room_id] = arrayListOf(group)
            }
        }
        val list = ArrayList<Any>()
        for (id in roomIds) {
            val groups = groupMap[id]!!
            list.add(RoomDeviceManagerTitleBean(groups[0].room_name, id, groups.size))
            list.addAll(groups)
        }
        adapter.data = list
    }

    /**
     * 请求设备列表，递归
     */
    private fun findDevice(pageNo: Int) {
        // Page 1 starts a fresh load by clearing the accumulator; later pages append to it.
        if (pageNo == 1) {
            deviceList.clear()
        }
        val flow = vm.findDevices(AppConfigManager.getUseHomeId(), null, null, pageNo)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect { response ->
                    when (response.state.status) {
                        NetState.Status.SUCCESS -> {
                            val devices = JsonUtil.fromJsonMXList(response.data, DeviceBean::class.java)
                            // An empty or unparsable first page replaces the list with nothing and
                            // shows the empty view; an empty later page ends the pages loaded so far.
                            if (devices.isNullOrEmpty() && deviceList.isEmpty()) {
                                adapter.data = emptyList()
                                showEmptyView()
                                dismissLoading()
                            } else {
                                devices?.let { deviceList.addAll(it) }
                                // A page of exactly 199 devices is treated as full, so the next
                                // page is requested. Example: 199, 199 and 40 give three requests
                                // and 438 devices. If the total is an exact multiple of 199, one
                                // more request returns nothing, and because deviceList is already
                                // non-empty it falls through to parsing what was collected.
                                if (devices?.size == 199) {
                                    findDevice(pageNo + 1)
                                } else {
                                    parseDeviceList(deviceList)
                                    dismissLoading()
                                }
                            }
                        }
                        NetState.Status.ERROR -> {
                            if (!onException(response.state.code)) {
                                showToast(response.state.message.toString())
                            }
                            // A failure on any page shows no partial list; already fetched pages
                            // stay only in deviceList.
                            showEmptyView()
                            dismissLoading()
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Accumulates pages across the recursive findDevice calls and is cleared only when page 1 is
     * requested.
     */
    private val deviceList: MutableList<DeviceBean> by lazy {
        mutableListOf()
    }

    /**
     * Same room bucketing as parseGroupList, keyed by roomId and titled by the first device's
     * roomName.
     */
    private fun parseDeviceList(devices: List<DeviceBean>) {
        //按照房间分组
        val deviceMap = HashMap<Int, ArrayList<DeviceBean>>()
        val roomIds = ArrayList<Int>()
        for (device in devices) {
            if (deviceMap.containsKey(device.roomId)) {
                deviceMap[device.roomId]!!.add(device)
            } else {
                roomIds.add(device.roomId)
                deviceMap[device.roomId] = arrayListOf(device)
            }
        }
        val list = ArrayList<Any>()
        for (id in roomIds) {
            val groups = deviceMap[id]!!
            list.add(RoomDeviceManagerTitleBean(groups[0].roomName, id, groups.size))
            list.addAll(groups)
        }
        adapter.data = list
    }

    private fun showEmptyView() {
        // Hidden regardless of selection, because an empty or failed load leaves nothing to act
        // on.
        binding.layoutBottom.visibility = View.GONE
        binding.emptyView.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * 点击item
     */
    fun itemClick(pos: Int) {
        // Clicks toggle selection only in edit mode; outside it, item clicks do nothing.
        val any = adapter.data[pos]
        if (any is DeviceBean) {
            if (isEditState) {
                if (selectedIotIds.contains(any.iotId)) {
                    selectedIotIds.remove(any.iotId)
                    // notShareIotIds mirrors selected devices whose shareType is 0, and while it
                    // is non-empty checkBottomAction hides the share button.
                    if (any.shareType == 0) {
                        notShareIotIds.remove(any.iotId)
                    }
                } else {
                    selectedIotIds.add(any.iotId)
                    if (any.shareType == 0 && !notShareIotIds.contains(any.iotId)) {
                        notShareIotIds.add(any.iotId)
                    }
                }
                // The row is redrawn because the adapter reads selection from the same
                // selectedIotIds list.
                adapter.notifyItemChanged(pos)
                checkBottomAction()
            }
        } else if (any is GroupBean) {
            if (isEditState) {
                if (selectedGroupIds.contains(any.group_id)) {
                    selectedGroupIds.remove(any.group_id)
                } else {
                    selectedGroupIds.add(any.group_id)
                }
                adapter.notifyItemChanged(pos)
                checkBottomAction()
            }
        }
    }

    /**
     * 点击详情
     */
    fun detailClick(pos: Int) {
        // Works in both browse and edit mode; a group with no nodes opens nothing, because the
        // panel is found from its first node.
        val any = adapter.data[pos]
        if (any is DeviceBean) {
            checkOtaVersion(any)
        } else if (any is GroupBean) {
            if (any.nodes.isNotEmpty()) {
                getGroupPanelInfo(any)
            }
        }
    }

    /**
     * 全选
     */
    fun selectedAll(pos: Int) {
        // The title's flag is flipped and then applied to every device or group in that room. Adds
        // are guarded against duplicates, and removes also drop non-shareable devices from
        // notShareIotIds.
        val any = adapter.data[pos]
        if (any is RoomDeviceManagerTitleBean) {
            val isSelected = !any.isSelected
            any.isSelected = isSelected
            for (it in adapter.data) {
                if (it is DeviceBean && any.roomId == it.roomId) {
                    if (isSelected) {
                        if (!selectedIotIds.contains(it.iotId)) {
                            selectedIotIds.add(it.iotId)
                        }
                        if (it.shareType == 0 && !notShareIotIds.contains(it.iotId)) {
                            notShareIotIds.add(it.iotId)
                        }
                    } else {
                        selectedIotIds.remove(it.iotId)
                        if (it.shareType == 0) {
                            notShareIotIds.remove(it.iotId)
                        }
                    }
                } else if (it is GroupBean && any.roomId == it.room_id) {
                    if (isSelected) {
                        if (!selectedGroupIds.contains(it.group_id)) {
                            selectedGroupIds.add(it.group_id)
                        }
                    } else {
                        selectedGroupIds.remove(it.group_id)
                    }
                }
            }
            // Many rows can change at once, so the whole list is redrawn.
            adapter.notifyDataSetChanged()
            checkBottomAction()
        }
    }

    /**
     * sendVersion reports an OTA version for this device and does nothing while it is null.
     */
    private var otaIotId: String? = null

    /**
     * 检查底部菜单显示状态
     */
    private fun checkBottomAction() {
        // Examples: one group selected hides share and replace and shows rename; two devices hide
        // replace and rename, and show share only when sharing is supported and none of them has
        // shareType 0; nothing selected hides the whole bar.
        if (selectedGroupIds.isEmpty() && selectedIotIds.isEmpty()) {
            binding.layoutBottom.visibility = View.GONE
        } else {
            binding.layoutBottom.visibility = View.VISIBLE
            if (selectedGroupIds.isNotEmpty()) {
                binding.layoutShare.visibility = View.GONE
                binding.layoutReplace.visibility = View.GONE
                binding.layoutRename.visibility =
                    if ((selectedGroupIds.size + selectedIotIds.size) == 1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            } else if (selectedIotIds.isNotEmpty()) {

                // When sharing is unsupported, share is left at the GONE set in checkViewState.
                if (DeviceManage.isSupportDeviceShare()) {
                    binding.layoutShare.visibility =
                        if (notShareIotIds.isNotEmpty()) View.GONE else View.VISIBLE
                }

                val btnVisible = if (selectedIotIds.size <= 1) View.VISIBLE else View.GONE
                binding.layoutReplace.visibility = btnVisible
                binding.layoutRename.visibility = btnVisible
            }
        }
    }

    /**
     * 显示替换dialog
     */
    private fun showReplaceDialog(device: DeviceBean) {
        // Cancel dismisses the dialog; next passes the device to replaceNext.
        MXDialog.Builder(this)
            .title(getString(R.string.mx_replace_alert_title))
            .content(getString(R.string.mx_replace_alert_des))
            .leftButton(getString(R.string.mx_cancel)) { _, _ ->
            }
            .rightButton(getString(R.string.mx_next)) { _, _ ->
                replaceNext(device)
            }.create().show()
    }


    /**
     * 显示重命名dialog
     */
    private fun showRenameDialog(editText: String, confirm: (String) -> Unit) {
        // The title follows deviceType, and the edit box gets a 2-wide, 8-radius outline in the
        // app theme color.
        MXDialog.Builder(this)
            .title(if (deviceType == 1) getString(R.string.mx_group_name) else getString(R.string.mx_device_name))
            .edittextHint(getString(R.string.mx_input_name))
            .edittextText(editText)
            .edittextBg(
                generateStoke(
                    2,
                    ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes()),
                    8
                )
            )
            .leftButton(getString(R.string.mx_cancel)) { _, _ ->
            }
            .rightButton(getString(R.string.mx_confirm)) { dialog, text ->
                if (text == null || text.trim().isEmpty()) {
                    ToastUtil.showLongToast(this, getString(R.string.mx_no_input))
                    return@rightButton
                } else {
                    dialog.dismiss()
                    confirm(text)
                }
            }.create().show()
    }

    internal var switchDialog: DeviceSwitchDialog? = null

    /**
     * 发送开关指令
     */
    private fun sendSwitch(currentSwitch: Int, data: DeviceBean, identifier: String, pos: Int) {
        // Chooses between mesh and cloud control; without an attribute config there is no way to
        // encode mesh attributes, so the command goes to the cloud.
        val attrConfigJson = AppConfigManager.getAttrConfig()
        if (attrConfigJson.isNullOrEmpty()) {
            MXLog.e(TAG, "attrConfigJson is empty")
            sendSwitchCloud(data.iotId, identifier, currentSwitch)
            return
        }
        val json = JSONObject(attrConfigJson)
        // An empty result means the identifier has no mesh attribute in the config, and control
        // falls back to the cloud.
        val attrs = MeshTranscodeUtil.propertiesToAttrType(json, mapOf(identifier to 2))
        if (attrs.isEmpty()) {
            sendSwitchCloud(data.iotId, identifier, currentSwitch)
        } else {
            // The mesh path is used only while MXMesh reports a connection; its reply is converted
            // back into properties to refresh the switch dialog and the row.
            if (MXMesh.isConnected() && attrs.isNotEmpty()) {
                //连接中，使用控制指令
                MeshSDKManage.setMsg(
                    data.uuid,
                    attrs,
                    object : MapCallback() {
                        override fun onResult(result: Map<String, Any>) {
                            val properties = (result["data"] as? ByteArray)?.let {
                                MeshTranscodeUtil.attrTypeToProperties(json, MeshAttrUtil.parseData(it))
                            }
                            // A reply without data, or that the config cannot convert back,
                            // counts as a failed mesh control, and the command is resent through
                            // the cloud.
                            if (properties == null) {
                                //控制失败，使用云
                                sendSwitchCloud(data.iotId, identifier, currentSwitch)
                                return
                            }
                            // A device without a property list skips the dialog update but its row
                            // is still redrawn.
                            data.propertys?.let {
                                notifyDataSwitchDialog(data.iotId, it, properties)
                            }
                            adapter.notifyItemChanged(pos)
                        }

                    },
                )
            } else {
                //未连接，使用云
                sendSwitchCloud(data.iotId, identifier, currentSwitch)
            }
        }
    }

    /**
     * 发送云指令
     */
    fun sendSwitchCloud(iotId: String, identifier: String, currentSwitch: Int) {
        // Sends the inverse of currentSwitch: 1 becomes 0, and any other value, such as 0 or 2,
        // becomes 1.
        val flow = deviceVM.setProperties(
            iotId,
            mapOf(identifier to if (currentSwitch == 1) 0 else 1)
        )
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Only errors are shown; success changes no local state, and updates arrive
                // through the cloud bus instead.
                flow.collect { response ->
                    if (response.state.status == NetState.Status.ERROR) {
                        showToast(response.state.message.toString())
                    }
                }
            }
        }
    }

    /**
     * 请求删除设备
     */
    fun deleteDevice() {
        // The mesh proxy connection is turned off for the request and turned back on in both the
        // success and the error branch.
        MeshSDKManage.setConnectProxy(false)
        showLoading()
        val flow = vm.deleteDevice(selectedIotIds)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect { response ->
                    when (response.state.status) {
                        NetState.Status.SUCCESS -> {
                            //删除成功
                            adapter.data.forEach { any ->
                                if (any is DeviceBean && selectedIotIds.contains(any.iotId)) {
                                    if (any.uuid.isNotEmpty()) {
                                        // Selected devices with a mesh uuid have their provisioned
                                        // node reset locally, except categories 140101 to 140102
                                        // and 140301 to 140303; this walks adapter.data before the
                                        // list is refetched.
                                        if (any.categoryId !in 140101..140102 && any.categoryId !in 140301..140303) {
                                            val provisionedMeshNode = MXMesh.getNode(any.uuid)
                                            provisionedMeshNode?.let {
                                                MXMesh.resetNode(provisionedMeshNode)
                                            }
                                        }
                                    }
                                }
                            }
                            isRefreshHomeData = true
                            showToast(getString(R.string.mx_del_success))
                            MeshSDKManage.setConnectProxy(true)
                            // Selection is cleared before reloading so the bottom bar hides; edit
                            // mode stays on, and findDevice(1) rebuilds the list and dismisses the
                            // loading.
                            selectedIotIds.clear()
                            notShareIotIds.clear()
                            checkBottomAction()
                            findDevice(1)
                        }
                        NetState.Status.ERROR -> {
                            dismissLoading()
                            MeshSDKManage.setConnectProxy(true)
                            if (!onException(response.state.code)) {
                                showToast(response.state.message.toString())
                            }
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * 请求删除组
     */
    fun deleteGroup() {
        showLoading()
        // Unlike device deletion there is no mesh work; on success findGroup reloads and dismisses
        // the loading.
        val flow = vm.deleteGroup(selectedGroupIds)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect { response ->
                    when (response.state.status) {
                        NetState.Status.SUCCESS -> {
                            //删除成功
                            isRefreshHomeData = true
                            selectedGroupIds.clear()
                            checkBottomAction()
                            showToast(getString(R.string.mx_del_success))
                            findGroup()
                        }
                        NetState.Status.ERROR -> {
                            dismissLoading()
                            if (!onException(response.state.code)) {
                                showToast(response.state.message.toString())
                            }
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * 获取分组H5路径
     */
    private fun getGroupPanelInfo(data: GroupBean) {
        // Takes the panel from the first node's product key, which must be non-null for the `!!`
        // to pass; detailClick calls this only for non-empty nodes.
        val node: GroupNode = data.nodes[0]
        val productKey = node.product_key
        getPanelInfo(productKey!!) {
            toGroupH5Panel(data)
        }
    }

    /**
     * ota版本检查
     */
    private fun checkOtaVersion(data: DeviceBean) {
        // Only for linkTypeId of 7 or more and non-user roles: category 130308 opens the camera
        // panel directly, other devices go through checkOta before the H5 panel, and everyone else
        // goes straight to panel info.
        if (data.linkTypeId >= 7 && !RoleManager.isUser()) {
            if (data.categoryId == 130308) {
                //摄像机
                MxRouter.build("/page/device/DeviceCameraPanel")
                    .withString(
                        "device.name",
                        data.nickName.ifEmpty { data.productName })
                    .withString("iotId", data.iotId)
                    .navigation(this)
                return
            }
            checkOta(data.iotId, data.productKey) {
                toH5Panel(data)
            }
        } else {
            getPanelInfo(data.productKey) {
                toH5Panel(data)
            }
        }
    }

    /**
     * Receives the same selection list instances, so changes made here show up in the adapter
     * without being passed again; the click callbacks route back into this activity.
     */
    internal val adapter: RoomDeviceManagerAdapter by lazy {
        RoomDeviceManagerAdapter(
            selectedIotIds,
            selectedGroupIds,
            ::itemClick,
            ::detailClick,
            ::selectedAll,
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun meshMessageData(dtMap: Map<String, Any>) {
        // A state message redraws everything on Main; a uuid message updates only the switch
        // dialog of the first device with that uuid and returns, without changing the bean or
        // redrawing its row.
        if (dtMap.containsKey("device.mesh.state")) {
            lifecycleScope.launch(Dispatchers.Main) {
                adapter.notifyDataSetChanged()
            }
        } else if (dtMap.containsKey("uuid")) {
            val meshUUid = dtMap["uuid"] as String
            adapter.data.forEachIndexed { index, obj ->
                if (obj is DeviceBean && obj.uuid == meshUUid) {
                    //同步设备属性
                    val attrs =
                        MeshAttrUtil.parseData(
                            dtMap["data"] as ByteArray
                        )
                    AppConfigManager.getAttrConfig()?.let {
                        MeshTranscodeUtil.attrTypeToProperties(
                            JSONObject(it),
                            attrs
                        )
                    }?.let {
                        obj.propertys?.let { propertys ->
                            notifyDataSwitchDialog(obj.iotId, propertys, it)
                        }
                    }
                    return
                }
            }
        }
    }

    internal fun notifyDataSwitchDialog(
        notifyIotId: String,
        propertys: List<PropertyBean>,
        json: JSONObject
    ) {
        // Acts only while the dialog is showing for this iotId. Values are passed by the
        // property's index, e.g. properties [a, b] with json {b: 1} call switchChange(1, 1).
        if (switchDialog?.isShowing == true && switchDialog?.iotId == notifyIotId) {
            //更新弹窗中的开关数据
            for ((pos1, property) in propertys.withIndex()) {
                if (json.has(property.identifier)) {
                    switchDialog?.switchChange(pos1, json.getInt(property.identifier))
                }
            }
        }
    }

    private fun ilopMessageData(json: JSONObject) {
        // Handles only the first device whose iotId matches. With "items", a single-property
        // device takes the item's value truncated to int (1.0 becomes 1) and is marked online;
        // with "status" only, it is online exactly when the status equals "online".
        for ((pos, obj) in adapter.data.withIndex()) {
            if (obj is DeviceBean && json.has("iotId") && json.getString("iotId") == obj.iotId) {
                //更新数据
                if (json.has("items")) {
                    obj.propertys?.let {
                        val items = json.getJSONObject("items")
                        if (it.size == 1 && items.has(it[0].identifier)) {
                            val item = items.getJSONObject(it[0].identifier)
                            if (item.has("value")) {
                                it[0].value = item.getDouble("value").toInt()
                            }
                        }
                        notifyDataSwitchDialog(obj.iotId, it, items)
                    }
                    //是online
                    obj.isOnline = true
                } else if (json.has("status")) {
                    obj.isOnline = json.getString("status") == "online"
                }
                val position = pos
                // The redraw is posted to Main, and the row is redrawn even when the message
                // carried neither items nor status.
                lifecycleScope.launch(Dispatchers.Main) {
                    adapter.notifyItemChanged(position)
                }
                return
            }
        }
    }

    override fun onBackPressed() {
        // The toolbar back button also calls this, so both exits post the home refresh before the
        // activity closes.
        if (isRefreshHomeData) {
            LiveDataBus.with("home.data.refresh").postValue(HomeDataRefresh.DEVICE)
        }
        super.onBackPressed()
    }

    /**
     * Registered during construction, since activity result launchers must be registered before
     * the activity is started; a version is sent only on RESULT_OK with a "version" extra.
     */
    private val otaLaunch: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                it.data?.getStringExtra("version")?.let { version ->
                    sendVersion(version)
                }
            }
        }

    private fun sendVersion(version: String) {
        otaIotId?.let { iotId ->
            val flow = deviceVM.updateOTAVersion(iotId, version)
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    // Collecting with an empty body makes the request run; its result is ignored.
                    flow.collect { }
                }
            }
        }
    }

    /**
     * Main-looper handler, so runnables posted to it can touch the adapter.
     */
    internal val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    /**
     * Keyed by string, holding the pending DelayDeleteMeshRun for each key.
     */
    internal val delayRunMap: MutableMap<String, DelayDeleteMeshRun> by lazy {
        mutableMapOf()
    }

    companion object {
        /**
         * Tag for MXLog, e.g. when the attribute config is missing in sendSwitch.
         */
        private const val TAG = "RoomDeviceManagerActivity"
    }
}
