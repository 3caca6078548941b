/*
 * Lets the user edit which devices, or which groups when the device_type extra is 1, belong to one
 * room, and then saves the result to the server. Loading fetches the home's items through
 * RoomViewModel and splits them by roomId into an in-room adapter and an outside adapter, and
 * items move between the two through the adapter listeners. Saving groups sends the whole in-room
 * list at once. Saving devices first compares the in-room list with the devices originally loaded,
 * runs a serial chain of mesh writes for the devices that need one, and then sends a device list
 * that depends on how each write turned out. Both save paths post a home refresh and finish with a
 * result code and a count.
 */
package com.belderix.mxapp.page.room.ui

import android.content.Intent
import android.view.View

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.room.viewmodel.RoomViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_utils.ByteUtil
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.CallbackMsg
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.base.widget.SimpleItemTouchHelperCallback
import com.belderix.mxapp.page.room.R
import com.belderix.mxapp.page.room.adapter.RoomEditDevicesAdapter
import com.belderix.mxapp.page.room.adapter.RoomEditDevicesOutsideAdapter
import com.belderix.mxapp.page.room.bean.RoomEditWritePresetBean
import com.belderix.mxapp.page.room.databinding.ActivityRoomSettingDeviceBinding

import kotlinx.coroutines.launch

class RoomSettingDeviceActivity : MXBusinessActivity<ActivityRoomSettingDeviceBinding>() {

    private val viewModel by viewModels<RoomViewModel>()

    /**
     * Home whose items are listed. A value of -1 means the home.id extra was absent, and onInit
     * then finishes before anything else runs.
     */
    private var editHomeId = -1
    /**
     * Items whose roomId equals this value count as in the room, and it is the room id sent with
     * each save.
     */
    private var editRoomId = -1
    /**
     * A value of 1 puts every branch in group mode (findGroups, saveGroup, group empty text and
     * labels); any other value is device mode.
     */
    private var deviceType = 0
    private var isDefaultRoom = false//是否是默认房间
    /**
     * Set when any mesh write ends with writeResult false. It is reset at the start of each device
     * save that needs writes, and saveDevice reads it to choose between the failure dialog and
     * finishing directly.
     */
    private var isExistWritePresetFailed = false
    /**
     * Mesh address written for devices being added. While it holds a non-positive value, such as
     * its initial -1, writeMeshPreset skips the write for added devices.
     */
    private var roomGroupAddress = -1

    /**
     * Devices that had this room's roomId when loaded, collected across every page. Save compares
     * the edited list against this baseline.
     */
    private val oldRoomDevices by lazy { mutableListOf<DeviceBean>() }
    /**
     * Devices whose membership change needs a mesh write, kept in order. writePresetGroup walks
     * this list by index, and each bean's writeResult records the outcome.
     */
    private val roomWritePresetDevices by lazy { mutableListOf<RoomEditWritePresetBean>() }
    /**
     * Devices sent to the server as they are, with no mesh write: kept members and newly added
     * devices whose device_type is not 0.
     */
    private val roomNoWritePresetDevices by lazy { mutableListOf<DeviceBean>() }

    /**
     * The in-room list, which save reads back through getDeviceList. Its removals flow to the
     * outside adapter through the remove listener.
     */
    private val roomEditDevicesAdapter by lazy { RoomEditDevicesAdapter() }
    private val roomEditDevicesOutsideAdapter by lazy { RoomEditDevicesOutsideAdapter() }

