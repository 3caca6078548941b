/*
 * Shows a room's favourite scenes and editable devices in a two-column grid. Outside edit mode,
 * tapping an item switches it or opens it; in edit mode, tapping selects it for batch delete,
 * share, replace or rename. findSceneAndDevice fills the adapter with a title row, a first page of
 * items and an optional footer for each section. Footer clicks page more items in through
 * loadMoreData and fold them away again, and pages already fetched are kept in
 * loadMoreDataCacheMap. Item, select-all and footer handlers keep four selection lists in step
 * with each bean's isSelected flag, and checkBottomAction sets the bottom bar from those lists.
 * Device taps go through checkOtaVersion and getPanelInfo to an H5 panel unzipped under filesDir,
 * or to native pages. Switch commands use the mesh when possible and fall back to the cloud, while
 * mesh and cloud messages from LiveDataBus refresh rows and the open switch dialog.
 */
package com.belderix.mxapp.page.room.ui

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.device.bean.DeviceOtaV3Bean
import com.belderix.lib.api.device.bean.DevicePanelInfo
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib.api.room.viewmodel.RoomViewModel
import com.belderix.lib_http.download.DownloadManager
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import com.belderix.lib_router_api.IProvider
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.DataListFooterBean
import com.belderix.mxapp.base.bean.DataListTitleBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.consts.RouterPathMap
import com.belderix.mxapp.base.device.ui.DeviceSwitchDialog
import com.belderix.mxapp.base.device.ui.GroupSwitchDialog
import com.belderix.mxapp.base.device.utils.DeviceDataCenter
import com.belderix.mxapp.base.device.utils.DeviceManage
import com.belderix.mxapp.base.device.utils.DeviceUIStateUtil
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.CallbackMsg
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshAttrUtil
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.ZipUtils
import com.belderix.mxapp.base.utils.compareVersion
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.page.room.R
import com.belderix.mxapp.page.room.adapter.HomeDataEditAdapter
import com.belderix.page.smarthome.databinding.ActivityHomeDataEditBinding
import com.belderix.sdk.mesh.MXMesh
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Reads room_id and room_name from its launching intent in initData. Every list request is keyed
 * by AppConfigManager.useHomeId together with roomId.
 */
class RoomDeviceEditActivity : MXBusinessActivity<ActivityHomeDataEditBinding>() {

    /**
     * Serves the room's scene and device lists, batch deletion, and group and scene renaming.
     */
    private val vm by viewModels<RoomViewModel>()
    /**
     * Serves device paging, property reads and writes, device naming, OTA info and panel info.
     */
    internal val deviceVM by viewModels<DeviceViewModel>()

    /**
     * Kept while shown so that incoming mesh and cloud messages can push switch states into it
     * through notifyDataSwitchDialog. itemClick also checks it so a second dialog does not open on
     * top of it.
     */
    var switchDialog: DeviceSwitchDialog? = null
    /**
     * Checked in itemClick so that a second group dialog does not open on top of a showing one.
     */
    private var groupSwitchDialog: GroupSwitchDialog? = null
    /**
     * Toggled by the toolbar's right button. When true, item taps select or deselect; when false,
     * they switch or open the item.
     */
    private var isEditState = false
    /**
     * Set once a batch-delete result arrives. onBackPressed then posts a home data refresh.
     */
    var isRefreshHomeData = false

    /**
     * Bound to the main looper, so runnables posted to it run on the UI thread.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    //命中删除缓存池
    private val delayRunMap by lazy { mutableMapOf<String, DelayDeleteMeshRun>() }

    // 保存当前选择的deviceIotId
    val selectedIotIds = ArrayList<String>()

    // 非分享的设备;用来控制分享按钮的显示隐藏
    private val selectedNotShareIotIds by lazy { mutableListOf<String>() }

    // 保存当前选择的groupIds
    private val selectedGroupIds by lazy { mutableListOf<Int>() }

    // 保存当前选择的sceneIds
    private val selectedSceneIds by lazy { mutableListOf<Int>() }

    // 加载更多数据缓存表
    private val loadMoreDataCacheMap by lazy { mutableMapOf<String, MutableList<Any>>() }

    /**
     * Stays -1 until initData reads the extra. findDevice adds room_id to its query only when this
     * is positive, so without a room the paged query has no room filter.
     */
    var roomId = -1

    /**
     * Set when the user confirms the OTA dialog in checkOtaVersion. sendVersion reports the
     * returned version under this iotId.
     */
    var otaIotId: String? = null

