/*
 * Shows the rooms of the current home as swipeable pages, one RoomInfoFragment per room, with a
 * tab strip of room names above them. queryData fetches the room list, rebuilds the page list, and
 * resets the ViewPager2 adapter. TabLayoutMediator keeps the tab titles in step with roomList. Bus
 * events either trigger a new query or are forwarded to every attached page. The selected tab's
 * index lives in position, which pull-to-refresh, the edit popup and reload restoration all read.
 * Selecting a tab also bolds its title and repaints the header gradient from the room's colour.
 */
package com.belderix.mxapp.page.room.ui

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.app.Dialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.belderix.lib.api.room.bean.RoomListBean
import com.belderix.lib.api.room.viewmodel.RoomViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessFragment
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.HomeManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.base.utils.RoomWrapperMng
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.utils.launchAndCollectIn
import com.belderix.mxapp.page.room.R
import com.belderix.mxapp.page.room.databinding.FragmentRoomBinding
import org.json.JSONException
import org.json.JSONObject

class RoomFragment : MXBusinessFragment<FragmentRoomBinding>() {
    private val vm by viewModels<RoomViewModel>()
    /**
     * Last successfully parsed room list. It stays null until the first SUCCESS, and the tab
     * titles read from it.
     */
    private var roomList: RoomListBean? = null
    /**
     * Index of the selected tab. It is restored after each reload and used to choose the page for
     * refresh and device editing.
     */
    private var position: Int = 0

    /**
     * Created on first use and then reused, so repeated taps do not stack dialogs.
     */
    private var commonRoleDialog: Dialog? = null

    /**
     * Owned page instances, one per room in list order. The adapter hands these exact objects out,
     * and mesh and cloud messages are sent to them.
     */
    private val fragments = ArrayList<RoomInfoFragment>()

