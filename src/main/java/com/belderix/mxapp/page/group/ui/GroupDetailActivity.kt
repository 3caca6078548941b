/*
 * Shows one group's details and lets the person edit it. The group id comes from the launching
 * intent, and the group is loaded through GroupViewModel. The activity observes three LiveData
 * states (get, update, delete) and reacts to LOADING, SUCCESS, FILTER and ERROR from each.
 * Renaming, room changes, favorite toggling and dissolving all go through the view model, and the
 * user role hides most edit controls. Room selection and member editing return through one shared
 * result launcher. Any change sets a flag, so going back posts a home refresh on LiveDataBus.
 */
package com.belderix.mxapp.page.group.ui

import android.app.Activity
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import coil.load
import com.belderix.lib.api.group.vm.GroupViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.GroupBean
import com.belderix.mxapp.base.bean.GroupNode
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.device.utils.DeviceManage
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.page.group.R
import com.belderix.mxapp.page.group.databinding.ActivityGroupDetailBinding
import java.text.SimpleDateFormat

class GroupDetailActivity : MXBusinessActivity<ActivityGroupDetailBinding>() {
    private var groupName: String? = null
    private var groupType = 0
    private var groupId = 0
    private var categoryId = 0
    /**
     * Set when a room change is sent or any update succeeds; onBackPressed reads it to decide
     * whether the home screen must reload.
     */
    private var isNeedRefreshState = false
    /**
     * Assigned only when a group load succeeds, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nodeList:List<GroupNode>
    private val vm: GroupViewModel by viewModels()

    /**
     * Uses the default pattern and locale; it is built lazily on the first parseGroupData call.
     */
    private val formatter: SimpleDateFormat by lazy {
        SimpleDateFormat()
    }