    override fun getLayoutBinding(): ActivityRoomSettingDeviceBinding {
        return ActivityRoomSettingDeviceBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        editHomeId = intent.getIntExtra("home.id", -1)
        if (editHomeId == -1) {
            finish()
            return
        }
        editRoomId = intent.getIntExtra("room_id", -1)
        deviceType = intent.getIntExtra("device_type", 0)
        isDefaultRoom = intent.getBooleanExtra("is_default_room", false)

        // Dragging rows is wired to the in-room adapter only, through
        // SimpleItemTouchHelperCallback.
        ItemTouchHelper(SimpleItemTouchHelperCallback(roomEditDevicesAdapter))
            .attachToRecyclerView(binding.roomDeviceList)
        binding.roomDeviceList.addItemDecoration(RVItemDecorationSpace(dp2px(10), dp2px(10), dp2px(10)))
        binding.roomDeviceList.layoutManager = LinearLayoutManager(this)
        binding.roomDeviceList.adapter = roomEditDevicesAdapter
        binding.deviceOutsideList.addItemDecoration(RVItemDecorationSpace(dp2px(10), dp2px(10), dp2px(10)))
        binding.deviceOutsideList.layoutManager = LinearLayoutManager(this)
        binding.deviceOutsideList.adapter = roomEditDevicesOutsideAdapter

        // Removing an item from the room passes its bean to the outside adapter's deleteFromRoom.
        // Adding an item from outside goes through the confirmation dialog in addOutsideDevice.
        roomEditDevicesAdapter.setRemoveListener { deviceBean ->
            roomEditDevicesOutsideAdapter.deleteFromRoom(deviceBean)
        }
        roomEditDevicesOutsideAdapter.setAddListener { deviceBean ->
            addOutsideDevice(deviceBean)
        }
        // The room_name extra must be present, because the !! throws when it is missing. Saving
        // starts only from the toolbar's right action.
        binding.toolbar.title(intent.getStringExtra("room_name")!!)
            .left {
                finish()
            }
            .right(getString(R.string.mx_save)) {
                save()
            }
        // The loading indicator stays up until the chosen loader reports its first SUCCESS or
        // ERROR.
        showLoading()
        if (deviceType == 1) {
            findGroups()
        } else {
            findDevices()
        }
    }

