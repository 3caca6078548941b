/*
 * Shows one home's settings (name, room count, device count, location and members) and lets the
 * user rename it, delete or leave it, invite members or hand ownership over. The HomeBean passed
 * in the intent fills the rows and gives the account's role in the home. That role then decides
 * which rows respond, what the toolbar's right action says and whether hand-over is offered. Each
 * server action is a HomeViewModel flow collected in lifecycleScope: LOADING drives the spinner
 * and SUCCESS updates the screen. A rename, a location pick or a delete sets isRefreshHome, which
 * finish turns into RESULT_OK.
 */
package com.belderix.mxapp.page.home.ui

import android.app.Activity
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.device.bean.MemberBean
import com.belderix.lib.api.home.bean.HomeBean
import com.belderix.lib.api.home.bean.LocationBean
import com.belderix.lib.api.home.vm.HomeViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.MXBusinessApplication
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.base.widget.SettingItemViewType
import com.belderix.mxapp.page.home.R
import com.belderix.mxapp.page.home.adapter.HomeSettingMemberAdapter
import com.belderix.mxapp.page.home.databinding.ActivityHomeEditBinding
import com.belderix.mxapp.page.home.ui.dialog.HandOverListDialog
import com.belderix.mxapp.base.utils.HomeManager
import kotlinx.coroutines.launch

class HomeEditActivity : MXBusinessActivity<ActivityHomeEditBinding>() {

    /**
     * Id of the edited home. It is 0 until initData copies it from the intent's HomeBean, and
     * every request and route below sends it.
     */
    private var _homeId = 0
    /**
     * Stays null until a rename succeeds, a location is picked or a delete succeeds. finish only
     * checks for non-null, so any one of these makes the caller receive RESULT_OK.
     */
    private var isRefreshHome: Boolean? = null