    private val adapter by lazy {
        object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragments.size

            override fun createFragment(position: Int): Fragment = fragments[position]
        }
    }

    override fun getLayoutBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentRoomBinding {
        return FragmentRoomBinding.inflate(inflater)
    }

    /**
     * initData must run first, because TabLayoutMediator.attach throws if the ViewPager2 has no
     * adapter yet. The list query comes last, after observers and listeners are in place.
     */
    override fun onInit(view: View, savedInstanceState: Bundle?) {
        initData()
        inject()
        initEvent()
        queryData()
    }

    private fun queryData(){
        // Only a positive home id is queried. Otherwise "home.refresh" is posted with 1, and the
        // spinner is stopped so it does not spin forever.
        if (HomeManager.CURRENT_HOME_ID>0) {
            val params = mapOf<String, Any>(
                "home_id" to HomeManager.CURRENT_HOME_ID,
                "page_no" to 1,
                "page_size" to 199,
            )
            // Collection follows this fragment's lifecycle from CREATED, so results keep arriving
            // while the fragment is at least created.
            vm.roomListV4(params).launchAndCollectIn(this, Lifecycle.State.CREATED) {
                when (it.state.status) {
                    NetState.Status.SUCCESS -> {
                        // An empty or missing body gives a null bean. In that case only the
                        // spinner stops, and the current pages and roomList stay unchanged.
                        val bean = if (it.data.isNullOrEmpty()) {
                            null
                        } else {
                            JsonUtil.fromJson(it.data!!, RoomListBean::class.java)
                        }
                        binding.refresh.isRefreshing = false
                        if (bean != null && bean.list != null) {
                            // roomList is set before notifyDataSetChanged, so the mediator
                            // rebuilds the tabs with names from the new list.
                            roomList = bean
                            fragments.clear()
                            bean.list.forEach { roomBean ->
                                val fragment = RoomInfoFragment()
                                fragment.setRoomId(roomBean.room_id, roomBean.room_address)
                                fragments.add(fragment)
                            }
                            adapter.notifyDataSetChanged()
                            binding.viewPager2.adapter = adapter
                            // Reopens the room that was selected before the reload, not the first
                            // one.
                            binding.viewPager2.currentItem = position
                        }
                    }
                    NetState.Status.FILTER -> {
                        val bean = if (it.data.isNullOrEmpty()) {
                            null
                        } else {
                            JsonUtil.fromJson(it.data!!, RoomListBean::class.java)
                        }
                        it.state.code
                        it.state.message
                        binding.refresh.isRefreshing = false
                    }
                    NetState.Status.ERROR -> {
                        val code = it.state.code
                        val msg = it.state.message
                        val data = it.data
                        binding.refresh.isRefreshing = false
                        ToastUtil.showToast(
                            requireContext(),
                            "$msg"
                        )
                    }
                    else -> {
                    }
                }
            }
        } else {
            // With no home selected, a bus event is posted instead of a request being made.
            LiveDataBus.with<Int>("home.refresh").postValue(1)
            binding.refresh.isRefreshing = false
        }
    }

    private fun inject() {
        /**
         * 蓝牙权限
         */
        LiveDataBus.with<Int>("ble_permissions_state")
            .observerSticky(this){
                // The posted Int is applied directly as a View visibility, so senders must post
                // View visibility constants.
                binding.bleState.visibility = it
            }
        LiveDataBus.with<Map<String, Any>>("device.mesh.data")
            .observe(this) {
                meshMessageData(it)
            }

        LiveDataBus.with<String>("device.cloud.data")
            .observe(this) {
                // The payload is a JSON string, and the JSONObject constructor throws
                // JSONException if it is malformed.
                ilopMessageData(JSONObject(it))
            }

        LiveDataBus.with<Int>("refresh.wrapper")
            .observe(this) {
                queryData()
            }

        LiveDataBus.with<Int>("order.room")
            .observe(this) {
                queryData()
            }

        LiveDataBus.with<HomeDataRefresh>("home.data.refresh")
            .observe(this) {
                // Only the HOME, ROOM_LIST, DEVICE and SCENE refresh kinds reload the list. Every
                // other kind is ignored.
                if (it == HomeDataRefresh.HOME || it == HomeDataRefresh.ROOM_LIST || it == HomeDataRefresh.DEVICE || it == HomeDataRefresh.SCENE) {
                    queryData()
                }
            }

        LiveDataBus.with<Int>("room.created")
            .observe(this) {
                queryData()
            }
    }

    private fun initData() {

        // Up to four pages on each side of the current one stay attached, so they keep receiving
        // forwarded messages.
        binding.viewPager2.offscreenPageLimit = 4

        binding.viewPager2.adapter = adapter

        // autoRefresh is true, so the tabs are repopulated whenever the adapter reports a data
        // change. When roomList is still null, each title is empty.
        TabLayoutMediator(
            binding.tabLayoutRoom,
            binding.viewPager2,
            true
        ) { tab, position ->
            tab.text = if (roomList != null) roomList!!.list[position].name else ""
        }.attach()
    }

    /**
     * color must be six hex digits with no '#'. For "FF8800", the gradient runs from "#60FF8800"
     * at the top to the fully transparent "#00FF8800".
     */
    private fun generateBg(color: String) {

        val startColor = Color.parseColor("#60$color")
        val endColor = Color.parseColor("#00$color")
        binding.wrapper.background = generateShape(
            intArrayOf(startColor, endColor),
            orientation = GradientDrawable.Orientation.TOP_BOTTOM
        )
    }

    private fun initEvent() {
        binding.tabLayoutRoom.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to index 0. Every later read of position depends on this
                // value.
                position = tab?.position ?: 0
                tabTextBold(tab)
                roomList?.run {
                    val color = list[position].bg_color.let {
                        // A null or blank bg_color falls back to the default colour from
                        // RoomWrapperMng.
                        if (it.isNullOrBlank()) RoomWrapperMng.getDefaultRoomWrapper()
                        else it
                    }
                    generateBg(color)
                }
            }

            // Undoes tabTextBold by removing the first StyleSpan, which is the single whole-text
            // span that method adds.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    val text = SpannableString(it.text)
                    val spans = text.getSpans<StyleSpan>(0, text.length, StyleSpan::class.java)
                    if (spans.isNotEmpty()) {
                        text.removeSpan(spans[0])
                        it.text = text
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        // With no pages yet, the whole list is queried again. Otherwise only the current room's
        // page reloads, and its callback stops the spinner. This happens only while that page is
        // attached.
        binding.refresh.setOnRefreshListener {
            if (fragments.isEmpty()) {
                queryData()
                return@setOnRefreshListener
            } else {
                val item = fragments[position]
                if (item.isAdded) {
                    item.queryData {
                        binding.refresh.isRefreshing = false
                    }
                }
            }
        }

        binding.ivEdit.setOnClickListener {
            // When the role value is 2, the management popup is replaced by an explanatory dialog.
            if (RoleManager.CURRENT_HOME_ROLE == 2) {
                showRoleDialog()
                return@setOnClickListener
            } else {
                showPop()
            }
        }
    }

    /**
     * Each popup action navigates and then cancels the popup.
     */
    private fun showPop() {
        val pop = RoomManagerPop(requireActivity())
        pop.roomManageListener {
            MxRouter.build("/page/room/RoomManageActivity")
                .withInt("home.id", HomeManager.CURRENT_HOME_ID)
                .navigation(requireContext())
            pop.cancel()
        }.deviceManageListener {
            MxRouter.build("/page_device/DeviceEditActivity").apply {
                // The current room's id and name are added only once the room list has loaded.
                // Before that, the device editor opens with no room extras.
                roomList?.run {
                    val room = list[position]
                    withInt("room_id", room.room_id)
                    withString("room_name", room.name)
                }
            }.navigation(requireContext())
            pop.cancel()
        }.allDeviceManagerListener {
            MxRouter.build("/page_device/DeviceEditActivity")
                .navigation(requireContext())
            pop.cancel()
        }
        pop.show()
    }

    /**
     * Forwards mesh data only to pages attached to the fragment manager. Detached pages miss the
     * message.
     */
    private fun meshMessageData(dtMap: Map<String, Any>) {
        fragments.forEach { fragment ->
            if (fragment.isAdded) {
                fragment.meshMessageData(dtMap)
            }
        }
    }


    @Throws(JSONException::class)
    private fun ilopMessageData(ilopData: JSONObject) {
        fragments.forEach { fragment ->
            if (fragment.isAdded) {
                fragment.ilopMessageData(ilopData)
            }
        }
    }

    private fun showRoleDialog() {
        if (null == commonRoleDialog) {
            commonRoleDialog = MXDialog.Builder(requireContext())
                .title(getString(R.string.mx_tips))
                .content(getString(R.string.mx_role_user_fun_des))
                .leftButton(null)
                .rightButton(
                    getString(R.string.mx_confirm),
                    { dialog, _ -> dialog.dismiss() },
                    R.drawable.bg_solid_main_color_button
                )
                .create()
        }
        commonRoleDialog?.show()
    }

    /**
     * A single bold span covers the whole title. SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at
     * the start become bold, but not text appended at the end.
     */
    private fun tabTextBold(tab: TabLayout.Tab?) {
        tab?.let {
            val text = SpannableString(it.text)
            text.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                text.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            it.text = text
        }
    }
}
