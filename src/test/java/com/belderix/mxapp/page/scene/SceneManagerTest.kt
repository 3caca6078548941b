/*
 * Drives the scene manager and a scene's settings page end to end under Robolectric. Each test
 * seeds scenes on the CloudServer and rules on MXMesh nodes, then opens each activity from the
 * intent the previous one started. It clicks through views and dialogs and polls with waitUntil
 * until the cloud's data or the node rules match. The setup resets MXMesh's shared nodes and
 * connection flag and starts a new server before every test, and the server is closed after it, so
 * no state carries between tests.
 */
package com.belderix.mxapp.page.scene

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.cloudGet
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.page.scene.adapter.MySceneListAdapter
import com.belderix.mxapp.page.scene.adapter.SceneManagerAdapter
import com.belderix.mxapp.page.scene.ui.activity.SceneManagerActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneManualInfoActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneSettingActivity
import com.belderix.mxapp.page.scene.widget.CreateSceneItemView
import com.belderix.mxapp.page.scene.ui.fragment.MySceneFragment
import com.belderix.mxapp.ui.MainActivity
import com.belderix.mxapp.waitUntil
import com.belderix.sdk.mesh.MXMesh
import com.belderix.stub.cloud.CloudServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The scene manager, opened from the scenes tab, against the cloud and mesh stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SceneManagerTest {
    /**
     * Created fresh in home() and closed in stop(); every scene and device in a test lives on this
     * instance.
     */
    private lateinit var server: CloudServer
    /**
     * The iotId that bindDevice returns for the lamp, used by action() as its default target.
     */
    private lateinit var lamp: String

    @Before
    fun home() {
        // MXMesh is shared across tests, so its nodes and connected flag are reset before node L1
        // is loaded again.
        MXMesh.nodes.clear()
        MXMesh.connected = true
        MXMesh.loadNodes(listOf("L1,0002,0100=00"))
        // The server has to be running before login and bindDevice, which both go through it.
        server = TestCloud.start()
        TestCloud.login(server)
        lamp = server.bindDevice(ACCOUNT, "pk.lamp", "Lamp")
    }

    @After
    fun stop() = server.close()

    /**
     * Builds one action map in the shape addScene stores: a powerstate set to [value] on the
     * device [iotId] and mesh node [uuid]. These default to the lamp and L1, so only a scene that
     * targets another light passes both.
     */
    private fun action(value: Int, iotId: String = lamp, uuid: String = "L1") = mapOf("uri" to "mx/action/device/property/set", "params" to mapOf("iotid" to iotId, "uuid" to uuid,
        "propertys" to listOf(mapOf("identifier" to "powerstate", "value" to value, "dataType" to mapOf("type" to "bool")))))

    /**
     * Flattens the whole view tree below this group in depth-first pre-order, leaving out the
     * group itself. A decor view holding A, which holds B, gives [A, B]. Dialog widgets are then
     * picked by type or text instead of by id.
     */
    private fun ViewGroup.views(): List<View> = (0 until childCount).flatMap { getChildAt(it).let { v -> listOf(v) + ((v as? ViewGroup)?.views() ?: emptyList()) } }

    /**
     * With no window, nothing measures or lays out a RecyclerView, so
     * findViewHolderForAdapterPosition would return null. Forcing a 1080 by 1920 layout makes the
     * first rows exist as view holders.
     */
    private fun RecyclerView.laidOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Two scenes each hold a rule on L1. Deleting Movie in the manager must leave only Reading's
     * rule on the node, in the manager's list and in the tab.
     */
    @Test
    fun managerDeletesASceneRewritesItsDeviceAndTheTabNoLongerShowsIt() {
        val movie = server.addScene(ACCOUNT, mapOf("name" to "Movie", "scene_type" to "one_click", "actions" to listOf(action(1))))
        val reading = server.addScene(ACCOUNT, mapOf("name" to "Reading", "scene_type" to "one_click", "actions" to listOf(action(0))))
        // Each rule is keyed by the scene id that addScene returned, so the later checks compare
        // key sets only.
        MXMesh.nodes["L1"]!!.rules.apply { put(movie, "01"); put(reading, "00") }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(com.belderix.mxapp.R.id.tab_scene).performClick()
        lateinit var tab: MySceneFragment
        // MySceneFragment sits in the child fragment manager of the fragment tagged "tab.2" and
        // may attach later, so it is polled for and caught in tab.
        waitUntil("scenes tab") {
            main.supportFragmentManager.findFragmentByTag("tab.2")?.childFragmentManager?.fragments
                ?.filterIsInstance<MySceneFragment>()?.firstOrNull()?.also { tab = it } != null
        }
        val tabList = tab.requireView().findViewById<RecyclerView>(R.id.rv_manual_scene)
        // Reads the names from the adapter's current data on each call, so a later wait sees the
        // list after a reload.
        fun tabNames() = (tabList.adapter as MySceneListAdapter).data.map { (it as SceneBean).name }
        waitUntil("tab lists both") { tabNames().size == 2 }

        // The edit icon lives on the parent fragment. The dialog entry it opens is found by its
        // string text, because its id is not used.
        tab.requireParentFragment().requireView().findViewById<View>(R.id.iv_edit).performClick()
        (ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup).views().filterIsInstance<TextView>()
            .first { it.text == main.getString(R.string.mx_scene_manual_manager) }.performClick()
        // nextStartedActivity consumes the intent that MainActivity recorded. Building from it
        // carries its extras into the manager.
        val controller = Robolectric.buildActivity(SceneManagerActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.scene_list)
        waitUntil("manager list") { (list.adapter as SceneManagerAdapter).getList().size == 2 }
        controller.get().findViewById<View>(R.id.btn_edit).performClick()
        // Row 0 is Movie here, since the wait that follows expects only Reading to remain. The
        // list is laid out first so the row's holder exists.
        list.laidOut().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The confirm dialog's button is taken as the last Button in tree order.
        controller.get().findViewById<View>(R.id.iv_delete).performClick()
        (ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup).views().filterIsInstance<Button>().last().performClick()

        // Deleting the scene must also remove its rule from L1, so the key set shrinks from
        // {movie, reading} to {reading}.
        waitUntil("Movie deleted and L1 rewritten") { MXMesh.nodes["L1"]!!.rules.keys == setOf(reading) }
        waitUntil("manager relisted") { (list.adapter as SceneManagerAdapter).getList().map { it.name } == listOf("Reading") }
        // The tab's reload is only checked after the manager has been paused, stopped and
        // destroyed.
        controller.pause().stop().destroy()
        waitUntil("tab reloaded") { tabNames() == listOf("Reading") }
    }

    /** Scene [id] named [name] opened in its editor, then its settings page through "more settings". */
    private fun settingsPage(id: Int, name: String): SceneSettingActivity {
        // The route is navigated from the application context, so the started intent is read from
        // the application's shadow, not from an activity's.
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        MxRouter.build("/page/scene/ManualSceneActivity").withInt("scene.id", id).withString("sceneType", "one_click").navigation(app)
        val editor = Robolectric.buildActivity(SceneManualInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The name row's end text equals [name] only once the scene has loaded, which shows the
        // editor holds the right scene.
        waitUntil("scene loaded") { editor.findViewById<CreateSceneItemView>(R.id.scene_name).endDescContent == name }
        editor.findViewById<View>(R.id.layout_more_setting).performClick()
        // The settings page is built from the intent the editor started when "more settings" was
        // tapped.
        return Robolectric.buildActivity(SceneSettingActivity::class.java, shadowOf(editor).nextStartedActivity).setup().get()
    }

    @Test
    fun theSettingsPageFavouriteIconFlipsTheScenesFavouriteFlag() {
        val id = server.addScene(ACCOUNT, mapOf("name" to "Movie", "scene_type" to "one_click", "actions" to listOf(action(1)),
            "icon_image" to "icon/scene_movie.png", "icon_color" to "E6454A"))
        val settings = settingsPage(id, "Movie")
        // Asks the server each time, so the waits check the cloud's favourite flag, not the icon's
        // state.
        fun favourite() = cloudGet(server, "/app/v3/scene/info?scene_id=$id").getBoolean("favorite")
        // The first tap sets the flag and the second clears it. Each wait has to pass before the
        // next tap.
        settings.findViewById<View>(R.id.iv_favorite).performClick()
        waitUntil("a favourite") { favourite() }
        settings.findViewById<View>(R.id.iv_favorite).performClick()
        waitUntil("no longer a favourite") { !favourite() }
    }

    @Test
    fun deletingAWrittenSceneFromItsSettingsPageClearsItsRuleFromBothLights() {
        // Desk is a second bound light, and node L2 is added next to L1, which later lookups still
        // find.
        val desk = server.bindDevice(ACCOUNT, "pk.lamp", "Desk")
        MXMesh.loadNodes(listOf("L2,0003,0100=00"))
        // Evening acts on both lights and is marked written to both iotIds. Reading acts only on
        // the lamp.
        val evening = server.addScene(ACCOUNT, mapOf("name" to "Evening", "scene_type" to "one_click", "actions" to listOf(action(1), action(0, desk, "L2")),
            "written" to listOf(lamp, desk), "icon_image" to "icon/scene_home.png", "icon_color" to "FF8A00"))
        val reading = server.addScene(ACCOUNT, mapOf("name" to "Reading", "scene_type" to "one_click", "actions" to listOf(action(0)), "written" to listOf(lamp)))
        // L1 holds both scenes' rules and L2 only Evening's. After the delete, L1 must keep only
        // Reading's rule and L2 must hold none.
        MXMesh.nodes["L1"]!!.rules.apply { put(evening, "01"); put(reading, "00") }
        MXMesh.nodes["L2"]!!.rules[evening] = "00"
        // The delete is confirmed with the last Button of the latest dialog.
        settingsPage(evening, "Evening").findViewById<View>(R.id.tv_delete).performClick()
        (ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup).views().filterIsInstance<Button>().last().performClick()
        waitUntil("Evening's rule gone from both lights") { MXMesh.nodes["L1"]!!.rules.keys == setOf(reading) && MXMesh.nodes["L2"]!!.rules.isEmpty() }
    }

    companion object {
        /**
         * Every scene and device in these tests is added under this account.
         */
        const val ACCOUNT = "13800000001"
    }
}
