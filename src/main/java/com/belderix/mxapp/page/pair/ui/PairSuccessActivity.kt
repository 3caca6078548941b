/*
 * Shows the devices that just finished pairing, lets the user rename each one, choose one room for
 * all of them or create a new room, and then saves. onInit reads the starting room id, turns on
 * the mesh connect proxy, wires the views and fetches the room list. The first successful room
 * fetch fills the device list from PairDataCenter. Saving runs a sequential chain:
 * writePresetGroup walks the adapter items one index at a time, sending a mesh room write to
 * eligible devices and moving on only from each callback, then executeSave uploads the whole list.
 * A failed write clears that device's room and sets a flag, and that flag adds a notice dialog
 * before the jump to the main screen.
 */
package com.belderix.mxapp.page.pair.ui

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.pair.bean.PairSuccessDevice
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.ByteUtil
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.bean.RoomBean
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.CallbackMsg
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.pair.utils.PairManager
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.base.utils.ShapeRadius
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.base.widget.RVLinearItemDecorationSpace
import com.belderix.mxapp.page.pair.R
import com.belderix.mxapp.page.pair.adapter.PairSuccessAdapter
import com.belderix.mxapp.page.pair.adapter.PairSuccessRoomAdapter
import com.belderix.mxapp.page.pair.databinding.ActivityPairSuccessBinding
import com.belderix.mxapp.page.pair.utils.PairDataCenter
import com.belderix.mxapp.page.pair.viewmodel.PairSuccessViewModel
import kotlinx.coroutines.launch

class PairSuccessActivity : MXBusinessActivity<ActivityPairSuccessBinding>() {
    private val vm by viewModels<PairSuccessViewModel>()
    /**
     * Room applied to every device at once. It stays null until PairManager supplies one or
     * queryRooms falls back to the default room.
     */
    private var allDeviceRoomId: Int? = null//所有设备的房间id
    private val allDeviceRoomAdapter by lazy { PairSuccessRoomAdapter() }
    private val adapter by lazy { PairSuccessAdapter() }
    /**
     * Set to true by any rejected or failed mesh write during save. Nothing in this class resets
     * it to false.
     */
    private var isExistWritePresetFailed = false//是否存在写入宏组失败

    override fun getLayoutBinding(): ActivityPairSuccessBinding =
            ActivityPairSuccessBinding.inflate(layoutInflater)

    override fun onInit() {
        // Read before queryRooms runs, so a room supplied here wins over the default-room fallback
        // that queryRooms applies only when this is still null.
        allDeviceRoomId = PairManager.getFromRoomId()
        // Matched by setConnectProxy(false) in onBackPressed.
        MeshSDKManage.setConnectProxy(true)
        initView()
        inject()
        queryRooms()
    }

    private fun initView() {
        binding.toolbar.title(getString(R.string.mx_add_success))
        binding.toolbar.rightText(getString(R.string.mx_done))
        binding.rvDevice.layoutManager = LinearLayoutManager(this)
        binding.rvDevice.addItemDecoration(RVLinearItemDecorationSpace(dp2px(10)))
        binding.rvDevice.adapter = adapter
        binding.roomList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.roomList.adapter = allDeviceRoomAdapter
        binding.roomList.background = generateShape(
            getColor(
                R.color.white_to_121212
            ), ShapeRadius(0, 0, 16, 16)
        )
    }