    /**
     * Both launchers are property initializers because the Activity Result API requires
     * registration before the activity reaches STARTED. This one returns from room management,
     * which reports the new count under roomCount.
     */
    private val launch = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            val roomCount = it?.data?.getIntExtra("roomCount", 0)
            binding.roomManager.content = roomCount.toString()
        }

    }

    /**
     * Returns from a member's detail page. An OK result reloads the member list so it shows
     * whatever that page changed.
     */
    private val memberLaunch = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            fetchMemberList()
        }
    }

    override fun getLayoutBinding(): ActivityHomeEditBinding {
        return ActivityHomeEditBinding.inflate(layoutInflater)
    }

    /**
     * Activity-scoped HomeViewModel. Each request method used below returns a flow that the caller
     * collects itself.
     */
    private val viewMode: HomeViewModel by viewModels()


    /**
     * The order matters. initData sets cutAccountHomeRole and _homeId before initView first
     * touches the lazy adapter, which takes the role when it is built. It also runs before
     * initEvent picks the toolbar label and before fetchMemberList sends the home id.
     */
    override fun onInit() {
        initData()
        initView()
        checkViewState()
        initEvent()

        fetchMemberList()
    }

    private fun initView() {
        binding.memberList.layoutManager = LinearLayoutManager(this)
        binding.memberList.adapter = adapter
        // Role 2 gets the three rows as non-clickable and every other role gets them clickable.
        // The name and location click handlers still let only role 0 through.
        if (cutAccountHomeRole == 2) {
            binding.familyName.setType(SettingItemViewType.TYPE_UN_CLICKABLE)
            binding.roomManager.setType(SettingItemViewType.TYPE_UN_CLICKABLE)
            binding.familyLocation.setType(SettingItemViewType.TYPE_UN_CLICKABLE)
        } else {
            binding.familyName.setType(SettingItemViewType.TYPE_CLICKABLE)
            binding.roomManager.setType(SettingItemViewType.TYPE_CLICKABLE)
            binding.familyLocation.setType(SettingItemViewType.TYPE_CLICKABLE)
        }
    }

    /**
     * Hides the member section when HomeManager reports sharing as unsupported, and hides the
     * location row when location is unsupported. The member list is still fetched in both cases.
     */
    private fun checkViewState() {
        if (HomeManager.isSupportHomeShare()) {
            binding.tvMember.visibility = View.VISIBLE
            binding.memberList.visibility = View.VISIBLE
        } else {
            binding.tvMember.visibility = View.GONE
            binding.memberList.visibility = View.GONE
        }
        if (HomeManager.isSupportHomeLocation()) {
            binding.familyLocation.visibility = View.VISIBLE
        } else {
            binding.familyLocation.visibility = View.GONE
        }
    }

    private fun initData() {
        // The caller must put a HomeBean under home.bean. Without it the !! throws and the screen
        // fails to open.
        val homeBean: HomeBean = intent.getParcelableExtra("home.bean")!!
        _homeId = homeBean.homeId

        val roomCount = homeBean.getRoomCount()
        val deviceCount = homeBean.getDeviceCount()
        // Role in this home, with 0 as owner. The handlers below allow editing only for 0 and
        // block role 2 from room management and inviting.
        cutAccountHomeRole = homeBean.role

        homeBean.let {
            binding.familyName.content = it.name ?: ""
        }

        binding.roomManager.content = roomCount.toString()
        binding.deviceCount.content = deviceCount.toString()
        homeBean.apply {
            val country = getCountryName()
            val province = getProvinceName()
            val city = getCityName()
            // Country, province and city are joined with single spaces, the same format the
            // location observer below uses; a home without a place shows nothing.
            binding.familyLocation.content = listOfNotNull(country, province, city).joinToString(" ")
        }

        // Only the owner sees the hand-over row.
        binding.handOver.visibility = if (cutAccountHomeRole==0) View.VISIBLE else View.GONE

    }

    private fun initEvent() {
        // The toolbar's right action is the same deleteFamily call for every role. Only the label
        // and the dialog text differ: delete for the owner, exit for everyone else.
        var string = if (cutAccountHomeRole == 0) {
            getString(R.string.mx_delete)

        } else {
            getString(R.string.mx_exit)
        }
        binding.apply {
            toolbar.rightText(string)
            toolbar.left {
                    finish()
                }
                .right {
                    deleteFamily(_homeId)

                }
            familyName.setOnClickListener {
                // Renaming is owner-only. Other roles get the owner-rights dialog instead of the
                // editor.
                if (cutAccountHomeRole != 0) {
                    RoleManager.showOwnerDialog(this@HomeEditActivity)
                    return@setOnClickListener
                }
                // The editor starts filled with the name currently shown. The text typed into it
                // is passed to familyNameConfirmAction.
                MXDialog.Builder(this@HomeEditActivity)
                    .title(getString(R.string.mx_family_name))
                    .edittextHint(getString(R.string.mx_input_name))
                    .edittextText(familyName.content)
                    .edittextBg(
                        generateStoke(
                            2,
                            ContextCompat.getColor(
                                applicationContext,
                                AppConfigManager.appColorRes
                            ),
                            8
                        )
                    )
                    .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .rightButton(
                        getString(R.string.mx_confirm),
                        familyNameConfirmAction
                    )
                    .create()
                    .show()

            }
            roomManager.setOnClickListener {
                // Role 2 is ignored here without any message. Other roles open room management
                // through launch, so the count it returns updates this row.
                if (cutAccountHomeRole == 2) {
                    return@setOnClickListener
                }
                MxRouter.build("/page/room/RoomManageActivity")
                    .withInt("home.id", _homeId)
                    .navigation(
                        this@HomeEditActivity, launch
                    )
            }
            // Owner-only, like renaming. The location page opens without a result launcher, and
            // the chosen place comes back through the location.selected bus observed below.
            familyLocation.setOnClickListener {
                if (cutAccountHomeRole != 0) {
                    RoleManager.showOwnerDialog(this@HomeEditActivity)
                    return@setOnClickListener
                }
                MxRouter.build("/page/home/LocationActivity").withInt("home.id", _homeId)
                    .navigation(this@HomeEditActivity)
            }
            handOver.setOnClickListener {
                if(HomeManager.isSupportHomeShare()){
                    // With sharing on, the list must hold more than one item: with exactly 1 the
                    // no-member toast shows, and with 2 or more the picker opens and reports the
                    // choice to sendVerificationCallback.
                    if (adapter.items.size > 1) {
                        HandOverListDialog(
                            this@HomeEditActivity,
                            adapter.items,
                            sendVerificationCallback
                        )
                            .create()
                            .show()
                    }else{
                        showToast(getString(R.string.mx_role_no_member))
                    }

                }else{
                    showAccountHandOverDialog()
                }
            }
        }
        // Observed with this activity as lifecycle owner, so updates stop when it is destroyed.
        // The label is rebuilt from the three names separated by spaces. For example, a bean with
        // names A, B and C shows "A B C".
        LiveDataBus.with<LocationBean>("location.selected").observe(this) {
            binding.familyLocation.content =
                "${it.country_name} ${it.province_name} ${it.city_name}"
            isRefreshHome = true
        }

    }


    /**
     * Role 2 may not invite and gets the user-rights dialog instead. Other roles open the invite
     * page with the home's id, its name as currently shown and their own role.
     */
    internal fun itemInvite() {
        if (cutAccountHomeRole == 2) {
            RoleManager.showUserDialog(this@HomeEditActivity)
            return
        }

        MxRouter.build("/page/share/InviteMemberActivity")
            .withInt("home.id", _homeId)
            .withString("home.name", binding.familyName.content)
            .withInt("memberInCurrentHomeRole", cutAccountHomeRole)
            // Only the owner and admins invite, and both reach every room, as their own row shows.
            .withIntegerArrayList("room.ids", ArrayList(adapter.items.firstOrNull { it.role == cutAccountHomeRole }?.room_ids.orEmpty()))
            .navigation(this@HomeEditActivity)
    }

    /** 当前账号在该家庭中的角色，0 为所有者 **/
    internal var cutAccountHomeRole = -1
    /**
     * Built on first access, which happens in initView. It must not be touched before initData
     * sets cutAccountHomeRole, because the adapter keeps the role value passed at that moment.
     */
    private val adapter by lazy {
        HomeSettingMemberAdapter(this, cutAccountHomeRole).apply {
            setItemClickListener { memberBean: MemberBean?, position: Int ->
                if (memberBean == null) {
                    itemInvite()
                } else {
                    // The member page reads the home, the member and the viewer's role from these.
                    MxRouter.build("/page/share/MemberDetailActivity")
                        .withInt("home.id", _homeId)
                        .withInt("member.id", memberBean.member_id)
                        .withString("member.name", memberBean.name)
                        .withString("member.account", memberBean.account)
                        .withString("member.avatar", memberBean.avatar)
                        .withInt("member.role", memberBean.role)
                        .withInt("current.user.role", cutAccountHomeRole)
                        .withIntegerArrayList("room.ids", ArrayList(memberBean.room_ids.orEmpty()))
                        .navigation(this@HomeEditActivity, memberLaunch)
                }
            }
        }
    }

    /**
     * Called from onInit and again whenever the member page returns OK. Each call gets a fresh
     * flow and starts its own collector. With CREATED, collection keeps running while the screen
     * is stopped and ends only when it is destroyed.
     */
    private fun fetchMemberList() {
        val flow = viewMode.memberList(_homeId)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            val msg = it.state.message
                            val code = it.state.code
                            val data = it.data
                            JsonUtil.fromJsonMXList(data, MemberBean::class.java)
                        }
                        // Only SUCCESS replaces the adapter's items. A null parse result leaves
                        // the current list as it is, and ERROR only clears the spinner, with no
                        // message.
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val list = JsonUtil.fromJsonMXList(it.data, MemberBean::class.java)
                            list?.let { members ->
                                adapter.setData(members)
                            }
                        }
                        else -> {}
                    }
                }
            }
        }


        viewMode.launchMain { }

    }

    /**
     * Used both for deleting (owner) and for leaving (everyone else). The request goes to the same
     * endpoint in both cases and starts only after confirm. Cancel sends nothing.
     */
    private fun deleteFamily(homeId: Int) {
        val title: String
        val content: String
        if (cutAccountHomeRole == 0) {
            title = getString(R.string.mx_del_home_title)
            content = getString(R.string.mx_family_del_des)
        } else {
            title = getString(R.string.mx_tips)
            content = getString(R.string.mx_family_exit_des)
        }
        MXDialog.Builder(this@HomeEditActivity)
            .title(title)
            .content(content)
            .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .rightButton(getString(R.string.mx_confirm)) { dialog, _ ->
                dialog.cancel()

                val flow = viewMode.deleteFamily(homeId)
                lifecycleScope.launch {
                    repeatOnLifecycle(Lifecycle.State.CREATED) {
                        flow.collect {
                            when (it.state.status) {
                                NetState.Status.LOADING -> {
                                    loading(true)
                                }
                                NetState.Status.ERROR -> {
                                    loading(false)
                                    val msg = it.state.message
                                    val code = it.state.code
                                    val data = it.data
                                    // When onException returns true for the code, this emission is
                                    // finished and no toast is shown. Otherwise the server message
                                    // is toasted. The other requests below follow the same rule.
                                    if (onException(code)) {
                                        return@collect
                                    }
                                    showToast(msg.toString())
                                }
                                NetState.Status.FILTER -> {
                                    loading(false)
                                    val msg = it.state.message
                                    val code = it.state.code
                                    val data = it.data
                                    if (!data.isNullOrEmpty()) {
                                        JsonUtil.fromJson(data, Any::class.java)
                                    }
                                }
                                NetState.Status.SUCCESS -> {
                                    loading(false)
                                    val data = it.data
                                    if (!data.isNullOrEmpty()) {
                                        JsonUtil.fromJson(data, Any::class.java)
                                    }
                                    // isRefreshHome must be set before finish so the overridden
                                    // finish reports RESULT_OK.
                                    isRefreshHome = true
                                    LiveDataBus.with("home.refresh").postValue(1) // the shell reloads the account's homes
                                    finish()
                                }
                                else -> {}
                            }

                        }
                    }
                }
            }
            .create()
            .show()
    }

    /**
     * Runs on the rename dialog's confirm button. A null or empty entry toasts and returns before
     * dismiss, so the dialog stays open for another try. The request sends home_id and name as
     * strings. The label and isRefreshHome change only on SUCCESS, so a failed rename leaves the
     * old name on screen.
     */
    private val familyNameConfirmAction = fun(
        dialog: MXDialog,
        string: String?
    ) {
        val familyName = string
        if (familyName.isNullOrEmpty()) {
            showToast(getString(R.string.mx_family_name_not_null))
            return
        }
        dialog.dismiss()
        val param = mutableMapOf<String, String>().apply {
            this["home_id"] = _homeId.toString()
            this["name"] = familyName
        }
        val flow = viewMode.updateFamilyName(param)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            val code = it.state.code
                            val msg = it.state.message
                            val data = it.data
                            if (onException(code)) {
                                return@collect
                            }
                            showToast(msg.toString())
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            val msg = it.state.message
                            val code = it.state.code
                            val data = it.data
                            if (!data.isNullOrEmpty()) {
                                JsonUtil.fromJson(data, Any::class.java)
                            }
                        }
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val data = it.data
                            if (!data.isNullOrEmpty()) {
                                JsonUtil.fromJson(data, Any::class.java)
                            }
                            // The label takes the name that was sent, not a value from the
                            // response.
                            binding.familyName.content = familyName
                            isRefreshHome = true
                            showToast(getString(R.string.mx_update_success))
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * HandOverListDialog calls this with the picked member. It asks the server for a hand-over
     * code for that member. On success it opens the verification page with the member's id and
     * name and this home's id. Nothing on this screen changes.
     */
    private val sendVerificationCallback = fun(memberBean: MemberBean) {
        val flow = viewMode.handOverCode(_homeId, memberBean.member_id)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            val data = it.data
                            val msg = it.state.message
                            val code = it.state.code
                            if (onException(code)) {
                                return@collect
                            }
                            showToast(msg.toString())
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            val msg = it.state.message
                            val code = it.state.code
                            val data = it.data
                            if (!data.isNullOrEmpty()) {
                                JsonUtil.fromJson(data, Any::class.java)
                            }
                        }
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val data = it.data
                            if (!data.isNullOrEmpty()) {
                                JsonUtil.fromJson(data, Any::class.java)
                            }
                            MxRouter.build("/page/home/HandOverVerificationActivity")
                                .withInt(
                                    "member.id",
                                    memberBean.member_id
                                ).withInt("home.id",_homeId)
                                .withString(
                                    "member.name",
                                    memberBean.name
                                ).navigation(this@HomeEditActivity)
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Used when home sharing is off. The hand-over goes by a typed account instead of a picked
     * member, and it targets the home edited here (_homeId).
     */
    private fun showAccountHandOverDialog() {
        MXDialog.Builder(this)
            .title(getString(R.string.mx_role_hand_over))
            .edittextHint(getString(R.string.mx_account_hint))
            .edittextBg(
                generateStoke(
                    2,
                    ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes),
                    8
                )
            )
            .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .rightButton(
                getString(R.string.mx_confirm),
                fun(
                    dialog: MXDialog,
                    string: String?
                ) {
                    // An empty account toasts and keeps the dialog open, as renaming does.
                    if (string.isNullOrEmpty()) {
                        showToast(getString(R.string.mx_no_input))
                        return
                    }
                    dialog.dismiss()

                    val flow = viewMode.handOverByAccount(_homeId, string)
                    lifecycleScope.launch {
                        repeatOnLifecycle(Lifecycle.State.CREATED) {
                            flow.collect {
                                when (it.state.status) {
                                    NetState.Status.LOADING -> {
                                        loading(true)
                                    }
                                    NetState.Status.ERROR -> {
                                        loading(false)
                                        val data = it.data
                                        val msg = it.state.message
                                        val code = it.state.code
                                        if (onException(code)) {
                                            return@collect
                                        }
                                        showToast(msg.toString())
                                    }
                                    NetState.Status.FILTER -> {
                                        loading(false)
                                        val msg = it.state.message
                                        val code = it.state.code
                                        val data = it.data
                                        if (!data.isNullOrEmpty()) {
                                            JsonUtil.fromJson(data, Any::class.java)
                                        }
                                    }
                                    NetState.Status.SUCCESS -> {

                                        loading(false)
                                        val data = it.data
                                        if (!data.isNullOrEmpty()) {
                                            JsonUtil.fromJson(data, Any::class.java)
                                        }
                                        showToast(getString(R.string.mx_role_hand_over_successful))
                                        // After a successful hand-over the stored home data is
                                        // cleared and every activity except the main one is
                                        // finished, which closes this screen too.
                                        AppConfigManager.clearUseHomeData()
                                        MXBusinessApplication.mxBusinessApp.finishAllActivityExcept(
                                            MXBusinessApplication.mxBusinessApp.appMainActivity
                                        )
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                }
            )
            .create()
            .show()
    }

    /**
     * A non-null isRefreshHome, set by a rename, a location pick or a delete, yields RESULT_OK.
     * Otherwise no result is set here.
     */
    override fun finish() {
        if (isRefreshHome!=null){
            setResult(Activity.RESULT_OK)
        }
        super.finish()
    }
}
