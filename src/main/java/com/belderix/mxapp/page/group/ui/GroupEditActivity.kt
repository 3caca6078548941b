/*
 * Edits which devices belong to a group, starting from the group that `vm.getGroup` loads into the
 * adapter and into `oldDevices`. A type-1 group saves by sending the adapter's iotIds straight to
 * `vm.updateGroup`. Any other group first has its changes written to each mesh device. `save`
 * compares `oldDevices` with the adapter to build `writtenDevices`, and `writeToDevice` works
 * through that queue one device at a time while `writeRuleDialog` shows progress. `writeIotIds`
 * and `isHomeRefresh` collect the outcome; when the dialog finishes, the surviving members go to
 * the cloud, and `editResult` returns the member count and closes the screen.
 */
package com.belderix.mxapp.page.group.ui

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.device.bean.DeviceWriteStateBean
import com.belderix.lib.api.group.bean.GroupItemBean
import com.belderix.lib.api.group.vm.GroupViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.bean.GroupBean
import com.belderix.mxapp.base.bean.RuleGroupBean
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.device.ui.AbsDeviceListActivity
import com.belderix.mxapp.base.device.ui.WifiGroupDeviceListDialog
import com.belderix.mxapp.base.device.ui.WriteRuleProcessDialog
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.group.R
import com.belderix.mxapp.page.group.adapter.GroupDeviceEditAdapter
import com.belderix.mxapp.page.group.bean.GroupList
import com.belderix.mxapp.page.group.databinding.ActivityGroupEditBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class GroupEditActivity : AbsDeviceListActivity<ActivityGroupEditBinding>() {

    private val vm: GroupViewModel by viewModels()
    /**
     * Baseline membership as loaded from the server; `save` compares the adapter's list against it
     * to decide which devices to add or remove.
     */
    private val oldDevices = mutableListOf<GroupItemBean>()
    /**
     * Stays 0 when the intent has no "group_id" extra, and `onInit` then closes the screen.
     */
    private var groupId: Int = 0
    /**
     * Mesh group address from the loaded group; null until `getGroupState` succeeds, and every
     * add, remove and group resend uses it.
     */
    private var groupAddress: Int? = null
    /**
     * The iotIds that should be members once the writes end. It can hold duplicates across
     * retries, so it is passed through `distinct()` before being sent or counted.
     */
    private val writeIotIds = mutableListOf<String>()
    private val adapter by lazy { GroupDeviceEditAdapter() }
    /**
     * The dialog's callbacks are retry, finish and start writing, in that order. Finishing sends the
     * members that are in the group after the writes to the cloud; its answer ends in editResult.
     */
    private val writeRuleDialog by lazy {
        WriteRuleProcessDialog({
            retryData()
        }, {
            vm.updateGroup(groupId, iotIds = writeIotIds.distinct())
        }, {
            setDataWriting()
        })
    }
    /**
     * Set once any mesh write succeeds; `editResult` then broadcasts a home refresh.
     */
    private var isHomeRefresh = false
    /**
     * Category of the loaded group, passed to `GroupDeviceListDialog` when members are edited.
     */
    private var mCategoryId = 0
    /**
     * Value 1 selects the direct cloud path; any other value selects the mesh write path.
     */
    private var mGroupType = 0
    /**
     * Passed to `WifiGroupDeviceListDialog`; it stays null until a group with at least one node
     * has loaded.
     */
    private var wifiGroupProductKey: String? = null

    override fun getLayoutBinding(): ActivityGroupEditBinding {
        return ActivityGroupEditBinding.inflate(layoutInflater)
    }

    /**
     * `vm.getGroup` is called last, so the views, the adapter and the observers from `inject` are
     * in place before the group data arrives.
     */
    override fun onInit() {
        groupId = intent.getIntExtra("group_id", 0)
        if (groupId == 0) {
            finish()
            return
        }
        mGroupType = intent.getIntExtra("group_type", 0)
        initView()
        inject()
        initEvent()
        vm.getGroup(groupId)
    }

    private fun initView() {
        binding.deviceList.background =
            generateShape(getColor(R.color.global_background_second), 16)
        binding.deviceList.layoutManager = LinearLayoutManager(this)
        binding.deviceList.adapter = adapter

        // For the user role the save text is blanked and the edit button hidden, so the list is
        // view-only.
        if (RoleManager.isUser()) {
            binding.toolbar.rightText("")
            binding.layoutEdit.visibility = View.GONE
        }
    }

    private fun initEvent() {
        binding.toolbar
            .left {
                onBackPressed()
            }
            .right {
                // Type-1 groups skip the mesh writes and update the cloud directly.
                if (mGroupType == 1) {
                    saveWifiGroup()
                } else {
                    save()
                }
            }
        binding.edit.setOnClickListener { _ ->
            if (mGroupType == 1) {
                // The current adapter iotIds are passed in so the dialog knows the existing
                // members; its selection then replaces the list through `wifiGroupNext`.
                val wifiGroupListDialog = WifiGroupDeviceListDialog()
                wifiGroupListDialog.setData(groupId, wifiGroupProductKey, adapter.getData().map { it.iotId })
                wifiGroupListDialog.setWifiGroupListener { devices ->
                    wifiGroupNext(devices)
                }
                wifiGroupListDialog.show(supportFragmentManager, "editDialog")
            } else {
                val dialog = GroupDeviceListDialog(mCategoryId, groupId, null)
                dialog.show(supportFragmentManager, "editDialog")
            }
        }
        binding.edit.setBtnBackgroundColor(ContextCompat.getColor(this, AppConfigManager.getAppColorRes()))
        // Tapping a member opens its device panel.
        adapter.setItemClick {
            clickItem(it)
        }
    }

    private fun inject() {
        // Builds both the display list and the `oldDevices` baseline from the same loaded nodes.
        vm.getGroupState.observe(this) {
            when (it.state.status) {
                NetState.Status.SUCCESS -> {
                    val bean = JsonUtil.fromJson(it.data, GroupBean::class.java)
                    if (bean != null) {
                        val list = arrayListOf<GroupItemBean>()
                        mCategoryId = bean.category_id
                        // The product key of the first node is kept for the Wi-Fi group device
                        // dialog (none for a group without nodes).
                        wifiGroupProductKey = bean.nodes.firstOrNull()?.product_key
                        // Every node becomes one `GroupItemBean`. Each field except `room_name` is
                        // asserted non-null, so any node that lacks one of them throws here.
                        bean.nodes.forEach { node ->
                            val item = GroupItemBean(
                                1,
                                node.room_id!!,
                                node.room_name ?: "",
                                node.iotid!!,
                                node.uuid!!,
                                node.product_image!!,
                                node.nick_name!!,
                                node.product_name!!,
                                node.product_key!!,
                                true
                            )
                            // The same item goes into the baseline and into the display list, so
                            // an unedited save finds no differences.
                            oldDevices.add(item)
                            list.add(item)
                        }
                        adapter.setData(list)
                        groupAddress = bean.group_address
                    }
                }

                NetState.Status.FILTER -> {
                    val data = JsonUtil.fromJson(it.data, GroupBean::class.java)
                }

                NetState.Status.ERROR -> {
                    // When `onException` reports the code as handled, no toast is shown.
                    if (onException(it.state.code)) return@observe
                    showToast(it.state.message.toString())
                }

                else -> {

                }
            }

        }

        // Serves both the type-1 save and the dialog's finish callback; only `SUCCESS` leads to
        // `editResult`, which closes the screen.
        vm.updateGroupState.observe(this) {
            when (it.state.status) {
                NetState.Status.LOADING -> {
                    loading(true)
                }

                NetState.Status.SUCCESS -> {
                    loading(false)
                    val data = JsonUtil.fromJson(it.data, Any::class.java)
                    editResult()
                }

                NetState.Status.FILTER -> {
                    loading(false)
                    val data = JsonUtil.fromJson(it.data, Any::class.java)
                }

                NetState.Status.ERROR -> {
                    loading(false)
                    if (onException(it.state.code)) return@observe
                    showToast(it.state.message.toString())
                }

                else -> {

                }
            }

        }
    }

    //wifi分组设备处理
    private fun wifiGroupNext(selectList: List<DeviceBean>) {
        // Replaces the whole adapter list with the selection; `oldDevices` is not touched.
        val list = mutableListOf<GroupItemBean>()
        selectList.forEach { device ->
            val item = GroupItemBean(1, device.roomId, device.roomName.orEmpty(), device.iotId, device.uuid, device.productImage.orEmpty(), device.nickName, device.productName, device.productKey, true)
            list.add(item)
        }
        adapter.setData(list)
    }

    private fun saveWifiGroup() {
        // Sends the full current list; the result comes back through `updateGroupState`.
        vm.updateGroup(groupId, iotIds = adapter.getData().map { it.iotId })
    }

    //添加设备处理
    fun next(selectList: MutableList<GroupItemBean>) {
        // Replaces the adapter contents with the given selection; `save` later compares this list
        // with `oldDevices`.
        adapter.setData(selectList)
    }

    /**
     * Queue of pending mesh writes, read by index in `writeToDevice`. `groupWriteType` 0 means
     * remove and any other value means add.
     */
    private var writtenDevices = mutableListOf<DeviceWriteStateBean>()

    //获取需要添加与移除的数据
    private fun save() {
        // Both lists are cleared so that a repeated save starts from the current difference only.
        writeIotIds.clear()
        writtenDevices.clear()
        val newDevices = adapter.getData()

        // For example, old {A,B,C} and new {B,C,D} give a queue of [A remove, D add] and
        // `writeIotIds` [B,C]. Removals are always queued before additions.
        oldDevices.forEach { oldDevice ->
            if (newDevices.find { it.iotId == oldDevice.iotId } == null) {
                //移除的数据
                val removeItem = DeviceWriteStateBean(
                    iotid = oldDevice.iotId,
                    uuid = oldDevice.uuid,
                    room_id = oldDevice.roomId,
                    room_name = oldDevice.roomName,
                    product_key = oldDevice.productKey,
                    product_name = oldDevice.productName,
                    product_image = oldDevice.image,
                    nick_name = oldDevice.name,
                    groupWriteType = 0
                )
                removeItem.writeDescription = getString(R.string.mx_remove_group)
                writtenDevices.add(removeItem)
            }
        }

        newDevices.forEach { newDevice ->
            if (oldDevices.find { it.iotId == newDevice.iotId } != null) {
                //保留的数据
                writeIotIds.add(newDevice.iotId)
            } else {
                //新增的数据
                val addItem = DeviceWriteStateBean(
                    iotid = newDevice.iotId,
                    uuid = newDevice.uuid,
                    room_id = newDevice.roomId,
                    room_name = newDevice.roomName,
                    product_key = newDevice.productKey,
                    product_image = newDevice.image,
                    nick_name = newDevice.name,
                    groupWriteType = 1
                )
                addItem.writeDescription = getString(R.string.mx_join_group)
                writtenDevices.add(addItem)
            }
        }

        // With no changes the screen closes without a cloud update or a result.
        if (writtenDevices.isEmpty()) {
            finish()
        } else {
            // The dialog is shown before writing starts, so every per-index progress call lands on
            // a visible list.
            writeRuleDialog.show(supportFragmentManager, "dialog")
            setDataWriting()
        }
    }

    /**
     * Rebuilds the queue from the items the dialog reports as failed and runs it again from index
     * 0. `writeIotIds` is kept, so the members recorded in the earlier pass still count.
     */
    private fun retryData() {
        CoroutineScope(Dispatchers.Main).launch {
            writeRuleDialog.reStartState()
        }
        writtenDevices.clear()
        val failed = writeRuleDialog.getFailedData()
        writtenDevices.addAll(failed)
        setDataWriting()
    }

    private fun setDataWriting() {
        // The dialog gets the queue first, so index `i` in the dialog matches `writtenDevices[i]`.
        writeRuleDialog.setDatas(writtenDevices)
        writeToDevice()
    }

    /**
     * Writes run strictly in order. The next index starts only from the previous write's callback,
     * so one mesh write is in flight at a time. Once the index passes the end, the dialog is
     * marked complete on the main thread.
     */
    private fun writeToDevice(index: Int = 0) {
        if (index >= writtenDevices.size) {
            lifecycleScope.launch(Dispatchers.Main) {
                writeRuleDialog.complete()
            }
            return
        }
        val bean = writtenDevices[index]
        writeRuleDialog.writeRule(index)
        val type = bean.groupWriteType
        if (type == 0) {
            // After a successful remove, `removeAll` drops every copy of the iotId, including a
            // copy added by an earlier failed attempt. A failed remove adds the iotId, so the
            // device still counts as a member.
            MeshSDKManage.delDeviceGroup(bean.uuid, groupAddress!!) { result ->
                if (result) {
                    writeIotIds.removeAll { it == bean.iotid }
                    if (!isHomeRefresh) {
                        isHomeRefresh = true
                    }
                    writeRuleDialog.success(index)
                } else {
                    writeRuleDialog.failed(index)
                    writeIotIds.add(bean.iotid)
                }
                writeToDevice(index + 1)
            }
        } else {
            // A failed add does not advance here; `getDeviceGroupByIotId` reports its own outcome
            // and continues the chain at `index + 1`.
            MeshSDKManage.addDeviceGroup(bean.uuid, groupAddress!!) { state ->
                if (state) {
                    if (!isHomeRefresh) {
                        isHomeRefresh = true
                    }
                    writeRuleDialog.success(index)
                    writeIotIds.add(bean.iotid)
                    writeToDevice(index + 1)
                } else {
                    getDeviceGroupByIotId(bean.iotid, bean.uuid, index)
                }
            }
        }
    }

    //添加失败时，查询设备已有分组并连同当前分组重新下发
    private fun getDeviceGroupByIotId(iotId: String, uuid: String, index: Int) {
        // Asks the server for the groups this device is already in; the device's full list, with
        // this group appended, is then resent.
        val flow = vm.getGroups(iotId)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.SUCCESS -> {
                            val data = it.data
                            // Empty or unparsable data is treated as a failed add for this index.
                            val list = if (data.isNullOrEmpty()) null else JsonUtil.fromJson(data, GroupList::class.java)
                            if (list != null) {
                                val groups = ArrayList<RuleGroupBean>()
                                groups.addAll(list.groups)
                                // The current group is appended after the device's existing
                                // groups.
                                groups.add(RuleGroupBean(groupAddress!!, false, 0))
                                sendGroups(
                                    uuid,
                                    groups
                                ) { isSuccess ->
                                    if (isSuccess) {
                                        if (!isHomeRefresh) {
                                            isHomeRefresh = true
                                        }
                                        writeRuleDialog.success(index)
                                        writeIotIds.add(iotId)
                                    } else {
                                        writeRuleDialog.failed(index)
                                    }
                                    writeToDevice(index + 1)
                                }
                            } else {
                                // Each `SUCCESS` or `ERROR` outcome marks this index and moves on,
                                // so the queue keeps going after a failure.
                                writeRuleDialog.failed(index)
                                writeToDevice(index + 1)
                            }
                        }

                        NetState.Status.FILTER -> {
                            val data = it.data
                            if (!data.isNullOrEmpty()) {
                                JsonUtil.fromJson(data, GroupList::class.java)
                            }
                        }

                        NetState.Status.ERROR -> {
                            writeRuleDialog.failed(index)
                            writeToDevice(index + 1)
                        }

                        else -> {

                        }
                    }
                }
            }
        }
    }

    //分批添加到组播中
    private fun sendGroups(
        uuid: String,
        groups: List<RuleGroupBean>,
        index: Int = 0,
        nextWrite: (isSuccess: Boolean) -> Unit
    ) {
        // Sends the groups in batches of three, one batch per call, starting the next call from
        // the previous batch's callback. For example, 7 groups go out as [0,3), [3,6) and [6,7),
        // after which index 9 reaches the end and reports true. An empty list reports true without
        // sending anything.
        if (index >= groups.size) {
            nextWrite(true)
            return
        }
        var nextIndex = index + 3
        if (nextIndex > groups.size) {
            nextIndex = groups.size
        }
        // The first batch is sent with type "000F" and every later batch with "000D".
        val serverType = if (index == 0) "000F" else "000D"
        val newGroups = StringBuilder()
        for (i in index until nextIndex) {
            // Each entry is the service as two hex digits followed by the address as four hex
            // digits in little-endian order, so a batch carries at most three six-character
            // entries.
            var x = String.format("%02X", groups[i].service)
            newGroups.append(x)
            val y = String.format("%04X", groups[i].address)
            newGroups.append(MeshSDKManage.stringReversedToLittleEndian(y))
        }
        // A failed batch stops the remaining batches and reports false to the caller.
        MeshSDKManage.setMsg(
            uuid,
            listOf(Pair(serverType, newGroups.toString())),
            out_time = true,
            isGatt = true,
            result = {
                if (it) {
                    sendGroups(uuid, groups, index + 3, nextWrite)
                } else {
                    nextWrite(false)
                }
            })
    }

    private fun editResult() {
        // `isHomeRefresh` is set only by the mesh path, so a type-1 save never posts this refresh.
        if (isHomeRefresh) {
            LiveDataBus.with("home.data.refresh").postValue(HomeDataRefresh.DEVICE)
        }
        // writeIotIds holds the kept devices, the successful adds and the failed removes, so its
        // distinct entries count the devices still in the group. For example, 2 kept, 1 failed
        // remove and 1 successful add give 4. For a Wi-Fi group, the adapter's item count is used instead.
        val count = if (mGroupType == 1) {
            adapter.itemCount
        } else {
            writeIotIds.distinct().size
        }
        // The count goes back under the "count" extra with result code 10002, and then the screen
        // closes.
        val intent = Intent()
        intent.putExtra("count", count)
        setResult(10002, intent)
        finish()
    }

    //打开面板
    private fun clickItem(position: Int) {
        // Fetches fresh device details by iotId instead of using the list item, and shows a
        // loading state while the request runs.
        val bean = adapter.getData()[position]
        val flow = vm.getDeviceInfo(bean.iotId)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }

                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val json = it.data
                            val data = if (json.isNullOrEmpty()) null else JsonUtil.fromJson(json, DeviceBean::class.java)
                            if (data != null) {
                                // The panel opens only from `checkOta`'s callback; if parsing
                                // yields no device, nothing opens.
                                checkOta(data.iotId, data.productKey) {
                                    toH5Panel(data)
                                }
                            }
                        }

                        NetState.Status.FILTER -> {
                            loading(false)
                            val json = it.data
                            if (!json.isNullOrEmpty()) {
                                JsonUtil.fromJson(json, DeviceBean::class.java)
                            }
                        }

                        NetState.Status.ERROR -> {
                            loading(false)
                            if (onException(it.state.code)) return@collect
                            showToast(it.state.message.toString())
                        }

                        else -> {

                        }
                    }
                }
            }
        }

    }

}
