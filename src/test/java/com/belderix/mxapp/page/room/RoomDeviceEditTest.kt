/*
 * Checks the per-room and whole-home device editors under Robolectric against a TestCloud server.
 * Each test seeds a logged-in home through homeWithKitchen (a Kitchen room, a Lamp in the default
 * room and a Fan in the Kitchen) and adds scenes with addScene. It then opens a screen and builds
 * each next one with follow. Cloud replies arrive off the main thread, so every check polls with
 * waitUntil, which idles the main looper for up to ten seconds. The first test renames a device
 * through the UI and confirms the new name by calling the cloud directly. The second checks that a
 * scene saved with empty icon fields still shows in the whole-home editor.
 */
package com.belderix.mxapp.page.room

import android.widget.TextView
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.room.api.RoomRepository
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.page.room.adapter.HomeDataEditAdapter
import com.belderix.mxapp.page.room.ui.RoomDeviceEditActivity
import com.belderix.mxapp.page.room.ui.RoomFragment
import com.belderix.mxapp.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoomDeviceEditTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server, closed
     * again in stop.
     */
    private val server = TestCloud.start()
    private val account = "13800000001"

    @After
    fun stop() = server.close()

    @Test
    fun roomMenuOpensTheRoomsDeviceEditorWhichRenamesADevice() {
        val kitchen = homeWithKitchen(server, account)
        // The scene carries the kitchen's room_id, so it belongs in the kitchen's editor next to
        // the Fan.
        server.addScene(account, mapOf("name" to "Cooking", "scene_type" to "one_click", "room_id" to kitchen, "icon_color" to "FFA000"))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.tabRoom.performClick()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<RoomFragment>().single().binding
        // Tabs appear only once the rooms have loaded; two means the default room plus Kitchen.
        waitUntil("the room tabs") { tab.tabLayoutRoom.tabCount == 2 }
        // Tab 1 is the Kitchen, since the default room comes first (RoomTabTest asserts that
        // order).
        tab.tabLayoutRoom.getTabAt(1)!!.select()
        // The edit icon opens a popup window, and its "Manage devices" entry is found among the
        // popup's TextViews by its label.
        tab.ivEdit.performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            .all(TextView::class.java).first { it.text == "Manage devices" }.performClick()

        val editor = follow<RoomDeviceEditActivity>(main)
        val rows = editor.binding.rvDevice
        val adapter = rows.adapter as HomeDataEditAdapter
        // The adapter mixes device rows, scene rows and possibly others; mapNotNull drops the
        // others and keeps adapter order.
        fun names() = adapter.data.mapNotNull { (it as? DeviceBean)?.nickName ?: (it as? SceneBean)?.name }
        // Exactly the scene, then the device; the Lamp in the default room must not appear.
        waitUntil("the kitchen's scene and device") { names() == listOf("Cooking", "Fan") }
        assertTrue(editor.binding.toolbar.texts().contains("Kitchen"))

        editor.binding.toolbar.all(TextView::class.java).first { it.text == "Edit" }.performClick()
        // Robolectric does not lay out the RecyclerView by itself, and without measure and layout
        // no view holders exist, so findViewHolderForAdapterPosition would return null.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        // The first device row is the Fan, after the Cooking scene, so this is position 1.
        rows.findViewHolderForAdapterPosition(adapter.data.indexOfFirst { it is DeviceBean })!!.itemView.performClick()
        editor.binding.layoutRename.performClick()
        answerDialog("Confirm", "Cooker hood")
        waitUntil("the new name") { names().contains("Cooker hood") }
        val repo = RoomRepository()
        // data is the raw response body, so contains searches it for the name; data!! fails the
        // test if the call returns no body, and the body is printed as the failure message.
        val cloud = runBlocking { repo.stateApiCall { repo.apiService.findRoomDevice(mapOf("home_id" to server.homeId(account), "room_id" to kitchen)) }.data!! }
        assertTrue(cloud, cloud.contains("Cooker hood"))
    }

    @Test
    fun wholeHomeEditorShowsAKeysSceneSavedWithoutAnIcon() {
        // The kitchen id is not needed here, only the seeded home.
        homeWithKitchen(server, account)
        // The cevt scene has no room_id and blank icon_image and icon_color, which is the case
        // under test.
        server.addScene(account, mapOf("name" to "Key 1", "scene_type" to "cevt", "icon_image" to "", "icon_color" to ""))
        // A router call made from the application is read back by follow(null) from the
        // application's started activities.
        MxRouter.build("/page_device/DeviceEditActivity").navigation(RuntimeEnvironment.getApplication())
        val rows = follow<RoomDeviceEditActivity>(null).binding.rvDevice
        waitUntil("the home's scene") { (rows.adapter as HomeDataEditAdapter).data.any { it is SceneBean } }
        // texts only sees bound, visible rows, so the list is laid out before the scene's name is
        // looked up.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        assertTrue(rows.texts().contains("Key 1"))
    }
}
