/*
 * Screen for inviting a member into a home. It reads the home id, name, the current member's role
 * and room ids from the intent, then offers face-to-face, QR code and account invites, all routed
 * to RoomPermissionActivity with a different room.permission.type. The account field switches
 * between phone and email validation based on LoginManager.selectRegionCode, and the invite button
 * first asks HomeViewModel whether the account exists. Each network call returns a flow of
 * NetState-wrapped results collected in lifecycleScope; for the recall and account check, LOADING
 * drives the loading dialog, and in every collector ERROR goes to onException or a toast. The
 * pending-invite list is fetched on start and fetched again after a recall succeeds or a
 * "share.progress" bus event arrives.
 */
package com.belderix.mxapp.page.home.ui

import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.home.vm.HomeViewModel
import com.belderix.lib.api.share.bean.ShareInProgressBean
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.CheckAccountExistBean
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.KeyboardUtil
import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.mxapp.base.utils.RegexUtil
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.home.R
import com.belderix.mxapp.page.home.adapter.ShareInProgressAdapter
import com.belderix.mxapp.page.home.databinding.ActivityInviteMemberBinding
import kotlinx.coroutines.launch

/**
@Describe 邀请成员
 */
class InviteMemberActivity : MXBusinessActivity<ActivityInviteMemberBinding>() {

    /**
     * Lazily created once and shared by the pending-invite list and the recall callback registered
     * in initEvent.
     */
    private val shareInProgressAdapter by lazy { ShareInProgressAdapter() }
    /**
     * Stays -1 when the intent carries no "home.id"; the value is sent as-is to shareInProgress
     * and to every RoomPermissionActivity route.
     */
    private var homeId = -1
    /**
     * Defaults to 2 when the caller passes no role, and is forwarded unchanged to the permission
     * screen.
     */
    private var memberInCurrentHomeRole = 2
    /**
     * Filled once in onInit from "room.ids" (nothing is added if absent) and passed on under a
     * different key, "memberInCurrentHomeRoomPermission".
     */
    private var memberInCurrentHomeRoomPermission = ArrayList<Int>()

    /**
     * Assigned in onInit before initEvent registers any listener, so click handlers can read it;
     * it becomes an empty string when the extra is missing.
     */
    private lateinit var homeName: String
    private val viewModel: HomeViewModel by viewModels()

    override fun getLayoutBinding(): ActivityInviteMemberBinding {
        return ActivityInviteMemberBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        homeId = intent.getIntExtra("home.id", -1)
        homeName = intent.getStringExtra("home.name") ?: ""
        memberInCurrentHomeRole = intent.getIntExtra("memberInCurrentHomeRole", 2)
        // addAll keeps the same list instance, and a missing extra adds nothing.
        memberInCurrentHomeRoomPermission.addAll(intent.getIntegerArrayListExtra("room.ids") ?: arrayListOf())
        // Colors are parsed as #AARRGGBB, so the 1a alpha prefix gives each icon a faint tint of
        // its color.
        binding.ivFaceToFaceInviteIcon.background = generateShape(Color.parseColor("#1a29a3ff"), 12)
        binding.ivCodeInviteIcon.background = generateShape(Color.parseColor("#1a976ffb"), 12)
        binding.ivAccountIcon.background = generateShape(Color.parseColor("#1afec60c"), 12)

        // 设置等待邀请的样式
        binding.llWaitAgree.visibility = View.GONE
        // The list starts hidden via llWaitAgree and only becomes visible once shareInProgress
        // gets a non-empty result.
        binding.rvShareInProgress.background = generateShape(getColor(R.color.global_background_cancel_color), 8)
        binding.rvShareInProgress.layoutManager = LinearLayoutManager(this)
        binding.rvShareInProgress.adapter = shareInProgressAdapter

        // The button color follows the app-wide configured color resource rather than a fixed one.
        val colorId = ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes)
        binding.btnInvite.setBtnBackgroundColor(colorId) // 设置按钮颜色