    /**
     * Loads one page of the home's devices and, on success, sorts them into this room or any
     * other. Page 1 replaces both adapters' contents and later pages append. Each page launches
     * its own coroutine, so pages arrive as a chain of calls rather than a loop.
     */
    private fun findDevices(pageNo: Int = 1) {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.findDevices(
                    editHomeId,
                    null,
                    null,
                    pageNo
                ).collect {
                    when(it.state.status) {
                        NetState.Status.SUCCESS -> {
                            val body = it.data
                            // A null parse result acts as an empty page: nothing is sorted and the
                            // size check below sees 0.
                            val dataList = JsonUtil.fromJsonMXList(body, DeviceBean::class.java)
                            val thisRoomList = mutableListOf<DeviceBean>()
                            val otherRoomList = mutableListOf<DeviceBean>()
                            dataList?.forEach { bean ->
                                if (bean.roomId == editRoomId) {
                                    thisRoomList.add(bean)
                                } else {
                                    otherRoomList.add(bean)
                                }
                            }
                            // Appended on every page, so after two pages the baseline holds this
                            // room's devices from both.
                            oldRoomDevices.addAll(thisRoomList)
                            if (pageNo == 1) {
                                roomEditDevicesAdapter.notifyList(isDefaultRoom, thisRoomList)
                                roomEditDevicesOutsideAdapter.notifyList(otherRoomList)
                            } else {
                                roomEditDevicesAdapter.appendNotifyList(thisRoomList)
                                roomEditDevicesOutsideAdapter.appendNotifyList(otherRoomList)
                            }
                            dismissLoading()
                            // a full page means there may be more to load
                            if ((dataList?.size ?: 0) >= 199) {
                                // For example, 199 or more items on page 1 request page 2, while a
                                // page of 150 stops paging. The empty view appears only when both
                                // lists are still empty after the last page.
                                findDevices(pageNo + 1)
                            } else if (roomEditDevicesAdapter.itemCount == 0 && roomEditDevicesOutsideAdapter.itemCount == 0) {
                                //没有数据
                                showEmptyView()
                            }
                        }
                        // FILTER parses the body but updates neither adapter.
                        NetState.Status.FILTER -> {
                            JsonUtil.fromJsonMXList(it.data, DeviceBean::class.java)
                        }
                        NetState.Status.ERROR -> {
                            val errorCode = it.state.code
                            val errorMsg = it.state.message

                            dismissLoading()
                            // The toast appears only when onException does not handle the error
                            // code.
                            if (!onException(errorCode)) {
                                showToast("$errorMsg")
                            }
                        }
                        else -> {}
                    }
                }

            }
        }
    }


    /**
     * Loads the home's groups in one request and splits them by roomId as findDevices does. The
     * pageNo parameter only chooses between replacing and appending, and oldRoomDevices stays
     * unfilled because saveGroup sends the whole in-room list.
     */
    private fun findGroups(pageNo: Int = 1) {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.findGroups(
                    editHomeId,
                    null
                ).collect {
                    when(it.state.status) {
                        NetState.Status.SUCCESS -> {
                            val dataList = JsonUtil.fromJsonMXList(it.data, DeviceBean::class.java)
                            val thisRoomList = mutableListOf<DeviceBean>()
                            val otherRoomList = mutableListOf<DeviceBean>()
                            dataList?.forEach { bean ->
                                if (bean.roomId == editRoomId) {
                                    thisRoomList.add(bean)
                                } else {
                                    otherRoomList.add(bean)
                                }
                            }
                            if (pageNo == 1) {
                                roomEditDevicesAdapter.notifyList(isDefaultRoom, thisRoomList)
                                roomEditDevicesOutsideAdapter.notifyList(otherRoomList)
                            } else {
                                roomEditDevicesAdapter.appendNotifyList(thisRoomList)
                                roomEditDevicesOutsideAdapter.appendNotifyList(otherRoomList)
                            }
                            dismissLoading()
                            if (roomEditDevicesAdapter.itemCount == 0 && roomEditDevicesOutsideAdapter.itemCount == 0) {
                                //没有数据
                                showEmptyView()
                            }
                        }
                        NetState.Status.ERROR -> {
                            val errorCode = it.state.code
                            val errorMsg = it.state.message

                            dismissLoading()
                            if (!onException(errorCode)) {
                                showToast("$errorMsg")
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Hides both section titles behind the empty view, whose text names groups or devices
     * according to deviceType.
     */
    private fun showEmptyView() {
        binding.emptyView.visibility = View.VISIBLE
        binding.tvTitleAdded.visibility = View.GONE
        binding.tvTitleOut.visibility = View.GONE
        if (deviceType == 1) {
            binding.emptyView.content(getString(R.string.mx_no_group))
        } else {
            binding.emptyView.content(getString(R.string.mx_no_device))
        }
    }


    /**
     * Asks for confirmation before moving an outside item into this room. Only the confirm button
     * adds it to the in-room adapter, so cancelling leaves both lists unchanged.
     */
    private fun addOutsideDevice(deviceBean: DeviceBean) {
        val builder = MXDialog.Builder(this)
            .title(getString(R.string.mx_room_move_to_room))
            .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .rightButton(getString(R.string.mx_confirm)) { dialog, _ ->
                dialog.dismiss()
                roomEditDevicesAdapter.addDeviceList(arrayListOf(deviceBean))
            }
        // The explanation appears only when the item already belongs to a room, with that room's
        // name filled into the string's format argument.
        if (deviceBean.roomName.isNotEmpty()) {
            val deviceKey = if (deviceType == 1) {
                getString(R.string.mx_group)
            } else {
                getString(R.string.mx_devices)
            }
            builder.content(getString(R.string.mx_room_move_device_des).format(deviceBean.roomName)) // one argument: the room, as in RoomEditActivity
        }
        builder.create()
            .show()
    }

    /**
     * 保存
     */
    private fun save() {
        // Changes are found by matching device_id values. For example, a baseline of A and B with
        // an edited list of B and C gives C added, B kept and A removed.
        showLoading()
        if (deviceType == 1) {
            saveGroup()
        } else {
            //1.之前没有 + 现在加入 = 待添加
            //2.之前有 + 现在退出 = 待删除
            //3.之前有 + 现在有 = 保持
            roomWritePresetDevices.clear()
            // Both lists are cleared so that a second save starts from a fresh comparison.
            roomNoWritePresetDevices.clear()
            roomEditDevicesAdapter.getDeviceList()?.forEach { newDevice ->
                val find = oldRoomDevices.find { it.device_id == newDevice.device_id }
                // A kept device goes to the direct list as its baseline bean, not as the edited
                // bean.
                if (find == null) {
                    //新添加的
                    if (newDevice.device_type == 0) {
                        roomWritePresetDevices.add(RoomEditWritePresetBean(newDevice.device_type, newDevice.productKey,newDevice.device_id, newDevice.iotId, newDevice.uuid, true, newDevice.show))
                    } else {
                        roomNoWritePresetDevices.add(newDevice)
                    }
                } else {
                    //已存在，保持
                    roomNoWritePresetDevices.add(find)
                }
            }
            //退出房间
            if (!isDefaultRoom) {
                // Removals are computed only for a room that is not the default one. Every removed
                // device, of any device_type, gets a write entry with isAdd false.
                oldRoomDevices.forEach { oldDevice ->
                    val newDevice = roomEditDevicesAdapter.getDeviceList()?.find { it.device_id == oldDevice.device_id }
                    if (newDevice == null) {
                        //旧房间设备，新房间移除了
                        roomWritePresetDevices.add(RoomEditWritePresetBean(oldDevice.device_type, oldDevice.productKey, oldDevice.device_id, oldDevice.iotId, oldDevice.uuid, false, oldDevice.show))
                    }
                }
            }
            // When no mesh write is needed, the whole edited list is sent as is, using each item's
            // iotId and show.
            if (roomWritePresetDevices.isEmpty()) {
                //没有特殊设备变更
                val iotIdList = mutableListOf<Map<String, Any>>()
                roomEditDevicesAdapter.getDeviceList()?.forEach { deviceBean ->
                    iotIdList.add(mapOf("iotid" to deviceBean.iotId, "show" to deviceBean.show))
                }
                saveDevice(iotIdList)
            } else {
                //写预制场景和删除场景
                isExistWritePresetFailed = false
                // Starts the serial write chain at index 0. saveDevice is called once the chain
                // passes the last entry.
                writePresetGroup(0)
            }
        }
    }

    /**
     * 保存分组下的设备
     */
    private fun saveGroup() {
        // Each group is sent as its group_id and show value, and the complete in-room list goes in
        // one request.
        val iotIdList = mutableListOf<Map<String, Any>>()
        roomEditDevicesAdapter.getDeviceList()?.forEach { deviceBean ->
            iotIdList.add(mapOf("group_id" to deviceBean.group_id, "show" to deviceBean.show))
        }

        // SUCCESS posts ROOM_LIST on the home.data.refresh bus and finishes with code 10003 and
        // the number of groups sent. ERROR keeps the activity open.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.updateRoomGroup(
                    editRoomId,
                    iotIdList
                ).collect {
                    when(it.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val body = it.data
                            val bodyJson = if (body.isNullOrEmpty()) null else {
                                JsonUtil.fromJson(body, Any::class.java)
                            }
                            //刷新home数据
                            LiveDataBus.with("home.data.refresh").postValue(HomeDataRefresh.ROOM_LIST)
                            finishResult(10003, iotIdList.size)
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            val body = it.data
                            val bodyJson = if (body.isNullOrEmpty()) null else {
                                JsonUtil.fromJson(body, Any::class.java)
                            }
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            val errorCode = it.state.code
                            val errorMsg = it.state.message
                            if (!onException(errorCode)) {
                                showToast("$errorMsg")
                            }
                        }
                        else -> {}
                    }

                }
            }
        }

    }

    /**
     * 保存房间下的设备
     */
    private fun saveDevice(iotIdList: List<Map<String, Any>>) {
        // Sends the final iotId list for the room. The count passed to finishResult or to the
        // failure dialog is this list's size, not the number of mesh writes.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.updateRoomDevice(
                    editRoomId,
                    iotIdList
                ).collect {
                    when(it.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val body = it.data
                            val bodyJson = if (body.isNullOrEmpty()) null else {
                                JsonUtil.fromJson(body, Any::class.java)
                            }
                            //刷新home数据
                            LiveDataBus.with("home.data.refresh").postValue(HomeDataRefresh.ROOM_LIST)
                            // A failed mesh write does not block the server save, but the result
                            // is held back until the user acknowledges the failure dialog.
                            if (isExistWritePresetFailed) {
                                showWritePresetFailedDialog(iotIdList.size)
                            } else {
                                finishResult(10002, iotIdList.size)
                            }
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            val body = it.data
                            val bodyJson = if (body.isNullOrEmpty()) null else {
                                JsonUtil.fromJson(body, Any::class.java)
                            }
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            val errorCode = it.state.code
                            val errorMsg = it.state.message
                            if (!onException(errorCode)) {
                                showToast("$errorMsg")
                            }
                        }
                        else -> {}
                    }

                }
            }
        }

    }

    /**
     * Reads the product info for productKey. Only products whose isPresetScene is true get a mesh
     * write; for all others the chain moves on and writeResult stays null.
     */
    private fun checkWritePresetGroup(writePresetBean: RoomEditWritePresetBean, uuid: String, curtIndex: Int) {
        showLoading()
        val productKey = writePresetBean.productKey
        val productInfo = JsonUtil.fromJson(ProductInfoManager.getProductInfo(productKey), ProductInfo::class.java)
        if (productInfo?.isPresetScene == true) {
            //有预制场景
            writeMeshPreset(writePresetBean, uuid, curtIndex)
        } else {
            nextWritePresetGroup(curtIndex)
        }
    }

    /**
     * 写mesh，预制场景
     */
    private fun writePresetGroup(curtIndex: Int = 0) {
        // One step of the write chain. Each index either skips or waits for the mesh callback, and
        // the callback calls nextWritePresetGroup, so only one write is pending at a time. When
        // curtIndex equals the list size, every entry has been visited and the list for the server
        // is built.
        if (roomWritePresetDevices.size == curtIndex) {
            val iotIdList = mutableListOf<Map<String, Any>>()
            roomWritePresetDevices.forEach {
                // writeResult is null when the write was skipped, true on success and false on
                // failure. An added device is sent unless its write failed, while a removed device
                // is sent, and so stays in the room, only when its write failed. For example,
                // added A true, added B false, removed C false and removed D null send A and C
                // plus every direct device.
                if (it.writeResult == false) {
                    isExistWritePresetFailed = true
                }
                if (it.isAdd) {
                    if (it.writeResult != false) {
                        iotIdList.add(mapOf("iotid" to it.iotId, "show" to it.show))
                    }
                } else {
                    if (it.writeResult == false) {
                        iotIdList.add(mapOf("iotid" to it.iotId, "show" to it.show))
                    }
                }
            }
            roomNoWritePresetDevices.forEach {
                iotIdList.add(mapOf("iotid" to it.iotId, "show" to it.show))
            }
            saveDevice(iotIdList)
        } else {
            val writePresetBean = roomWritePresetDevices[curtIndex]
            val uuid = writePresetBean.uuid
            // An empty uuid skips the write, because setMsg needs the uuid as its target.
            if (uuid.isNullOrEmpty()) {
                nextWritePresetGroup(curtIndex)
            } else {
                checkWritePresetGroup(writePresetBean, uuid, curtIndex)
            }
        }
    }

    private fun writeMeshPreset(writePresetBean: RoomEditWritePresetBean, uuid: String, curtIndex: Int) {
        // Added devices use roomGroupAddress, and removed devices use the fixed address below.
        val writeAddress = if (writePresetBean.isAdd) {
            roomGroupAddress
        } else {
            //移出房间时写入的组地址
            57344
        }
        // A non-positive address skips the mesh write for this device: writeResult stays null and
        // the chain moves on to the next device.
        if (writeAddress <= 0) {
            nextWritePresetGroup(curtIndex)
            return
        }
        // The address becomes four uppercase hex digits, so 300 gives 012C. MeshSDKManage then
        // reorders the digits, and 80 is prefixed to form the payload.
        val addressStr = "%04X".format(writeAddress)
        val newStr = MeshSDKManage.stringReversedToLittleEndian(addressStr)
        val addScenes = "80${newStr}"
        // The write is asynchronous, and both callbacks continue the chain, so the next device
        // starts only after this reply or error.
        MeshSDKManage.setMsg("15", uuid, addScenes, object : MapCallback() {
            override fun onResult(resultMap: Map<String, Any>) {
                // The first reply byte is dropped and the remaining bytes are read as an integer;
                // only 0 counts as success.
                val bytes = resultMap["data"] as ByteArray
                val newByte = ByteArray(bytes.size - 1)
                System.arraycopy(bytes, 1, newByte, 0, newByte.size)
                val result = ByteUtil.bytesToInt(newByte)
                writePresetBean.writeResult = result == 0
                nextWritePresetGroup(curtIndex)
            }

            override fun onError(callbackMsg: CallbackMsg) {
                super.onError(callbackMsg)
                // An error marks the write as failed, which keeps a removed device in the room and
                // drops an added device from the save.
                writePresetBean.writeResult = false
                nextWritePresetGroup(curtIndex)
            }
        }, true, true)
    }

    /**
     * Advances the write chain by one index. It is called from both mesh callbacks and from every
     * skip path.
     */
    fun nextWritePresetGroup(curtIndex: Int) {
        writePresetGroup(curtIndex + 1)
    }

    /**
     * 设置分组成功，场景配置失败，提示弹框
     * 关闭弹框后保存回退到房间列表
     */
    private fun showWritePresetFailedDialog(size: Int) {
        // Shown after the server save when some mesh write failed. The result is set only when the
        // user taps the confirm button.
        MXDialog.Builder(this)
            .title(getString(R.string.mx_tips))
            .content(getString(R.string.mx_device_set_room_fail))
            .leftButton(null)
            .rightButton(getString(R.string.mx_i_know)) { dialog, _ ->
                dialog.dismiss()
                finishResult(10002, size)
            }
            .create()
            .show()
    }

    /**
     * Returns the given result code with the count extra and closes the activity. The device path
     * uses 10002 and the group path uses 10003.
     */
    private fun finishResult(code: Int, size: Int) {
        val intent = Intent()
        intent.putExtra("count", size)
        setResult(code, intent)
        finish()
    }
}
