/*
 * Lets the user name a new device group and then writes that group to each selected mesh device in
 * turn, while a dialog shows progress. onInit reads the intent extras, then initView and initEvent
 * set up the screen, and initData fills a four-column room grid. Saving runs create, which checks
 * the name, asks the view model for a group address and builds one DeviceWriteStateBean per
 * selected device. writeToDevice then walks that list one index at a time. If the direct mesh add
 * fails, it fetches the device's current groups and resends the whole list in packets of three.
 * groupAddress, writtenDevices and writeIotIds are shared across these steps, and groupAddress
 * must be set before any write starts.
 */
package com.belderix.mxapp.page.group.ui

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.belderix.lib.api.device.bean.DeviceWriteStateBean
import com.belderix.mxapp.page.group.bean.GroupList
import com.belderix.lib.api.group.bean.GroupItemBean
import com.belderix.lib.api.group.vm.GroupViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.RoomBean
import com.belderix.mxapp.base.bean.RuleGroupBean
import com.belderix.mxapp.base.device.ui.WriteRuleProcessDialog
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.HomeManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.page.group.R
import com.belderix.mxapp.page.group.adapter.GroupRoomAdapter
import com.belderix.mxapp.page.group.databinding.ActivityCreateGroupSuccessBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CreateGroupV2Activity : MXBusinessActivity<ActivityCreateGroupSuccessBinding>() {

    /**
     * Read from the "categoryId" extra, defaulting to 0 when the extra is absent.
     */
    internal var categoryId = 0

    /**
     * Set only when the address request succeeds; toIntOrNull turns missing or non-numeric data
     * into null, and both write paths need it non-null.
     */
    internal var groupAddress: Int? = null

    /**
     * Starts as the category name plus the mx_group string, or just that string when the extra is
     * missing; after that, the TextWatcher keeps it equal to the field's text.
     */
    internal var groupName = ""

    /**
     * Its default is copied to commonlyUsedAction in initView, and it is updated on every click.
     */
    internal var favorite = true

    /**
     * Devices picked before this screen; it stays empty if the "devices" extra is absent, and its
     * size is shown as the device count.
     */
    private val selectDevice = arrayListOf<GroupItemBean>()

    internal val vm by viewModels<GroupViewModel>()

    override fun getLayoutBinding(): ActivityCreateGroupSuccessBinding {
        return ActivityCreateGroupSuccessBinding.inflate(layoutInflater)
    }

    internal val adapter by lazy { GroupRoomAdapter() }

    override fun onInit() {
        // 基础信息
        categoryId = intent.getIntExtra("categoryId", 0)
        // 已选设备
        val devices = intent.getParcelableArrayListExtra<GroupItemBean>("devices")
        // id 名称
        groupName = "${intent.getStringExtra("categoryName") ?: ""}${getString(R.string.mx_group)}"
        // This setText runs before initEvent attaches the watcher, so afterTextChanged does not
        // run for it; groupName was already assigned directly.
        binding.etGroupName.setText(groupName)
        devices?.let {
            selectDevice.clear()
            selectDevice.addAll(it)
        }

        // selectDevice is filled before initView so that tvDeviceCount shows the real count.
        initView()
        initEvent()
        initData()
    }

    private fun initView() {
        binding.etGroupName.background = generateShape(getColor(R.color.global_background_second), 30)
        binding.roomList.layoutManager = GridLayoutManager(this, 4)
        binding.roomList.addItemDecoration(
            RVItemDecorationSpace(
                8.dp2px(),
                8.dp2px(),
                verticalSpace = 24.dp2px()
            )
        )
        binding.roomList.adapter = adapter
        binding.tvDeviceCount.text = selectDevice.size.toString()

        binding.commonlyUsedAction.isChecked = favorite
    }

    private fun initEvent() {
        binding.toolbar.left {
            onBackPressed()
        }
        binding.etGroupName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                groupName = s.toString()
                // The clear button shows only while the field has text.
                binding.clearText.visibility = if (groupName.isEmpty()) View.GONE else View.VISIBLE
            }
        })
        // Returning null from filter keeps each edit as typed, and assigning this array replaces
        // any filters the view already had. Name length is therefore limited only in create.
        binding.etGroupName.filters = arrayOf(object : InputFilter {
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                return null
            }
        })
        binding.commonlyUsedAction.setOnClickListener {
            // Flips the checked state in code and mirrors it into favorite.
            binding.commonlyUsedAction.isChecked = !binding.commonlyUsedAction.isChecked
            favorite = binding.commonlyUsedAction.isChecked
        }
        binding.clearText.setOnClickListener {
            binding.etGroupName.setText("")
        }
        binding.save.setOnClickListener {
            create()
        }
    }

    private fun initData() {
        // Collection stays active while the activity is at least CREATED; the ERROR branch shows
        // the message as a toast.
        launchAndCollectIn(vm.roomListV4(HomeManager.CURRENT_HOME_ID, 1, 199), Lifecycle.State.CREATED) {
            when (it.state.status) {
                NetState.Status.SUCCESS -> {
                    // Only a non-null parse result reaches the adapter; a failed parse leaves the
                    // grid unchanged.
                    JsonUtil.fromJsonMXList(it.data, RoomBean::class.java)?.let {
                        adapter.setData(it)
                    }
                }
                NetState.Status.FILTER -> {
                    JsonUtil.fromJsonMXList(it.data, RoomBean::class.java)
                    it.state.code
                    it.state.message
                }
                NetState.Status.ERROR -> {
                    it.state.code
                    it.state.message.also { msg ->
                        showToast(msg.toString())
                    }
                    it.data
                }
                else -> {}
            }
        }
    }

    private fun create() {
        // These checks run before any network call. A blank name (empty or whitespace only) is
        // rejected first, then anything over 15 UTF-16 characters, so a 16-character name fails.
        if (groupName.isBlank()) {
            showToast(getString(R.string.mx_no_input))
            return
        }
        if (groupName.length > 15) {
            showToast(getString(R.string.mx_name_invalid))
            return
        }
        showLoading()
        // Each tap of save starts a new collection of validGroupAddress.
        launchAndCollectIn(vm.validGroupAddress, Lifecycle.State.CREATED) {
            when (it.state.status) {
                NetState.Status.SUCCESS -> {
                    hideLoading()
                    groupAddress = it.data?.toIntOrNull()
                    // Both lists are reset so that each save starts fresh. Devices keep their
                    // selection order, and that position is the index the dialog's writeRule,
                    // success and failed calls refer to.
                    writtenDevices.clear()
                    writeIotIds.clear()
                    selectDevice.forEach { device ->
                        writtenDevices.add(DeviceWriteStateBean(iotid = device.iotId, uuid = device.uuid, room_id = device.roomId,
                            room_name = device.roomName, product_key = device.productKey, product_name = device.productName,
                            product_image = device.image, nick_name = device.name))
                    }
                    // The dialog is shown before writing so that its per-index updates have a
                    // target.
                    writeRuleDialog.show(supportFragmentManager, "dialog")
                    setDataWriting()
                }
                NetState.Status.ERROR -> {
                    hideLoading()
                    showToast(it.state.message.toString())
                }
                else -> {}
            }
        }
    }

    private val writtenDevices by lazy {
        mutableListOf<DeviceWriteStateBean>()
    }

    /**
     * Gets the iotid of each device whose write succeeds by either path; being internal, it can be
     * read outside this class within the module.
     */
    internal val writeIotIds by lazy {
        mutableListOf<String>()
    }

    private val writeRuleDialog by lazy {
        // The callbacks are, in order: confirm, close and retry. Confirm hides the loading and
        // runs CreateGroupV2ActivityWriteRuleDialogConfirm built with this activity.
        WriteRuleProcessDialog({
            hideLoading()
            CreateGroupV2ActivityWriteRuleDialogConfirm(this)()
        }, {
            // This callback closes the screen without creating the group; the first one creates
            // it from the written devices.
            hideLoading()
            finish()
        }, {
            retryData()
        })
    }

    private fun retryData() {
        // reStartState is posted to the main dispatcher rather than run inline.
        CoroutineScope(Dispatchers.Main).launch {
            writeRuleDialog.reStartState()
        }
        writtenDevices.clear()
        // The list becomes only the dialog's failed entries, and writing restarts at index 0. For
        // example, 5 devices with 2 failures gives a retry pass over indexes 0 and 1.
        writtenDevices.addAll(writeRuleDialog.getFailedData())
        setDataWriting()
    }

    private fun setDataWriting() {
        // The dialog gets the list before writing begins, so its indexes match writtenDevices.
        writeRuleDialog.datas = writtenDevices
        writeToDevice()
    }

    /**
     * Writes one device at a time: the next index starts only inside the callback, so writes never
     * overlap. With 3 devices, reaching index 3 calls complete().
     */
    private fun writeToDevice(index: Int = 0) {
        if (index >= writtenDevices.size) {
            writeRuleDialog.complete()
            return
        }
        val device = writtenDevices[index]
        writeRuleDialog.writeRule(index)
        // Tries the mesh SDK's direct add first; on failure it falls back to rewriting the
        // device's whole group list.
        MeshSDKManage.addDeviceGroup(device.uuid, groupAddress!!) { success ->
            if (success) {
                writeRuleDialog.success(index)
                writeIotIds.add(device.iotid)
                writeToDevice(index + 1)
            } else {
                // If the fallback fails, it marks this index failed and does not call
                // writeToDevice again.
                getDeviceGroupByIotId(device.iotid, device.uuid, index)
            }
        }

    }

    private fun getDeviceGroupByIotId(iotId: String, uuid: String, index: Int) {
        launchAndCollectIn(vm.getGroups(iotId), Lifecycle.State.CREATED) {
            when (it.state.status) {
                NetState.Status.SUCCESS -> {
                    // Empty or unparsable data is treated as a failure for this index.
                    val result = if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(
                        it.data!!,
                        GroupList::class.java
                    )
                    if (result == null) {
                        writeRuleDialog.failed(index)
                    } else {
                        val groups = mutableListOf<RuleGroupBean>().also {
                            it.addAll(result.groups)
                            RuleGroupBean.CREATOR
                            // The new address is appended after the device's existing groups, so
                            // the device is sent its full list, old groups plus the new one.
                            it.add(RuleGroupBean(groupAddress!!, false, 0))
                        }
                        sendGroups(uuid, groups) {
                            if (it) {
                                writeRuleDialog.success(index)
                                writeIotIds.add(iotId)
                                writeToDevice(index + 1)
                            } else {
                                writeRuleDialog.failed(index)
                            }
                        }
                    }
                }
                NetState.Status.FILTER -> {
                    if (!it.data.isNullOrEmpty()) {
                        JsonUtil.fromJson(it.data!!, GroupList::class.java)
                    }
                    it.state.code
                    it.state.message
                    // FILTER and ERROR both mark the index failed, posted to the main thread
                    // through lifecycleScope.
                    lifecycleScope.launch(Dispatchers.Main) {
                        writeRuleDialog.failed(index)
                    }
                }
                NetState.Status.ERROR -> {
                    it.state.code
                    it.state.message
                    it.data
                    lifecycleScope.launch(Dispatchers.Main) {
                        writeRuleDialog.failed(index)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Sends groups in packets of up to three, each packet only after the previous one succeeds.
     * For 7 groups, the packets cover [0,3) with 000F, then [3,6) and [6,7) with 000D; startIndex
     * then reaches 9, which is at least 7, so nextWrite(true) runs.
     */
    private fun sendGroups(
        uuid: String,
        groups: List<RuleGroupBean>,
        startIndex: Int = 0,
        nextWrite: (Boolean) -> Unit
    ) {
        // This also handles an empty list, which reports success at once.
        if (startIndex >= groups.size) {
            nextWrite(true)
            return
        }

        // 每包最多 3 个分组，首包使用 000F，后续分包使用 000D
        var endIndex = startIndex + 3
        if (endIndex > groups.size) {
            endIndex = groups.size
        }

        val head = if (startIndex == 0) "000F" else "000D"
        val builder = StringBuilder()
        // Each group adds the service as two hex digits, then the address formatted to four hex
        // digits (49153 gives "C001"), passed through stringReversedToLittleEndian.
        for (index in startIndex until endIndex) {
            (String.format("%02X", groups[index].service)).also {
                builder.append(it)
            }
            builder.append(MeshSDKManage.stringReversedToLittleEndian(String.format("%04X", groups[index].address)))
        }

        val group = head to builder.toString()
        // Each call sends one header/payload pair. On success it recurses with startIndex plus 3;
        // on failure it reports false, and later packets are not sent.
        MeshSDKManage.setMsg(
            uuid,
            listOf(group),
            object : MapCallback {
                override fun callback(success: Boolean, message: String) {
                    if (success) {
                        sendGroups(uuid, groups, startIndex + 3, nextWrite)
                    } else {
                        nextWrite(false)
                    }
                }
            },
            mxResponse = true,
            vendorResponse = true
        )
    }

}
