/*
 * Tests the scenes tab of MainActivity and the pages it leads to under Robolectric, against a
 * CloudServer and the MXMesh node map. Each test seeds scenes or devices, then opens the tab with
 * openTab or a page by MxRouter route. Pages are chained by building each activity from the intent
 * the previous one started. To create a scene, createFromTheTab, switchOn and saveAs are called in
 * that order, with newIntent handing a sub-page's result back to an open editor. Outcomes are
 * polled from the cloud through repositories or cloudGet, and from node attributes and rules.
 */
package com.belderix.mxapp.page.scene

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib_router_api.IProvider
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.cloudGet
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.scene.adapter.MySceneListAdapter
import com.belderix.mxapp.page.scene.databinding.ItemMySceneBinding
import com.belderix.mxapp.page.scene.ui.activity.SceneActionDeviceListActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneAutoInfoActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneConditionDeviceListActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneCreateActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneManualInfoActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneTimerActivity
import com.belderix.mxapp.page.scene.ui.activity.SelectActionActivity
import com.belderix.mxapp.page.scene.ui.fragment.MySceneFragment
import com.belderix.mxapp.page.scene.widget.CreateSceneItemView
import com.belderix.mxapp.page.smarthome.adapter.SmartHomeAdapter
import com.belderix.mxapp.page.smarthome.ui.SmartHomeEditSceneActivity
import com.belderix.mxapp.page.smarthome.ui.SmartHomeFragment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The scenes tab of MainActivity and a scene run from a tap, against the cloud and mesh stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SceneTabTest {
    /**
     * A new server for each test, made in home() and closed in stop().
     */
    private lateinit var server: CloudServer
    /**
     * iotId of the lamp bound in home(); action() always targets it.
     */
    private lateinit var lamp: String

    @Before
    fun home() {
        // The shared mesh object is cleared and set online before L1 is loaded, so an earlier
        // test's nodes or offline flag don't remain.
        MXMesh.nodes.clear()
        MXMesh.connected = true
        MXMesh.loadNodes(listOf("L1,0002,0100=00"))
        server = TestCloud.start()
        TestCloud.login(server)
        lamp = server.bindDevice(ACCOUNT, "pk.lamp", "Lamp")
    }

    @After
    fun stop() = server.close()

    /**
     * A powerstate-on action for the lamp on node [uuid]. A null uuid gives an action with no mesh
     * node, which the provider test needs.
     */
    private fun action(uuid: String?) = mapOf("uri" to "mx/action/device/property/set", "params" to mapOf("iotid" to lamp, "uuid" to uuid,
        "propertys" to listOf(mapOf("identifier" to "powerstate", "value" to 1, "dataType" to mapOf("type" to "bool")))))

    /**
     * Reads the lamp's properties from the cloud, blocking on the coroutine. orEmpty makes a
     * missing answer an empty string, so the contains checks below are false instead of throwing.
     */
    private fun lampPower() = runBlocking { DeviceRepository().getAllProperties(mapOf("iotid" to lamp)) }.data.orEmpty()

    /** Opens the scenes tab and waits until it lists [scenes] scenes; returns the page and its two lists. */
    private fun openTab(scenes: Int): Triple<MySceneFragment, RecyclerView, RecyclerView> {
        // A fresh MainActivity each call. The tab's fragment is nested in the child manager of
        // "tab.2" and is polled for. [scenes] counts both lists together; for example, three
        // seeded scenes of which the tab lists two call openTab(2).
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

    /**
     * Every entry of the adapter's data is cast to SceneBean, so the lists are taken to hold only
     * scenes.
     */
    private fun names(list: RecyclerView) = (list.adapter as MySceneListAdapter).data.map { (it as SceneBean).name }

    /**
     * Lays out the list so the holder at [position] exists, then binds ItemMySceneBinding onto
     * that existing item view. This gives typed access to its manualAction and automationAction.
     * The !! fails if the row is not within the 1920-pixel height.
     */
    private fun row(list: RecyclerView, position: Int): ItemMySceneBinding {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return ItemMySceneBinding.bind(list.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    /**
     * Of three scenes, the cevt one appears in neither list. That leaves Movie as the only manual
     * scene and Sunset as the only automation.
     */
    @Test
    fun tabListsTheHomesScenesAndRunsOneOverTheMesh() {
        server.addScene(ACCOUNT, mapOf("name" to "Movie", "scene_type" to "one_click", "actions" to listOf(action("L1"))))
        server.addScene(ACCOUNT, mapOf("name" to "Sunset", "scene_type" to "cloud_auto", "enable" to false))
        server.addScene(ACCOUNT, mapOf("name" to "Device event", "scene_type" to "cevt"))
        val (_, manual, auto) = openTab(2)
        assertEquals(listOf("Movie"), names(manual))
        assertEquals(listOf("Sunset"), names(auto))

        // With the mesh connected, running Movie must switch node L1 on. The first byte of its
        // "0100" attribute is what these tests read as power.
        row(manual, 0).manualAction.performClick()
        waitUntil("mesh light on") { MXMesh.nodes["L1"]!!.attrs["0100"]!![0].toInt() == 1 }
    }

    @Test
    fun automationIsEnabledAndDisabled() {
        val id = server.addScene(ACCOUNT, mapOf("name" to "Sunset", "scene_type" to "cloud_auto", "enable" to false))
        val (_, _, auto) = openTab(1)
        // Fetches the scene from the cloud and parses it into a SceneBean on every call, so the
        // waits follow the server's enable flag.
        fun cloudEnable() = JsonUtil.fromJson(runBlocking { com.belderix.lib.api.scene.api.SceneRepository().getSceneInfo(mapOf("scene_id" to id)) }.data, SceneBean::class.java)!!.enable
        // Sunset starts disabled. The first tap must enable it, with the switch checked once the
        // cloud agrees, and the second must disable it.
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
        // The mesh goes offline only after the tab has loaded. The tap must then reach the lamp's
        // cloud property while L1's attribute stays 0.
        MXMesh.connected = false
        row(manual, 0).manualAction.performClick()
        waitUntil("cloud run") { lampPower().contains("\"powerstate\":1") }
        assertEquals(0, MXMesh.nodes["L1"]!!.attrs["0100"]!![0].toInt())
    }

    @Test
    fun sceneTapThroughTheProviderSetsCloudOnlyActions() {
        // The scene is built in memory, never stored on the server. Its action goes through a gson
        // round trip into an ItemsBean, with a null uuid.
        val scene = SceneBean(name = "Away", scene_type = "one_click", actions = mutableListOf(
            JsonUtil.fromJson(CloudServer.gson.toJson(action(null)), com.belderix.mxapp.base.bean.ItemsBean::class.java)!!))
        // The provider is resolved by route, and provide(null, scene) runs the scene. The lamp's
        // cloud power turning 1 shows the node-less action went through the cloud.
        val provider = MxRouter.build("/page/scene/SceneManagerProvider").navigation<IProvider>()!!
        provider.provide(null, scene)
        waitUntil("cloud-only action set") { lampPower().contains("\"powerstate\":1") }
    }

    @Test
    fun devicesScenesPageListsOnlyThatDevicesScenes() {
        // Movie and Night act on the lamp and Other has none. The lamp's page must list Movie as
        // manual and Night as automatic, and leave Other out.
        server.addScene(ACCOUNT, mapOf("name" to "Movie", "scene_type" to "one_click", "actions" to listOf(action("L1"))))
        server.addScene(ACCOUNT, mapOf("name" to "Other", "scene_type" to "one_click"))
        server.addScene(ACCOUNT, mapOf("name" to "Night", "scene_type" to "local_auto", "actions" to listOf(action("L1"))))
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        MxRouter.build("/page/scene/DeviceSceneActivity").withString("iotId", lamp).navigation(app)
        val page = Robolectric.buildActivity(com.belderix.mxapp.ui.DeviceSceneActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // This page uses the app module's MySceneListAdapter and ids, not the scene package's.
        fun list(id: Int) = (page.findViewById<RecyclerView>(id).adapter as com.belderix.mxapp.adapter.MySceneListAdapter).data.map { it.name }
        waitUntil("device scenes") { list(com.belderix.mxapp.R.id.rv_auto_scene).isNotEmpty() }
        assertEquals(listOf("Movie"), list(com.belderix.mxapp.R.id.rv_manual_scene))
        assertEquals(listOf("Night"), list(com.belderix.mxapp.R.id.rv_auto_scene))
    }

    /**
     * Same depth-first flattening as in SceneManagerTest: every descendant view, parent before
     * children.
     */
    private fun ViewGroup.views(): List<View> = (0 until childCount).flatMap { getChildAt(it).let { v -> listOf(v) + ((v as? ViewGroup)?.views() ?: emptyList()) } }

    /**
     * Forces measure and layout so view holders exist without a window.
     */
    private fun RecyclerView.laidOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Returns the controller, not the activity, so a caller can later hand it a result through
     * newIntent.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent) = Robolectric.buildActivity(type, intent).setup()

    /** The tab's add button, then the create page's row [row]; the page that row opens. */
    private fun createFromTheTab(main: MainActivity, page: MySceneFragment, row: Int): Intent {
        // Row ids used are layout_scene, layout_timer and layout_device_change. The intent is
        // returned unbuilt, because each row starts a different page.
        page.requireView().findViewById<View>(R.id.tv_add).performClick()
        val create = open(SceneCreateActivity::class.java, shadowOf(main).nextStartedActivity).get()
        create.findViewById<View>(row).performClick()
        return shadowOf(create).nextStartedActivity
    }

    /** "Control device" of the action picker: each of the [count] first devices switched to its word of [words]; the editor the picker returns to. */
    private fun switchOn(picker: SelectActionActivity, count: Int, words: List<String> = List(count) { "On" }): Intent {
        // Each of the [count] rounds taps the row at adapter position 1. Idling the looper lets
        // the "actionDialog" fragment attach before its view is read. Its option is then picked by
        // text: count 2 with [On, Off] chooses On, then Off.
        picker.findViewById<View>(R.id.control_device).performClick()
        val page = open(SceneActionDeviceListActivity::class.java, shadowOf(picker).nextStartedActivity).get()
        val devices = page.findViewById<RecyclerView>(R.id.device_list)
        // More than [count] rows must be loaded before the rounds start.
        waitUntil("devices") { devices.adapter!!.itemCount > count }
        repeat(count) {
            devices.laidOut().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            ShadowLooper.idleMainLooper()
            val dialog = page.supportFragmentManager.findFragmentByTag("actionDialog")!!.requireView() as ViewGroup
            dialog.views().filterIsInstance<TextView>().first { v -> v.text == words[it] }.performClick()
            dialog.findViewById<View>(R.id.complete).performClick()
        }
        // The toolbar's last child is pressed to finish. The intent this starts leads back to the
        // editor.
        page.findViewById<ViewGroup>(R.id.toolbar).let { it.getChildAt(it.childCount - 1) }.performClick()
        return shadowOf(page).nextStartedActivity
    }

    /** Saves the editor under [name] through its name dialog. */
    private fun saveAs(save: View, name: String) {
        // The latest dialog must hold exactly one EditText, since single() throws otherwise. Its
        // last Button confirms.
        save.performClick()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
        dialog.views().filterIsInstance<EditText>().single().setText(name)
        dialog.views().filterIsInstance<Button>().last().performClick()
    }

    /** Two lamps as mesh nodes under their cloud uuids, so that a one-click scene's rules reach them; their nodes. */
    private fun meshLamps() = listOf(lamp, server.bindDevice(ACCOUNT, "pk.lamp", "Desk")).mapIndexed { i, iotId ->
        MXMesh.addNode(cloudGet(server, "/app/v3/device/info?iotId=$iotId").getString("uuid"), 4 + i, mapOf("0100" to "00"))
    }

    @Test
    fun manualFromTheTabSavesAOneClickSceneWithTwoLightsWhichTheScenesAndHomeTabsRun() {
        // meshLamps binds Desk too. For the lamp and Desk it looks up each device's cloud uuid and
        // adds a node with second argument 4 or 5, returning the nodes in that order.
        val (lampNode, deskNode) = meshLamps()
        val (page, manual, _) = openTab(0)
        val main = page.requireActivity() as MainActivity
        val picker = open(SelectActionActivity::class.java, createFromTheTab(main, page, R.id.layout_scene)).get()
        // The first device gets On and the second Off. The saved scene therefore holds two
        // actions, and both nodes receive a rule.
        val editor = open(SceneManualInfoActivity::class.java, switchOn(picker, 2, listOf("On", "Off"))).get()
        // The save is only pressed once the editor's icon style dialog has icons.
        waitUntil("icons") { editor.iconStyleDialog.iconItemCount > 0 }
        saveAs(editor.findViewById(com.belderix.mxapp.R.id.btn_next), "Evening")
        // The "dialog" fragment's ok button, or null while that dialog is not shown. Its text
        // turning to mx_done marks the rule writing as finished.
        fun written() = editor.supportFragmentManager.findFragmentByTag("dialog")?.view?.findViewById<TextView>(R.id.ok)
        waitUntil("the lamps' rules written") { written()?.text == editor.getString(R.string.mx_done) }
        assertEquals(2, MXMesh.nodes.values.count { it.rules.isNotEmpty() })
        written()!!.performClick()
        waitUntil("the tab lists the scene") { names(manual) == listOf("Evening") }
        assertEquals(2, (manual.adapter as MySceneListAdapter).data.filterIsInstance<SceneBean>().single().actions.size)

        // Written, the scene runs by its scene group message: each node sets what its rule holds.
        val power = { listOf(lampNode, deskNode).map { it.attrs["0100"]!![0].toInt() } }
        // Desk is set on before the run, so [1, 0] afterwards shows that both nodes took their
        // values from their rules.
        deskNode.attrs["0100"] = byteArrayOf(1)
        row(manual, 0).manualAction.performClick()
        waitUntil("run from the scenes tab") { power() == listOf(1, 0) }
        // The lights are reset to the same pre-run state, so the home-tab run is checked afresh.
        lampNode.attrs["0100"] = byteArrayOf(0); deskNode.attrs["0100"] = byteArrayOf(1)
        // On the home tab through its favourite scenes.
        MxRouter.build("/page/smarthome/SmartHomeEditFavoriteSceneActivity").navigation(main)
        // The editor is opened from MainActivity by route. The one scene not yet a favourite is
        // added, then the toolbar's last child saves.
        val favourites = open(SmartHomeEditSceneActivity::class.java, shadowOf(main).nextStartedActivity).get()
        val others = favourites.findViewById<RecyclerView>(com.belderix.page.smarthome.R.id.rv_not_favorite)
        waitUntil("not favourite scenes") { others.adapter!!.itemCount == 1 }
        others.laidOut().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(com.belderix.page.smarthome.R.id.iv_add).performClick()
        favourites.findViewById<ViewGroup>(com.belderix.page.smarthome.R.id.toolbar).let { it.getChildAt(it.childCount - 1) }.performClick()
        // The home tab is the fragment tagged "tab.0". rows() reads its adapter anew on each call.
        val home = main.supportFragmentManager.findFragmentByTag("tab.0") as SmartHomeFragment
        val rows = { (home.requireView().findViewById<RecyclerView>(com.belderix.page.smarthome.R.id.rv_devices).adapter as SmartHomeAdapter).data }
        // The scene row's index is looked up again on each poll and tapped in the same expression.
        // Because itemClick returns Unit, the check turns true on the first tap.
        waitUntil("home tab lists the scene") { rows().indexOfFirst { it is SceneBean }.let { it >= 0 && home.itemClick(it) == Unit } }
        waitUntil("run from the home tab") { power() == listOf(1, 0) }
    }

    @Test
    fun timerAndDeviceChangeFromTheTabBuildAutomationsOfTheirTypesThatTheTabListsAndReopens() {
        // The lamp's node is kept to check the device-change automation's rule at the end.
        val (lampNode, _) = meshLamps()
        val (page, _, auto) = openTab(0)
        val main = page.requireActivity() as MainActivity
        // Timer: an action first, then a timer through the condition's trigger dialog and the timer page.
        val picker = open(SelectActionActivity::class.java, createFromTheTab(main, page, R.id.layout_timer)).get()
        // A one-device pick switches the first device On. The controller is kept so the timer
        // page's result can be handed back through newIntent.
        val timer = open(SceneAutoInfoActivity::class.java, switchOn(picker, 1))
        // Position 0 of the condition list is the "add condition" row.
        timer.get().findViewById<RecyclerView>(R.id.rv_condition).laidOut().findViewHolderForAdapterPosition(0)!!.itemView.performClick() // "add condition"
        // Lets the "CreateSceneTriggerDialog" fragment attach before its view is read.
        ShadowLooper.idleMainLooper()
        timer.get().supportFragmentManager.findFragmentByTag("CreateSceneTriggerDialog")!!.requireView().findViewById<View>(R.id.trigger_timer).performClick()
        val clock = open(SceneTimerActivity::class.java, shadowOf(timer.get()).nextStartedActivity).get()
        // Hour 7 and every day are chosen. newIntent hands the timer page's result intent to the
        // existing automation editor instead of starting a new one.
        clock.findViewById<android.widget.NumberPicker>(R.id.hour).value = 7
        clock.findViewById<View>(R.id.every_day).performClick()
        timer.newIntent(shadowOf(clock).nextStartedActivity)
        saveAs(timer.get().findViewById(R.id.btn_create), "Morning")
        waitUntil("the tab lists the timer automation") { names(auto) == listOf("Morning") }

        // Device change: the device's property first, then an action; its rule goes to the lamp.
        val devices = open(SceneConditionDeviceListActivity::class.java, createFromTheTab(main, page, R.id.layout_device_change)).get()
        // Exactly three rows must load before row 1 is tapped.
        val list = devices.findViewById<RecyclerView>(R.id.device_list)
        waitUntil("devices") { list.adapter!!.itemCount == 3 }
        list.laidOut().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        ShadowLooper.idleMainLooper() // the property dialog lists its rows once laid out
        (ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup).views().filterIsInstance<TextView>().first { it.text == "Power" }.performClick()
        // After "Power" is chosen, row 1 of the dialog's action list is tapped. That starts the
        // automation editor.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_actions).laidOut().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val change = open(SceneAutoInfoActivity::class.java, shadowOf(devices).nextStartedActivity)
        // Position 0 of the action list is "add action". switchOn's returned intent goes back to
        // this editor through newIntent.
        change.get().findViewById<RecyclerView>(R.id.rv_action).laidOut().findViewHolderForAdapterPosition(0)!!.itemView.performClick() // "add action"
        change.newIntent(switchOn(open(SelectActionActivity::class.java, shadowOf(change.get()).nextStartedActivity).get(), 1))
        saveAs(change.get().findViewById(R.id.btn_create), "Lamp on")
        fun written() = change.get().supportFragmentManager.findFragmentByTag("dialog")?.view?.findViewById<TextView>(R.id.ok)
        // The same ok-button text check as the manual scene, here for the lamp's rule.
        waitUntil("the lamp's rule written") { written()?.text == change.get().getString(R.string.mx_done) }
        written()!!.performClick()
        waitUntil("the tab lists both automations") { names(auto).toSet() == setOf("Morning", "Lamp on") }
        val scenes = (auto.adapter as MySceneListAdapter).data.filterIsInstance<SceneBean>()
        // The timer automation must be stored as cloud_auto and the device-change one as
        // local_auto. The lamp must then hold exactly one rule, keyed by Lamp on's vid.
        assertEquals(mapOf("Morning" to "cloud_auto", "Lamp on" to "local_auto"), scenes.associate { it.name to it.scene_type })
        assertEquals(setOf(scenes.single { it.name == "Lamp on" }.vid), lampNode.rules.keys)

        // Each reopens from its row of the tab.
        listOf("Morning", "Lamp on").forEach { name ->
            row(auto, names(auto).indexOf(name)).root.performClick()
            // Each row's tap starts an editor from MainActivity. Its name row must show the scene
            // it was opened for.
            val editor = open(SceneAutoInfoActivity::class.java, shadowOf(main).nextStartedActivity).get()
            waitUntil("$name reopened") { editor.findViewById<CreateSceneItemView>(R.id.scene_name).endDescContent == name }
        }
    }

    companion object {
        /**
         * Every scene and device here is added under this account.
         */
        const val ACCOUNT = "13800000001"
    }
}
