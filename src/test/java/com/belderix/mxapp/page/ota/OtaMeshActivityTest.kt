/*
 * Drives OtaMeshActivity through a firmware upgrade against a TestCloud server and the in-memory
 * nodes of MXMesh. Each test logs in, binds a PK_LAMP device, reads back its uuid, adds a mesh
 * node under that uuid and publishes 1.1.0. It then waits for the page to show the new version and
 * product name before pressing next and confirming the dialog. The success case expects the node
 * to run 1.1.0 and the page to return that version as its result. The failure case closes the
 * cloud first and expects the upgrade-failed dialog with the node still on 1.0.0.
 */
package com.belderix.mxapp.page.ota

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.cloudGet
import com.belderix.mxapp.page.ota.ui.OtaMeshActivity
import com.belderix.mxapp.waitUntil
import com.belderix.sdk.mesh.MXMesh
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OtaMeshActivityTest {
    private val cloud = TestCloud.start()

    @After
    fun tearDown() {
        // MXMesh.nodes is shared by the whole process, so the nodes a test adds are removed before
        // the next test.
        MXMesh.nodes.clear()
        cloud.close()
    }

    @Test
    fun olderFirmwareIsUpgradedOverMeshAndTheDeviceRunsTheNewVersion() {
        val account = "13800000001".also { TestCloud.login(cloud, it) }
        val iotId = cloud.bindDevice(account, "PK_LAMP", "Lamp")
        // The mesh node must be keyed by the uuid the cloud assigned, so the test reads it back
        // from the device info.
        val uuid = cloudGet(cloud, "/app/v3/device/info?iotId=$iotId").getString("uuid")
        MXMesh.addNode(uuid, 0x0002, mapOf("0100" to "01"))
        cloud.publishFirmware("PK_LAMP", "1.1.0", "Faster dimming")

        val app = RuntimeEnvironment.getApplication()
        MxRouter.build("/page/ota/OTAMeshActivity").withString("iotId", iotId).navigation(app)
        val intent: Intent = shadowOf(app).nextStartedActivity
        val page = Robolectric.buildActivity(OtaMeshActivity::class.java, intent).setup().get()
        waitUntil { "1.1.0" in page.binding.productVersion.text && page.binding.productName.text == "Lamp" }

        page.binding.btnNext.performClick()
        // The last Button found in the dialog's view tree is taken as the confirm button.
        ShadowDialog.getLatestDialog().window!!.decorView.buttons().last().performClick()
        // Waits for the node's firmware to change while the page is still open, so the clicks that
        // follow are the ones that close the page.
        waitUntil { MXMesh.nodes[uuid]!!.firmwareVersion == "1.1.0" && !page.isFinishing }
        // The click is repeated on every poll until the page finishes, so the test does not depend
        // on exactly when the button starts finishing the page.
        waitUntil { page.binding.btnNext.performClick(); page.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("1.1.0", shadowOf(page).resultIntent.getStringExtra("version"))
    }

    @Test
    fun aFailedFirmwareDownloadEndsAsAnUpgradeFailure() {
        val account = "13800000001".also { TestCloud.login(cloud, it) }
        val iotId = cloud.bindDevice(account, "PK_LAMP", "Lamp")
        val uuid = cloudGet(cloud, "/app/v3/device/info?iotId=$iotId").getString("uuid")
        MXMesh.addNode(uuid, 0x0002, mapOf("0100" to "01"))
        cloud.publishFirmware("PK_LAMP", "1.1.0", "Faster dimming")
        val intent = Intent(RuntimeEnvironment.getApplication(), OtaMeshActivity::class.java).putExtra("iotId", iotId)
        val page = Robolectric.buildActivity(OtaMeshActivity::class.java, intent).setup().get()
        waitUntil { "1.1.0" in page.binding.productVersion.text && page.binding.productName.text == "Lamp" }
        // The server is closed only after the page has loaded the firmware info, so the earlier
        // steps succeed and the download that follows fails.
        cloud.close()

        page.binding.btnNext.performClick()
        ShadowDialog.getLatestDialog().window!!.decorView.buttons().last().performClick()
        val failed = page.getString(R.string.mx_upgrade_failed)
        waitUntil { ShadowDialog.getLatestDialog().window!!.decorView.texts().contains(failed) }
        // The failed download must leave the node's firmware version unchanged.
        assertEquals("1.0.0", MXMesh.nodes[uuid]!!.firmwareVersion)
    }

    /**
     * Depth-first list of the text of every TextView, used to find the localized failure string
     * anywhere in the dialog.
     */
    private fun View.texts(): List<String> = when (this) {
        is android.widget.TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun View.buttons(): List<Button> = when (this) {
        is Button -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).buttons() }
        else -> emptyList()
    }
}
