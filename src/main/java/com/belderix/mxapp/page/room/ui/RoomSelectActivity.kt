/*
 * Shows the rooms of the home in AppConfigManager.useHomeId and returns the chosen room to the
 * caller. The adapter's label callback ticks the room whose ID equals selected, and its tap
 * callback updates selected, then either answers at once or redraws the list when a confirm button
 * text was supplied. answer looks the selected ID up among the loaded items, so it can only return
 * a room the list actually holds.
 */
package com.belderix.mxapp.page.room.ui

import android.content.Intent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.room.bean.RoomListBean
import com.belderix.lib.api.room.viewmodel.RoomViewModel
import com.belderix.lib_http.response.NetState
import kotlinx.coroutines.launch
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.room.R
import com.belderix.mxapp.page.room.adapter.RoomTextAdapter
import com.belderix.mxapp.page.room.databinding.ActivityRoomListBinding

/**
 * /page/room/roomSelectActivity (extras room_id = the current room, rightText): picks a room of the
 * home in use and answers room_id, room_name and room_address. With rightText the pick is marked
 * and confirmed by that toolbar button; without, a tap answers at once.
 */
class RoomSelectActivity : MXBusinessActivity<ActivityRoomListBinding>() {
    private val vm by viewModels<RoomViewModel>()
    /**
     * -1 stands for no choice and is also the default when the room_id extra is absent.
     */
    private var selected: Int = -1
    private lateinit var adapter: RoomTextAdapter<RoomListBean.Room>

    override fun getLayoutBinding() = ActivityRoomListBinding.inflate(layoutInflater)

    override fun onInit() {
        selected = intent.getIntExtra("room_id", -1)
        val confirm = intent.getStringExtra("rightText")
        adapter = RoomTextAdapter({ view, room -> view.text = if (room.room_id == selected) "✓ ${room.name}" else room.name }) {
            selected = it.room_id
            // notifyDataSetChanged redraws every row, so both the old and the new tick update.
            if (confirm == null) answer() else adapter.notifyDataSetChanged()
        }
        binding.toolbar.title(getString(R.string.mx_select_room)).rightText(confirm).left { finish() }.right { answer() }
        binding.roomList.layoutManager = LinearLayoutManager(this)
        binding.roomList.adapter = adapter
        lifecycleScope.launch {
            vm.roomListV4(mapOf("home_id" to AppConfigManager.useHomeId, "page_no" to 1, "page_size" to 199)).collect {
                if (it.state.status == NetState.Status.SUCCESS) adapter.items = JsonUtil.fromJson(it.data, RoomListBean::class.java)?.list.orEmpty()
                else if (it.state.status == NetState.Status.ERROR && !onException(it.state.code)) showToast(it.state.message)
            }
        }
    }

    private fun answer() {
        // If the selected ID matches no loaded room, for example when the toolbar button is
        // pressed before any pick, the screen closes without setting a result.
        val room = adapter.items.firstOrNull { it.room_id == selected } ?: return finish()
        setResult(RESULT_OK, Intent().putExtra("room_id", room.room_id).putExtra("room_name", room.name)
            .putExtra("room_address", room.room_address))
        finish()
    }
}
