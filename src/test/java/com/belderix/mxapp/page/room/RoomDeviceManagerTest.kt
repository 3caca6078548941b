/*
 * Drives the home-wide device manager and its search page under Robolectric against a TestCloud
 * server. The test seeds a home with homeWithKitchen and opens RoomDeviceManagerActivity from an
 * explicit intent. It reads the list through names, which flattens room-title rows and device rows
 * into one list of strings. It renames the Fan in edit mode, checks the new name both in the list
 * and in the cloud's room-device response, then leaves edit mode and searches by part of a name.
 * Each wait uses waitUntil because cloud replies land on other threads.
 */
package com.belderix.mxapp.page.room

import android.content.Intent
import android.widget.TextView
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.room.api.RoomRepository
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.page.room.adapter.RoomDeviceManagerAdapter
import com.belderix.mxapp.page.room.bean.RoomDeviceManagerTitleBean
import com.belderix.mxapp.page.room.ui.RoomDeviceManageSearchActivity
import com.belderix.mxapp.page.room.ui.RoomDeviceManagerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RoomDeviceManagerTest {
    private val server = TestCloud.start()
    private val account = "13800000001"

    @After
    fun stop() = server.close()

    /**
     * Title rows give their room name and every other row is cast to DeviceBean, so any other row
     * type throws. Because this is map and not mapNotNull, each index equals the adapter position.
     */
    private fun names(adapter: RoomDeviceManagerAdapter) =
        adapter.data.map { (it as? RoomDeviceManagerTitleBean)?.roomName ?: (it as DeviceBean).nickName }

    @Test
    fun homeDevicesByRoomRenameAndSearch() {
        val kitchen = homeWithKitchen(server, account)

        val intent = Intent(RuntimeEnvironment.getApplication(), RoomDeviceManagerActivity::class.java).putExtra("device_type", 0)
        val manager = Robolectric.buildActivity(RoomDeviceManagerActivity::class.java, intent).setup().get()
        val rows = manager.binding.rvDevice
        val adapter = rows.adapter as RoomDeviceManagerAdapter
        // Each room title is followed by that room's devices: default room then Lamp, Kitchen then
        // Fan.
        waitUntil("the devices by room") { names(adapter) == listOf("Default room", "Lamp", "Kitchen", "Fan") }

        manager.binding.btnEdit.performClick()
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        // Fan sits at index 3 of the flattened names, which is also its adapter position.
        rows.findViewHolderForAdapterPosition(names(adapter).indexOf("Fan"))!!.itemView.performClick()
        manager.binding.layoutRename.performClick()
        answerDialog("Confirm", "Cooker hood")
        waitUntil("the new name") { names(adapter).contains("Cooker hood") }
        val repo = RoomRepository()
        val cloud = runBlocking { repo.stateApiCall { repo.apiService.findRoomDevice(mapOf("home_id" to server.homeId(account), "room_id" to kitchen)) }.data!! }
        assertTrue(cloud, cloud.contains("Cooker hood"))

        // Done leaves edit mode before the search button is used; the button is found by its
        // label.
        manager.binding.toolbar.all(TextView::class.java).first { it.text == "Done" }.performClick()
        manager.binding.btnSearch.performClick()
        val search = follow<RoomDeviceManageSearchActivity>(manager)
        val found = search.binding.deviceList.adapter as RoomDeviceManagerAdapter
        // The text is typed again on every poll, and only "Lamp" may match "lam", not "Fan" or
        // "Cooker hood".
        waitUntil("the lamp found by name") {
            search.binding.etSearch.setText("lam")
            names(found) == listOf("Lamp")
        }
    }
}
