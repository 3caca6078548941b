/*
 * Checks the room manager and room editor end to end under Robolectric against a TestCloud server.
 * A logged-in home starts with only its default room, holding a Lamp. The test adds a Kitchen
 * room, then opens it and gives it a new name, a wrapper from RoomWrapperListActivity and the Lamp
 * from the outside-device list, and saves. Screens are reached with follow and async loads are
 * awaited with waitUntil. The result is judged from the cloud: rooms() fetches and parses the room
 * list after the save, so it shows what was actually stored rather than screen state.
 */
package com.belderix.mxapp.page.room

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderix.lib.api.room.api.RoomRepository
import com.belderix.lib.api.room.bean.RoomListBean
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.room.ui.RoomEditActivity
import com.belderix.mxapp.page.room.ui.RoomManageActivity
import com.belderix.mxapp.page.room.ui.RoomWrapperListActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RoomEditTest {
    private val server = TestCloud.start()
    private val account = "13800000001"

    @After
    fun stop() = server.close()

    /**
     * Fetches the home's rooms from roomListV4 and parses them as RoomListBean; the !! fails the
     * test if the body does not parse.
     */
    private fun rooms() = runBlocking {
        val repo = RoomRepository()
        JsonUtil.fromJson(repo.stateApiCall { repo.apiService.roomListV4(mapOf("home_id" to server.homeId(account))) }.data, RoomListBean::class.java)!!.list
    }

    @Test
    fun roomIsCreatedThenRenamedRecolouredAndGivenADevice() {
        TestCloud.login(server, account)
        // Bound with no room, the Lamp lands in the default room, which is why the default room is
        // expected to end with zero devices.
        server.bindDevice(account, "pk-lamp", "Lamp")
        MxRouter.build("/page/room/RoomManageActivity").withInt("home.id", server.homeId(account)).navigation(RuntimeEnvironment.getApplication())
        val manage = follow<RoomManageActivity>(null)
        val list = manage.binding.roomList
        // One row, the default room, before anything is added.
        waitUntil("the rooms") { list.adapter!!.itemCount == 1 }

        manage.binding.toolbar.all(TextView::class.java).first { it.text == "Add room" }.performClick()
        answerDialog("Save", "Kitchen")
        waitUntil("the new room") { list.adapter!!.itemCount == 2 }
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        // Position 1 is the new Kitchen row, after the default room; the list is laid out first so
        // its view holder exists.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val edit = follow<RoomEditActivity>(manage)
        val outside = edit.binding.deviceOutsideList
        // The outside list shows devices not yet in this room, here just the Lamp.
        waitUntil("the home's devices") { outside.adapter!!.itemCount == 1 }
        edit.binding.roomName.performClick()
        answerDialog("Save", "Kitchen 2")
        edit.binding.roomWrapper.performClick()
        val wrappers = follow<RoomWrapperListActivity>(edit).findViewById<RecyclerView>(R.id.room_list)
        wrappers.measure(0, 0); wrappers.layout(0, 0, 1000, 2000)
        // The first wrapper is picked; the AEF0FE colour asserted below is expected from this
        // choice.
        wrappers.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        outside.measure(0, 0); outside.layout(0, 0, 1000, 1000)
        // The row's iv_edit button, once confirmed, moves the Lamp into the room being edited.
        outside.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_edit).performClick()
        answerDialog("Confirm")
        // Checked before saving, so this is the editor's local list.
        assertEquals(1, edit.binding.roomDeviceList.adapter!!.itemCount)
        // The toolbar's last TextView is taken as the save action, and the editor finishing marks
        // the save as done.
        edit.binding.toolbar.all(TextView::class.java).last().performClick()
        waitUntil("the save") { edit.isFinishing }

        // single fails unless exactly one stored room has the new name.
        val kitchen = rooms().single { it.name == "Kitchen 2" }
        assertEquals("AEF0FE", kitchen.bg_color)
        assertEquals(1, kitchen.device_count)
        assertTrue(rooms().single { it.is_default == 1 }.device_count == 0)
    }
}
