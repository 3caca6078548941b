/*
 * Tests, run with Robolectric, for scene features that touch both the cloud stub and the in-memory
 * mesh: recommended scenes made for a room, a breath action opening the light-effect web page, and
 * a device's H5 panel binding a one-click scene to a key, taking a property as an automation
 * condition and running a delayed scene when power goes off. Before each test, home resets the
 * mesh node table, starts and logs in a cloud server and binds two lamps. For each lamp it reads
 * the uuid from device info, registers that uuid as a mesh node and sets the lamp's kind to LIGHT.
 * The tests move from screen to screen by building each activity from the intent that was last
 * started. They check both what the cloud stored and the rules or attributes written onto the mesh
 * nodes.
 */
package com.belderix.mxapp.page.scene

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.scene.api.SceneRepository
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.cloudGet
import com.belderix.mxapp.page.device.ui.DeviceDevicePanelActivity
import com.belderix.mxapp.page.scene.ui.activity.LightEffectWebActivity
import com.belderix.mxapp.page.scene.ui.activity.RecommendSceneRoomActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneAutoInfoActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneConditionDeviceActionActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneEventLinkActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneH5ChooseActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneManualInfoActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneRecommendCreateActivity
import com.belderix.mxapp.page.scene.ui.fragment.RecommendSceneFragment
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
import org.robolectric.shadows.ShadowDialog
import wendu.lib_dsbridge.CompletionHandler
import wendu.lib_dsbridge.DWebView

