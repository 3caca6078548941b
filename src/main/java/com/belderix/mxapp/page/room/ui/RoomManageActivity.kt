/*
 * Lists the rooms of one home, opens RoomEditActivity for a tapped room and creates rooms through
 * a naming dialog. onInit reads the home ID and calls queryRooms, which collects the room list
 * flow and replaces the adapter's items on success. Creating a room and an edit result flagged as
 * a change both call queryRooms again, so the list is refetched rather than patched. Every
 * response goes through answer, which drives the loading indicator and error toasts, and finish
 * reports the adapter's count back.
 */
package com.belderix.mxapp.page.room.ui

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.room.bean.RoomListBean
import com.belderix.lib.api.room.viewmodel.RoomViewModel
import com.belderix.lib_http.response.NetState
import kotlinx.coroutines.launch
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.room.R
import com.belderix.mxapp.page.room.adapter.RoomTextAdapter
import com.belderix.mxapp.page.room.databinding.ActivityRoomListBinding

/**
 * /page/room/RoomManageActivity (extra home.id): the home's rooms; a tap edits the room in
 * RoomEditActivity, "add room" creates one. Answers roomCount to the home settings page.
 */
class RoomManageActivity : MXBusinessActivity<ActivityRoomListBinding>() {
    private val vm by viewModels<RoomViewModel>()
    private var homeId = 0
    private val adapter = RoomTextAdapter<RoomListBean.Room>({ view, room -> view.text = room.name }, ::editRoom)
    /**
     * Registered as a property initializer, because the activity result API needs registration
     * before the activity starts; a cancelled edit or a result without a true edit flag leaves the
     * list as it is.
     */
    private val editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.data?.getBooleanExtra("edit", false) == true) queryRooms()
    }

    override fun getLayoutBinding() = ActivityRoomListBinding.inflate(layoutInflater)

    override fun onInit() {
        homeId = intent.getIntExtra("home.id", 0)
        binding.toolbar.title(getString(R.string.mx_room_manage)).rightText(getString(R.string.mx_add_room))
            .left { finish() }.right { addRoom() }
        binding.roomList.layoutManager = LinearLayoutManager(this)
        binding.roomList.adapter = adapter
        queryRooms()
    }

    private fun queryRooms() {
        lifecycleScope.launch {
            // A single request for the first page; no further pages are fetched. A null parse
            // result or a null list becomes an empty list through orEmpty.
            vm.roomListV4(mapOf("home_id" to homeId, "page_no" to 1, "page_size" to 199)).collect {
                answer(it) { data -> adapter.items = JsonUtil.fromJson(data, RoomListBean::class.java)?.list.orEmpty() }
            }
        }
    }

    private fun addRoom() {
        MXDialog.Builder(this).title(getString(R.string.mx_add_room)).edittextHint(getString(R.string.mx_input_room_name))
            .leftButton(getString(R.string.mx_cancel)) { d, _ -> d.cancel() }
            .rightButton(getString(R.string.mx_save)) { d, text ->
                if (text.isBlank()) return@rightButton showToast(getString(R.string.mx_input_room_name))
                // The dialog closes only for a non-blank name; a blank one keeps it open with a
                // prompt toast. The name is trimmed, so "  Kitchen " is sent as "Kitchen".
                d.cancel()
                lifecycleScope.launch {
                    vm.createRoom(homeId, text.trim()).collect {
                        answer(it) {
                            LiveDataBus.with<Int>("room.created").postValue(1)
                            queryRooms()
                        }
                    }
                }
            }.create().show()
    }

    private fun editRoom(room: RoomListBean.Room) {
        // A blank bg_color is turned into null, so RoomEditActivity gets no colour for both a
        // missing and an empty value; is_default becomes true only when it equals 1.
        editLauncher.launch(Intent(this, RoomEditActivity::class.java)
            .putExtra("room_id", room.room_id).putExtra("home.id", homeId).putExtra("room.group", room.room_address)
            .putExtra("room_name", room.name).putExtra("is_default_room", room.is_default == 1)
            .putExtra("room.wrapper", room.bg_color?.takeIf { it.isNotBlank() }))
    }

    private fun answer(resp: NetStateResponse<String>, success: (String?) -> Unit) {
        loading(resp.state.status == NetState.Status.LOADING)
        when (resp.state.status) {
            NetState.Status.SUCCESS -> success(resp.data)
            NetState.Status.ERROR -> if (!onException(resp.state.code)) showToast(resp.state.message)
            else -> {}
        }
    }

    override fun finish() {
        // Set before super.finish so the caller receives it, including when the toolbar's left
        // button closes the screen.
        setResult(RESULT_OK, Intent().putExtra("roomCount", adapter.itemCount))
        super.finish()
    }
}
