/*
 * Creates a named group from devices passed in the intent. The user picks a name, a room and the
 * favourite flag. Saving fetches a free group address from the server, writes it into each device
 * over the mesh, then registers the group with only the devices that took it. Writing runs through
 * WriteRuleProcessDialog: setDataWriting hands writtenDevices to it, writeToDevice walks that list
 * by index and reports each row, and the dialog's callbacks retry failed rows or create the group.
 * When the direct add fails, the device's current groups are read from the server and rewritten,
 * plus the new address, by sendGroups; groupAddress must be set by create() first, since later
 * paths use !! on it.
 */
package com.belderix.mxapp.page.group.ui

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import coil.load
import com.belderix.lib.api.device.bean.DeviceWriteStateBean
import com.belderix.lib.api.group.bean.GroupItemBean
import com.belderix.lib.api.group.vm.GroupViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.RoomBean
import com.belderix.mxapp.base.bean.RuleGroupBean
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.device.ui.WriteRuleProcessDialog
import com.belderix.mxapp.base.device.utils.DeviceManage
import com.belderix.mxapp.base.mesh.CallbackMsg
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.utils.launchAndCollectIn
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.page.group.R
import com.belderix.mxapp.page.group.adapter.GroupRoomAdapter
import com.belderix.mxapp.page.group.bean.GroupList
import com.belderix.mxapp.page.group.databinding.ActivityCreateGroupBinding
import com.belderix.sdk.mesh.MXMesh
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class CreateGroupActivity : MXBusinessActivity<ActivityCreateGroupBinding>() {

    internal val vm: GroupViewModel by viewModels()

    /**
     * Room grid; its selected room id is sent as the group's room when the group is created.
     */
    internal val adapter by lazy {
        GroupRoomAdapter()
    }
    /**
     * Iot ids of devices that accepted the group address; only these join the group on the server.
     * create() clears it and retries only add to it, so devices that succeeded in an earlier pass
     * stay included.
     */
    internal val writeIotIds by lazy {
        mutableListOf<String>()
    }
    /** The dialog's callbacks are retry, finish (create the group) and start writing, in that order. */
    internal val writeRuleDialog by lazy {
        WriteRuleProcessDialog({
            // Rebuilds the batch from the dialog's failed rows and writes them again.
            retryData()
        },{
            // Nothing is sent when no device took the address; with at least one, the group is
            // created with the selected room, the favourite flag and the address fetched in
            // create().
            val roomId = adapter.getSelectedRoomId()
            writeIotIds.takeIf {
                it.isNotEmpty()
            }?.let { iotIds ->
                vm.createGroup(groupName, categoryId, 0, iotIds, isShow, roomId,groupAddress!!).launchAndCollectIn(this@CreateGroupActivity, Lifecycle.State.CREATED) { respState ->
                    when (respState.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            respState.data.takeIf { !it.isNullOrEmpty() }?.let { respData ->
                                val groupId = JsonUtil.fromJson<Any>(respData,Any::class.java)
                            }
                            // On success the home screen is told to reload its devices, the main
                            // page is opened and this screen closes.
                            LiveDataBus.with("home.data.refresh").postValue(HomeDataRefresh.DEVICE)
                            MxRouter.build("/page_start/MainActivity").navigation(this@CreateGroupActivity)
                            finish()
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            respState.data.takeIf { !it.isNullOrEmpty() }?.let {
                                val groupId = JsonUtil.fromJson<Any>(it,Any::class.java)
                            }
                            respState.state.code to respState.state.message
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            val code = respState.state.code
                            val msg = respState.state.message
                            respState.data
                            // A toast is shown only when onException returns false for the code.
                            if(onException(code) == false) {
                                showToast(msg.toString())
                            }
                        }
                        else -> {}
                    }
                }
            }
        }){
            setDataWriting()
        }
    }

    /**
     * The batch currently shown in the dialog; the index passed to writeToDevice and to the
     * dialog's success and failed calls is a position in this list, so the two match only while
     * the list stays unchanged during a pass.
     */
    internal val writtenDevices by lazy {
        mutableListOf<DeviceWriteStateBean>()
    }

    /**
     * Read from the intent in onInit and passed unchanged to createGroup.
     */
    internal var categoryId = 0
    internal val selectDevice = arrayListOf<GroupItemBean>()//加组时选择的设备
    internal var groupName = ""//组名
    /**
     * Null until create() reads group_address from the server; writeToDevice,
     * getDeviceGroupByIotId and the create callback all use !! on it.
     */
    internal var groupAddress: Int? = null//组地址
    /**
     * Stays true when the favourite row is hidden, because only its click handler flips it.
     */
    internal var isShow = true//是否设为常用

    override fun getLayoutBinding(): ActivityCreateGroupBinding {
        return ActivityCreateGroupBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        categoryId = intent.getIntExtra("categoryId",0)
        val deviceList = intent.getParcelableArrayListExtra<GroupItemBean>("devices")
        // The first device's image becomes the group icon and the intent's list replaces
        // selectDevice.
        deviceList?.also {
            binding.icon.load(it[0].image)
            selectDevice.clear()
            selectDevice.addAll(it)
        }
        initView()
        initEvent()
        initData()
        changeMeshState(MXMesh.isConnected())
        LiveDataBus.with<Map<String,Any?>>("device.mesh.data").observe(this){
            // A message either carries device.mesh.state with the real flag or is some other mesh
            // event, which is taken to mean the mesh is connected.
            if(it.containsKey("device.mesh.state")){
                changeMeshState(it["device.mesh.state"] as Boolean)
            } else {
                changeMeshState(true)
            }
        }
    }

    private fun initView() {
        binding.etGroupName.background = generateShape(getColor(R.color.global_background_second), 30)
        // Rooms are laid out four per row.
        binding.roomList.layoutManager = GridLayoutManager(this, 4)
        binding.roomList.addItemDecoration(RVItemDecorationSpace(8.dp2px(), 8.dp2px(), item = 24.dp2px()))
        binding.roomList.adapter = adapter
        binding.tvDeviceCount.text = selectDevice.size.toString()
    }

    private fun initEvent() {
        binding.toolbar.left {
            onBackPressed()
        }
        // groupName follows each edit and the clear button shows only while it is non-empty; the
        // length limit is checked at save, not here.
        binding.etGroupName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                groupName = s.toString()
                binding.clearText.visibility =
                    if (groupName.isEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        binding.etGroupName.filters = arrayOf<InputFilter>(object : InputFilter {
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                // Returning null keeps the typed text as is, so this filter accepts all input.
                return null
            }
        })

        // The favourite toggle exists only when DeviceManage supports it; the icon follows isShow
        // after each flip.
        if (DeviceManage.isSupportSetCommonly()) {
            binding.ivFavorite.setOnClickListener {
                isShow = !isShow
                if (isShow) {
                    binding.ivFavorite.setImageResource(R.drawable.icon_password_show)
                } else {
                    binding.ivFavorite.setImageResource(R.drawable.icon_password_hide)
                }
            }

        } else {
            binding.layoutCommonly.visibility = View.GONE
        }

        binding.clearText.setOnClickListener {
            binding.etGroupName.setText("")
        }

        binding.save.setBtnBackgroundColor(
            ContextCompat.getColor(
                applicationContext, AppConfigManager.getAppColorRes()
            )
        )
        binding.save.setOnClickListener {
            create()
        }
        // The banner only shows while disconnected and opens the app state page.
        binding.layoutMeshState.setOnClickListener {
            MxRouter.build("/page_start/AppStateActivity").navigation(this@CreateGroupActivity)
        }
    }

    private fun initData() {
        // Loads the rooms of the current home for the room grid; only SUCCESS fills the adapter.
        vm.roomListV4(AppConfigManager.getUseHomeId(),1,199).launchAndCollectIn(this, Lifecycle.State.CREATED) { respState ->
            when (respState.state.status) {
                NetState.Status.SUCCESS -> {
                    JsonUtil.fromJsonMXList(respState.data,RoomBean::class.java)?.also {
                        adapter.setData(it)
                    }
                }
                NetState.Status.FILTER -> {
                    JsonUtil.fromJsonMXList(respState.data, RoomBean::class.java)
                    respState.state.code to respState.state.message
                }
                NetState.Status.ERROR -> {
                    val code = respState.state.code
                    val msg = respState.state.message
                    respState.data
                    if(onException(code) == false) {
                        showToast(msg.toString())
                    }
                }
                else -> {}
            }
        }
    }

    private fun create() {
        // Checks run in order: a blank or whitespace-only name, then a name over 15 characters (16
        // is rejected), then a missing mesh connection; any of them stops with a toast before any
        // network call.
        when {
            groupName.isBlank() -> {
                showToast(getString(R.string.mx_no_input))
                return
            }
            groupName.length > 15 -> {
                showToast(getString(R.string.mx_name_invalid))
                return
            }
        }
        // isSelected mirrors the last mesh state set by changeMeshState.
        if(!binding.layoutMeshState.isSelected) {
            showToast(getString(R.string.mx_ble_disconnect))
            return
        }

        showLoading()
        // The server picks the group address; SUCCESS data is JSON with an integer group_address,
        // and other non-loading states show their message if it has one.
        vm.getValidGroupAddress().launchAndCollectIn(this, Lifecycle.State.CREATED) {
            dismissLoading()
            if(it.state == NetState.LOADING) return@launchAndCollectIn
            if (it.state == NetState.SUCCESS) {
                it.data?.also {
                    JSONObject(it).also {
                        groupAddress = it.getInt("group_address")
                    }
                    // Both lists are reset so each save starts a fresh batch with every selected
                    // device and no earlier successes.
                    writtenDevices.clear()
                    writeIotIds.clear()
                    selectDevice.forEach {
                        // Each selected device becomes one dialog row, labelled with the
                        // join-group text.
                        val writeDevice = DeviceWriteStateBean(iotid = it.iotId, uuid = it.uuid, room_id = it.roomId, room_name = it.roomName,
                            product_key = it.productKey, product_name = it.productName, product_image = it.image, nick_name = it.name)
                        writeDevice.writeDescription = getString(R.string.mx_join_group)
                        writtenDevices.add(writeDevice)
                    }
                    // The dialog is shown, then writing starts over the new batch.
                    writeRuleDialog.show(supportFragmentManager,"dialog")
                    setDataWriting()
                }
            }  else {
                it.state.message?.apply {
                    showToast(this)
                }

            }
        }
    }

    private fun changeMeshState(isConnected: Boolean) {
        // isSelected holds the connection flag that create() checks; the banner is visible only
        // while disconnected.
        binding.layoutMeshState.isSelected = isConnected
        if(isConnected) {
            binding.layoutMeshState.visibility = View.GONE
        } else {
            binding.layoutMeshState.visibility = View.VISIBLE
        }
    }

    internal fun retryData() {
        CoroutineScope(Dispatchers.Main).launch {
            writeRuleDialog.reStartState()
        }
        writtenDevices.clear()
        // Only rows the dialog reports as failed are written again, so indices restart at 0 over
        // that shorter list.
        writtenDevices.addAll(writeRuleDialog.getFailedData())
        setDataWriting()
    }

    internal fun setDataWriting() {
        // Inside with, an unqualified writeToDevice() resolves to a dialog member of that name if
        // there is one, otherwise to this activity's, which starts at index 0.
        with(writeRuleDialog) {
            setDatas(writtenDevices)
            writeToDevice()
        }
    }

    /**
     * Walks the batch one device at a time, each step started from the previous device's callback;
     * past the last index the dialog is told the pass is complete. Example: with 3 devices,
     * indices 0, 1 and 2 are written and index 3 calls complete().
     */
    internal fun writeToDevice(index: Int = 0) {
        if(index >= writtenDevices.size) {
            writeRuleDialog.complete()
            return
        }
        val writtenDevice = writtenDevices[index]
        // Marks the row as in progress before the mesh call.
        writeRuleDialog.writeRule(index)
        MeshSDKManage.addDeviceGroup(
            writtenDevice.uuid,
            groupAddress!!
        ) { success ->
            if (success) {
                // A direct add records the device and moves to the next index.
                writeRuleDialog.success(index)
                writeIotIds.add(writtenDevice.iotid)
                writeToDevice(index + 1)
            } else {
                // When the direct add fails, the fallback rewrites the device's full group list
                // and decides itself whether to continue.
                getDeviceGroupByIotId(writtenDevice.iotid,writtenDevice.uuid,index)
            }
        }
    }

    /**
     * 获取设备已加入的组id
     */
    private fun getDeviceGroupByIotId(iotId: String,uuid:String,currentIndex:Int) {
        // Reads which groups the device is already in so sendGroups can write them back together
        // with the new address.
        vm
            .getGroups(iotId)
            .launchAndCollectIn(this, Lifecycle.State.CREATED) {
                when (it.state.status) {
                    NetState.Status.SUCCESS -> {
                        val groupSource  = it.data.takeIf { !it.isNullOrEmpty() }?.let {
                            JsonUtil.fromJson(it,GroupList::class.java)
                        }
                        // Empty data or a null parse result marks the row failed, and the walk
                        // does not move on from here.
                        if (groupSource == null) {
                            writeRuleDialog.failed(currentIndex)
                        } else {
                            val groups = arrayListOf<RuleGroupBean>()
                            groups += groupSource.groups
                            // The new address is appended last, not as master and with service 0.
                            groups += RuleGroupBean(groupAddress!!,false,0)
                            sendGroups(uuid, groups, nextWrite = { success ->
                                if (success) {
                                    // Same bookkeeping as a direct add, then the walk continues at
                                    // the next index.
                                    writeRuleDialog.success(currentIndex)
                                    writeIotIds.add(iotId)
                                    writeToDevice(currentIndex + 1)
                                } else {
                                    // A failure ends this pass at the current device; the
                                    // remaining rows are not started.
                                    writeRuleDialog.failed(currentIndex)
                                }
                            })
                        }
                    }
                    NetState.Status.FILTER -> {
                        val data : GroupList? = it.data.takeIf { !it.isNullOrEmpty() }?.let {
                            JsonUtil.fromJson(it,GroupList::class.java)
                        }
                        it.state.code to it.state.message
                        // A FILTER response also fails the row.
                        writeRuleDialog.failed(currentIndex)
                    }
                    NetState.Status.ERROR -> {
                        val code = it.state.code
                        val msg = it.state.message
                        val data = it.data
                        lifecycleScope.launch (Dispatchers.Main) {
                            writeRuleDialog.failed(currentIndex)
                        }
                    }
                    else -> {

                    }
                }
            }
    }

    /**
     * Writes a device's group list over the mesh, up to three groups per message, recursing after
     * each good reply; once startIndex passes the list it calls nextWrite(true), and any failure
     * calls nextWrite(false) on the UI thread. Example: 5 groups send indices 0 to 2, then 3 to 4,
     * and startIndex 6 ends the list.
     */
    internal fun sendGroups(deviceUuId: String, groups: List<RuleGroupBean>, startIndex: Int = 0,nextWrite:(Boolean) -> Unit) {
        /** 基本指令长度3个 */
        /** 获取指令Cid */
        if (startIndex >= groups.size){
            nextWrite(true)
            return
        }
        // lastIndex is capped at the list size: startIndex 3 with 5 groups gives 5, not 6.
        val lastIndex = if(startIndex + 3 > groups.size) groups.size else startIndex + 3
        val Cid = if (startIndex == 0) "000F" else "000D"
        val Params = StringBuilder()
        for (i in startIndex until lastIndex) {
            // Bit 7 marks the master group, as WriteGroup writes it.
            val groupService: Int = if (groups[i].is_master) {
                groups[i].service or 0x80
            } else groups[i].service
            // Each group adds two hex digits of service and four hex digits of address through the
            // little-endian helper, so a full chunk carries 18 hex digits; a master group with
            // service 0x01 writes 81.
            Params.append(String.format("%02X", groupService))
                .append(MeshSDKManage.stringReversedToLittleEndian(String.format("%04X", groups[i].address)))
        }
        //调用SDK发送组
        //除第一条指令外，其他条指令的Cid都是“000D”
        val message = listOf(Pair(Cid, Params.toString()))

        //回调接口
        val mapCallback = object : MapCallback() {
            // Transport errors fail the write; results are moved to the UI thread because
            // nextWrite updates the dialog.
            override fun onError(callbackMsg: CallbackMsg) = runOnUiThread { nextWrite(false) }
            override fun onResult(result: Map<String, Any>) { try {
                // An empty result counts as a failure.
                if (result.isNullOrEmpty()) {
                    runOnUiThread {
                        nextWrite(false)
                    }
                    return
                }
                (result["data"] as? ByteArray)?.also { resultData ->
                    // The reply is the chunk's attribute type (little-endian) and a 4-byte code: it counts
                    // only with the type just sent and code 0. A bad reply on any chunk, the last one
                    // included, falls through to nextWrite(false); a good one sends the next three
                    // groups, and after the last chunk the whole list is done.
                    val ack = resultData.size == 6 && MeshSDKManage.stringReversedToLittleEndian(Cid) ==
                        String.format("%02X%02X", resultData[0], resultData[1]) && resultData.drop(2).all { it.toInt() == 0 }
                    if (ack) {
                        runOnUiThread { sendGroups(deviceUuId, groups, startIndex + 3, nextWrite) }
                        return
                    }
                }

                runOnUiThread {
                    nextWrite(false)
                }

            } catch (exception: Exception) {
                // Any exception while reading the reply is also reported as a failure.
                runOnUiThread {
                    nextWrite(false)
                }
            } }
        }

        // The single Cid and parameter pair is combined by the SDK helper into one payload and
        // sent to the device, with the reply handled by mapCallback.
        MeshSDKManage.setMsg(
            deviceUuId,
            MeshSDKManage.combineAttTypeAndAttValue(message),
            mapCallback,
            true,
            true
        )
    }
}
