package com.belderix.mxapp.page.device

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.belderix.lib_router_annotation.RouterMeta
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.page.device.ui.DeviceDetailActivity
import com.belderix.mxapp.waitUntil
import com.belderix.sdk.mesh.MXMesh
import com.belderix.stub.cloud.Homes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The detail page renames a device and moves it to another room, writing the room group over the mesh first; a Wi-Fi device's page leads to its Wi-Fi group. */
@RunWith(RobolectricTestRunner::class)
class DeviceDetailTest {
    @Test
    fun renamesAndMovesTheDevice() {
        val server = TestCloud.start()
        TestCloud.login(server)
        val iotId = server.bindDevice("13800000001", "pk", "Lamp")
        val home = server.homes.homes.single { it.id == server.homeId("13800000001") }
        // Rooms 90 and 91 get group addresses 0x0C02 and 0x0C03, which are the values checked on
        // the node below.
        home.rooms += listOf(Homes.Room(90, "Kitchen", 0x0C02, false), Homes.Room(91, "Hall", 0x0C03, false))
        // The lamp is the only device in the home; single throws if there are more.
        val device = home.devices.single()
        // Kept so the last move can put the device back in its original room.
        val first = home.rooms.single { it.id == device.roomId }
        MXMesh.nodes.clear()
        // Node address 2; its group set records which room groups the page writes.
        MXMesh.addNode(device.uuid, 2, mapOf("0100" to "00"))
        ProductInfoManager.saveProductInfo("pk", JsonUtil.toJson(ProductInfo(productKey = "pk", isPresetScene = true)))
        // The room picker belongs to the rooms pages; any screen stands for it here.
        MxRouter.routes["/page/room/roomSelectActivity"] =
            RouterMeta.create("/page/room/roomSelectActivity", "type.Activity", Activity::class.java, null)

        val page = Robolectric.buildActivity(DeviceDetailActivity::class.java, Intent().putExtra("iotId", iotId)).setup().get()
        // The page fills in after the cloud answers, so the nickname is waited for before anything
        // is read.
        waitUntil { page.binding.tvNickName.text == "Lamp" }
        assertEquals(device.uuid, page.binding.itemDeviceIdentify.getDescribeText())
        assertEquals(View.GONE, page.binding.itemGateway.visibility) // a light is no gateway

        page.binding.btnEditName.performClick()
        val dialog = ShadowDialog.getLatestDialog() as MXDialog
        // The test relies on the dialog having exactly one EditText and on its last button in tree
        // order being the one that applies the name.
        views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText("Desk lamp")
        views(dialog.window!!.decorView).filterIsInstance<Button>().last().performClick()
        // Both the cloud record and the page must show the new name.
        waitUntil { device.nickName == "Desk lamp" && page.binding.tvNickName.text == "Desk lamp" }

        // Clicks the room row, takes the activity started for a result, and returns RESULT_OK with
        // the room's id, name and group address; it then waits until both the cloud and the row
        // show that room.
        fun move(id: Int, name: String, address: Int) {
            page.binding.itemRoomName.performClick()
            val picker = shadowOf(page).nextStartedActivityForResult
            shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
                Intent().putExtra("room_id", id).putExtra("room_name", name).putExtra("room_address", address))
            waitUntil { device.roomId == id && page.binding.itemRoomName.getDescribeText() == name }
        }
        move(90, "Kitchen", 0x0C02)
        assertTrue(0x0C02 in MXMesh.nodes[device.uuid]!!.groups)
        move(91, "Hall", 0x0C03) // the node holds the new room's group only
        // The earlier group 0x0C02 has gone, so a move both removes the old room's group and adds
        // the new one.
        assertEquals(setOf(0x0C03), MXMesh.nodes[device.uuid]!!.groups)
        move(first.id, first.name, first.address) // back to the room it had when the page opened
    }

    @Test
    fun aWifiPlugOffersTheWifiGroupRowThatLeadsToCreatingTheGroup() {
        val server = TestCloud.start()
        TestCloud.login(server)
        // Both plugs share product key 0000b001 and belong to the same account.
        val plugs = listOf(server.bindDevice("13800000001", "0000b001", "Plug A"), server.bindDevice("13800000001", "0000b001", "Plug B"))
        val page = Robolectric.buildActivity(DeviceDetailActivity::class.java, Intent().putExtra("iotId", plugs[0])).setup().get()
        waitUntil("the Wi-Fi group row") { page.binding.itemWifiGroup.visibility == View.VISIBLE }
        page.binding.itemWifiGroup.performClick()
        // A lookup rather than a stored value, because the dialog fragment may not exist yet when
        // the waits start.
        val pick = { page.supportFragmentManager.findFragmentByTag("wifiGroupDialog") as DialogFragment? }
        // Waits until the dialog lists both plugs as checkboxes.
        waitUntil("the plugs to pick") { pick()?.view?.let { views(it).filterIsInstance<CheckBox>().size } == 2 }
        views(pick()!!.requireView()).filterIsInstance<CheckBox>().forEach { it.isChecked = true }
        pick()!!.requireView().findViewById<View>(com.belderix.base_device.R.id.confirm).performClick()
        val create = shadowOf(page).nextStartedActivity
        // The class started must be the one the router gives for the creation path.
        assertEquals(MxRouter.destination("/page/device/CreateWifiGroupActivity")!!.name, create.component!!.className)
        // The iotIds are expected in the order the plugs were bound.
        assertEquals(plugs, create.getStringArrayExtra("iotIds")!!.toList())
        server.close()
    }

    /**
     * Depth-first, putting each view before its children, so "last()" means the last view in tree
     * order.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
