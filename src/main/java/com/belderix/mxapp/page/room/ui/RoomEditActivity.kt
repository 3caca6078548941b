/*
 * Lets the user edit one room: its name, its background color, and which devices and groups belong
 * to it, in the order shown. Devices are loaded page by page from the home and split into a room
 * list and an outside list. The two adapters move entries between these lists, while flags record
 * what changed. Saving sends a room update and a device-list update, counting finished requests on
 * a CountDownLatch so the screen closes only after every request sent has answered. Plain devices
 * moved in or out first get a mesh group address written one at a time, and the results decide
 * which ids reach the server.
 */
package com.belderix.mxapp.page.room.ui

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.room.bean.RoomEditWritePresetBean
import com.belderix.lib.api.room.viewmodel.RoomViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.dialog.BottomDialog
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.CallbackMsg
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.base.widget.SimpleItemTouchHelperCallback
import com.belderix.mxapp.page.room.R
import com.belderix.mxapp.page.room.adapter.RoomEditDevicesAdapter
import com.belderix.mxapp.page.room.adapter.RoomEditDevicesOutsideAdapter
import com.belderix.mxapp.page.room.databinding.ActivityRoomEditBinding
import com.belderix.mxapp.base.utils.RoomWrapperMng
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.launch

// 编辑房间
class RoomEditActivity : MXBusinessActivity<ActivityRoomEditBinding>() {

    private val viewModel: RoomViewModel by viewModels()

    /**
     * Used as a counter of pending save requests, not for blocking. Each success or error of a
     * save request counts it down, and the one that brings it to zero calls back(). Every save()
     * creates a new one.
     */
    private var countDownLatch: CountDownLatch? = null

    private var roomId: Int = 0
    private var homeId: Int = 0
    private var isDefaultRoom : Boolean = false
    /**
     * Set when a new color arrives from the event bus, and forced to true in back(). onBackPressed
     * treats it as unsaved work, and resultOK returns it as the edit extra.
     */
    private var roomBackgroundUpdate = false
    /**
     * Set during the final pass of writePresetGroup when any mesh write reported an error; back()
     * then shows the failure dialog before returning.
     */
    private var isExistWritePresetFailed = false
    /**
     * Set by any add, remove or reorder in the room list. save() only touches devices when it is
     * true, and a successful device update clears it.
     */
    private var roomDeviceUpdate: Boolean = false

    private var roomName = ""
    /**
     * Values as the screen was opened; save() and onBackPressed compare the current name and color
     * with these to decide what changed.
     */
    private var oldRoomName = ""
    private var bgColor = ""
    private var oldBgColor = ""

    private var roomGroupAddress: Int =-1

    // 初始设备列表
    private val roomCacheDevices : MutableList<DeviceBean> by lazy {
        // Filled with every page's in-room devices by findDevices. save() compares the edited list
        // with it to tell which devices are new and which were removed.
        ArrayList<DeviceBean>()
    }

    // 预设列表
    private val roomWritePresetDevices : MutableList<RoomEditWritePresetBean> by lazy {
        // Plain devices (device_type 0) moving in or out, which need a mesh preset write before
        // the server update; rebuilt on each save().
        ArrayList<RoomEditWritePresetBean>()
    }
    // 无预设列表
    private val roomNoWritePresetDevices : MutableList<DeviceBean> by lazy {
        // Entries sent to the server as they are: kept devices and groups, and newly added groups.
        ArrayList<DeviceBean>()
    }

    private val roomEditDevicesAdapter: RoomEditDevicesAdapter by lazy {
        // Removing an entry marks the device list dirty and hands the device back to the outside
        // list. Reordering also marks it dirty, because the order of deviceList is the order sent
        // on save.
        RoomEditDevicesAdapter(this).setRemoveListener {
            roomDeviceUpdate = true
            roomEditDevicesOutsideAdapter.removeFromRoom(it)
        }.setSortListener {
            roomDeviceUpdate = true
        }
    }
    private val roomEditDevicesOutsideAdapter: RoomEditDevicesOutsideAdapter by lazy {
        // Adding from outside goes through a confirmation dialog before anything moves.
        RoomEditDevicesOutsideAdapter(this).setAddListener {
            addOutsideDevice(it)
        }
    }

