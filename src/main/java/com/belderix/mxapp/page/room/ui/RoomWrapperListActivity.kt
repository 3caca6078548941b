/*
 * Lists the colour strings from RoomWrapperMng.roomWrappers, drawing each row with a gradient of
 * its colour; a tap posts that string to the bus and closes the screen.
 */
package com.belderix.mxapp.page.room.ui

import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.RoomWrapperMng
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.room.R
import com.belderix.mxapp.page.room.adapter.RoomTextAdapter
import com.belderix.mxapp.page.room.databinding.ActivityRoomListBinding

/**
 * /page/room/RoomWrapperListActivity (extra room_name): the room background colours; the chosen
 * one goes back to RoomEditActivity on the bus key event.room.wrapper.
 */
class RoomWrapperListActivity : MXBusinessActivity<ActivityRoomListBinding>() {
    override fun getLayoutBinding() = ActivityRoomListBinding.inflate(layoutInflater)

    override fun onInit() {
        binding.toolbar.title(intent.getStringExtra("room_name") ?: getString(R.string.mx_room_wrapper)).left { finish() }
        binding.roomList.layoutManager = LinearLayoutManager(this)
        binding.roomList.adapter = RoomTextAdapter<String>({ view, color ->
            view.text = "#$color"
            // Each entry must be six hex digits: "#FF$color" is the opaque and "#00$color" the
            // fully transparent form, so 1E90FF gives #FF1E90FF and #001E90FF; any other length
            // makes Color.parseColor throw.
            view.background = generateShape(intArrayOf(Color.parseColor("#FF$color"), Color.parseColor("#00$color")), 16)
        }) {
            LiveDataBus.with<String>("event.room.wrapper").postValue(it)
            finish()
        }.apply { items = RoomWrapperMng.roomWrappers }
    }
}