/** Light effects, device-driven scenes and recommended scenes, against the cloud and mesh stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SceneLinksTest {
    private lateinit var server: CloudServer
    /**
     * Lamp iotIds in bind order; uuids holds each lamp's mesh uuid at the same index.
     */
    private lateinit var lamps: List<String>
    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time and
     * home's indexed reads line up with lamps.
     */
    private val uuids = ArrayList<String>()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun home() {
        // MXMesh.nodes is global state shared across tests, so it is cleared before this test's
        // nodes are added.
        MXMesh.nodes.clear()
        MXMesh.connected = true
        server = TestCloud.start()
        TestCloud.login(server)
        lamps = listOf("Lamp", "Desk").mapIndexed { i, name ->
            server.bindDevice(ACCOUNT, "pk.lamp", name).also {
                uuids += cloudGet(server, "/app/v3/device/info?iotId=$it").getString("uuid")
                // The second argument is 2 + index, giving 2 for Lamp and 3 for Desk.
                MXMesh.addNode(uuids[i], 2 + i, mapOf("0100" to "00"))
                server.setDeviceKind(it, LIGHT)
            }
        }
    }

    @After
    fun stop() = server.close()

    /**
     * Works only for screens started from the application context, as the router does; screens
     * started by an activity are built from that activity's shadow instead.
     */
    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type, shadowOf(app).nextStartedActivity).setup().get()

    /**
     * Fetches the first page of at most 20 one-click scenes and parses each into a map; orEmpty
     * turns a null parse into an empty list.
     */
    private fun cloudScenes() = JsonUtil.fromJsonMXList(runBlocking { SceneRepository().getSceneList(mapOf("type" to "one_click", "page_no" to 1, "page_size" to 20)) }.data,
        Map::class.java).orEmpty()

    private fun RecyclerView.laidOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun recommendedTabListsScenesAndOneIsCreatedForARoomWithItsLightsAndWrittenToThem() {
        val main = Robolectric.buildActivity(com.belderix.mxapp.ui.MainActivity::class.java).setup().get()
        main.findViewById<View>(com.belderix.mxapp.R.id.tab_scene).performClick()
        // A lambda rather than a value, because the tab's child fragments attach later and must be
        // read again on each poll.
        val pages = { main.supportFragmentManager.findFragmentByTag("tab.2")?.childFragmentManager?.fragments.orEmpty() }
        waitUntil("recommended page") { pages().any { it is RecommendSceneFragment } }
        val scenes = pages().filterIsInstance<RecommendSceneFragment>().single().requireView().findViewById<RecyclerView>(R.id.scene_list)
        // The stub serves three recommended scenes; the first is opened.
        waitUntil("recommended scenes") { scenes.adapter!!.itemCount == 3 }
        scenes.laidOut().findViewHolderForAdapterPosition(0)!!.itemView.performClick() // Wake up: the home's lights on
        val rooms = Robolectric.buildActivity(RecommendSceneRoomActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val roomList = rooms.findViewById<RecyclerView>(R.id.room_list)
        waitUntil("the whole house and the home's room") { roomList.adapter!!.itemCount == 2 }
        // Position 0 is the whole house and position 1 is the home's one room, so the scene is
        // made for that room.
        roomList.laidOut().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val page = Robolectric.buildActivity(SceneRecommendCreateActivity::class.java, shadowOf(rooms).nextStartedActivity).setup().get()
        // Fills the string resource with 2; the action row shows this text once both lamps are
        // selected.
        val chosen = page.getString(R.string.mx_selected_device_num).format(2)
        waitUntil("the action shown with both lights chosen") { // a shown action selects its devices
            page.findViewById<RecyclerView>(R.id.actions).laidOut().findViewHolderForAdapterPosition(0)?.itemView
                ?.findViewById<android.widget.TextView>(R.id.has_selected_device_count)?.text?.toString() == chosen
        }
        page.findViewById<View>(R.id.next).performClick()
        // Compared as sets, so the order in which the lamps were written doesn't matter.
        waitUntil("rules written") { (cloudScenes().firstOrNull()?.get("written") as? List<*>)?.toSet() == lamps.toSet() }
        val scene = cloudScenes().single()
        // The name joins the room name and the recommended scene's name with an underscore.
        assertEquals("Default room_Wake up", scene["name"])
        assertEquals(lamps, (scene["actions"] as List<*>).map { ((it as Map<*, *>)["params"] as Map<*, *>)["iotid"] })
        val vid = (scene["vid"] as Number).toInt()
        // Collects the rule keys of every mesh node; the only key found on any of them must be the
        // scene's vid.
        assertEquals(setOf(vid), MXMesh.nodes.values.flatMap { it.rules.keys }.toSet())
    }

    @Test
    fun aBreathActionOfAManualSceneOpensTheLightEffectPageForItsLight() {
        // A "Breath" property on the first lamp is the action whose row leads to the light-effect
        // web page.
        val breath = ItemsBean("mx/action/device/property/set", ParamsBean(iotid = lamps[0], uuid = uuids[0], name = "Lamp",
            propertys = mutableListOf(PropertyBean("Breath", "Breath", 1))))
        MxRouter.build("/page/scene/ManualSceneActivity").withParcelableArrayList("scene.item.list", arrayListOf(breath)).navigation(app)
        val editor = open(SceneManualInfoActivity::class.java)
        val list = editor.findViewById<RecyclerView>(R.id.device_list)
        waitUntil("action row") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val effect = Robolectric.buildActivity(LightEffectWebActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
        val web = shadowOf(effect.findViewById<DWebView>(R.id.webview))
        waitUntil("page loaded") { web.lastLoadedUrl != null }
        // The expected URL holds the lamp's iotId, LIGHT, the product key and the current home id
        // from AppConfigManager.
        assertEquals("file:///android_asset/dist/index.html?iotId=${lamps[0]}&category_id=$LIGHT&productKey=pk.lamp&homeId=${AppConfigManager.useHomeId}#/scenceSet",
            web.lastLoadedUrl)
    }

    /**
     * Callback that does nothing, for DWebView.call; the tests read what happens from the intents
     * that get started, not from this callback.
     */
    private val handler = object : CompletionHandler<Any?> {
        override fun complete(retValue: Any?) {}
        override fun complete() {}
        override fun setProgressData(value: Any?) {}
    }

    /** The H5 panel of the first lamp. */
    private fun panel(): DeviceDevicePanelActivity {
        // Writes a minimal HTML file under the product key's folder in filesDir, so the panel has
        // a real path to load.
        val page = java.io.File(app.filesDir, "pk.lamp/dist/index.html").apply { parentFile!!.mkdirs(); writeText("<html></html>") }
        return Robolectric.buildActivity(DeviceDevicePanelActivity::class.java, Intent(app, DeviceDevicePanelActivity::class.java).putExtra("web_view_path", page.path)
            .putExtra("device.bean", DeviceBean(iotId = lamps[0], uuid = uuids[0], productKey = "pk.lamp", categoryId = LIGHT))).setup().get()
    }

    @Test
    fun aDevicePanelBindsAOneClickSceneToAKeyAndTakesAPropertyAsACondition() {
        val id = server.addScene(ACCOUNT, mapOf("name" to "Movie", "scene_type" to "one_click", "icon_image" to "icon/scene_movie.png", "icon_color" to "E6454A"))
        val panel = panel()
        // Calls the panel web view's page.go method directly, with a route and query like the ones
        // the H5 page sends.
        panel.binding.panelWebview.call("page.go", """{"path": "page/device/linkage/selectScene",
            "query": {"iotId": "${lamps[0]}", "attrType": "0120", "identifier": "key_scene", "attrValue": "01"}}""", handler)
        val link = Robolectric.buildActivity(SceneEventLinkActivity::class.java, shadowOf(panel).nextStartedActivity).setup().get()
        val list = link.findViewById<RecyclerView>(R.id.rv_one_key_list)
        waitUntil("scene list") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        link.findViewById<View>(R.id.btn_save).performClick()
        // Waits for both the activity to finish and the lamp's config to hold the rule, since the
        // save runs in the background.
        waitUntil("binding saved") { link.isFinishing && server.deviceConfig(lamps[0])["extend_rule.0"] != null }
        // The low byte of the scene id as two hex digits; for example, id 300 gives 300 and 0xFF =
        // 44, which is "2C".
        val vid = "%02X".format(id and 0xFF)
        val rule = server.deviceConfig(lamps[0])["extend_rule.0"] as Map<*, *>
        assertEquals(listOf(id, vid, "0120"), listOf((rule["scene_id"] as Number).toInt(), rule["bind_value"], rule["attr_type"]))
        // Joins the node's 000B attribute bytes as uppercase hex, which must end with that vid.
        assertEquals("200101$vid", MXMesh.nodes[uuids[0]]!!.attrs["000B"]!!.joinToString("") { "%02X".format(it) })

        // The panel's "set as condition": a property value of the device goes to a new automation.
        panel.binding.panelWebview.call("page.go", """{"path": "page/scene/settingProperty", "query": {"iotId": "${lamps[0]}", "sceneType": "cloud_auto_tca"}}""", handler)
        val action = Robolectric.buildActivity(SceneConditionDeviceActionActivity::class.java, shadowOf(panel).nextStartedActivity).setup().get()
        val rows = action.findViewById<RecyclerView>(R.id.device_actions)
        waitUntil("properties") { rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val values = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_actions)
        values.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        values.layout(0, 0, 1080, 1920)
        // Position 1 of the value dialog is picked; the condition must then compare powerstate
        // with "==".
        values.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        lateinit var auto: Intent
        // nextStartedActivity removes the intent it returns, so the first one that isn't null is
        // kept in auto.
        waitUntil("automation editor") { shadowOf(action).nextStartedActivity?.also { auto = it } != null }
        val condition = auto.getParcelableExtra<ParamsBean>("scene.params.bean")!!
        assertEquals(listOf(SceneAutoInfoActivity::class.java.name, "h5", lamps[0], "powerstate", "=="), listOf(auto.component!!.className, auto.getStringExtra("fromPage"),
            condition.iotid, condition.propertys!![0].identifier, condition.propertys!![0].compare_type))
    }

    @Test
    fun aDevicePanelRunsAOneClickSceneWithADelayWhenItsPowerGoesOff() {
        val leave = server.addScene(ACCOUNT, mapOf("name" to "Leave", "scene_type" to "one_click", "icon_image" to "icon/scene_home.png", "icon_color" to "FF8A00"))
        val panel = panel()
        panel.binding.panelWebview.call("page.go", """{"path": "page/local/scene/selectScene", "query": {"iotId": "${lamps[0]}", "identifier": "powerstate", "value": 0}}""", handler)
        val page = Robolectric.buildActivity(SceneH5ChooseActivity::class.java, shadowOf(panel).nextStartedActivity).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rv_one_key_list)
        waitUntil("scene list") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        page.findViewById<View>(R.id.ll_execute_time).performClick()
        // Lets the delay dialog show before ShadowDialog looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        val delay = ShadowDialog.getLatestDialog()
        // 30 seconds here is stored as delay_time 30000, in milliseconds.
        delay.findViewById<NumberPicker>(R.id.seconds).value = 30
        delay.findViewById<View>(R.id.confirm).performClick()
        page.findViewById<View>(R.id.btn_save).performClick()
        // The page finishes only after the save is done, so isFinishing tells the test the rule
        // has been written.
        waitUntil("rule written") { page.isFinishing }
        val scene = cloudGet(server, "/app/v3/scene/list?type=cevt").getJSONArray("list").getJSONObject(0)
        assertEquals(listOf(leave, 30000, lamps[0]), listOf(scene.getJSONArray("actions").getJSONObject(0).getJSONObject("params").getInt("one_click_id"),
            scene.getJSONObject("attachments").getJSONArray("items").getJSONObject(0).getJSONObject("params").getInt("delay_time"), scene.getJSONArray("written").getString(0)))
        // Rule: delay 30 s (little-endian), 00, the scene's vid, trigger method 00, attribute 0100 (little-endian), 00, value 00.
        assertEquals(mapOf(scene.getInt("vid") to "1E00000000%02X0000010000".format(leave)), MXMesh.nodes[uuids[0]]!!.cevt)

        // Opened again, the page holds that scene; a reset deletes it and the device drops the rule.
        panel.binding.panelWebview.call("page.go", """{"path": "page/local/scene/selectScene", "query": {"iotId": "${lamps[0]}", "identifier": "powerstate", "value": 0}}""", handler)
        val again = Robolectric.buildActivity(SceneH5ChooseActivity::class.java, shadowOf(panel).nextStartedActivity).setup().get()
        waitUntil("scene list again") { again.findViewById<RecyclerView>(R.id.rv_one_key_list).findViewHolderForAdapterPosition(0) != null }
        // The toolbar's last view opens the reset dialog; the next step clicks the second child of
        // the dialog's last row to confirm.
        again.findViewById<ViewGroup>(R.id.toolbar).let { it.getChildAt(it.childCount - 1) }.performClick()
        ((ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).let { it.getChildAt(it.childCount - 1) as ViewGroup }).getChildAt(1).performClick()
        waitUntil("rule removed") { again.isFinishing }
        // After the reset, the cloud holds no cevt scenes and the lamp's node has no cevt rules
        // left.
        assertEquals(listOf(0, emptyMap<Int, String>()), listOf(cloudGet(server, "/app/v3/scene/list?type=cevt").getJSONArray("list").length(), MXMesh.nodes[uuids[0]]!!.cevt))
    }

    companion object {
        const val ACCOUNT = "13800000001"
        /**
         * Category id given to both lamps, and expected again in the light-effect URL and the
         * panel's device bean.
         */
        const val LIGHT = 100101
    }
}
