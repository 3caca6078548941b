package com.belderix.mxapp.page.scene

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib_router_api.IProvider
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.scene.adapter.MySceneListAdapter
import com.belderix.mxapp.page.scene.databinding.ItemMySceneBinding
import com.belderix.mxapp.page.scene.ui.fragment.MySceneFragment
import com.belderix.mxapp.ui.MainActivity
import com.belderix.mxapp.waitUntil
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

/** Jobs E1 and C4: the scenes tab of MainActivity and a scene run from a tap, against the cloud and mesh stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SceneTabTest {
    private lateinit var server: CloudServer
    private lateinit var lamp: String

    @Before
    fun home() {
        MXMesh.nodes.clear()
        MXMesh.connected = true
        MXMesh.loadNodes(listOf("L1,0002,0100=00"))
        server = TestCloud.start()
        TestCloud.login(server)
        lamp = server.bindDevice(ACCOUNT, "pk.lamp", "Lamp")
    }

    @After
    fun stop() = server.close()

    private fun action(uuid: String?) = mapOf("uri" to "mx/action/device/property/set", "params" to mapOf("iotid" to lamp, "uuid" to uuid,
        "propertys" to listOf(mapOf("identifier" to "powerstate", "value" to 1, "dataType" to mapOf("type" to "bool")))))

    private fun lampPower() = runBlocking { DeviceRepository().getAllProperties(mapOf("iotid" to lamp)) }.data.orEmpty()

    /** Opens the scenes tab and waits until it lists [scenes] scenes; returns the page and its two lists. */
    private fun openTab(scenes: Int): Triple<MySceneFragment, RecyclerView, RecyclerView> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(com.belderix.mxapp.R.id.tab_scene).performClick()
        lateinit var page: MySceneFragment
        waitUntil("my scenes page") {
            main.supportFragmentManager.findFragmentByTag("tab.2")?.childFragmentManager?.fragments
                ?.filterIsInstance<MySceneFragment>()?.firstOrNull()?.also { page = it } != null
        }
        val manual = page.requireView().findViewById<RecyclerView>(R.id.rv_manual_scene)
        val auto = page.requireView().findViewById<RecyclerView>(R.id.rv_auto_scene)
        waitUntil("scene lists") { names(manual).size + names(auto).size == scenes }
        return Triple(page, manual, auto)
    }

    private fun names(list: RecyclerView) = (list.adapter as MySceneListAdapter).data.map { (it as SceneBean).name }

    private fun row(list: RecyclerView, position: Int): ItemMySceneBinding {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return ItemMySceneBinding.bind(list.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    @Test
    fun tabListsTheHomesScenesAndRunsOneOverTheMesh() {
        server.addScene(ACCOUNT, mapOf("name" to "Movie", "scene_type" to "one_click", "actions" to listOf(action("L1"))))
        server.addScene(ACCOUNT, mapOf("name" to "Sunset", "scene_type" to "cloud_auto", "enable" to false))
        server.addScene(ACCOUNT, mapOf("name" to "Device event", "scene_type" to "cevt"))
        val (_, manual, auto) = openTab(2)
        assertEquals(listOf("Movie"), names(manual))
        assertEquals(listOf("Sunset"), names(auto))

        row(manual, 0).manualAction.performClick()
        waitUntil("mesh light on") { MXMesh.nodes["L1"]!!.attrs["0100"]!![0].toInt() == 1 }
    }

    @Test
    fun automationIsEnabledAndDisabled() {
        val id = server.addScene(ACCOUNT, mapOf("name" to "Sunset", "scene_type" to "cloud_auto", "enable" to false))
        val (_, _, auto) = openTab(1)
        fun cloudEnable() = JsonUtil.fromJson(runBlocking { com.belderix.lib.api.scene.api.SceneRepository().getSceneInfo(mapOf("scene_id" to id)) }.data, SceneBean::class.java)!!.enable
        val switch = row(auto, 0).automationAction
        switch.performClick()
        waitUntil("enabled") { cloudEnable() == true }
        assertEquals(true, switch.isChecked)
        switch.performClick()
        waitUntil("disabled") { cloudEnable() == false }
    }

    @Test
    fun withoutTheMeshATabRunGoesThroughTheCloud() {
        server.addScene(ACCOUNT, mapOf("name" to "Movie", "scene_type" to "one_click", "actions" to listOf(action("L1"))))
        val (_, manual, _) = openTab(1)
        MXMesh.connected = false
        row(manual, 0).manualAction.performClick()
        waitUntil("cloud run") { lampPower().contains("\"powerstate\":1") }
        assertEquals(0, MXMesh.nodes["L1"]!!.attrs["0100"]!![0].toInt())
    }

    @Test
    fun sceneTapThroughTheProviderSetsCloudOnlyActions() {
        val scene = SceneBean(name = "Away", scene_type = "one_click", actions = mutableListOf(
            JsonUtil.fromJson(CloudServer.gson.toJson(action(null)), com.belderix.mxapp.base.bean.ItemsBean::class.java)!!))
        val provider = MxRouter.build("/page/scene/SceneManagerProvider").navigation<IProvider>()!!
        provider.provide(null, scene)
        waitUntil("cloud-only action set") { lampPower().contains("\"powerstate\":1") }
    }

    @Test
    fun devicesScenesPageListsOnlyThatDevicesScenes() {
        server.addScene(ACCOUNT, mapOf("name" to "Movie", "scene_type" to "one_click", "actions" to listOf(action("L1"))))
        server.addScene(ACCOUNT, mapOf("name" to "Other", "scene_type" to "one_click"))
        server.addScene(ACCOUNT, mapOf("name" to "Night", "scene_type" to "local_auto", "actions" to listOf(action("L1"))))
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        MxRouter.build("/page/scene/DeviceSceneActivity").withString("iotId", lamp).navigation(app)
        val page = Robolectric.buildActivity(com.belderix.mxapp.ui.DeviceSceneActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        fun list(id: Int) = (page.findViewById<RecyclerView>(id).adapter as com.belderix.mxapp.adapter.MySceneListAdapter).data.map { it.name }
        waitUntil("device scenes") { list(com.belderix.mxapp.R.id.rv_auto_scene).isNotEmpty() }
        assertEquals(listOf("Movie"), list(com.belderix.mxapp.R.id.rv_manual_scene))
        assertEquals(listOf("Night"), list(com.belderix.mxapp.R.id.rv_auto_scene))
    }

    companion object {
        const val ACCOUNT = "13800000001"
    }
}