    override fun getLayoutBinding(): ActivityRoomEditBinding {
        return ActivityRoomEditBinding.inflate(layoutInflater)
    }

    /**
     * Order matters: the lists get their adapters and the observers are registered before initData
     * starts the first device request.
     */
    override fun onInit() {
        initView()
        initEvent()
        inject()
        initData()
    }

    private fun initView() {
        // Dragging in the room list is driven by the adapter through
        // SimpleItemTouchHelperCallback; the outside list gets no touch helper.
        ItemTouchHelper(SimpleItemTouchHelperCallback(roomEditDevicesAdapter))
            .attachToRecyclerView(binding.roomDeviceList)
        binding.roomDeviceList.layoutManager = LinearLayoutManager(this)
        binding.roomDeviceList.adapter = roomEditDevicesAdapter
        binding.deviceOutsideList.layoutManager = LinearLayoutManager(this)
        binding.deviceOutsideList.adapter = roomEditDevicesOutsideAdapter
    }

    private fun initData() {
        roomId = intent.getIntExtra("room_id", 0)
        homeId = intent.getIntExtra("home.id", 0)
        // -1 means no group address was passed. Added devices then get no mesh preset write.
        roomGroupAddress = intent.getIntExtra("room.group",-1)

        roomName = intent.getStringExtra("room_name") ?: ""
        isDefaultRoom = intent.getBooleanExtra("is_default_room",false)
        oldRoomName = roomName
        // With no color extra the default wrapper is used for both values, so an untouched color
        // never counts as edited.
        bgColor = intent.getStringExtra("room.wrapper") ?: RoomWrapperMng.getDefaultRoomWrapper()
        oldBgColor = bgColor

        binding.roomName.setContent(roomName)
        setWrapperBg()
        findDevices()
    }

