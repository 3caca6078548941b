/*
 * Opens the H5 device panel and group panel activities on a stub local HTML file with a
 * DeviceBean, and drives their JS objects through the web view bridge, capturing replies in Page.
 * Before each test, lights() stores the "pk" product info with a two-attribute config, loads two
 * lights into the mesh table and writes the stub page under filesDir. The tests cover a property
 * write and read over the mesh, the status and platform calls, a reload not doubling the reports,
 * and a group panel writing to every member through the group address.
 */
package com.belderix.mxapp.page.device

import android.content.Intent
import android.os.Looper
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib_utils.LiveDataBus
import com.belderix.lib_utils.ByteUtil
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.page.device.ui.DeviceDevicePanelActivity
import com.belderix.mxapp.page.device.ui.GroupDevicePanelActivity
import com.belderix.sdk.mesh.MXMesh
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import wendu.lib_dsbridge.CompletionHandler
import java.io.File

/** The H5 panels open as the device lists open them and their JS objects answer the page. */
@RunWith(RobolectricTestRunner::class)
class DevicePanelTest {

    /** What the page's bridge receives: the answer and every pushed report. */
    class Page : CompletionHandler<Any?> {
        /**
         * Each completion adds one entry, with null for a completion without a value, so the size
         * counts the replies.
         */
        val answers = ArrayList<Any?>()
        /**
         * Values sent through setProgressData; the report subscription delivers its pushes here.
         */
        val pushes = ArrayList<Any?>()
        override fun complete(retValue: Any?) { answers += retValue }
        override fun complete() { answers += null }
        override fun setProgressData(value: Any?) { pushes += value }
    }

    /**
     * Written in lights() and passed to each panel as web_view_path.
     */
    private val page = File(RuntimeEnvironment.getApplication().filesDir, "pk/dist/index.html")

    @Before
    fun lights() {
        val config = """{"0100": {"identifier": "powerstate", "value_type": "uint8", "value_length": 1},
            "0121": {"identifier": "brightness", "value_type": "uint16", "value_length": 2}}"""
        // The panels convert between identifiers and attribute types using this stored attrMap.
        ProductInfoManager.saveProductInfo("pk", JsonUtil.toJson(ProductInfo(productKey = "pk", attrMap = config)))
        MXMesh.nodes.clear()
        MXMesh.connected = true
        // L1's brightness 3200 reads back as 50 (bytes 32 00, little-endian).
        MXMesh.loadNodes(listOf("L1,0002,0100=00;0121=3200", "L2,0003,0100=00;0121=6400"))
        page.parentFile!!.mkdirs()
        page.writeText("<html><body>panel</body></html>")
    }

    /**
     * setup() takes the activity through create, start and resume, so a panel that rejects its
     * bean would already be finishing.
     */
    private fun <T : android.app.Activity> open(type: Class<T>, bean: DeviceBean): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type)
            .putExtra("web_view_path", page.path).putExtra("device.bean", bean)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Idles the main looper after the call so that replies posted to it reach the Page before it
     * is returned.
     */
    private fun call(panel: DeviceDevicePanelActivity, name: String, arg: String) =
        Page().also { panel.binding.panelWebview.call(name, arg, it); shadowOf(Looper.getMainLooper()).idle() }

    private fun light() = open(DeviceDevicePanelActivity::class.java,
        DeviceBean(iotId = "iot-L1", uuid = "L1", productKey = "pk", categoryId = 130101))

    @Test
    fun devicePanelSetsAndReadsBackOverTheMesh() {
        val panel = light()
        assertFalse(panel.isFinishing)
        // The reply must have code 200 and echo powerstate 1, and the node's 0100 byte must become
        // 01.
        val set = call(panel, "device.setProperties", """{"data": {"powerstate": 1}}""")
        val answer = set.answers.single() as JSONObject
        assertEquals(200, answer.getInt("code"))
        assertEquals(1, answer.getJSONObject("data").getInt("powerstate"))
        assertEquals("01", ByteUtil.bytesToHexString(MXMesh.nodes["L1"]!!.attrs["0100"]!!))

        val read = call(panel, "device.getPropertiesFull", "{}").answers.single() as JSONObject
        assertEquals(1, read.getJSONObject("powerstate").getInt("value"))
        // Brightness was never written, so it still shows the loaded 50.
        assertEquals(50, read.getJSONObject("brightness").getInt("value"))

        val status = call(panel, "device.getStatus", "{}").answers.single() as JSONObject
        // status must equal localStatus OR remoteStatus; for example 1 and 0 give 1.
        assertEquals(status.getInt("localStatus") or status.getInt("remoteStatus"), status.getInt("status"))
        val platform = call(panel, "page.getPlatformInfo", "{}").answers.single() as JSONObject
        assertEquals("android", platform.getString("platform"))
    }

    @Test
    fun reloadingThePageDoesNotRepeatReports() {
        val panel = light()
        // This Page stays subscribed and collects every report pushed later.
        val subscriber = call(panel, "device.registThing", """{"messageControl": 0}""")
        val client = shadowOf(panel.binding.panelWebview).webChromeClient
        client.onProgressChanged(panel.binding.panelWebview, 100)
        // A second load finishing stands in for the page being reloaded.
        client.onProgressChanged(panel.binding.panelWebview, 100)
        LiveDataBus.with<Map<String, Any>>("device.mesh.data")
            .postValue(mapOf("uuid" to "L1", "data" to ByteUtil.hexStringToBytes("000101")))
        shadowOf(Looper.getMainLooper()).idle()
        val properties = subscriber.pushes.map { it as JSONObject }.filter { it.getString("type") == "property" }
        // A second subscription after the reload would show up here as two pushes.
        assertEquals(1, properties.size)
        assertEquals(1, properties[0].getJSONObject("data").getJSONObject("powerstate").getInt("value"))
    }

    @Test
    fun groupPanelOpensFromTheGroupRowAndSwitchesEveryMember() {
        // Each node joins 0xC001, the group_address carried by the bean below.
        MXMesh.nodes.values.forEach { it.groups += 0xC001 }
        val panel = open(GroupDevicePanelActivity::class.java, DeviceBean(iotId = "grp-1", productKey = "pk",
            device_type = 1, group_id = 7, group_address = 0xC001, categoryId = 130101))
        assertFalse(panel.isFinishing)
        val page = Page()
        // No looper idle follows this call, so the reply is expected to arrive before call
        // returns.
        panel.binding.panelWebview.call("device.setProperties", """{"data": {"powerstate": 1}}""", page)
        assertEquals(200, (page.answers.single() as JSONObject).getInt("code"))
        MXMesh.nodes.values.forEach { assertEquals("01", ByteUtil.bytesToHexString(it.attrs["0100"]!!)) }
    }
}