    private fun inject() {
        // The right toolbar text (done) starts the save chain instead of leaving the page
        // directly.
        binding.toolbar.left { onBackPressed() }.right { save() }

        adapter.setIconClick { }

        adapter.setNicknameClickListener {
            updateName(it)
        }

        adapter.setAddRoomClick {
            createRoom()
        }

        allDeviceRoomAdapter.setItemClickListener {
            // -1 is the id of the "+" entry that queryRooms appends to the room list, so tapping
            // it opens the new-room dialog rather than selecting a room.
            if (it == -1) {
                //新增房间
                createRoom()
            } else {
                // Items are rewritten only when the selection actually changes, so tapping the
                // room that is already selected leaves every item untouched.
                if (allDeviceRoomId == null || allDeviceRoomId != it) {
                    allDeviceRoomId = it
                    allDeviceRoomAdapter.setSelectedRoomId(it)
                    //选择房间
                    adapter.data.forEach { item ->
                        item.room_id = allDeviceRoomId
                    }
                    // A full refresh is needed because every item's room_id was overwritten.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Keeps the horizontal room strip and its highlighted entry in step with allDeviceRoomId.
     */
    private fun allDeviceRoom(roomList: MutableList<RoomBean>?, selectedRoomId: Int?) {
        allDeviceRoomAdapter.setRoomList(roomList)
        allDeviceRoomAdapter.setSelectedRoomId(selectedRoomId)
    }

    /**
     * 新增房间
     */
    private fun createRoom() {
        MXDialog.Builder(this)
                .title(getString(R.string.mx_add_room))
                .edittextHint(getString(R.string.mx_input_room_name))
                .edittextBg(
                    generateStoke(
                        2,
                        ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes),
                        8
                    )
                )
                .leftButton(
                    getString(R.string.mx_cancel)
                ) { dialog, _ -> dialog.dismiss() }
                .rightButton(getString(R.string.mx_save)) { dialog, name ->
                    if (name.isNullOrBlank()) {
                        showToast(getString(R.string.mx_no_input))
                        return@rightButton
                    }

                    // The length check runs on the untrimmed text, so leading or trailing spaces
                    // count toward the 15-character limit even though the saved name is trimmed.
                    if (name.length > 15) {
                        showToast(getString(R.string.mx_name_invalid))
                        return@rightButton
                    }

                    // A success triggers a fresh room fetch so the new room shows in both
                    // adapters. The current selection is kept because queryRooms only fills
                    // allDeviceRoomId when it is null.
                    val flow = vm.createRoom(AppConfigManager.useHomeId, name.trim())
                    lifecycleScope.launch {
                        // The block runs while the activity is at least CREATED and is cancelled
                        // when it is destroyed.
                        repeatOnLifecycle(Lifecycle.State.CREATED) {
                            flow.collect {
                                when (it.state.status) {
                                    NetState.Status.LOADING -> loading(true)

                                    NetState.Status.SUCCESS -> {
                                        loading(false)
                                        queryRooms()
                                    }

                                    NetState.Status.FILTER -> loading(false)

                                    NetState.Status.ERROR -> {
                                        loading(false)
                                        val code = it.state.code
                                        val msg = it.state.message
                                        // onException returns true for codes it handles itself.
                                        // Only unhandled codes show the server message.
                                        if (!onException(code)) {
                                            showToast(msg.toString())
                                        }
                                    }

                                    else -> {}
                                }
                            }
                        }
                    }
                    // The dialog closes as soon as the request is started, without waiting for its
                    // outcome.
                    dialog.cancel()

                }.create().show()
    }

    /**
     * 修改名称
     */
    private fun updateName(pos: Int) {
        //获取上一次修改后的昵称
        val nickName = adapter.data[pos].nick_name
        // The dialog is prefilled with the current nickname. The edited name lives only in the
        // adapter item until executeSave uploads it.
        MXDialog.Builder(this)
                .title(getString(R.string.mx_device_name))
                .edittextHint(getString(R.string.mx_input_nickname))
                .edittextText(nickName)
                .edittextBg(
                    generateStoke(
                        2,
                        ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes),
                        8
                    )
                )
                .leftButton(getString(R.string.mx_cancel)) { dialog, _ -> dialog.dismiss() }
                .rightButton(getString(R.string.mx_confirm)) { dialog, name ->
                    if (name.isNullOrBlank()) {
                        showToast(getString(R.string.mx_no_input))
                        return@rightButton
                    }

                    if (name.length > 15) {
                        showToast(getString(R.string.mx_name_invalid))
                        return@rightButton
                    }

                    dialog.dismiss()
                    adapter.data[pos].nick_name = name.trim()
                    // Only this row is redrawn, because only its nickname changed.
                    adapter.notifyItemChanged(pos)
                }
                .create().show()
    }

    /**
     * 保存操作
     */
    private fun save() {
        // The loading indicator stays up through the mesh writes, which have no loading handling
        // of their own, until executeSave's request reports its states.
        showLoading()
        writePresetGroup()
    }

    /**
     * 保存数据
     */
    private fun executeSave() {
        // Uploads every adapter item, including any device whose room_id was nulled by a failed
        // mesh write. Those devices are sent without a room.
        val flow = vm.modifyDeviceInfo(AppConfigManager.useHomeId, adapter.data)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> loading(true)

                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val modifyDeviceInfo =
                                    if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(
                                            it.data!!, Any::class.java
                                    )
                            // The failure notice appears only after the upload has succeeded.
                            // Either branch ends in successFinish.
                            if (isExistWritePresetFailed) {
                                //存在宏组写入失败
                                showWritePresetFailedDialog()
                            } else {
                                successFinish()
                            }
                        }

                        // A filtered result only hides loading, so the page stays open and nothing
                        // else happens.
                        NetState.Status.FILTER -> {
                            loading(false)
                            val modifyDeviceInfo =
                                    if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(
                                            it.data!!, Any::class.java
                                    )
                            val code = it.state.code
                            val msg = it.state.message
                        }

                        NetState.Status.ERROR -> {
                            loading(false)
                            val code = it.state.code
                            val msg = it.state.message
                            val data = it.data
                            if (!onException(code)) {
                                showToast(msg.toString())
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * 显示写入宏组失败
     */
    private fun showWritePresetFailedDialog() {
        // This dialog has a single button (no left button). Confirming it continues to the main
        // screen.
        MXDialog.Builder(this)
                .title(getString(R.string.mx_tips))
                .content(getString(R.string.mx_device_set_room_fail))
                .leftButton(null)
                .rightButton(getString(R.string.mx_i_know)) { dialog, name ->
                    dialog.dismiss()
                    successFinish()
                }.create().show()
    }

    /**
     * Recursion that advances through nextWritePresetGroup, one index at a time. Example with
     * three items where item 1 has no uuid: index 0 writes and its callback moves on; index 1 is
     * skipped; index 2 writes; index 3 equals itemCount, so executeSave runs. With an empty list,
     * executeSave runs at once.
     */
    private fun writePresetGroup(index: Int = 0) {
        if (adapter.itemCount == index) {
            executeSave()
            return
        }
        val pairSuccessDevice = adapter.data[index]
        // Devices without a uuid get no mesh write and keep their chosen room.
        if (pairSuccessDevice.uuid.isNullOrEmpty()) {
            //非mesh设备，不走宏组写入
            nextWritePresetGroup(index)
            return
        }

        // isPresetScene is copied from the product info in queryRooms. Only those devices receive
        // the room write.
        if (pairSuccessDevice.isPresetScene) {
            writeMeshPreset(pairSuccessDevice, index)
        } else {
            nextWritePresetGroup(index)
        }
    }

    private fun writeMeshPreset(pairSuccessDevice: PairSuccessDevice, index: Int) {
        //给不是全屋默认房间的设备写入宏组
        val findRoom = allDeviceRoomAdapter.items.find {
            it.room_id == pairSuccessDevice.room_id
        }
        // With no matching room, or with the default room, no mesh message is sent and the device
        // keeps its room_id.
        if (findRoom == null || findRoom.is_default) {
            nextWritePresetGroup(index)
        } else {
            val roomAddress = findRoom.room_address
            // The room address is formatted as four uppercase hex digits, for example 258 becomes
            // "0102". That string is passed through stringReversedToLittleEndian and appended
            // after the fixed prefix before sending to the device's uuid.
            MeshSDKManage.setMsg(
                "15", pairSuccessDevice.uuid!!,
                "80" + MeshSDKManage.stringReversedToLittleEndian(
                    String.format(
                        "%04X",
                        roomAddress
                    )
                ), object : MapCallback() {
                    override fun onResult(resultMap: Map<String, Any>) {
                        // The "data" entry is cast to ByteArray. Its first byte is dropped and the
                        // rest is read as the write status.
                        val bytes = resultMap["data"] as ByteArray
                        //去掉首字节后解析写入结果
                        val data = ByteArray(bytes.size - 1)
                        System.arraycopy(bytes, 1, data, 0, bytes.size - 1)
                        val state = ByteUtil.bytesToInt(data)
                        // Any nonzero status from ByteUtil.bytesToInt counts as a rejected write.
                        if (state != 0) {
                            isExistWritePresetFailed = true
                            // The room is cleared so the upload does not assign a room the device
                            // itself did not accept.
                            pairSuccessDevice.room_id = null
                        }
                        nextWritePresetGroup(index)
                    }

                    override fun onError(callbackMsg: CallbackMsg) {
                        super.onError(callbackMsg)
                        // An error is treated the same as a rejected write. The chain still
                        // continues, so one failing device does not stop the others.
                        isExistWritePresetFailed = true
                        pairSuccessDevice.room_id = null
                        nextWritePresetGroup(index)
                    }
                }, true, true
            )
        }
    }

    private fun nextWritePresetGroup(curtIndex: Int) {
        writePresetGroup(curtIndex + 1)
    }

    /**
     * 房间列表
     */
    fun queryRooms() {
        // Requests page 1 with 199 entries for the home in use.
        val flow = vm.roomListV4(AppConfigManager.useHomeId, 1, 199)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> loading(true)

                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val roomListV4 = JsonUtil.fromJsonMXList(it.data, RoomBean::class.java)
                            if (roomListV4 != null) {
                                // The default room is used only when no room came from PairManager
                                // and none has been picked yet.
                                if (allDeviceRoomId == null) {
                                    allDeviceRoomId = roomListV4.find { room ->
                                        room.is_default
                                    }?.room_id
                                }
                                val roomList = mutableListOf<RoomBean>()
                                roomList.addAll(roomListV4)
                                // The "+" entry (id -1) is handled in the room click listener as a
                                // request to create a room.
                                roomList.add(RoomBean(-1, "+"))
                                allDeviceRoom(roomList, allDeviceRoomId)
                                adapter.setRoomList(roomList)
                                // Items are filled only while the device list is empty, which is
                                // the first successful fetch. Later fetches, such as after
                                // creating a room, leave renamed items and chosen rooms alone. A
                                // null productKey throws here.
                                if (adapter.itemCount == 0) PairDataCenter.pairSuccessfulList.forEach { item ->
                                    item.room_id = allDeviceRoomId
                                    val productInfoStr = ProductInfoManager.getProductInfo(
                                            item.productKey!!
                                    )
                                    val productInfo =
                                            JsonUtil.fromJson(productInfoStr, ProductInfo::class.java)
                                                    ?: return@forEach
                                    item.icon = productInfo.image
                                    item.productName = productInfo.name
                                    item.isPresetScene = productInfo.isPresetScene
                                }
                                // Added only after room_id and product details have been filled in
                                // above.
                                if (adapter.itemCount == 0) adapter.addAll(PairDataCenter.pairSuccessfulList)
                            }
                        }

                        NetState.Status.FILTER -> {
                            loading(false)
                            val roomListV4 = JsonUtil.fromJsonMXList(it.data, RoomBean::class.java)
                            val code = it.state.code
                            val msg = it.state.message
                        }

                        NetState.Status.ERROR -> {
                            loading(false)
                            val code = it.state.code
                            val msg = it.state.message
                            val data = it.data
                            if (!onException(code)) {
                                showToast(msg.toString())
                            }

                        }

                        else -> {}
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Leaving by back turns the proxy off and still asks the home screen to refresh its
        // devices, even if nothing was saved.
        MeshSDKManage.setConnectProxy(false)
        LiveDataBus.with("home.data.refresh").postValue(HomeDataRefresh.DEVICE)
        super.onBackPressed()
    }

    /**
     * 配网完成
     */
    private fun successFinish() {
        //跳转到主页
        LiveDataBus.with("home.data.refresh").postValue(HomeDataRefresh.DEVICE)
        // Opens the main screen, then finishes this page. Because the page is finishing, onDestroy
        // clears the shared paired-device list.
        MxRouter.build("/page_start/MainActivity").navigation(this@PairSuccessActivity)
        finish()
    }

    override fun onDestroy() {
        // Empties the shared list of paired devices that queryRooms reads when the screen is
        // finishing.
        if (isFinishing) PairDataCenter.pairSuccessfulList.clear()
        super.onDestroy()
    }
}
