/*
 * Lets the user pick a member role and the rooms that member may enter, then sends one of three
 * requests depending on the int "room.permission.type" extra: generate a QR or text invite code,
 * invite an account, or update an existing member. onInit reads the intent extras, sets the
 * toolbar and button labels, wires the views and loads the home's rooms, and that response fills
 * the adapter and sets the first selection. The next button routes by type to one of three
 * RoomViewModel flows, each collected in lifecycleScope under repeatOnLifecycle(CREATED) and
 * turned into toasts, dialogs or an activity result. The selectAll flag, familyRoomTotal and the
 * adapter's selectedRooms are shared state, changed by room clicks, the select-all icon, the role
 * switch and the room load.
 */
package com.belderix.mxapp.page.home.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import com.belderix.lib.api.room.bean.RoomListBean
import com.belderix.lib.api.room.viewmodel.RoomViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.RoomBean
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.ClipboardManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.RegexUtil
import com.belderix.mxapp.base.utils.ScanManager
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.home.R
import com.belderix.mxapp.page.room.adapter.RoomPermissionAdapter
import com.belderix.mxapp.page.home.databinding.ActivityRoomPermissionBinding
import com.belderix.mxapp.page.room.dialog.MemberRoleSwitchDialog
import com.belderix.mxapp.page.home.ui.dialog.QrcodeDialog
import com.belderix.mxapp.base.utils.HomeManager
import kotlinx.coroutines.launch
import org.json.JSONObject

class RoomPermissionActivity : MXBusinessActivity<ActivityRoomPermissionBinding>() {
    private val roomViewModel: RoomViewModel by viewModels()

    // 0 = QR code invite, 1 = invite code, 2 = account invite, 3 = permission modify
    var type = -1
    /**
     * Home id from the "home.id" extra. It is sent with every request and passed to QrcodeDialog,
     * and stays -1 when the extra is missing.
     */
    private var editHomeId = -1

    // 2 = user; any other value is treated as admin
    var memberRole = 2
    lateinit var homeName: String

    /**
     * Mirrors the select-all icon. The adapter click listener recomputes it and selectAll() sets
     * it.
     */
    var selectAll = false
    /**
     * Stays null until the room list loads. While it is null, the Int-to-Int? comparison in the
     * click listener is false, so the select-all icon stays unselected.
     */
    var familyRoomTotal: Int? = null
    /**
     * Room ids the member already holds. Only the type 3 preselection reads them.
     */
    private var oldRoomIds: List<Int>? = null

    private lateinit var qrcodeDialog: QrcodeDialog
    private val adapter by lazy {
        RoomPermissionAdapter().apply {
            setItemClickListener { _, _ ->
                this@RoomPermissionActivity.selectAll = selectedRooms.size == familyRoomTotal
                binding.selectAll.load(if (this@RoomPermissionActivity.selectAll) R.drawable.ic_round_selected else R.drawable.ic_round_unselected)
            }
        }
    }

    /**
     * Set from the last generated code; getCopyContent reads it when it builds the clipboard text.
     */
    var inviteCode = ""
    private var account: String = ""
    private var memberId = -1
    /**
     * A value of 1 locks the role row. The default is 1 when the extra is absent, so the role then
     * cannot be changed.
     */
    private var memberInCurrentHomeRole = 2

    override fun getLayoutBinding(): ActivityRoomPermissionBinding = ActivityRoomPermissionBinding.inflate(layoutInflater)

