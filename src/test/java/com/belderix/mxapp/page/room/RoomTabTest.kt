/*
 * Checks that the rooms tab lists the home's rooms as tabs and that each room page shows its own
 * scenes and devices. The home comes from homeWithKitchen plus a Cooking scene in the Kitchen, and
 * MainActivity is built under Robolectric. The room pages are found by walking the tab's view tree
 * for RecyclerViews whose adapter is a RoomDataAdapter. Both checks poll with waitUntil until the
 * cloud replies have been applied on the main looper.
 */
package com.belderix.mxapp.page.room

import androidx.recyclerview.widget.RecyclerView
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.page.room.adapter.RoomDataAdapter
import com.belderix.mxapp.ui.MainActivity
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomTabTest {
    private val server = TestCloud.start()
    private val account = "13800000001"

    @After
    fun stop() = server.close()

    @Test
    fun roomsTabListsTheHomesRoomsAndEachRoomsScenesAndDevices() {
        val kitchen = homeWithKitchen(server, account)
        server.addScene(account, mapOf("name" to "Cooking", "scene_type" to "one_click", "room_id" to kitchen, "icon_color" to "FFA000"))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.tabRoom.performClick()
        val root = main.binding.container
        val tabs = root.all(TabLayout::class.java).single()
        waitUntil("the room tabs") { tabs.tabCount == 2 }
        // Tab order is the default room first, then Kitchen.
        assertEquals(listOf("Default room", "Kitchen"), (0 until 2).map { tabs.getTabAt(it)!!.text.toString() })
        // Each room page (RoomInfoFragment) holds its scenes and devices as the rows of its adapter.
        fun rows() = root.all(RecyclerView::class.java).mapNotNull { it.adapter as? RoomDataAdapter }.map { a ->
            a.data.map { row -> (row as? DeviceBean)?.nickName ?: (row as? SceneBean)?.name ?: "" }.filter { it.isNotEmpty() }
        }
        // Compared as a set, so the order in which pages sit in the view tree does not matter;
        // blank names drop rows that are neither device nor scene.
        waitUntil("each room's scenes and devices") { rows().toSet() == setOf(listOf("Lamp"), listOf("Cooking", "Fan")) }
    }
}
