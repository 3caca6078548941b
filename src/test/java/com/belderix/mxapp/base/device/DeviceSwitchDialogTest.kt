package com.belderix.mxapp.base.device

import android.os.Looper
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.device.ui.DeviceSwitchDialog
import com.belderix.mxapp.page.smarthome.adapter.SmartHomeAdapter
import com.belderix.mxapp.page.smarthome.ui.SmartHomeFragment
import com.belderix.mxapp.ui.MainActivity
import com.belderix.sdk.mesh.MXMesh
import com.belderix.stub.cloud.CloudServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A device of several switches: its dialog shows the state the device reports back over the mesh. */
@RunWith(RobolectricTestRunner::class)
class DeviceSwitchDialogTest {
    /**
     * Assigned in setUp and closed in tearDown, so each test gets a fresh cloud.
     */
    private lateinit var server: CloudServer

    @Before
    fun setUp() {
        server = TestCloud.start()
        TestCloud.login(server)
        MXMesh.nodes.clear()
        MXMesh.connected = true
    }

    @After
    fun tearDown() = server.close()

    /**
     * Polls at most 100 times, idling the main looper and sleeping 50 ms between checks, so it
     * waits about 5 s. Unlike waitUntil it returns without failing, so a condition that never
     * holds shows up as the assertion that follows it failing.
     */
    private fun until(check: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun aSwitchTappedInTheDialogShowsTheValueTheDeviceReportsBack() {
        val iotId = server.bindDevice("13800000001", "pk.panel", "Panel")
        // Both properties start at 0 in the cloud, so any 1 seen later can only have come from the
        // mesh node.
        runBlocking { DeviceRepository().setProperties(mapOf("iotid" to iotId, "items" to mapOf("powerstate" to 0, "backlight" to 0))) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = main.supportFragmentManager.findFragmentByTag("tab.0") as SmartHomeFragment
        val adapter = fragment.requireView().findViewById<RecyclerView>(com.belderix.page.smarthome.R.id.rv_devices).adapter as SmartHomeAdapter
        // The adapter fills in after the cloud answers, so the device row must be waited for
        // before it is read.
        until { adapter.data.any { it is DeviceBean } }
        val panel = adapter.data.first { it is DeviceBean } as DeviceBean
        // Node address 3, with both switch attributes at 01.
        MXMesh.addNode(panel.uuid, 3, mapOf("0100" to "01", "0200" to "01"))

        fragment.itemClick(adapter.data.indexOf(panel))
        until { ShadowDialog.getLatestDialog() is DeviceSwitchDialog }
        val dialog = ShadowDialog.getLatestDialog() as DeviceSwitchDialog
        val list = dialog.findViewById<RecyclerView>(com.belderix.base_device.R.id.switch_list)
        // Without a measure and layout pass the RecyclerView creates no children, and
        // getChildAt(1) below would return null.
        list.measure(0, 0); list.layout(0, 0, 400, 800)
        // the read on opening: the dialog shows both of the node's values, given flat by the mesh cache
        until { panel.propertys!!.all { it.value == 1 } }
        assertEquals(listOf(1, 1), panel.propertys!!.map { it.value })

        // a tap toggles the backlight on the node, and the dialog shows what the node reports back
        list.getChildAt(1).findViewById<ImageView>(com.belderix.base_device.R.id.iv_switch).performClick()
        until { panel.propertys!![1].value == 0 }
        // The first byte of the node's 0200 attribute shows that the tap reached the node, not
        // only the dialog.
        assertEquals(0, MXMesh.nodes[panel.uuid]!!.attrs["0200"]!![0].toInt())
        assertEquals(listOf(1, 0), panel.propertys!!.map { it.value })
    }
}