    override fun onInit() {
        // -1 means the type extra is missing; the activity closes before any view or request is
        // set up.
        type = intent.getIntExtra("room.permission.type", -1)
        if (type == -1) {
            finish()
            return
        }

        when (type) {
            0 -> {
                binding.toolbar.title(getString(R.string.mx_invite_qrcode_member))
                binding.next.text = getString(R.string.mx_invite)
            }

            1 -> {
                binding.toolbar.title(getString(R.string.mx_invite_code_member))
                binding.next.text = getString(R.string.mx_invite)
            }

            2 -> {
                // Type 2 depends on the "account" extra; the !! throws a NullPointerException when
                // it is absent.
                account = intent.getStringExtra("account")!!
                binding.toolbar.title(getString(R.string.mx_invite_account_member))
                binding.next.text = getString(R.string.mx_invite)
            }

            3 -> {
                binding.toolbar.title(getString(R.string.mx_role_select))
                binding.next.text = getString(R.string.mx_confirm)
            }
        }

        // These extras must be read before initView, because checkRoomShowState uses memberRole
        // and the QrcodeDialog is built with editHomeId.
        editHomeId = intent.getIntExtra("home.id", -1)
        memberId = intent.getIntExtra("member.id", -1)
        memberRole = intent.getIntExtra("member.role", 2)
        homeName = intent.getStringExtra("home.name") ?: ""
        oldRoomIds = intent.getIntegerArrayListExtra("memberInCurrentHomeRoomPermission")
        memberInCurrentHomeRole = intent.getIntExtra("memberInCurrentHomeRole", 1)

        // initView creates the lateinit qrcodeDialog, which createQrcodeInviteDialog needs later,
        // and attaches the adapter before the room list arrives.
        initView()
        initEvent()

        queryRoomList()
    }

    private fun initView() {
        binding.roomList.layoutManager = LinearLayoutManager(this@RoomPermissionActivity)
        binding.roomList.adapter = adapter
        // Runs before any rooms are loaded, so for an admin selectAll(true) first acts on an empty
        // adapter; the room load calls it again once data exists.
        checkRoomShowState()

        binding.next.background = generateShape(ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes), 25)