    private fun initEvent() {
        // Save is refused while the name is blank. Back goes through onBackPressed, so unsaved
        // edits raise the exit dialog.
        binding.toolbar.left { onBackPressed() }.right {
            if (roomName.isBlank()) {
                this@RoomEditActivity.showToast(getString(R.string.mx_input_room_name))
                return@right
            }
            save()
        }
        binding.roomName.setOnClickListener {
            MXDialog.Builder(this).title(getString(R.string.mx_set_name_title))
                .edittextHint(getString(R.string.mx_input_room_name)).edittextBg(
                    generateStoke(2, ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes()), 8)
                ).leftButton(getString(R.string.mx_cancel)) { d, _ ->
                    d.cancel()
                }.edittextText(roomName).rightButton(getString(R.string.mx_save)) { d, text ->
                    d.cancel()
                    val newName = text ?: ""
                    // A blank entry keeps the previous roomName and label.
                    if (newName.isBlank()) {
                        this@RoomEditActivity.showToast(getString(R.string.mx_input_room_name))
                        return@rightButton
                    }
                    roomName = newName
                    binding.roomName.setContent(roomName)
                }.create().show()
        }
        binding.roomWrapper.setOnClickListener {
            // Only the room name is passed. This screen picks up a chosen color solely through the
            // event.room.wrapper observer in inject.
            MxRouter.build("/page/room/RoomWrapperListActivity").withString(
                "room_name", roomName
            ).navigation(this)
        }
    }

    private fun setWrapperBg() {
        // An empty color hides the whole wrapper row instead of drawing it.
        if (bgColor.isEmpty()) {
            binding.layoutWrapper.visibility = View.GONE
        } else {
            // bgColor is taken as six hex digits with an alpha prefix, so 3366CC fades from
            // 0xFF3366CC to the fully transparent 0x003366CC. Any other length makes parseColor
            // throw.
            val start = Color.parseColor("#FF$bgColor")
            val end = Color.parseColor("#00$bgColor")
            binding.wrapper.background = generateShape(
                intArrayOf(
                    start, end
                ), 16
            )
        }
    }

    private fun inject() {
        // Any value posted on this key replaces the color and counts as unsaved, even if it equals
        // the old one.
        LiveDataBus.with<String>("event.room.wrapper").observe(this) {
            bgColor = it
            roomBackgroundUpdate = true
            setWrapperBg()
        }

        // Both success and error count the latch down, so a failed room update still lets the
        // screen close once the other pending request has also answered.
        viewModel.updateRoomState.observe(this) { resp ->
            when (resp.state.status) {
                NetState.Status.LOADING -> this.loading(true)

                NetState.Status.SUCCESS -> {
                    this.loading(false)
                    JsonUtil.fromJson(
                        resp.data, Any::class.java
                    )
                    this.showToast(getString(R.string.mx_update_success))
                    roomBackgroundUpdate = false
                    // Other screens are told to refresh only when the color differs from the one
                    // the screen opened with.
                    if (bgColor != oldBgColor) {
                        LiveDataBus.with("refresh.wrapper").postValue(0)
                    }
                    countDownLatch?.countDown()
                    if (countDownLatch?.count == 0L) {
                        back()
                    }
                }
                NetState.Status.FILTER -> {
                    this.loading(false)
                    JsonUtil.fromJson(
                        resp.data, Any::class.java
                    )
                    resp.state.code
                    resp.state.message
                }
                NetState.Status.ERROR -> {
                    this.loading(false)
                    val code = resp.state.code
                    val error = resp.state.message
                    resp.data

                    if (!this.onException(code)) {
                        this.showToast(error.toString())
                    }

                    countDownLatch?.countDown()
                    if (countDownLatch?.count == 0L) {
                        back()
                    }
                }
            }
        }

        // On success the dirty flag is cleared and the device lists are fetched again from page 1.
        viewModel.updateDeviceLocationState.observe(this) { resp ->
            when (resp.state.status) {
                NetState.Status.LOADING -> this.loading(true)

                NetState.Status.SUCCESS -> {
                    this.loading(false)
                    JsonUtil.fromJson(
                        resp.data, Any::class.java
                    )
                    roomDeviceUpdate = false
                    this.showToast(getString(R.string.mx_update_success))

                    findDevices()
                }
                NetState.Status.FILTER -> {
                    this.loading(false)
                    JsonUtil.fromJson(
                        resp.data, Any::class.java
                    )
                    resp.state.code
                    resp.state.message
                }
                NetState.Status.ERROR -> {
                    this.loading(false)
                    val code = resp.state.code
                    val error = resp.state.message
                    resp.data

                    if (!this.onException(code)) {
                        this.showToast(error.toString())
                    }
                }
            }
        }
    }

    /**
     * Fetches the home's devices 199 per page and splits them by roomId into the room list and the
     * outside list. Page 1 replaces both adapters' contents, and later pages append. A full page
     * triggers the next request, so 450 devices take pages 1, 2 and 3 (199, 199 and 52) and stop.
     * With exactly 398 devices, a third, empty page is fetched and ends the chain.
     */
    private fun findDevices(pageNo: Int = 1) {
        val params = mapOf(
            "type" to 4, "page_size" to 199, "page_no" to pageNo,"home_id" to homeId
        )
        val flow = viewModel.findDevicesV3(params)
        lifecycleScope.launch {
            // Each call starts its own collector on the activity's lifecycle scope, which keeps
            // running until the activity is destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect { resp ->
                    when (resp.state.status) {
                        NetState.Status.SUCCESS -> {
                            val list = JsonUtil.fromJsonMXList(
                                resp.data, DeviceBean::class.java
                            )
                            val resultList = ArrayList<DeviceBean>()
                            val outsideList = ArrayList<DeviceBean>()
                            list?.forEach {
                                if(it.roomId == roomId) {
                                    resultList.add(it)
                                } else {
                                    outsideList.add(it)
                                }
                            }
                            // The cache grows with every page, so after the last page it holds all
                            // devices that were in the room when loaded.
                            roomCacheDevices.addAll(resultList)
                            if(pageNo == 1){
                                roomEditDevicesAdapter.notifyList(isDefaultRoom, resultList)
                                roomEditDevicesOutsideAdapter.notifyList(outsideList)
                            } else {
                                roomEditDevicesAdapter.appendNotifyList(resultList)
                                roomEditDevicesOutsideAdapter.appendNotifyList(outsideList)
                            }
                            if((list?.size ?: 0) >= 199){
                                // 需要请求下一页
                                findDevices((pageNo+1))
                            }
                        }
                        NetState.Status.FILTER -> {
                            JsonUtil.fromJsonMXList(
                                resp.data, DeviceBean::class.java
                            )
                            resp.state.code
                            resp.state.message
                        }
                        NetState.Status.ERROR -> {
                            resp.state.code
                            resp.state.message
                            resp.data
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Shown by onBackPressed when there are unsaved edits. One item runs save(), and the other
     * closes the screen without saving or setting a result.
     */
    private val bottomDialog by lazy {
        BottomDialog(this).title(getString(R.string.mx_exit_not_saved)).addItem(
            getString(R.string.mx_saved_exit)
        ) { dialog, _ ->
            dialog.dismiss()
            this.save()
        }.addItem(
            getString(R.string.mx_exit)
        ) { dialog, _ ->
            dialog.dismiss()
            this.finish()
        }.create()
    }

    override fun onBackPressed() {
        // The color counts as changed by the event flag, not by comparing bgColor with oldBgColor
        // as is done for the name.
        if (!roomBackgroundUpdate && !roomDeviceUpdate && oldRoomName == roomName){
            super.onBackPressed()
        }else {
            // Prevents a second copy of the dialog from stacking when back is pressed repeatedly.
            if (!bottomDialog.isShowing) {
                bottomDialog.show()
            }
        }
    }

    // 添加房间外的设备到当前房间
    internal fun addOutsideDevice(deviceBean: DeviceBean){
        // The device moves only on confirm. The confirmation text names the current room only when
        // the device has one, and calls the entry a group when device_type is 1.
        MXDialog.Builder(this).title(getString(R.string.mx_room_move_to_room)).leftButton(getString(R.string.mx_cancel)){ d, _ ->
            d.cancel()
        }.rightButton(getString(R.string.mx_confirm)){ d, _ ->
            d.cancel()
            roomDeviceUpdate = true
            roomEditDevicesOutsideAdapter.addToRoom(deviceBean)
            roomEditDevicesAdapter.addDevice(deviceBean)
        }.apply {
            if (!deviceBean.roomName.isNullOrEmpty()) {
                val kind = getString(if (deviceBean.device_type == 1) R.string.mx_group else R.string.mx_devices)
                content(
                    String.format(
                        getString(R.string.mx_room_move_device_des), kind, deviceBean.roomName
                    )
                )
            }
        }.create().show()
    }

    internal fun save(){
        // With nothing changed the screen simply finishes. Otherwise the latch counts one request
        // per kind of change: editing devices and the name gives 2, while editing only the color
        // gives 1.
        val isModifyRoomName = oldRoomName != roomName
        val isModifyRoomWrapper = oldBgColor != bgColor
        if (!roomDeviceUpdate &&  !isModifyRoomName &&  !isModifyRoomWrapper){
            finish()
            return
        }
        // A save after a failed one starts from empty lists, so nothing is sent twice.
        roomWritePresetDevices.clear()
        roomNoWritePresetDevices.clear()
        countDownLatch = if (roomDeviceUpdate && (isModifyRoomName || isModifyRoomWrapper)){
            CountDownLatch(2)
        } else {
            CountDownLatch(1)
        }
        // 编辑房间设备设置
        if(roomDeviceUpdate){
            // Each entry now in the room list is sorted. A plain device not in the cache was
            // added, so it needs a preset written with isAdd true. An added group, or any entry
            // already in the room, goes straight to the no-preset list.
            roomEditDevicesAdapter.deviceList?.forEach{
                // 从初始列表中找到当前设备，有说明在房间中，没有说明是房间外的
                val filterDevice = roomCacheDevices.filter { cacheDevice ->
                    cacheDevice.device_id == it.device_id
                }.getOrNull(0)
                if(filterDevice == null){
                    // 不在房间中，需要设置预设
                    if(it.device_type == 0){
                        roomWritePresetDevices.add(
                            RoomEditWritePresetBean(
                                it.device_type, it.productKey, it.device_id, it.iotId, it.uuid, true
                            )
                        )
                    } else {
                        roomNoWritePresetDevices.add(it)
                    }
                } else {
                    roomNoWritePresetDevices.add(filterDevice)
                }
            }
            // In a non-default room, cached plain devices missing from the edited list were
            // removed and get a preset entry with isAdd false. Removed groups need nothing and
            // simply drop out of the list sent. The default room skips this step, so removals from
            // it write nothing.
            if (!isDefaultRoom){
                roomCacheDevices.forEach{ it ->
                    // 从当前列表中找到原始设备，如果不存在说明是删除了的
                    val filterDevice = roomEditDevicesAdapter.deviceList?.filter { cacheDevice ->
                        cacheDevice.device_id == it.device_id
                    }?.getOrNull(0)
                    if(filterDevice == null && it.device_type == 0){
                        roomWritePresetDevices.add(
                            RoomEditWritePresetBean(
                                it.device_type, it.productKey, it.device_id, it.iotId, it.uuid, false
                            )
                        )
                    }
                }
            }
            // Without preset writes, the edited list is sent directly in its current order.
            // Otherwise the sequential mesh writes run first, and writePresetGroup builds the list
            // at the end.
            if(roomWritePresetDevices.isEmpty()){
                val deviceIds = ArrayList<Map<String,Int>>()
                roomEditDevicesAdapter.deviceList?.forEach{
                    val id = if(it.device_type == 1) it.group_id else it.device_id
                    deviceIds.add(
                        mapOf("obj_type" to it.device_type, "obj_id" to id)
                    )
                }
                executeSave(deviceIds)
            } else {
                showLoading()
                isExistWritePresetFailed = false
                writePresetGroup()
            }
        }

        if (isModifyRoomName || isModifyRoomWrapper) {
            // The color is sent only when it changed; otherwise null is passed. This request runs
            // alongside the device work, and whichever finishes last triggers back().
            viewModel.updateRoom(roomId, roomName, bgColor.takeIf { isModifyRoomWrapper })
        }
    }

    /**
     * Sends the room's full device list as obj_type/obj_id pairs. Success clears roomDeviceUpdate,
     * and error shows the message. Both count the latch down, so the screen closes after whichever
     * save request answers last.
     */
    private fun executeSave(deviceIds:List<Map<String,Int>>){
        val flow = viewModel.updateRoomDevice(roomId,deviceIds,homeId)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect { resp ->
                    when (resp.state.status) {
                        NetState.Status.LOADING -> this@RoomEditActivity.loading(true)

                        NetState.Status.SUCCESS -> {
                            this@RoomEditActivity.loading(false)
                            // An empty body is accepted on success; it is parsed only when
                            // present.
                            if(!resp.data.isNullOrEmpty()){
                                JsonUtil.fromJson(
                                    resp.data!!, Any::class.java
                                )
                            }

                            roomDeviceUpdate = false
                            countDownLatch?.countDown()
                            if (countDownLatch?.count == 0L) {
                                back()
                            }
                        }
                        NetState.Status.FILTER -> {
                            this@RoomEditActivity.loading(false)
                            if(!resp.data.isNullOrEmpty()){
                                JsonUtil.fromJson(
                                    resp.data!!, Any::class.java
                                )
                            }
                            resp.state.code
                            resp.state.message
                        }
                        NetState.Status.ERROR -> {
                            this@RoomEditActivity.loading(false)
                            val code = resp.state.code
                            val error = resp.state.message
                            resp.data

                            if (!this@RoomEditActivity.onException(code)) {
                                this@RoomEditActivity.showToast(error.toString())
                            }
                            countDownLatch?.countDown()
                            if (countDownLatch?.count == 0L) {
                                back()
                            }
                        }
                    }
                }
            }
        }
    }

    // 设置设备预设
    private fun checkWritePresetGroup(writePresetBean: RoomEditWritePresetBean, uuid: String, index: Int){
        // Mesh preset writes are tried only for products whose stored info has isPresetScene.
        // Other products, or ones with no stored info, are skipped with writeResult left unset.
        showLoading()
        val productKey = writePresetBean.productKey
        val productInfo = JsonUtil.fromJson(ProductInfoManager.getProductInfo(productKey), ProductInfo::class.java)
        if(productInfo != null && productInfo.isPresetScene) {
            writeMeshPreset(writePresetBean, uuid, index)
        } else {
            nextWritePresetGroup(index)
        }
    }

    // 开始写入预设
    private fun writePresetGroup(index: Int = 0){
        // Walks roomWritePresetDevices one index at a time. Each step ends by calling
        // nextWritePresetGroup, either directly or from the mesh callback, so writes never
        // overlap. When index reaches the list size, the list for the server is built.
        if (roomWritePresetDevices.size == index){
            val deviceIds = ArrayList<Map<String,Int>>()
            roomWritePresetDevices.forEach {
                // Any recorded failure marks the save as partly failed for back().
                if(it.writeResult == false) {
                    isExistWritePresetFailed = true
                }
                // An added device is sent unless its write failed, so skipped writes (writeResult
                // still null) still count as added. A removed device is sent, which keeps it in
                // the room, only if clearing its preset failed. Example: add A succeeds, add B
                // fails, remove C succeeds and remove D fails, which sends A and D.
                if(it.isAdd){
                    if(it.writeResult != false){
                        deviceIds.add(mapOf("obj_type" to it.deviceType, "obj_id" to it.deviceId))
                    }
                } else {
                    if(it.writeResult == false){
                        deviceIds.add(mapOf("obj_type" to it.deviceType, "obj_id" to it.deviceId))
                    }
                }
            }
            // Entries that need no preset are always sent, groups by group_id, devices by device_id.
            roomNoWritePresetDevices.forEach {
                deviceIds.add(mapOf("obj_type" to it.device_type, "obj_id" to if (it.device_type == 1) it.group_id else it.device_id))
            }
            executeSave(deviceIds)
        } else {
            val writePresetBean = roomWritePresetDevices[index]
            val uuid = writePresetBean.uuid
            // Entries without a uuid cannot be addressed on the mesh and are skipped.
            if(!uuid.isNullOrEmpty()){
                checkWritePresetGroup(writePresetBean, uuid, index)
            } else {
                nextWritePresetGroup(index)
            }
        }
    }

    // 设置预设
    private fun writeMeshPreset(writePresetBean: RoomEditWritePresetBean, uuid: String, index: Int){
        // 加入房间写入房间组地址，移出房间写入 0xE000；组地址无效（<=0）时不写，直接下一个
        val roomAddress : Int = if(writePresetBean.isAdd) roomGroupAddress else 0xE000
        // This catches the -1 default of roomGroupAddress for additions; removals always use
        // 0xE000 and pass.
        if (roomAddress <= 0){
            nextWritePresetGroup(index)
            return
        }
        // 地址转为小端序
        val littleEndianAddress = MeshSDKManage.stringReversedToLittleEndian(
            String.format("%04X", roomAddress)
        )
        // Success and error both record the outcome on the bean and move to the next entry, so one
        // failed device never stops the chain.
        MeshSDKManage.setMsg(
            "15", uuid, "80$littleEndianAddress", object : MapCallback() {
                override fun onResult(resultMap: Map<String, Any>) {
                    writePresetBean.writeResult = true
                    nextWritePresetGroup(index)
                }

                override fun onError(callbackMsg: CallbackMsg) {
                    writePresetBean.writeResult = false
                    nextWritePresetGroup(index)
                }
            },true, true
        )
    }

    // 写入下一个设备
    internal fun nextWritePresetGroup(curtIndex: Int){
        // Advances the chain started by writePresetGroup; called from the skip paths and from both
        // mesh callbacks.
        writePresetGroup(curtIndex+1)
    }

    private fun showWritePresetFailedDialog(){
        // The dialog has only the acknowledge button, and the result is returned only after it is
        // pressed.
        MXDialog.Builder(this).title(getString(R.string.mx_tips))
            .content(getString(R.string.mx_device_set_room_fail))
            .leftButton(null)
            .rightButton(getString(R.string.mx_i_know)) { d, _ ->
                d.dismiss()
                resultOK()
            }
            .create().show()
    }

    private fun back(){
        // Set to true so the caller always receives edit=true after a save, whatever was changed.
        roomBackgroundUpdate = true
        if(isExistWritePresetFailed){
            showWritePresetFailedDialog()
        } else {
            resultOK()
        }
    }

    private fun resultOK(){
        val intent = Intent()
        // After a save, back() has already set this to true. The exit item of the back dialog
        // finishes without reaching here.
        intent.putExtra("edit", roomBackgroundUpdate)
        setResult(RESULT_OK, intent)
        finish()
    }
}
