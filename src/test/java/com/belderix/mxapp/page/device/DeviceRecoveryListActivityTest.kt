/*
 * Checks that the recovery page writes a home's rules, as saved in the cloud, back to its devices
 * over the mesh. It binds three lights with nodes at addresses 2 to 4 and saves three rules. The
 * first rule has a power preset and group 0xC001, the second has only the group, and the third has
 * an identifier no device supports. It then confirms through two dialogs and waits until the cloud
 * marks the first two devices as written while the write dialog lists one failure. The cloud is
 * started when the test class is constructed and closed in tearDown, which also clears the shared
 * node table.
 */
package com.belderix.mxapp.page.device

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.cloudGet
import com.belderix.mxapp.page.device.ui.DeviceRecoveryListActivity
import com.belderix.mxapp.waitUntil
import com.belderix.sdk.mesh.MXMesh
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DeviceRecoveryListActivityTest {
    /**
     * JUnit creates a new instance for each test method, so each test starts its own cloud.
     */
    private val cloud = TestCloud.start()

    @After
    fun tearDown() {
        MXMesh.nodes.clear()
        cloud.close()
    }

    @Test
    fun aHomesSavedRulesAndGroupsAreWrittenBackToItsDevices() {
        val account = "13800000001".also { TestCloud.login(cloud, it) }
        MXMesh.nodes.clear()
        MXMesh.connected = true
        // Each node takes the uuid the cloud gave its device, so page writes find it; addresses
        // run 2, 3, 4 by index.
        val (lamp, strip, odd) = listOf("Lamp", "Strip", "Odd").mapIndexed { i, name ->
            cloud.bindDevice(account, "pk.light", name).also { iotId ->
                MXMesh.addNode(cloudGet(cloud, "/app/v3/device/info?iotId=$iotId").getString("uuid"), 2 + i, mapOf("0100" to "00"))
            }
        }
        val group = mapOf("address" to 0xC001, "is_master" to true, "service" to 1)
        cloud.saveDeviceRule(lamp, mapOf("config_propertys" to listOf(mapOf("identifier" to "powerstate", "value" to 1)), "groups" to listOf(group)))
        cloud.saveDeviceRule(strip, mapOf("groups" to listOf(group)))
        // A button function the device can't take: its write fails, so the device is not reported as written.
        cloud.saveDeviceRule(odd, mapOf("config_propertys" to listOf(mapOf("identifier" to "unknown", "value" to 1))))

        val page = Robolectric.buildActivity(DeviceRecoveryListActivity::class.java).setup().get()
        // All three rules must be listed before restoring starts.
        waitUntil { page.adapter.datas.size == 3 }
        page.binding.tvRestart.performClick()
        // The last button of the first dialog leads on to an AlertDialog, whose positive button
        // starts the writes.
        ShadowDialog.getLatestDialog().window!!.decorView.buttons().last().performClick()
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Waits for the two good writes and for the failed one before checking node state.
        waitUntil { cloud.recoveryWritten(lamp) && cloud.recoveryWritten(strip) && page.writeRuleDialog.getFailedData().size == 1 }
        // The table holds only these three nodes, so index 0 is taken to be the lamp's, as the map
        // yields them in the order they were added.
        val nodes = MXMesh.nodes.values.toList().takeLast(3)
        assertEquals(listOf(0xC001), nodes[0].groups.toList())
        assertEquals(listOf(0xC001), nodes[1].groups.toList())
        // The lamp's preset powerstate 1 is expected as byte 01.
        assertEquals("01", nodes[0].attrs["0100"]!!.joinToString("") { "%02X".format(it) })
        assertFalse(cloud.recoveryWritten(odd))
    }

    /**
     * Recursive, in tree order, so last() is the final button of the dialog.
     */
    private fun View.buttons(): List<Button> = when (this) {
        is Button -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).buttons() }
        else -> emptyList()
    }
}