        val selectRegionCode = LoginManager.selectRegionCode
        // Elvis binds tighter than ==, so this reads (code ?: "CHN") == "CHN". A null code counts
        // as phone input, while e.g. "USA" selects email input and hides the region label.
        val isPhone = selectRegionCode ?: "CHN" == "CHN"
        if (isPhone) { // 手机号
            binding.etAccount.hint = getString(R.string.mx_account_phone_hint)
            binding.etAccount.inputType = InputType.TYPE_CLASS_PHONE
        } else { // 邮箱
            binding.tvSelectedRegion.visibility = View.GONE
            binding.ivEmail.visibility = View.VISIBLE
            binding.etAccount.hint = getString(R.string.mx_account_email_hint)
            binding.etAccount.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }

        // 页面事件
        initEvent(isPhone)

        // 获取等待邀请中的列表
        shareInProgress()
    }

    /**
     * isPhone is captured by the text watcher and the invite click, so the validation rule and the
     * account type sent to the server stay in step with the hint set in onInit.
     */
    private fun initEvent(isPhone: Boolean) {
        binding.toolbar.left {
            finish()
        }
        // Returning "" drops an inserted text that is exactly one space; null keeps any other
        // input unchanged, so pasted text containing spaces still passes.
        binding.etAccount.filters = arrayOf(InputFilter { source, _start, _end, _dest, _dstart, _dend ->
            if (source == " ") "" else null
        })
        binding.etAccount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Reads the field itself instead of s, toggles the clear icon, and enables the button
            // only while the text matches the phone or email pattern, dimming it to 40% otherwise.
            override fun afterTextChanged(s: Editable?) {
                val toString = binding.etAccount.text.toString()
                binding.clearText.visibility = if (toString.isEmpty()) View.GONE else View.VISIBLE
                val regex = if (isPhone) RegexUtil.isPhoneNumber(toString) else RegexUtil.isEmail(toString) // 是否符合手机号 / 邮箱格式
                binding.btnInvite.isEnabled = regex
                binding.btnInvite.alpha = if (regex) 1f else 0.4f
            }

        })
        // 面对面邀请
        binding.faceToFaceInvite.setOnClickListener {
            // Type 0 marks a face-to-face invite; the code invite uses 1, and an existing account
            // uses 2 with the account string added.
            MxRouter
                .build("/page/room/RoomPermissionActivity")
                .withInt("home.id", homeId)
                .withString("home.name", homeName)
                .withInt("room.permission.type", 0)
                .withInt("memberInCurrentHomeRole", memberInCurrentHomeRole)
                .withIntegerArrayList("memberInCurrentHomeRoomPermission", memberInCurrentHomeRoomPermission)
                .navigation(this)
        }

        // 二维码邀请
        binding.codeInvite.setOnClickListener {
            MxRouter
                .build("/page/room/RoomPermissionActivity")
                .withInt("home.id", homeId)
                .withString("home.name", homeName)
                .withInt("room.permission.type", 1)
                .withInt("memberInCurrentHomeRole", memberInCurrentHomeRole)
                .withIntegerArrayList("memberInCurrentHomeRoomPermission", memberInCurrentHomeRoomPermission)
                .withString("home.name", homeName).navigation(this)
        }

        // 邀请
        binding.btnInvite.setOnClickListener {
            // trim removes leading and trailing whitespace the single-space filter cannot catch,
            // e.g. from pasted text.
            val account = binding.etAccount.text.toString().trim()
            // Hides the keyboard only when some view holds focus.
            currentFocus?.let { view -> KeyboardUtil.hideKeyboard(view) }
            checkAccountExist(isPhone, account)
        }

        // 撤回按钮
        shareInProgressAdapter.setRecallCallback { sharingBean ->
            val flow = viewModel.shareCancel(sharingBean.id)
            // A new coroutine is launched per recall; repeatOnLifecycle(CREATED) ends collection
            // once the activity is destroyed.
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    flow.collect {
                        when (it.state.status) {
                            NetState.Status.LOADING -> loading(true)
                            NetState.Status.SUCCESS -> {
                                loading(false)
                                if (!it.data.isNullOrEmpty()) {
                                    JsonUtil.fromJson(it.data!!, Any::class.java)
                                }
                                // Only a successful recall reloads the pending list; FILTER and
                                // ERROR just dismiss the loading dialog.
                                shareInProgress() // 获取等待邀请列表
                            }
                            NetState.Status.FILTER -> {
                                loading(false)
                                if (!it.data.isNullOrEmpty()) {
                                    JsonUtil.fromJson(it.data!!, Any::class.java)
                                }
                            }
                            NetState.Status.ERROR -> {
                                loading(false)
                                // A toast with the server message appears only when onException
                                // returns false for the code.
                                if (!onException(it.state.code)) {
                                    showToast(it.state.message.toString())
                                }
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
        // 撤销受邀成员后需要刷新等待中的数量
        LiveDataBus.with("share.progress").observe(this) {
            // Any event posted under "share.progress" while this activity observes reloads the
            // pending list, keeping the count current after an invitee is revoked elsewhere.
            shareInProgress()
        }

    }

    /**
     * 检查账户是否存在
     * @param isPhone 是否是手机号
     * @param account 账号
     */
    private fun checkAccountExist(isPhone: Boolean, account: String) {
        // Account type is 0 for phone and 1 for email; the third argument is "86" for phones and
        // null for email.
        val flow = viewModel.checkAccountExist(
            if (isPhone) 0 else 1, account, if (isPhone) "86" else null
        )
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> loading(true)
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            // Null or empty data gives a null bean, which falls through to the
                            // "account does not exist" toast just like exist == false.
                            val checkAccountExistBean = if (it.data.isNullOrEmpty()) {
                                null
                            } else {
                                JsonUtil.fromJson(it.data!!, CheckAccountExistBean::class.java)
                            }
                            // Only exist == true opens the permission screen, with type 2 and the
                            // trimmed account; null counts as not existing.
                            if (checkAccountExistBean?.exist == true) {
                                // 账号存在
                                MxRouter
                                    .build("/page/room/RoomPermissionActivity")
                                    .withInt("home.id", homeId)
                                    .withString("home.name", homeName)
                                    .withInt("room.permission.type", 2)
                                    .withString("account", account)
                                    .withInt("memberInCurrentHomeRole", memberInCurrentHomeRole)
                                    .withIntegerArrayList("memberInCurrentHomeRoomPermission", memberInCurrentHomeRoomPermission)
                                    .navigation(this@InviteMemberActivity)
                            } else {
                                // 账号不存在
                                showToast(getString(R.string.mx_account_not_exist))
                            }
                        }
                        // FILTER hides the loading dialog and parses the data without using the
                        // result, so no navigation or toast follows.
                        NetState.Status.FILTER -> {
                            loading(false)
                            if (!it.data.isNullOrEmpty()) {
                                JsonUtil.fromJson(it.data!!, CheckAccountExistBean::class.java)
                            }
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            if (!onException(it.state.code)) {
                                showToast(it.state.message.toString())
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * 获取正在分享的列表
     */
    fun shareInProgress() {
        // Unlike the other calls, LOADING is ignored here, so reloading the list shows no loading
        // dialog.
        val flow = viewModel.shareInProgress(homeId)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.SUCCESS -> {
                            // A null parse result leaves the list and its visibility untouched. An
                            // empty list hides the section without clearing the adapter, whose old
                            // items stay behind the hidden container.
                            JsonUtil.fromJsonMXList(it.data, ShareInProgressBean::class.java)?.let { list ->
                                if (list.isNotEmpty()) {
                                    binding.llWaitAgree.visibility = View.VISIBLE
                                    shareInProgressAdapter.notifyData(list)
                                } else {
                                    binding.llWaitAgree.visibility = View.GONE
                                }
                            }
                        }
                        NetState.Status.FILTER -> {
                            JsonUtil.fromJsonMXList(it.data, ShareInProgressBean::class.java)
                        }
                        // A failed load hides the section, so stale pending invites are not shown.
                        NetState.Status.ERROR -> {
                            binding.llWaitAgree.visibility = View.GONE
                            if (!onException(it.state.code)) {
                                showToast(it.state.message.toString())
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    override fun finish() {
        // Every route through finish, including the toolbar's left action, reports RESULT_OK, so
        // the caller cannot tell from the result code whether an invite was made.
        setResult(RESULT_OK)
        super.finish()
    }
}
