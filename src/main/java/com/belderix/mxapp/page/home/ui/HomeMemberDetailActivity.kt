/*
 * Shows one home member's name, account, role and avatar from intent extras and lets the current
 * user rename, re-permission or remove that member, depending on how the two roles compare.
 * initData reads the extras and the role numbers, where 0 is owner, 1 admin and anything else
 * user. It then decides what is visible and clickable, and initEvent wires the click handlers to
 * match. Renames and removals run HomeViewModel flows collected in lifecycleScope, with the
 * loading indicator driven by each emitted status. Role and room changes happen in a separate
 * router page whose result is fed back through the launcher into memberRole and roomIds.
 */
package com.belderix.mxapp.page.home.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belderix.lib.api.home.vm.HomeViewModel
import com.belderix.lib_http.response.NetState.Status
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.base.widget.SettingItemViewType
import com.belderix.mxapp.page.home.R
import com.belderix.mxapp.page.home.databinding.ActivityHomeMemberDetailBinding
import kotlinx.coroutines.launch

class HomeMemberDetailActivity :
    MXBusinessActivity<ActivityHomeMemberDetailBinding>() {

    /**
     * -1 stands for "no role passed in", and the role and permission checks below require a value
     * above -1.
     */
    private var memberRole = -1
    private var homeId = -1
    private var memberId = -1
    private var cutAccountHomeRole = -1//当前账户在家庭中的权限
    /**
     * Room ids the member can access. The list is filled from the intent and replaced from the
     * permission page result, and this same instance is passed to updateMember and to the router.
     */
    private var roomIds = ArrayList<Int>()

    private val viewModel: HomeViewModel by viewModels()

    /**
     * Registered as a field initializer, because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private val launch: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultCallback { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let { data ->
                    memberRole = data.getIntExtra("member.role", memberRole)
                    // In this branch only value 2 shows the user label, and every other value
                    // shows the admin label.
                    binding.role.content = if (memberRole == 2) {
                        getString(R.string.mx_role_user)
                    } else {
                        getString(R.string.mx_role_admin)
                    }
                    // The list is cleared and refilled in place, not reassigned, so it is replaced
                    // only when the result contains room ids.
                    data.getIntegerArrayListExtra("room.ids")?.let { ids ->
                        roomIds.clear()
                        roomIds.addAll(ids)
                    }
                }
            }
        })

    override fun getLayoutBinding(): ActivityHomeMemberDetailBinding {
        return ActivityHomeMemberDetailBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        initData()
        initEvent()
    }

    private fun initData() {
        // Missing extras default to -1, which the guard in createRemoveMemberDialog and the role
        // checks treat as unknown.
        homeId = intent.getIntExtra("home.id", -1)
        memberId = intent.getIntExtra("member.id", -1)
        val name = intent.getStringExtra("member.name")
        val account = intent.getStringExtra("member.account")
        val avatar = intent.getStringExtra("member.avatar")
        memberRole = intent.getIntExtra("member.role", -1)
        cutAccountHomeRole = intent.getIntExtra("current.user.role", -1)

        binding.name.content = name
        binding.account.content = account
        binding.role.content = when (memberRole) {
            0 -> getString(R.string.mx_role_owner)
            1 -> getString(R.string.mx_role_admin)
            else -> getString(R.string.mx_role_user)
        }

        // Management is allowed only when both roles are known, the current user is owner or
        // admin, and outranks the member. For example, admin 1 viewing user 2 passes (1 < 2).
        // Owner 0 viewing owner 0 fails because 0 < 0 is false.
        if (cutAccountHomeRole > -1 && memberRole > -1 && cutAccountHomeRole < memberRole && (cutAccountHomeRole == 0 || cutAccountHomeRole == 1)) {
            binding.removeMember.visibility = View.VISIBLE
            binding.role.type = SettingItemViewType.TYPE_CLICKABLE

        } else {
            binding.removeMember.visibility = View.GONE
            binding.role.type = SettingItemViewType.TYPE_UN_CLICKABLE
        }

        if (avatar.isNullOrBlank()) {
            binding.headPic.setImageIcon(R.drawable.ic_default_avatar)
        } else {
            binding.headPic.setImageIcon(avatar)
        }
        // Room ids are optional, so the list stays empty when the extra is absent.
        intent.getIntegerArrayListExtra("room.ids")?.let { ids ->
            roomIds.clear()
            roomIds.addAll(ids)
        }
    }


    private fun initEvent() {
        binding.toolbar.left {
            finish()
        }
        if (cutAccountHomeRole == 2) {//普通成员没有编辑成员名称权限
            binding.name.type = SettingItemViewType.TYPE_UN_CLICKABLE
        } else {
            binding.name.type = SettingItemViewType.TYPE_CLICKABLE
            binding.name.setOnClickListener {
                val dialog = MXDialog.Builder(this@HomeMemberDetailActivity)
                    .title(getString(R.string.mx_name))
                    .edittextHint(getString(R.string.mx_input_name))
                    .edittextText(binding.name.content)
                    .edittextBg(
                        generateStoke(
                            2, ContextCompat.getColor(
                                applicationContext, AppConfigManager.appColorRes
                            ), 8
                        )
                    )
                    .leftButton(getString(R.string.mx_cancel)) { dialogI, _ ->
                        dialogI.cancel()
                    }
                    .rightButton(getString(R.string.mx_confirm)) { dialogI, text ->
                        dialogI.cancel()
                        // A null role is sent so only the name is submitted, together with the
                        // current room ids. The name row is updated only from the success
                        // callback.
                        updateMember(text, null, roomIds) {
                            binding.name.content = text
                        }
                    }
                    .create()
                dialog.show()
            }
        }

        // The listeners are attached on the bare comparison of role numbers, while the stricter
        // check in initData controls remove-button visibility and role-row type.
        if (cutAccountHomeRole < memberRole) {//创建者可以移除所有人
            binding.removeMember.setOnClickListener {
                createRemoveMemberDialog()
            }
            binding.role.setOnClickListener {
                AppConfigManager.useHomeName
                // Results return to the launch callback, which refreshes the role label and
                // roomIds.
                MxRouter.build("/page/room/RoomPermissionActivity")
                    .withInt("room.permission.type", 3)
                    .withInt("home.id", homeId)
                    .withInt("member.id", memberId)
                    .withInt("member.role", memberRole)
                    .withInt("memberInCurrentHomeRole", cutAccountHomeRole)
                    .withIntegerArrayList("memberInCurrentHomeRoomPermission", roomIds)
                    .navigation(this@HomeMemberDetailActivity, launch)
            }
        }
    }

    private fun createRemoveMemberDialog() {
        val dialog = MXDialog.Builder(this@HomeMemberDetailActivity)
            .title(getString(R.string.mx_role_del_member_title))
            .content(getString(R.string.mx_role_del_member_des))
            .leftButton(getString(R.string.mx_cancel)) { dialogI, _ ->
                dialogI.cancel()
            }
            .rightButton(getString(R.string.mx_confirm)) { dialogI, _ ->
                if (homeId > 0 && memberId > -1) {
                    dialogI.cancel()
                    // The flow is created once here and collected inside the coroutine below.
                    val flow = viewModel.removeMember(homeId, memberId)
                    lifecycleScope.launch {
                        // Collection runs while the activity is at least CREATED and is cancelled
                        // when it is destroyed.
                        repeatOnLifecycle(Lifecycle.State.CREATED) {
                            flow.collect {
                                when (it.state.status) {
                                    Status.LOADING -> {
                                        loading(true)
                                    }

                                    Status.ERROR -> {
                                        loading(false)
                                        // The server message is toasted only when onException
                                        // returns false for the code.
                                        if (!onException(it.state.code)) {
                                            showToast(it.state.message.toString())
                                        }
                                    }

                                    Status.SUCCESS -> {
                                        loading(false)
                                        // Goes through the overridden finish, so the caller
                                        // receives RESULT_OK after a removal.
                                        finish()
                                    }

                                    else -> {
                                        // Any other status only clears the loading indicator.
                                        loading(false)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    showToast("homeId or memberId is null")
                }
            }
            .create()
        dialog.show()
    }

    /**
     * 修改名称，角色
     */
    fun updateMember(name: String?, role: Int?, roomList: List<Int>, success: (() -> Unit)? = null) {
        // Uses homeId and memberId captured in initData. The optional success callback runs only
        // on SUCCESS, after the success toast.
        val flow = viewModel.updateMember(homeId, memberId, name, role, roomList)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        Status.LOADING -> {
                            loading(true)
                        }

                        Status.ERROR -> {
                            loading(false)
                            val code = it.state.code
                            val msg = it.state.message
                            val data = it.data
                            // The toast shows only when onException returns false, the same rule
                            // as in the removal flow.
                            if (!onException(code)) {
                                showToast(msg.toString())
                            }
                        }

                        Status.SUCCESS -> {
                            loading(false)
                            it.data?.let { data ->
                                if (data.isEmpty()) return@let
                                JsonUtil.fromJson(data, Any::class.java)
                            }
                            showToast(getString(R.string.mx_update_success))
                            success?.invoke()
                        }

                        // A filtered request hides the loading indicator without a toast and
                        // without calling success.
                        Status.FILTER -> {
                            //请求被过滤，无事发生
                            loading(false)
                            it.data?.let { data ->
                                if (data.isEmpty()) return@let
                                JsonUtil.fromJson(data, Any::class.java)
                            }
                            val code = it.state.code
                            val msg = it.state.message
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Every exit, including the toolbar back button, reports RESULT_OK, whether or not anything
     * changed.
     */
    override fun finish() {
        setResult(Activity.RESULT_OK)
        super.finish()
    }
}
