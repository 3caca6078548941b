package com.belderix.mxapp.page.scene

import android.app.Application
import android.os.Looper
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import com.belderix.lib.api.scene.api.SceneRepository
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.scene.ui.activity.SceneManualInfoActivity
import com.belderix.sdk.mesh.MXMesh
import com.belderix.stub.cloud.CloudServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs F1-F7: the scene editors, against the cloud and mesh stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SceneEditorsTest {
    private lateinit var server: CloudServer
    private lateinit var lamps: List<String>
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun home() {
        AppConfigManager.attrConfig = """{"0100": {"identifier": "powerstate", "value_type": "uint8", "value_length": 1}}"""
        MXMesh.nodes.clear()
        MXMesh.connected = true
        MXMesh.loadNodes(listOf("L1,0002,0100=00", "L2,0003,0100=00"))
        server = TestCloud.start()
        TestCloud.login(server)
        lamps = listOf(server.bindDevice(ACCOUNT, "pk.lamp", "Lamp"), server.bindDevice(ACCOUNT, "pk.lamp", "Desk"))
    }

    @After
    fun stop() = server.close()

    private fun waitUntil(what: String, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out: $what")
    }

    private fun deviceAction(iotId: String, uuid: String) = ItemsBean("mx/action/device/property/set", ParamsBean(iotid = iotId, uuid = uuid,
        name = "Lamp", propertys = mutableListOf(PropertyBean("powerstate", "Power", 1, dataType = PropertyBean.DataType("bool")))))

    private fun cloudScenes() = JsonUtil.fromJsonMXList(runBlocking { SceneRepository().getSceneList(mapOf("type" to "one_click", "page_no" to 1, "page_size" to 20)) }.data,
        Map::class.java).orEmpty()

    @Test
    fun manualSceneWithTwoDevicesAndADelayIsSavedAndItsRulesReachTheDevices() {
        val items = arrayListOf(deviceAction(lamps[0], "L1"), ItemsBean("mx/action/time/delay", ParamsBean(duration = 5000)), deviceAction(lamps[1], "L2"))
        MxRouter.build("/page/scene/ManualSceneActivity").withParcelableArrayList("scene.item.list", items).navigation(app)
        val page = Robolectric.buildActivity(SceneManualInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitUntil("icons") { page.iconStyleDialog.iconItemCount > 0 }
        page.findViewById<android.view.View>(com.belderix.mxapp.R.id.btn_next).performClick()
        val nameDialog = ShadowDialog.getLatestDialog()
        (nameDialog.window!!.decorView as android.view.ViewGroup).findButtons().last().performClick()
        waitUntil("rules written") { cloudScenes().firstOrNull()?.get("written") == lamps }
        val scene = cloudScenes().single()
        assertEquals(3, (scene["actions"] as List<*>).size)
        val vid = (scene["vid"] as Number).toInt()
        assertEquals(setOf(vid), MXMesh.nodes["L1"]!!.rules.keys)
        assertEquals(setOf(vid), MXMesh.nodes["L2"]!!.rules.keys)
    }

    private fun android.view.ViewGroup.findButtons(): List<Button> = (0 until childCount).flatMap {
        when (val v = getChildAt(it)) { is Button -> listOf(v); is android.view.ViewGroup -> v.findButtons(); else -> emptyList() }
    }

    companion object {
        const val ACCOUNT = "13800000001"
    }
}