    /**
     * Registered when the activity is constructed, as the result API requires registration before
     * the activity starts. Only a RESULT_OK carrying a "version" extra is forwarded to
     * sendVersion; every other result is ignored.
     */
    val otaLaunch =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                it.data?.getStringExtra("version")
                    ?.let { it1 -> sendVersion(it1) }
            }
        }

    /**
     * The adapter calls back with a row position: itemClick for row taps, detailClick for the
     * detail button, and selectedAll for section title rows. It is first created when initView
     * sets up the span lookup.
     */
    internal val adapter: HomeDataEditAdapter by lazy {
        HomeDataEditAdapter(::itemClick, ::detailClick, ::selectedAll)
    }

    /**
     * Root folder for downloaded panels. Each product unzips into its own productKey subfolder,
     * which toH5Panel reads from.
     */
    private val h5CacheDir by lazy { filesDir.path + File.separator + "H5" }

    override fun getLayoutBinding() = ActivityHomeDataEditBinding.inflate(layoutInflater)

    /**
     * Runs in this order: views and adapter, fixed button visibility, listeners and bus observers,
     * then the first load. The deleteDataState and LiveDataBus observers are therefore registered
     * before any data arrives.
     */
    override fun onInit() {
        initView()
        checkViewState()
        inject()
        initData()
    }

    private fun initView() {
        // Two columns. Title and footer rows span both columns, while scene and device cards take
        // one column each.
        val gridLayoutManager = GridLayoutManager(this, 2)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemType = adapter.data[position]
                return if (itemType is DataListTitleBean || itemType is DataListFooterBean) 2 else 1
            }
        }
        binding.rvDevice.layoutManager = gridLayoutManager
        binding.rvDevice.addItemDecoration(
            RVItemDecorationSpace(
                verticalSpace = 10.dp2px(),
                horizontalSpace = 10.dp2px()
            )
        )
        binding.rvDevice.adapter = adapter

        // Tints the empty-state icon with the app's configured theme colour.
        val color = ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes)
        binding.emptyView.setIconColor(color)
    }

    /**
     * Sets the initial visibility of share and delete from feature support. checkBottomAction can
     * later hide share again, depending on the selection.
     */
    private fun checkViewState() {
        if (DeviceManage.isSupportDeviceShare()) {
            binding.layoutShare.visibility = View.VISIBLE
        } else {
            binding.layoutShare.visibility = View.GONE
        }

        if (DeviceManage.isSupportAddDevice()) {
            binding.layoutDelete.visibility = View.VISIBLE
        } else {
            binding.layoutDelete.visibility = View.GONE
        }
    }

    private fun inject() {
        // Role 2 gets no edit button, so it cannot enter edit mode. For other roles the button
        // does nothing while the list is empty.
        if (RoleManager.CURRENT_HOME_ROLE != 2) {
            binding.toolbar.rightText(getString(R.string.mx_edit))
            binding.toolbar.right {
                if (adapter.data.isNotEmpty()) changeEditState()
            }
        }
        binding.toolbar.left {
            onBackPressed()
        }

        binding.layoutShare.setOnClickListener {
            // Only device iotIds are passed to the share page; selected groups and scenes are not.
            if (selectedIotIds.isEmpty()) return@setOnClickListener
            MxRouter.build("/page/share/DeviceShareAccountActivity")
                .withStringArrayList("iotids", selectedIotIds)
                .navigation(this)
        }

        // After confirmation, all three selection lists go to the server in one call. The result
        // comes back through deleteDataState.
        binding.layoutDelete.setOnClickListener {
            MXDialog.Builder(this)
                .title(getString(R.string.mx_tips))
                .content(getString(R.string.mx_del_device_batch_des))
                .leftButton(getString(R.string.mx_cancel)) { _, _ -> }
                .rightButton(getString(R.string.mx_confirm)) { _, _ ->
                    vm.deleteData(selectedIotIds, selectedGroupIds, selectedSceneIds)
                }
                .create()
                .show()
        }

        // Receives a map of per-kind results; deleteData reads its "device" entry to decide
        // whether to reset mesh nodes.
        vm.deleteDataState.observe(this) {
            isRefreshHomeData = true
            deleteData(it)
        }

        binding.layoutReplace.setOnClickListener {
            // Takes the first selected DeviceBean in list order. checkBottomAction shows this
            // button only when one device and no group or scene is selected.
            val selectedDevice = adapter.data.first {
                it is DeviceBean && it.isSelected
            }
            showReplaceDialog(selectedDevice as DeviceBean)
        }

        binding.layoutRename.setOnClickListener {

            // Renames the first selected device or scene in list order. Its index is kept so that
            // only that row is refreshed once the server confirms the new name.
            var deviceBean: DeviceBean? = null
            var scene: SceneBean? = null
            var updateIndex = 0

            for (i in adapter.data.indices) {
                val itemBean = adapter.data[i]
                if (itemBean is DeviceBean && itemBean.isSelected) {
                    deviceBean = itemBean
                    updateIndex = i
                    break
                }
                if (itemBean is SceneBean && itemBean.isSelected == true) {
                    scene = itemBean
                    updateIndex = i
                    break
                }
            }
            deviceBean?.let {
                showRenameDialog(updateIndex, it)
            }
            scene?.let {
                showRenameDialog(updateIndex, scene = it)
            }
        }

        // Mesh payloads arrive as maps. meshMessageData tells connection-state updates apart from
        // per-device attribute data.
        LiveDataBus.with("device.mesh.data")
            .observe(this) {
                meshMessageData(it as Map<String, Any>)
            }

        // Cloud messages arrive as JSON strings. They are parsed here and matched to rows by iotId
        // in ilopMessageData.
        LiveDataBus.with("device.cloud.data").observe(this) {
            val message = it as String
            val messageObj = JSONObject(message)
            ilopMessageData(messageObj)
        }
    }

    private fun initData() {
        showLoading()
        // Falls back to the generic device-manage title when room_name is missing or empty.
        binding.toolbar.title(
            intent.getStringExtra("room_name")?.takeIf {
                it.isNotEmpty()
            } ?: getString(R.string.mx_device_manage)
        )
        // Must be set before findSceneAndDevice, because both requests read roomId.
        roomId = intent.getIntExtra("room_id", -1)
        findSceneAndDevice()
    }

    private fun findSceneAndDevice() {
        // Both requests start with async before either is awaited, so they run at the same time.
        // The scene results are still appended before the device results, whatever order the
        // responses arrive in.
        lifecycleScope.launch {
            // 获取收藏场景
            val scene = async {
                // The 4 matches the page size that parseLoadMoreData uses for type-4 footers. The
                // 1 is the first page; findFavoriteScene later asks for pageNo + 1 in the same
                // position.
                vm.findRoomScene(AppConfigManager.useHomeId, roomId, 4, 1)
            }

            // 获取房间设备
            val device = async {
                // Guests get the visitor device list for the whole home instead of this room's
                // devices.
                if (RoleManager.isGuest) vm.findVisitorDevice(AppConfigManager.useHomeId)
                else vm.findRoomDevice(AppConfigManager.useHomeId, roomId)
            }

            // Stays null if neither flow emits. In that case the adapter keeps its previous
            // contents.
            var result: ArrayList<Any>? = null
            var sceneTotal = 0
            // Scene section. The title row has type 4 and a count taken from the cloud's page
            // total.
            scene.await().collect {
                if (result == null) result = ArrayList()
                parseResponse(it, case = { data ->
                    sceneTotal = JSONObject(data).optJSONObject("page")?.optInt("total") ?: 0
                    JsonUtil.fromJsonMXList(data, SceneBean::class.java)?.toMutableList<Any>()
                })?.let {
                    // The page holds sceneSize scenes at most; the cloud's total tells whether more follow.
                    it.add(0, DataListTitleBean(4, maxOf(sceneTotal, it.size)))
                    // The scene beans follow the title that was inserted at index 0.
                    result?.addAll(it)
                    // A type-4 footer routes its clicks to findFavoriteScene through loadMoreData.
                    if (sceneTotal >= it.size) result?.add(DataListFooterBean(4, true))
                }
            }

            // Device section. Only devices that pass supportGroupEdit are listed.
            device.await().collect {
                if (result == null) result = ArrayList()
                parseResponse(it, case = { data ->
                    JsonUtil.fromJsonMXList(data, DeviceBean::class.java)
                })?.let {
                    // Counts every supported device in the response, not only those shown. This
                    // count becomes the title's dataCount, which itemClick compares with the
                    // selected group and iot count to tick the select-all box.
                    var deviceSize = 0
                    it.forEach { device ->
                        if (DeviceUIStateUtil.supportGroupEdit(device)) {
                            deviceSize++
                        }
                    }
                    // The list starts with the section title, so its size is one more than the
                    // number of devices in it.
                    val list by lazy { ArrayList<Any>() }
                    list.add(DataListTitleBean(0, deviceSize))
                    var count = 0
                    it.forEach { device ->
                        if (DeviceUIStateUtil.supportGroupEdit(device)) {
                            list.add(device)
                            count++
                            if (count >= RoomDeviceEditActivity.deviceSize) {
                                return@forEach
                            }
                        }
                    }
                    // Example: 25 supported devices give 26 entries, which is more than 21, so the
                    // title and the first 20 devices are kept and a type-0 footer is added.
                    // Exactly 20 devices give 21 entries, which are added as they are, with no
                    // footer.
                    if (list.size > 0) {
                        // list starts with the title: a footer only past deviceSize devices
                        if (list.size > RoomDeviceEditActivity.deviceSize + 1) {
                            val deviceList = ArrayList(
                                list.subList(
                                    0, RoomDeviceEditActivity.deviceSize.plus(
                                        1
                                    )
                                )
                            )
                            deviceList.add(DataListFooterBean(0, true))
                            result?.addAll(deviceList)
                        } else {
                            result?.addAll(list)
                        }
                    }
                }
            }

            // Replaces the adapter's data only when at least one section produced entries.
            result?.let { adapter.setData(it) }

            dismissLoading()

            // showEmptyView also hides the bottom bar, so after a reload the bar stays hidden
            // until something is selected again.
            showEmptyView()
        }
    }

    private fun showEmptyView() {
        // Hidden here because a fresh list has no selection yet. itemClick and selectedAll show
        // the bar again through checkBottomAction.
        binding.layoutBottom.visibility = View.GONE
        binding.emptyView.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun changeEditState() {
        // Leaving edit mode clears all four selection lists and hides the bar before the adapter
        // is told the new state.
        isEditState = !isEditState
        if (isEditState) {
            binding.toolbar.rightText(getString(R.string.mx_done))
        } else {
            binding.toolbar.rightText(getString(R.string.mx_edit))
            binding.layoutBottom.visibility = View.GONE
            selectedGroupIds.clear()
            selectedIotIds.clear()
            selectedNotShareIotIds.clear()
            selectedSceneIds.clear()
        }
        adapter.updateDataEditState(isEditState)
    }

    /**
     * In edit mode, a tap toggles the selection of a device, group or scene. Otherwise the tap
     * switches the item or opens its panel. Footer rows behave the same in both modes.
     */
    fun itemClick(pos: Int) {
        val data = adapter.data[pos]
        if (isEditState) {
            if (data is DataListFooterBean) {
                clickFooter(data, pos)
            } else if (data is DeviceBean) {
                // Devices with device_type 0 are tracked by iotId, and also in
                // selectedNotShareIotIds when their shareType is 0. Groups (device_type 1) are
                // tracked by group_id. Any other device_type changes only the flag.
                data.isSelected = !data.isSelected
                adapter.notifyItemChanged(pos)
                if (data.isSelected) {
                    if (0 == data.device_type) {
                        if (!selectedIotIds.contains(data.iotId)) {
                            selectedIotIds.add(data.iotId)
                        }
                        if (0 == data.shareType && !selectedNotShareIotIds.contains(data.iotId)) {
                            selectedNotShareIotIds.add(data.iotId)
                        }
                    } else if (1 == data.device_type && !selectedGroupIds.contains(data.group_id)) {
                        selectedGroupIds.add(data.group_id)
                    }
                } else {
                    if (0 == data.device_type) {
                        selectedIotIds.remove(data.iotId)
                        if (0 == data.shareType) {
                            selectedNotShareIotIds.remove(data.iotId)
                        }
                    } else if (1 == data.device_type) {
                        selectedGroupIds.remove(data.group_id)
                    }
                }
                //设置全选
                for (i in adapter.data.indices) {
                    val temp = adapter.data[i]
                    if (temp is DataListTitleBean && 0 == temp.type) {
                        temp.isSelected =
                            (selectedGroupIds.size + selectedIotIds.size) == temp.dataCount
                        adapter.notifyItemChanged(i)
                        break
                    }
                }
            } else if (data is SceneBean) {
                // A scene's isSelected is nullable, and null counts as unselected, so the first
                // tap sets it to true.
                data.isSelected = data.isSelected != true
                adapter.notifyItemChanged(pos)

                if (data.isSelected == true) {
                    if (!selectedSceneIds.contains(data.scene_id)){
                        selectedSceneIds.add(data.scene_id)
                    }
                } else {
                    selectedSceneIds.remove(data.scene_id)
                }

                // Ticks the type-4 title when the number of selected scenes equals its dataCount.
                for (i in adapter.data.indices) {
                    val temp = adapter.data[i]
                    if (temp is DataListTitleBean && 4 == temp.type) {
                        temp.isSelected = selectedSceneIds.size == temp.dataCount
                        adapter.notifyItemChanged(i)
                        break
                    }
                }
            }
            // Recomputes the bottom bar after every toggle so the available actions match the new
            // selection.
            checkBottomAction()
            adapter.notifyItemChanged(pos)
        } else {
            if (data is DataListFooterBean) {
                clickFooter(data, pos)
                return
            } else if (data is SceneBean) {
                // Outside edit mode, scenes are handed to the scene manager provider.
                MxRouter.build("/page/scene/SceneManagerProvider")
                    .navigation<IProvider>()
                    ?.provide(null, data)
            } else if (data is DeviceBean) {
                // A group without properties opens its panel only when it has nodes, because
                // getPanelInfo reads the first node's product key. A group with properties gets
                // the switch dialog.
                if (1 == data.device_type) {
                    if (data.propertys.isNullOrEmpty()) {
                        if (!data.nodes.isNullOrEmpty()) {
                            getPanelInfo(data)
                        }
                    } else {
                        // Only one group dialog at a time.
                        if (groupSwitchDialog?.isShowing == true) return
                        groupSwitchDialog = GroupSwitchDialog(
                            this,
                            data.name,
                            data.propertys!!
                        ).setSwitchListener { target, property ->
                            // the dialog gives the value to set; sendSwitchCloud takes the current one
                            sendSwitchCloud(data.iotId, property.identifier, 1 - target)
                        }.setClickDetailListener {
                            //进入分组详情
                            getPanelInfo(data)
                        }
                        groupSwitchDialog?.show()
                    }
                } else {
                    // A device with no switchable properties goes straight to the OTA check and
                    // panel path.
                    if (data.propertys.isNullOrEmpty()) {
                        checkOtaVersion(data)
                        return
                    } else if (data.propertys!!.size == 1) {
                        // With a single property the device is toggled in place. parseSwitchState
                        // gives the current state, sendSwitch sends the opposite, and pos is
                        // passed so the row refreshes after a mesh reply.
                        val id = data.propertys!![0].identifier
                        val currentSwitch = DeviceUIStateUtil.parseSwitchState(data)
                        sendSwitch(currentSwitch, data, id, pos)
                    } else {
                        if (switchDialog?.isShowing == true) return
                        // Shows the nickname, falling back to the product name when the nickname
                        // is empty.
                        val deviceName = data.nickName.ifEmpty { data.productName }
                        switchDialog = DeviceSwitchDialog(
                            this,
                            data.iotId,
                            deviceName,
                            data.propertys!!
                        ).setSwitchListener { propertyBean ->
                            val value = propertyBean.value
                            // Double values are truncated, and any other type counts as 0.
                            // sendSwitchCloud then sends 1 for anything that is not 1.
                            val currentSwitch = when (value) {
                                is Int -> value
                                is Double -> value.toInt()
                                else -> 0
                            }
                            val id = propertyBean.identifier
                            // -1 means no row refresh after the mesh reply; the dialog reflects
                            // the state instead.
                            sendSwitch(currentSwitch, data, id, -1)
                        }.setClickDetailListener {
                            checkOtaVersion(data)
                        }
                        // Properties are requested over the mesh when it is connected, otherwise
                        // from the cloud. When matching mesh or cloud messages arrive,
                        // notifyDataSwitchDialog updates the dialog.
                        if (MXMesh.isConnected()) {
                            MeshSDKManage.getAllProperties(data.uuid, null)
                        } else {
                            deviceVM.getDeviceProperties(data.iotId, data.uuid)
                        }
                        switchDialog?.show()
                    }
                }
            }
        }
    }


    /**
     *  点击底部栏
     */
    private fun clickFooter(bean: DataListFooterBean, pos: Int) {
        // isLoadMoreState true means this click loads. When the footer already loaded everything
        // and the cache holds the items, they are reinserted without a request. When
        // isLoadMoreState is false, the click folds the extra items away.
        if (bean.isLoadMoreState) {
            if (bean.isLoadAllState) {
                // The cache key joins type and id, e.g. type 0 with id 5 gives "0_5".
                val listKey = bean.type.toString() + "_" + bean.id
                val dataList = loadMoreDataCacheMap[listKey]
                if (dataList != null) {
                    // Switching to fold state means the next click on this footer removes these
                    // items again.
                    bean.isLoadMoreState = false
                    adapter.insertData(pos, dataList)
                } else {
                    loadMoreData(bean, pos)
                }
            } else {
                loadMoreData(bean, pos)
            }
        } else {
            foldingMoreData(bean, pos)
        }
    }

    /**
     * 加载更多数据
     */
    private fun loadMoreData(bean: DataListFooterBean, pos: Int) {
        // Type 0 pages devices and type 4 pages scenes; any other type does nothing.
        when (bean.type) {
            0 -> findDevice(pos, bean)
            4 -> findFavoriteScene(pos, bean)
        }
    }


    private fun findFavoriteScene(pos: Int, footerBean: DataListFooterBean) {
        // pageNo counts the pages already shown, so the next page is pageNo + 1. parseLoadMoreData
        // then advances pageNo.
        val flow = vm.findRoomScene(
            AppConfigManager.useHomeId,
            roomId, 4,
            footerBean.pageNo.plus(1)
        )
        lifecycleScope.launch {
            // Collection runs while the activity is at least CREATED, so it keeps going while the
            // activity is in the background and ends when it is destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            // A successful page goes to parseLoadMoreData together with the footer
                            // and its position.
                            JsonUtil.fromJsonMXList(it.data, SceneBean::class.java)?.let {
                                parseLoadMoreData(it, footerBean, pos)
                            }
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            JsonUtil.fromJsonMXList(it.data, SceneBean::class.java)
                            val code = it.state.code
                            val message = it.state.message
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            val code = it.state.code
                            val message = it.state.message
                            val data = it.data
                            // Shows the server's message as a long toast.
                            ToastUtil.showLongToast(this@RoomDeviceEditActivity, message.toString())
                        }
                        else -> {}
                    }
                }
            }
        }

    }

    /**
     * Inserts one fetched page at the footer's position and appends it to the footer's cache
     * entry, which foldingMoreData later removes as a whole.
     */
    private fun parseLoadMoreData(data: List<Any>, footerBean: DataListFooterBean, pos: Int) {

        // Full page sizes are 4 for scenes and deviceSize (20) for devices. A shorter page means
        // this was the last page.
        var size = if (footerBean.type == 4) 4 else RoomDeviceEditActivity.deviceSize
        // Example: 13 devices returned makes size 13 and moves the footer to the all-loaded, fold
        // state. A full 20 keeps the footer in the load-more state.
        if (data.size < size) {
            footerBean.isLoadMoreState = false
            footerBean.isLoadAllState = true
            size = data.size
        }
        // Cuts any longer response down to one page.
        val list = data.subList(0, size)
        // pageNo advances on every page, including the last, so the next request asks for the page
        // after it.
        footerBean.pageNo = footerBean.pageNo + 1
        val listKey = footerBean.type.toString() + "_" + footerBean.id
        // The cache grows across pages. Folding can then remove every extra item in one step, and
        // a later expand can restore them all from the cache.
        if (loadMoreDataCacheMap[listKey] == null) {
            val list = mutableListOf<Any>().apply {
                addAll(list)
            }
            loadMoreDataCacheMap[listKey] = list
        } else {
            loadMoreDataCacheMap[listKey]?.addAll(list)
        }
        // Inserted at the footer's position.
        adapter.insertData(pos, list)
    }

    private fun findDevice(pos: Int, footerBean: DataListFooterBean) {
        // page_size matches deviceSize, so a full page holds exactly the 20 items
        // parseLoadMoreData expects.
        val params = mutableMapOf<String, Any>(
            Pair("home_id", AppConfigManager.useHomeId),
            Pair("page_no", footerBean.pageNo.plus(1)),
            Pair("type", 3),
            Pair("page_size", RoomDeviceEditActivity.deviceSize)
        )
        // room_id is added only for a real room.
        if (roomId > 0) {
            params["room_id"] = roomId
        }
        val flow = deviceVM.findDevices(params)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            JsonUtil.fromJsonMXList(it.data, DeviceBean::class.java)?.let {
                                parseLoadMoreData(it, footerBean, pos)
                            }
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            JsonUtil.fromJsonMXList(it.data, DeviceBean::class.java)
                            val code = it.state.code
                            val message = it.state.message
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            val code = it.state.code
                            val message = it.state.message
                            val data = it.data
                            // onException decides whether the error code was handled. The toast is
                            // shown only when it was not.
                            if (!onException(code)) {
                                showToast(message.toString())
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * 收缩更多数据
     */
    private fun foldingMoreData(footerBean: DataListFooterBean, pos: Int) {
        // Resets to the first page but keeps the cache and isLoadAllState, so the next expand of a
        // fully loaded footer reinserts the cached items.
        footerBean.isLoadMoreState = true
        footerBean.pageNo = 1

        val listKey = footerBean.type.toString() + "_" + footerBean.id

        val dataList = loadMoreDataCacheMap[listKey]

        // Deselects every cached item and removes its id before the rows disappear, so the
        // selection lists and the bottom bar do not count rows that are no longer shown.
        dataList?.forEach {
            if (it is DeviceBean) {
                it.isSelected = false
                if (0 == it.device_type) {
                    selectedIotIds.remove(it.iotId)
                    selectedNotShareIotIds.remove(it.iotId)
                } else if (1 == it.device_type) {
                    selectedGroupIds.remove(it.group_id)
                }
            } else if (it is SceneBean) {
                it.isSelected = false
                selectedSceneIds.remove(it.scene_id)
            }
        }
        // Bar recomputed before the rows are removed from the adapter.
        checkBottomAction()
        dataList?.let { adapter.removeData(pos, it) }

    }

    /**
     * The detail button opens groups through getPanelInfo directly; other devices go through the
     * OTA check first.
     */
    fun detailClick(pos: Int) {
        val data = adapter.data[pos]
        if (data is DeviceBean) {
            if (data.device_type == 1) {
                getPanelInfo(data)
            } else {
                checkOtaVersion(data)
            }
        }
    }

    /**
     * Flips the title's tick and applies it to every bean of that kind in the whole adapter,
     * including paged-in rows. The selection lists are updated by the same rules as itemClick.
     */
    fun selectedAll(pos: Int) {
        val data = adapter.data[pos]
        if (data is DataListTitleBean) {
            data.isSelected = data.isSelected != true
            // Ends on the index of the last matching row. Example: title at 5 with scenes at 6 to
            // 9 gives refreshSize 9, and rows 5 to 9 (five rows) are refreshed.
            var refreshSize = pos
            if (4 == data.type) {
                //场景
                adapter.data.forEachIndexed { index, any ->
                    if (any is SceneBean) {
                        any.isSelected = data.isSelected == true
                        if (data.isSelected == true) {
                            if (!selectedSceneIds.contains(any.scene_id)) {
                                selectedSceneIds.add(any.scene_id)
                            }
                        } else {
                            selectedSceneIds.remove(any.scene_id)
                        }
                        refreshSize = index
                    }
                }
            } else {
                //设备或灯组
                adapter.data.forEachIndexed { index, any ->
                    if (any is DeviceBean) {
                        any.isSelected = data.isSelected == true
                        if (data.isSelected == true) {
                            if (0 == any.device_type) {
                                if (!selectedIotIds.contains(any.iotId)) {
                                    selectedIotIds.add(any.iotId)
                                }
                                if (0 == any.shareType && !selectedNotShareIotIds.contains(any.iotId)) {
                                    selectedNotShareIotIds.add(any.iotId)
                                }
                            } else if (1 == any.device_type && !selectedGroupIds.contains(any.group_id)) {
                                selectedGroupIds.add(any.group_id)
                            }
                        } else {
                            if (0 == any.device_type) {
                                selectedIotIds.remove(any.iotId)
                                if (0 == any.shareType) {
                                    selectedNotShareIotIds.remove(any.iotId)
                                }
                            } else if (1 == any.device_type) {
                                selectedGroupIds.remove(any.group_id)
                            }
                        }
                        refreshSize = index
                    }
                }
            }
            // Refreshes from the title row through the last matching row in one range.
            adapter.notifyItemRangeChanged(pos, refreshSize - pos + 1)
            checkBottomAction()
        }
    }

    /**
     * 底部栏操作状态更新
     */
    private fun checkBottomAction() {
        // The bar shows whenever any group, device or scene is selected. Which buttons show
        // depends on the mix of kinds selected.
        if (selectedGroupIds.isNotEmpty() || selectedIotIds.isNotEmpty() || selectedSceneIds.isNotEmpty()) {
            binding.layoutBottom.visibility = View.VISIBLE
            // With any group or scene selected, share and replace are hidden, and rename appears
            // only when exactly one item in total is selected. Example: one scene alone shows
            // rename; one scene plus one device does not.
            if (selectedGroupIds.isNotEmpty() || selectedSceneIds.isNotEmpty()) {
                binding.layoutShare.visibility = View.GONE
                binding.layoutReplace.visibility = View.GONE
                val selectCount =
                    selectedGroupIds.size + selectedIotIds.size + selectedSceneIds.size
                binding.layoutRename.visibility =
                    if (selectCount == 1) View.VISIBLE else View.GONE
            } else if (selectedIotIds.isNotEmpty()) {

                // With only devices selected, share stays visible only when none of them has
                // shareType 0. Replace and rename appear only for a single device.
                if (DeviceManage.isSupportDeviceShare()) {
                    binding.layoutShare.visibility =
                        if (selectedNotShareIotIds.isNotEmpty()) View.GONE else View.VISIBLE
                }

                binding.layoutReplace.visibility =
                    if (selectedIotIds.size > 1) View.GONE else View.VISIBLE

                binding.layoutRename.visibility =
                    if (selectedIotIds.size > 1) View.GONE else View.VISIBLE
            }
        } else {
            binding.layoutBottom.visibility = View.GONE
        }
    }

    /**
     * Runs after the server answers a batch delete. Deleted mesh devices are reset, then the list
     * reloads and all selections are cleared.
     */
    private fun deleteData(deleteResultMap: Map<String, Boolean>) {

        // The mesh proxy connection is switched off while nodes are reset and back on afterwards.
        MeshSDKManage.setConnectProxy(false)

        adapter.data.forEach { any ->
            if (any is DeviceBean) {
                val temp: DeviceBean = any
                // Resets only non-group devices that were selected and have a uuid, and only when
                // the "device" deletion succeeded.
                if (1 != temp.device_type &&
                    deleteResultMap["device"] == true &&
                    selectedIotIds.contains(temp.iotId) &&
                    temp.uuid.isNotEmpty()
                ) {
                    // Devices in these two categoryId ranges are skipped and not reset.
                    if (temp.categoryId in 140101..140102 || temp.categoryId in 140301..140303) {
                        return@forEach
                    }
                    // Devices unknown to the mesh are skipped.
                    val node = MXMesh.getNode(temp.uuid)
                    if (node != null) {
                        // 复位操作
                        MXMesh.resetNode(node)
                    }
                }
            }
        }

        MeshSDKManage.setConnectProxy(true)

        // findSceneAndDevice only launches a coroutine, so the lists below are cleared before the
        // reload finishes.
        findSceneAndDevice()
        selectedSceneIds.clear()
        selectedGroupIds.clear()
        selectedIotIds.clear()
        selectedNotShareIotIds.clear()
    }


    /**
     * On "next", the add-device page opens with the old device's product key, iotId, name and
     * room, taken from this bean.
     */
    private fun showReplaceDialog(data: DeviceBean) {
        MXDialog.Builder(this)
            .title(getString(R.string.mx_replace_alert_title))
            .content(getString(R.string.mx_replace_alert_des))
            .leftButton(getString(R.string.mx_cancel)) { _, _ -> }
            .rightButton(getString(R.string.mx_next)) { _, _ ->
                // 跳转到添加设备并扫码页
                MxRouter.build(RouterPathMap.device_add_health_check)
                    .withStringArrayList("product_key.list", arrayListOf(data.productKey))
                    .withString("replaced.iotId", data.iotId)
                    .withString("replaced.name", data.nickName.ifEmpty { data.productName })
                    .withString("replaced.roomName", data.roomName.orEmpty())
                    .withInt("replaced.roomId", data.roomId)
                    .navigation(this@RoomDeviceEditActivity)
            }
            .create()
            .show()
    }

    /**
     * Callers pass either a device or a scene. With no device, the scene branch is used.
     */
    private fun showRenameDialog(
        updateIndex: Int,
        device: DeviceBean? = null,
        scene: SceneBean? = null
    ) {
        val title: String
        val name: String?
        if (device != null) {
            if (1 == device.device_type) {
                title = getString(R.string.mx_group_name)
                name = device.name
            } else {
                title = getString(R.string.mx_device_name)
                name = device.nickName.ifEmpty { device.productName }
            }
        } else {
            title = getString(R.string.mx_scene_name)
            name = scene?.name
        }
        // The edit field is prefilled with the current name, or left empty when there is none.
        MXDialog.Builder(this)
            .title(title)
            .edittextHint(getString(R.string.mx_input_name))
            .edittextText(name ?: "")
            .edittextBg(
                generateStoke(
                    2,
                    ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes),
                    8
                )
            )
            .leftButton(getString(R.string.mx_cancel)) { _, _ -> }
            .rightButton(getString(R.string.mx_confirm)) { dialog, text ->
                if (text.isNullOrBlank())
                    // A blank entry shows a toast and leaves the dialog open, so the user can type
                    // again.
                    ToastUtil.showLongToast(
                        this@RoomDeviceEditActivity,
                        getString(R.string.mx_no_input)
                    )
                else {
                    dialog.dismiss()

                    // Surrounding whitespace is trimmed before sending.
                    val data = text.trim().toString()

                    if (device != null) {
                        if (1 == device.device_type) {
                            // Groups are renamed by group_id. On success the local bean's name
                            // changes and only the row at updateIndex is refreshed.
                            val flow = vm.modifyGroup(device.group_id, mapOf("name" to data))
                            lifecycleScope.launch {
                                repeatOnLifecycle(Lifecycle.State.CREATED) {
                                    flow.collect {
                                        when (it.state.status) {
                                            NetState.Status.LOADING -> {
                                                loading(true)
                                            }
                                            NetState.Status.SUCCESS -> {
                                                loading(false)
                                                device.name = data
                                                adapter.notifyItemChanged(updateIndex)
                                            }
                                            // FILTER results go to onException only, with no
                                            // toast.
                                            NetState.Status.FILTER -> {
                                                val code = it.state.code
                                                val message = it.state.message
                                                loading(false)
                                                onException(code)
                                            }
                                            NetState.Status.ERROR -> {
                                                loading(false)
                                                val code = it.state.code
                                                val message = it.state.message
                                                onException(code)
                                                ToastUtil.showLongToast(
                                                    this@RoomDeviceEditActivity,
                                                    message.toString()
                                                )
                                            }
                                            else -> {}
                                        }
                                    }
                                }
                            }

                        } else {
                            // Devices are renamed through their iotId. On success nickName
                            // changes, which is what the rows and dialogs display.
                            val flow = deviceVM.setDeviceName(device.iotId, data)
                            lifecycleScope.launch {
                                repeatOnLifecycle(Lifecycle.State.CREATED) {
                                    flow.collect {
                                        when (it.state.status) {
                                            NetState.Status.LOADING -> {
                                                loading(true)
                                            }
                                            NetState.Status.SUCCESS -> {
                                                loading(false)
                                                device.nickName = data
                                                adapter.notifyItemChanged(updateIndex)
                                            }
                                            NetState.Status.FILTER -> {
                                                loading(false)
                                                val code = it.state.code
                                                val message = it.state.message
                                                onException(code)
                                            }
                                            NetState.Status.ERROR -> {
                                                loading(false)
                                                val code = it.state.code
                                                val message = it.state.message
                                                onException(code)
                                                ToastUtil.showLongToast(
                                                    this@RoomDeviceEditActivity,
                                                    message.toString()
                                                )
                                            }
                                            else -> {}
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        scene?.let {
                            // Scenes are renamed by scene_id, with the same success and error
                            // handling as groups.
                            val flow = vm.modifyScene(it.scene_id, mapOf("name" to data))
                            lifecycleScope.launch {
                                repeatOnLifecycle(Lifecycle.State.CREATED) {
                                    flow.collect {
                                        when (it.state.status) {
                                            NetState.Status.LOADING -> {
                                                loading(true)
                                            }
                                            NetState.Status.SUCCESS -> {
                                                loading(false)
                                                scene?.name = data
                                                adapter.notifyItemChanged(updateIndex)
                                            }
                                            NetState.Status.FILTER -> {
                                                loading(false)
                                                val code = it.state.code
                                                val message = it.state.message
                                                onException(code)
                                            }
                                            NetState.Status.ERROR -> {
                                                loading(false)
                                                val code = it.state.code
                                                val message = it.state.message
                                                onException(code)
                                                ToastUtil.showLongToast(
                                                    this@RoomDeviceEditActivity,
                                                    message.toString()
                                                )
                                            }
                                            else -> {}
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
            .create()
            .show()
    }

    /**
     * currentSwitch is the state now, and the opposite is sent: 1 becomes 0, and any other value
     * becomes 1.
     */
    fun sendSwitchCloud(iotId: String, identifier: String, currentSwitch: Int) {
        val param = mapOf(
            Pair(identifier, if (currentSwitch == 1) 0 else 1)
        )
        val flow = deviceVM.setProperties(iotId, param)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // The result is collected without being read.
                flow.collect {

                }
            }
        }
    }

    private fun checkOtaVersion(data: DeviceBean) {
        // Gateways, devices with linkTypeId below 7, and users with the user role skip the OTA
        // query and go straight to the panel.
        if (data.device_type == 2 || data.linkTypeId < 7 || RoleManager.isUser) {
            getPanelInfo(data)
        } else if (data.categoryId == 130308) {
            MxRouter.build("/page/device/DeviceCameraPanel")
                .withString(
                    "device.name",
                    data.nickName.ifEmpty { data.productName }
                )
                .withString("iotId", data.iotId)
                .navigation(this)
        } else {
            // Asks the cloud for OTA info, then either opens the panel or asks the user to upgrade
            // first.
            val flow = deviceVM.getOtaUpgradeInfoV3(data.iotId)
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    flow.collect {
                        when (it.state.status) {
                            NetState.Status.LOADING -> {
                                loading(true)
                            }
                            NetState.Status.SUCCESS -> {
                                loading(false)
                                // An empty body means no upgrade info, so the panel opens.
                                val otaInfo = if (it.data.isNullOrEmpty()) null
                                else JsonUtil.fromJson(it.data!!, DeviceOtaV3Bean::class.java)
                                if (otaInfo == null) {
                                    getPanelInfo(data)
                                } else if (otaInfo.ota_type == 1 && !otaInfo.need_app_confirm) {
                                    getPanelInfo(data)
                                } else if (compareVersion(otaInfo.current_version, otaInfo.version) == 1
                                    && otaInfo.upgrade_type == "2"
                                ) {
                                    // Shown when compareVersion returns 1 for the current and
                                    // offered versions and upgrade_type is "2". Confirming stores
                                    // otaIotId and opens the OTA page through otaLaunch;
                                    // FLAG_ACTIVITY_NO_HISTORY keeps that page out of the back
                                    // stack once it is left.
                                    MXDialog.Builder(this@RoomDeviceEditActivity)
                                        .title(getString(R.string.mx_upgrade_tips))
                                        .content(getString(R.string.mx_ota_device_tips))
                                        .leftButton(null)
                                        .rightButton(getString(R.string.mx_ota)) { _, _ ->
                                            otaIotId = data.iotId
                                            MxRouter.build(RouterPathMap.page_room_ota_update_mesh)
                                                    .withString("iotId", data.iotId)
                                                    .withParcelable("ota_info", otaInfo)
                                                    .withString(
                                                        "product_name",
                                                        data.productName
                                                    )
                                                    .withObject("device", data)
                                                    .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                                    .navigation(this@RoomDeviceEditActivity, otaLaunch)
                                        }
                                        .create()
                                        .show()
                                } else {
                                    // Any other OTA info opens the panel without prompting.
                                    getPanelInfo(data)
                                }
                            }
                            NetState.Status.FILTER -> {
                                loading(false)
                                if (!it.data.isNullOrEmpty()) {
                                    JsonUtil.fromJson(it.data!!, DeviceOtaV3Bean::class.java)
                                }
                                val code = it.state.code
                                val message = it.state.message
                            }
                            NetState.Status.ERROR -> {
                                loading(false)
                                val code = it.state.code
                                val message = it.state.message
                                // For error code 10019 the user is offered the app's store page.
                                // runCatching keeps a missing store app from crashing the
                                // activity. Other errors open the panel anyway.
                                if (code == 10019) {
                                    MXDialog.Builder(this@RoomDeviceEditActivity)
                                        .title(getString(R.string.mx_upgrade_tips))
                                        .content(getString(R.string.mx_upgrade_app))
                                        .leftButton(getString(R.string.mx_cancel)) { _, _ -> }
                                        .rightButton(getString(R.string.mx_upgrade)) { _, _ ->
                                            runCatching {
                                                startActivity(
                                                    Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=$packageName")
                                                    )
                                                )
                                            }
                                        }
                                        .create()
                                        .show()
                                } else {
                                    getPanelInfo(data)
                                }
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches panel info for the product and decides between the local H5 copy and a fresh
     * download. toH5Panel and downloadH5 both end in navigation.
     */
    fun getPanelInfo(data: DeviceBean) {
        var productKey: String
        if (1 == data.device_type) {
            // A group takes the product key of its first node, so nodes must be non-empty.
            productKey = data.nodes!![0].product_key!!
        } else {
            productKey = data.productKey
        }

        val panelInfoFlow = deviceVM.getPanelInfoFlow(
            productKey
        )
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                panelInfoFlow.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val panelInfo = if (it.data.isNullOrEmpty()) null
                            else JsonUtil.fromJson(it.data!!, DevicePanelInfo::class.java)
                            // No URL, or a saved version equal to the server's ignoring case,
                            // means the local copy is used. Example: saved "1.2" and server "1.2"
                            // opens directly, while server "1.3" triggers a download.
                            if (panelInfo?.url == null) {
                                toH5Panel(data)
                            } else if (DeviceManage.getPanelVersion(data.productKey)
                                    .equals(panelInfo.version, true)
                            ) {
                                toH5Panel(data)
                            } else {
                                downloadH5(panelInfo, data)
                            }
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            if (!it.data.isNullOrEmpty()) {
                                JsonUtil.fromJson(it.data!!, DevicePanelInfo::class.java)
                            }
                            val code = it.state.code
                            val message = it.state.message
                        }
                        NetState.Status.ERROR -> {
                            // Errors fall back to whatever local panel exists.
                            loading(false)
                            val code = it.state.code
                            val message = it.state.message
                            MXLog.w("getPanelInfo", "error code: $code, msg: $message")
                            toH5Panel(data)
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Downloads the panel zip, unpacks it into h5CacheDir, records its version, then opens it.
     * Failure goes to the native panel pages.
     */
    private fun downloadH5(devicePanelInfo: DevicePanelInfo, data: DeviceBean) {
        showLoading()
        // The zip is written to filesDir/<productKey>.zip, and the download is tied to
        // lifecycleScope.
        DownloadManager
            .url(devicePanelInfo.url)
            .file(filesDir, File.separator + data.productKey + ".zip")
            .onStart {
            }
            .onSuccess { file ->
                MXLog.d("downloadH5", "onSuccess")
                if (file != null) {
                    // Unpacks into H5/<productKey>, which is where toH5Panel looks for
                    // dist/index.html.
                    val unzipFilePath =
                        h5CacheDir + File.separator + data.productKey
                    try {
                        ZipUtils.unzipFile(file, unzipFilePath)
                        // The version is saved only after the unzip succeeds.
                        DeviceManage.savePanelVersion(data.productKey, devicePanelInfo.version)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // The saved version is cleared, so the next panel-info check sees a
                        // mismatch against any non-empty server version and downloads again.
                        DeviceManage.savePanelVersion(data.productKey, "")
                    }
                    // The zip is deleted whether or not the unzip worked.
                    File(file).delete()
                }
                // Runs after the unzip attempt. toH5Panel also dismisses the loading shown at the
                // start.
                toH5Panel(data)
            }
            .onError { _, _ ->
                dismissLoading()

                // Download failure opens the native group or device panel without a web_view_path.
                if (1 == data.device_type) {
                    MxRouter.build("/page_device/GroupPanelActivity")
                        .withParcelable("device.bean", data)
                        .navigation(this@RoomDeviceEditActivity)
                } else {
                    MxRouter.build("/page_device/DevicePanelActivity")
                        .withParcelable("device.bean", data)
                        .navigation(this@RoomDeviceEditActivity)
                }
            }
            .download(lifecycleScope)
    }

    /**
     * Opens the local H5 panel when its index.html exists. Otherwise non-groups go to the device
     * detail page, and groups only get the loading dismissed.
     */
    fun toH5Panel(data: DeviceBean) {
        dismissLoading()

        val path =
            h5CacheDir + File.separator + data.productKey + "/dist/index.html"
        val localFile = File(path)
        // Groups and devices open different panel activities; both are given the same path and
        // bean.
        if (localFile.exists()) {
            if (1 == data.device_type) {
                MxRouter.build("/page_device/GroupPanelActivity")
                    .withString("web_view_path", path)
                    .withParcelable("device.bean", data)
                    .navigation(this@RoomDeviceEditActivity)
            } else {
                MxRouter.build("/page_device/DevicePanelActivity")
                    .withString("web_view_path", path)
                    .withParcelable("device.bean", data)
                    .navigation(this@RoomDeviceEditActivity)
            }
        } else if (1 != data.device_type) {
            MxRouter.build("/page/device/detail")
                .withString("iotId", data.iotId)
                .navigation(this@RoomDeviceEditActivity)
        }
    }

    /**
     * Sends one switch toggle. Gateways and devices that cannot be reached over the mesh go
     * through the cloud; the rest get mesh commands.
     */
    private fun sendSwitch(currentSwitch: Int, data: DeviceBean, id: String, pos: Int) {
        if (data.device_type == 2) {
            //网关
            sendSwitchCloud(data.iotId, id, currentSwitch)
        } else {
            val attrTypeConfig = AppConfigManager.getAttrConfig()
            // Without the attribute config there is no mesh encoding, so the cloud is used.
            if (attrTypeConfig.isNullOrEmpty()) {
                MXLog.e(TAG, "attrConfigJson is empty")
                sendSwitchCloud(data.iotId, id, currentSwitch)
                return
            }
            val attrTypeConfigObj = JSONObject(attrTypeConfig)
            // The property map is turned into mesh commands using that config. No commands means
            // the cloud is used.
            val commands = MeshTranscodeUtil.propertiesToAttrType(
                attrTypeConfigObj, mapOf(Pair(id, 2))
            )
            if (commands.isEmpty()) {
                sendSwitchCloud(data.iotId, id, currentSwitch)
                return
            }
            // A disconnected mesh also falls back to the cloud.
            if (!MXMesh.isConnected() || commands.isEmpty()) {
                sendSwitchCloud(data.iotId, id, currentSwitch)
            } else {
                MeshSDKManage.setMsg(data.uuid, commands, object : MapCallback() {
                    override fun onResult(resultMap: Map<String, Any>) {
                        // the reply's attributes as properties, kept as the device's mesh state
                        val attrs = MeshAttrUtil.parseData(resultMap["data"] as ByteArray)
                        // The reply's attributes replace the cached mesh properties for this uuid.
                        // Only an item toggle refreshes its row, because dialog toggles pass pos
                        // -1.
                        DeviceDataCenter.meshPropertiesMap[data.uuid] =
                            MeshTranscodeUtil.attrTypeToProperties(attrTypeConfigObj, attrs)
                        if (pos != -1) adapter.notifyItemChanged(pos)
                    }

                    override fun onError(callbackMsg: CallbackMsg) {
                        when (data.linkTypeId) {
                            // Devices with linkTypeId 7 or 8 retry over the cloud; the rest get a
                            // failure toast.
                            7, 8 -> sendSwitchCloud(data.iotId, id, currentSwitch)
                            else -> ToastUtil.showLongToast(
                                this@RoomDeviceEditActivity,
                                getString(R.string.mx_operation_fail)
                            )
                        }
                    }
                })
            }
        }
    }

    /**
     * mesh 消息，需要uuid和data
     */
    private fun meshMessageData(dtMap: Map<String, Any>) {
        // A connection-state message redraws every row. A uuid message only updates the open
        // switch dialog.
        if (dtMap.containsKey("device.mesh.state")) {
            //刷新网络连接状态
            lifecycleScope.launch(Dispatchers.Main) {
                adapter.notifyDataSetChanged()
            }
        } else if (dtMap.containsKey("uuid")) {
            val uuid = dtMap["uuid"] as String
            // Handles only the first non-group device with this uuid; the return then ends the
            // whole method.
            adapter.data.forEachIndexed { index, any ->
                if (any is DeviceBean && any.uuid == uuid && 1 != any.device_type) {
                    val data = dtMap["data"] as ByteArray
                    val attrs = MeshAttrUtil.parseData(data)
                    val attrTypeConfig = AppConfigManager.getAttrConfig()
                    if (!attrTypeConfig.isNullOrEmpty()) {
                        val attrTypeConfigObj = JSONObject(attrTypeConfig)
                        val msgData = MeshTranscodeUtil.attrTypeToProperties(
                            attrTypeConfigObj,
                            attrs
                        )
                        // Needs both the transcoded properties and the bean's property list. The
                        // adapter row itself is not refreshed here.
                        msgData?.let { json -> any.propertys?.let { notifyDataSwitchDialog(any.iotId, it, json) } }
                    }
                    return
                }
            }
        }
    }

    /**
     * Acts only when the switch dialog is showing for the same iotId. Indices line up because the
     * dialog was built from that device's propertys list.
     */
    fun notifyDataSwitchDialog(notifyIotId: String, propertys: List<PropertyBean>, json: JSONObject) {
        val dialog = switchDialog
        if (dialog != null && dialog.isShowing && dialog.iotId == notifyIotId) {
            propertys.forEachIndexed { index, propertyBean ->
                if (json.has(propertyBean.identifier)) {
                    // Only identifiers present in json are pushed, each read with getInt.
                    dialog.switchChange(index, json.getInt(propertyBean.identifier))
                }
            }
        }
    }

    /**
     * Applies a cloud message to the first device whose iotId matches. It updates the property
     * value, online state and switch dialog, then refreshes that row.
     */
    private fun ilopMessageData(json: JSONObject) {
        adapter.data.forEachIndexed { index, any ->
            if (any is DeviceBean) {
                if (json.has("iotId") && json.getString("iotId") == any.iotId) {
                    val data = any
                    if (json.has("items")) {
                        data.propertys?.apply {
                            val itemsObj = json.getJSONObject("items")
                            // For a single-property device, items.<identifier>.value is read as a
                            // double and truncated, e.g. 1.0 becomes 1.
                            if (this.size==1&&itemsObj.has(get(0).identifier)){
                                val propertyObj = itemsObj.getJSONObject(get(0).identifier)
                                if (propertyObj.has("value")){
                                    val value = propertyObj.getDouble("value")
                                    get(0).value = value.toInt()
                                }

                            }
                            notifyDataSwitchDialog(data.iotId,this,itemsObj)
                        }
                        // A property report marks the device online.
                        any.isOnline = true
                    } else if (json.has("status")) {
                        // A status message sets online only for the exact string "online".
                        any.isOnline = json.getString("status") == "online"
                    }
                    // Posted to the main dispatcher so the row refresh runs on the UI thread.
                    lifecycleScope.launch(Dispatchers.Main) {
                        adapter.notifyItemChanged(index)
                    }
                    return
                }
            }
        }
    }
    override fun onBackPressed() {
        // Home data is refreshed only when a delete happened during this visit.
        if (isRefreshHomeData) {
            LiveDataBus.with("home.data.refresh").postValue(HomeDataRefresh.DEVICE)
        }
        super.onBackPressed()
    }

    /**
     * Reports the version returned by the OTA page for the device stored in otaIotId. With no
     * stored id, nothing is sent.
     */
    private fun sendVersion(version: String) {
        otaIotId?.let {
            val flow = deviceVM.updateOTAVersion(it, version)
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    // The result is collected without being read.
                    flow.collect {

                    }
                }
            }
        }
    }

    /**
     * deviceSize (20) is used by the first load, the page_size of device paging, and the page-size
     * check in parseLoadMoreData.
     */
    companion object {
        private const val TAG = "RoomDeviceEditActivity"
        //场景与设备列表每页展示条数
        private const val sceneSize = 4
        private const val deviceSize = 20
    }

    /**
     * Removes one uuid's cached mesh properties and refreshes row pos. pos is fixed when the
     * runnable is built, so it names whichever row held that index at the time.
     */
    inner class DelayDeleteMeshRun(val pos: Int, val uuid: String) : Runnable {
        override fun run() {
            DeviceDataCenter.meshPropertiesMap.remove(uuid)
            adapter.notifyItemChanged(pos)
        }
    }
}