        // Built once with the home id; createQrcodeInviteDialog later gives it the bitmap, role
        // and rooms.
        qrcodeDialog = QrcodeDialog(editHomeId)
    }

    // role user show roomList
    fun checkRoomShowState() {
        // Role 2 shows the room picker. Any other role selects every room and hides the picker, so
        // admins are always sent the full room list.
        if (memberRole == 2) {
            binding.role.content = getString(R.string.mx_role_user)
            binding.layoutSelectAll.visibility = View.VISIBLE
            binding.roomList.visibility = View.VISIBLE
        } else {
            selectAll(true)
            binding.role.content = getString(R.string.mx_role_admin)
            binding.layoutSelectAll.visibility = View.GONE
            binding.roomList.visibility = View.GONE
        }
    }

    private fun initEvent() {
        binding.toolbar.left { finish() }
        binding.role.setOnClickListener {
            // A value of 1 blocks the role dialog entirely.
            if (memberInCurrentHomeRole == 1) {
                return@setOnClickListener
            }
            // Switching back to user keeps the current selection, which is all rooms if the member
            // was admin before.
            MemberRoleSwitchDialog(this, memberRole).setSwitchListener { dialog, role ->
                memberRole = role
                dialog.cancel()
                checkRoomShowState()
            }.show()
        }
        binding.selectAll.setOnClickListener {
            selectAll(!selectAll)
        }

        binding.next.setOnClickListener {
            // With nothing selected, the button does nothing: no request is sent and no message is
            // shown.
            if (adapter.selectedRooms.isEmpty()) return@setOnClickListener
            when (type) {
                0, 1 -> {
                    getInviteCode()
                }

                2 -> {
                    accountInvite()
                }

                3 -> {
                    modifyPermission()
                }
            }
        }
    }

    private fun queryRoomList() {
        // Asks for a single page of at most 199 rooms; familyRoomTotal counts only what this page
        // returns.
        val param = mapOf(
            "home_id" to editHomeId,
            "page_no" to 1,
            "page_size" to 199,
        )

        lifecycleScope.launch {
            // With CREATED, the collection keeps running until the activity is destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                roomViewModel.roomListV4(param)
                    .collect { response ->
                        when (response.state.status) {
                            NetState.Status.SUCCESS -> {
                                val data = response.data
                                // Null or empty data yields no list, so the adapter and
                                // familyRoomTotal stay as they were.
                                val roomList = if (data.isNullOrEmpty()) null else JsonUtil.fromJson(data, RoomListBean::class.java)
                                roomList?.let {
                                    familyRoomTotal = it.list.size
                                    adapter.setData(it.list.map { room -> RoomBean(room.room_id, room.name) })

                                    // when editing, preselect the member's current rooms unless they cover every room
                                    if (type != 3 || oldRoomIds.isNullOrEmpty() || familyRoomTotal == oldRoomIds!!.size) {
                                        selectAll(true)
                                    } else {
                                        adapter.select(oldRoomIds!!)
                                    }
                                }

                            }

                            NetState.Status.FILTER -> {
                                // filtered results are parsed but not otherwise handled
                                val data = response.data
                                if (!data.isNullOrEmpty()) {
                                    JsonUtil.fromJson(data, RoomListBean::class.java)
                                }
                            }

                            NetState.Status.ERROR -> {
                                // The message is toasted only when onException returns false for
                                // the code.
                                if (!onException(response.state.code)) {
                                    showToast(response.state.message.toString())
                                }
                            }

                            else -> {}
                        }
                    }
            }
        }
    }

    private fun getInviteCode() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                roomViewModel
                    .generateInviteCode(type, editHomeId, memberRole, adapter.selectedRooms)
                    .collect { respond ->
                        when (respond.state) {
                            NetState.LOADING -> {}

                            NetState.SUCCESS -> {
                                respond.data?.let {
                                    // JSONObject and getString throw JSONException on malformed
                                    // data or a missing "code" key; the blank check covers only an
                                    // empty value.
                                    val codeBean = JSONObject(it)
                                    val url = codeBean.getString("code")
                                    if (url.isNullOrBlank()) {
                                        showToast("code is null")
                                    } else {
                                        inviteCode = url
                                        // Type 0 shows the code as a QR image, type 1 as text in a
                                        // dialog.
                                        if (type == 0) {
                                            createQrcodeInviteDialog(url)
                                        } else {
                                            createCodeInviteDialog(url)
                                        }
                                    }
                                }
                            }

                            else -> {
                                respond.state.message?.let {
                                    showToast(it)
                                }
                            }
                        }
                    }
            }
        }
    }

    private fun accountInvite() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                roomViewModel.shareFamilyByAccount(
                    editHomeId,
                    account,
                    if (RegexUtil.isEmail(account)) null else "86",
                    memberRole,
                    adapter.selectedRooms
                ).collect { response ->
                    when (response.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }

                        NetState.Status.ERROR -> {
                            loading(false)
                            if (!onException(response.state.code)) {
                                showToast(response.state.message.toString())
                            }
                        }

                        NetState.Status.FILTER -> {
                            loading(false)
                            val data = response.data
                            if (!data.isNullOrEmpty()) {
                                JsonUtil.fromJson(data, Any::class.java)
                            }
                        }

                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val data = response.data
                            if (!data.isNullOrEmpty()) {
                                JsonUtil.fromJson(data, Any::class.java)
                            }
                            // The activity closes only when the user taps the dialog's button.
                            createAccountInviteSuccessDialog()
                            // Posts 0 on the "share.progress" bus channel for any observer
                            // elsewhere in the app.
                            LiveDataBus.with("share.progress").postValue(0)
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    // invite code dialog
    fun createCodeInviteDialog(code: String) {
        // The copy button closes the dialog and then fetches the user info needed for the
        // clipboard text.
        MXDialog.Builder(this).title(getString(R.string.mx_invite_code_title)).content(String.format(getString(R.string.mx_invite_code), code))
            .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                dialog.cancel()
            }
            .rightButton(getString(R.string.mx_copy)) { dialog, _ ->
                dialog.cancel()
                getCopyContent()
            }.create().show()
    }

    /**
     * Collects the userInfo flow to get the current username, then formats the clipboard text from
     * the invite code, that username, homeName and the app name.
     */
    private fun getCopyContent() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                roomViewModel
                    .userInfo.collect { state ->
                        when (state.state) {
                            NetState.LOADING -> {}

                            NetState.SUCCESS -> {
                                state.data?.let {
                                    val userInfo = JSONObject(it)

                                    val name = userInfo.getString("username")
                                    val url = HomeManager.getShareAppDownloadUrl()

                                    var content = String.format(getString(R.string.mx_invite_code_clipboard), inviteCode, name, homeName, AppConfigManager.appName)
                                    // The download link line is added only when HomeManager
                                    // returns a non-empty URL.
                                    if (!url.isNullOrEmpty()) {
                                        content += "\n${String.format(getString(R.string.mx_app_download_url), url)}"
                                    }

                                    ClipboardManager.setTextToClip(this@RoomPermissionActivity, content)
                                    showToast(getString(R.string.mx_copy_clipboard))
                                }
                            }

                            else -> {
                                state.state.message?.let {
                                    showToast(it)
                                }
                            }
                        }
                    }
            }
        }
    }

    // scan code invite
    fun createQrcodeInviteDialog(content: String) {
        // Draws a 180dp square image; if generateQrcode returns null, no dialog appears and no
        // message is shown.
        val scanQrcode = ScanManager.generateQrcode(content, 180.dp2px(), 180.dp2px())
        if (scanQrcode != null) {
            // The dialog is shown first and then given the bitmap, the member role and the
            // selected room ids.
            qrcodeDialog.show(supportFragmentManager, "qrcodeDialog")
            qrcodeDialog.setQrcode(scanQrcode).setRole(memberRole).setRoomIds(adapter.selectedRooms)
        }
    }

    // email/phone invite
    private fun createAccountInviteSuccessDialog() {
        // leftButton(null) is passed, so this dialog has only the confirming button, and that
        // button closes the activity.
        MXDialog.Builder(this).title(getString(R.string.mx_send_success)).content(String.format(getString(R.string.mx_invite_phone_des), AppConfigManager.appName))
            .leftButton(null).rightButton(getString(R.string.mx_i_know)) { dialog, _ ->
                dialog.cancel()
                finish()
            }.create().show()
    }

    // modify permission
    private fun modifyPermission() {
        // The selection is captured before the request, so the list sent to updateMember is the
        // same list returned in the result.
        val newRoomIds = adapter.selectedRooms
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // The null argument is passed where the other calls take a value; only role and
                // room ids are changed here.
                roomViewModel.updateMember(editHomeId, memberId, null, memberRole, newRoomIds)
                    .collect { respond ->
                        when (respond.state.status) {
                            NetState.Status.LOADING -> {
                                loading(true)
                            }

                            NetState.Status.ERROR -> {
                                loading(false)
                                if (!onException(respond.state.code)) {
                                    showToast(respond.state.message.toString())
                                }
                            }

                            NetState.Status.FILTER -> {
                                loading(false)
                                val data = respond.data
                                if (!data.isNullOrEmpty()) {
                                    JsonUtil.fromJson(data, Any::class.java)
                                }
                            }

                            NetState.Status.SUCCESS -> {
                                loading(false)
                                val data = respond.data
                                if (!data.isNullOrEmpty()) {
                                    JsonUtil.fromJson(data, Any::class.java)
                                }
                                showToast(getString(R.string.mx_update_success))
                                // The caller gets the new role under "member.role" and the room
                                // ids under "room.ids".
                                setResult(Activity.RESULT_OK, Intent().apply {
                                    putExtra("member.role", memberRole)
                                    putIntegerArrayListExtra("room.ids", newRoomIds)
                                })
                                finish()
                            }

                            else -> {}
                        }
                    }
            }
        }
    }

    /**
     * Keeps the flag, the icon and the adapter selection in step. It is used by the select-all
     * icon, by the admin role and by the room load.
     */
    private fun selectAll(isSelectAll: Boolean) {
        this.selectAll = isSelectAll
        binding.selectAll.load(if (this.selectAll) R.drawable.ic_round_selected else R.drawable.ic_round_unselected)
        adapter.selectAll(isSelectAll)
    }
}