    // 房间
    private var currentRoomId = -1
    /**
     * Shared by the room picker and the member editor, told apart by result code. For example, if
     * the picker returns room_id 7 while currentRoomId is 5, the label is updated and a room-only
     * update is sent; if it returns 5, nothing happens.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        when (it.resultCode) {
            Activity.RESULT_OK -> {
                it.data?.apply {
                    when (getIntExtra("room_id", -1)) {
                        currentRoomId -> {
                            // 当前房间不变不做响应
                        }
                        else -> {
                            isNeedRefreshState = true
                            currentRoomId = getIntExtra("room_id", -1)
                            val roomName = getStringExtra("room_name").orEmpty()
                            binding.itemRoomName.setDescribeText(roomName)
                            // The label changes before the server confirms; if the update fails,
                            // the ERROR branch of the update observer reloads the group and
                            // restores the stored room.
                            vm.updateGroup(groupId, null, currentRoomId)
                        }
                    }
                }
            }
            // Result code 10002 is the one the member editor uses to return a device count.
            10002 -> {
                it.data?.apply {
                    val count = getIntExtra("count", -1)
                    // A count of -1 means the extra was absent, so the current count stays shown.
                    if (count > -1) {
                        binding.itemDeviceCount.setDescribeText(count.toString())
                    }
                }
            }
            else -> {

            }
        }
    }

    override fun getLayoutBinding(): ActivityGroupDetailBinding {
        return ActivityGroupDetailBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        intent.apply {
            groupId = getIntExtra("group_id", 0)
        }
        // 0 is the default when the extra is missing, so it means no group. The early return skips
        // wiring listeners and the load request.
        if (groupId == 0) {
            finish()
            return
        }

        intent.apply {
            groupType = getIntExtra("group_type", 0)
        }
        checkViewState()
        inject()

        // Runs after inject, so the get observer is already registered when the first state is
        // posted.
        vm.getGroup(groupId)

    }

    private fun checkViewState() {
        // For the user role, the rename, scenes, commonly and delete controls are hidden and the
        // room row loses its arrow. Other roles see scenes, and see commonly only when
        // DeviceManage supports it.
        if (RoleManager.isUser()) {
            binding.btnEditName.visibility = View.GONE
            binding.itemRoomName.setEndIconGone()
            binding.itemSceneAuto.visibility = View.GONE
            binding.layoutCommonly.visibility = View.GONE
            binding.btnDelete.visibility = View.GONE
        }else{
            binding.itemSceneAuto.visibility = View.VISIBLE
            binding.layoutCommonly.visibility = if (DeviceManage.isSupportSetCommonly()) View.VISIBLE else View.GONE
        }
    }

    private fun inject() {
        binding.toolbar.left {
            this@GroupDetailActivity.onBackPressed()
        }
        binding.btnEditName.setOnClickListener {
            MXDialog.Builder(this@GroupDetailActivity)
                .title(getString(R.string.mx_group_name))
                .edittextHint(getString(R.string.mx_input_name))
                .edittextText(groupName ?: "")
                .edittextBg(generateStoke(2, ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes()), 8))
                .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .rightButton(getString(R.string.mx_confirm)) { dialog, name ->
                    dialog.dismiss()
                    groupName = name
                    vm.updateGroup(groupId, name)
                }
                .create().show()
        }

        binding.itemRoomName.setOnClickListener {
            // The room row stays visible and clickable for users, so the role is checked again
            // here.
            if (RoleManager.isUser()) {
                return@setOnClickListener
            }
            MxRouter.build("/page/room/roomSelectActivity")
                .withInt("room_id", currentRoomId)
                .withString("rightText",this.getString(R.string.mx_save))
                .navigation(this, launcher)
        }

        binding.itemSceneAuto.setOnClickListener {
            MxRouter
                .build("/page/scene/DeviceSceneActivity")
                .withInt("groupId", groupId)
                .navigation(this)
        }

        // Reachable for every role; the new member count comes back through the launcher as result
        // code 10002.
        binding.itemDeviceCount.setOnClickListener {
            MxRouter.build("/page/device/GroupEditActivity")
                .withInt("group_id", groupId)
                .withInt("group_type", groupType)
                .navigation(this, launcher)
        }

        binding.ivFavorite.setOnClickListener {
            // Toggled before the request is sent. Only the favorite flag is sent, with name and
            // room passed as null.
            it.isSelected = !it.isSelected
            deviceFavoriteState(it.isSelected)
            vm.updateGroup(groupId, null, null, it.isSelected)
        }

        binding.btnDelete.setOnClickListener {
            MXDialog.Builder(this)
                .title(getString(R.string.mx_dissolve_group))
                .content(getString(R.string.mx_dissolve_group_tips))
                .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .rightButton(getString(R.string.mx_confirm)) { dialog, _ ->
                    dialog.dismiss()
                    vm.unbindGroup(groupId)
                }
                .create().show()
        }

        // On success, the home refresh is posted, the main page is opened and this screen
        // finishes, so no back-press refresh is needed.
        vm.delGroupState.observe(this){
            when(it.state.status){
                NetState.Status.LOADING->{
                    loading(true)
                }
                NetState.Status.SUCCESS->{
                    loading(false)
                    JsonUtil.fromJson<Any>(it.data)
                    LiveDataBus.with("home.data.refresh").postValue(HomeDataRefresh.DEVICE)
                    val messenger = MxRouter.build("/page_start/MainActivity")
                    messenger.navigation(this)
                    finish()
                }
                NetState.Status.FILTER->{
                    loading(false)
                    val data = JsonUtil.fromJson<Any>(it.data)
                    it.state.code
                    it.state.message
                }
                NetState.Status.ERROR->{
                    loading(false)
                    val code = it.state.code
                    val message = it.state.message
                    val data = it.data
                    // onException returns true when the base activity has handled the code;
                    // otherwise the server message is shown as a toast.
                    if (!onException(code)) {
                        showToast(message.toString())
                    }
                }
            }
        }

        vm.getGroupState.observe(this){
            when(it.state.status){
                NetState.Status.LOADING->{
                    loading(true)
                }
                NetState.Status.SUCCESS->{
                    loading(false)
                    val groupBean = JsonUtil.fromJson<GroupBean>(it.data)
                    // If the data does not parse to a GroupBean, the screen keeps whatever it
                    // showed before.
                    groupBean?.apply {
                        nodeList = nodes
                        parseGroupData(this)
                    }
                }
                NetState.Status.FILTER->{
                    loading(false)
                    val data = JsonUtil.fromJson<GroupBean>(it.data)
                    it.state.code
                    it.state.message
                }
                NetState.Status.ERROR->{
                    loading(false)
                    val code = it.state.code
                    val message = it.state.message
                    val data = it.data
                    if (!onException(code)) {
                        showToast(message.toString())
                    }
                }
            }
        }
        // There is no LOADING branch, so updates run without the loading overlay. On success, the
        // title is rewritten from groupName, which the rename dialog set before sending.
        vm.updateGroupState.observe(this){
            when(it.state.status){
                NetState.Status.SUCCESS->{
                    JsonUtil.fromJson<Any>(it.data)
                    isNeedRefreshState = true
                    groupName?.apply {
                        binding.tvNickName.setText(this)
                    }
                }
                NetState.Status.FILTER->{
                    JsonUtil.fromJson<Any>(it.data)
                    it.state.code
                    it.state.message
                }
                NetState.Status.ERROR->{
                    val code = it.state.code
                    val message = it.state.message
                    val data = it.data
                    if (!onException(code)) {
                        showToast(message.toString())
                    }
                    // Reloading from the server undoes optimistic changes to the room label,
                    // favorite icon and groupName after a failed update.
                    vm.getGroup(groupId)
                }
                else -> {}
            }
        }
    }

    /**
     * Keeps isSelected matched to the icon, so the click toggle and the loaded show value stay in
     * step.
     */
    private fun deviceFavoriteState(newState: Boolean) {
        if (newState) {
            binding.ivFavorite.setImageResource(R.drawable.icon_password_show)
            binding.ivFavorite.isSelected = true
        } else {
            binding.ivFavorite.setImageResource(R.drawable.icon_password_hide)
            binding.ivFavorite.isSelected = false
        }
    }

    private fun parseGroupData(group: GroupBean) {
        categoryId = group.category_id
        binding.ivIcon.load(group.category_group_image)
        groupName = group.name
        binding.tvNickName.setText(groupName)
        deviceFavoriteState(group.show)
        binding.itemDeviceCount.setDescribeText(group.nodes.size.toString())
        // ctime is treated as seconds and multiplied by 1000 to give the milliseconds that
        // SimpleDateFormat expects; for example, 1,700,000,000 becomes 1,700,000,000,000.
        binding.tvDeviceAddTime.setText(String.format(getString(R.string.mx_created_time), formatter.format(group.ctime * 1000)))
        // Stored so the launcher can ignore a picker result that returns the same room.
        currentRoomId = group.room_id
        // An empty room name shows the "not set" text instead of a blank label.
        val roomName = if (group.room_name.isEmpty()) getString(R.string.mx_no_set) else group.room_name
        binding.itemRoomName.setDescribeText(roomName)
    }

    override fun onBackPressed() {
        if (isNeedRefreshState) {
            // Posted before super.onBackPressed, so the event is queued before this screen closes.
            LiveDataBus.with("home.data.refresh").postValue(HomeDataRefresh.DEVICE)
        }
        super.onBackPressed()
    }
}
