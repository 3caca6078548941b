/*
 * Tests the home tab, the SmartHomeFragment tagged "tab.0" in MainActivity, and the edit and panel
 * pages reached from it. A CloudServer is started per test and MXMesh is reset each time. Tests
 * bind lights with light(), open a fresh MainActivity with homeTab(), and poll with until(), which
 * runs the main looper while the tab's data arrives. Taps go through the fragment's itemClick and
 * detailClick with adapter positions. Started pages are read from the application's shadow and
 * built with Robolectric, and results come from node attributes, intents, view text or adapter
 * rows.
 */
package com.belderix.mxapp.page.smarthome

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.group.api.GroupRepository
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.page.scene.utils.SceneUtil
import com.belderix.mxapp.page.smarthome.adapter.SmartHomeAdapter
import com.belderix.lib.api.home.bean.HomeBean
import com.belderix.lib.api.home.api.HomeRepository
import com.belderix.mxapp.page.home.ui.HomeEditActivity
import com.belderix.mxapp.page.home.ui.LocationActivity
import com.belderix.mxapp.page.device.ui.GroupDevicePanelActivity
import com.belderix.mxapp.page.smarthome.ui.SmartHomeEditActivity
import com.belderix.mxapp.page.smarthome.ui.SmartHomeEditAreaActivity
import com.belderix.mxapp.page.smarthome.ui.SmartHomeFragment
import com.belderix.mxapp.ui.MainActivity
import com.belderix.sdk.mesh.MXMesh
import com.belderix.stub.cloud.CloudServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The home tab from the start, a device tap over the mesh, a detail icon to the panel, a scene tap, the edit pages. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    /**
     * A new server per test, closed in tearDown.
     */
    private lateinit var server: CloudServer
    /**
     * Used for the login and for every device, group and scene added on the server.
     */
    private val account = "13800000001"

    @Before
    fun setUp() {
        server = TestCloud.start()
        TestCloud.login(server, account)
        MXMesh.nodes.clear()
        MXMesh.connected = true
    }

    @After
    fun tearDown() = server.close()

    /**
     * Up to 300 rounds of idling the main looper, checking, then sleeping 50 ms, about 15 seconds
     * in all. On timeout it returns without failing after one last idle, so the assertion that
     * follows reports the failure.
     */
    private fun until(check: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Sets powerstate to 0 on the cloud right after binding, so each light starts off.
     */
    private fun light(name: String): String {
        val iotId = server.bindDevice(account, "pk.light", name)
        runBlocking { DeviceRepository().setProperties(mapOf("iotid" to iotId, "items" to mapOf("powerstate" to 0))) }
        return iotId
    }

    /**
     * Builds a new MainActivity on every call. The fragment is fetched right after setup without
     * polling, and the returned adapter is the one whose data fills in later.
     */
    private fun homeTab(): Pair<SmartHomeFragment, SmartHomeAdapter> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = main.supportFragmentManager.findFragmentByTag("tab.0") as SmartHomeFragment
        val list = fragment.requireView().findViewById<RecyclerView>(com.belderix.page.smarthome.R.id.rv_devices)
        return fragment to list.adapter as SmartHomeAdapter
    }

    /**
     * Device rows give their nickName and scene rows their name; any other row is dropped.
     */
    private fun names(adapter: SmartHomeAdapter) = adapter.data.mapNotNull { (it as? DeviceBean)?.nickName ?: (it as? SceneBean)?.name }

    /**
     * Finds the row by uuid on every tap, so a list reloaded between taps is still hit at the
     * right position.
     */
    private fun tap(fragment: SmartHomeFragment, adapter: SmartHomeAdapter, device: DeviceBean) =
        fragment.itemClick(adapter.data.indexOfFirst { (it as? DeviceBean)?.uuid == device.uuid })

    @Test
    fun homeTabShowsTheHomeAndATapSwitchesEachLightOverTheMeshAndASecondTapBack() {
        light("Lamp"); light("Desk")
        val (fragment, adapter) = homeTab()
        // The nodes are added only once both lights are listed, because their uuids come from the
        // listed DeviceBeans. They get the values 2 and 3.
        until { adapter.data.count { it is DeviceBean } == 2 }
        val lights = adapter.data.filterIsInstance<DeviceBean>()
        lights.forEachIndexed { i, it -> MXMesh.addNode(it.uuid, 2 + i, mapOf("0100" to "00")) }
        val power = { d: DeviceBean -> MXMesh.nodes[d.uuid]!!.attrs["0100"]!![0].toInt() }
        // The first round must turn both nodes on and the second must turn both back off.
        lights.forEach { tap(fragment, adapter, it) }
        until { lights.all { power(it) == 1 } }
        assertEquals(listOf(1, 1), lights.map(power))
        lights.forEach { tap(fragment, adapter, it) }
        until { lights.all { power(it) == 0 } }
        assertEquals(listOf(0, 0), lights.map(power))
    }

    @Test
    fun withTheMeshOffATapSwitchesTheLightThroughTheCloudsGateway() {
        light("Lamp")
        val (fragment, adapter) = homeTab()
        until { adapter.data.any { it is DeviceBean } }
        val lamp = adapter.data.first { it is DeviceBean } as DeviceBean
        val node = MXMesh.addNode(lamp.uuid, 2, mapOf("0100" to "00"))
        // The node exists but the mesh is marked offline, so the tap must still turn the node on
        // by the other path.
        MXMesh.connected = false
        tap(fragment, adapter, lamp)
        until { node.attrs["0100"]!![0].toInt() == 1 }
        assertEquals(1, node.attrs["0100"]!![0].toInt())
    }

    @Test
    fun sceneTapRunsItsActionsOverTheMesh() {
        light("Lamp")
        val (fragment, adapter) = homeTab()
        until { adapter.data.any { it is DeviceBean } }
        val lamp = adapter.data.first { it is DeviceBean } as DeviceBean
        MXMesh.addNode(lamp.uuid, 2, mapOf("0100" to "00"))
        val action = mapOf("uri" to "mx/action/device/property/set", "params" to mapOf("iotid" to lamp.iotId, "uuid" to lamp.uuid,
            "propertys" to listOf(mapOf("identifier" to "powerstate", "value" to 1, "dataType" to mapOf("type" to "bool")))))
        // The scene is added after the tab has loaded. Posting SMART_HOME on the
        // "home.data.refresh" bus makes the tab reload so it lists the scene.
        server.addScene(account, "Evening", listOf(action))
        LiveDataBus.with<HomeDataRefresh>("home.data.refresh").postValue(HomeDataRefresh.SMART_HOME)
        // The list may be reloaded while the tab settles: tap the scene row as it stands then.
        until { adapter.data.indexOfFirst { it is SceneBean }.let { it >= 0 && fragment.itemClick(it) == Unit } }
        until { MXMesh.nodes[lamp.uuid]!!.attrs["0100"]!![0].toInt() == 1 }
        assertEquals(1, MXMesh.nodes[lamp.uuid]!!.attrs["0100"]!![0].toInt())
    }

    /** Taps the detail icon of the home tab's row [which] and waits for the panel [path] the app then opens. */
    private fun detailOpens(which: (DeviceBean) -> Boolean, path: String): Intent {
        // Waits for a matching row and taps its detail icon. It then waits until the next started
        // activity is the class that [path] resolves to. peek leaves that intent in place and
        // nextStartedActivity then consumes it.
        val (fragment, adapter) = homeTab()
        until { adapter.data.any { it is DeviceBean && which(it) } }
        fragment.detailClick(adapter.data.indexOfFirst { it is DeviceBean && which(it) })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        until { app.peekNextStartedActivity()?.component?.className == MxRouter.destination(path)!!.name }
        return app.nextStartedActivity
    }

    @Test
    fun withNoUpdatePublishedTheDetailIconOpensTheDevicePanel() {
        light("Lamp")
        // The panel's intent carries the tapped device as a DeviceBean under "device.bean".
        val panel = detailOpens({ it.nickName == "Lamp" }, "/page_device/DevicePanelActivity")
        assertEquals("Lamp", panel.getParcelableExtra<DeviceBean>("device.bean")!!.nickName)
    }

    @Test
    fun aGroupRowsDetailIconOpensThePanelOfItsMembersProduct() {
        val members = listOf(light("Lamp A"), light("Lamp B"))
        // Both lights are grouped in room 1. The row whose device_type is 1 is taken as the
        // group's.
        runBlocking {
            GroupRepository().createGroup(mutableMapOf("home_id" to AppConfigManager.useHomeId, "name" to "Lights", "group_type" to 0,
                "category_id" to 100, "show" to true, "iotids" to members, "room_id" to 1))
        }
        val intent = detailOpens({ it.device_type == 1 }, "/page_device/GroupPanelActivity")
        val panel = Robolectric.buildActivity(GroupDevicePanelActivity::class.java, intent).setup().get()
        // The panel's web view must have loaded the members' product page, with pk.light both in
        // the path and as the productKey query value.
        val url = shadowOf(panel.binding.panelWebview).lastLoadedUrl
        assertTrue(url, url.contains("/pk.light/dist/index.html?") && url.contains("&productKey=pk.light&"))
    }

    @Test
    fun roomEditSavesTheOrderTheHomeTabThenShows() {
        light("Lamp"); light("Fan")
        val room = 1 // the default room of the first account
        // The room page is built directly with room_id and room_name extras, not reached from the
        // tab.
        val edit = Robolectric.buildActivity(SmartHomeEditAreaActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SmartHomeEditAreaActivity::class.java).putExtra("room_id", room).putExtra("room_name", "Default room")).setup().get()
        val favorites = edit.findViewById<RecyclerView>(com.belderix.page.smarthome.R.id.rv_favorite)
        until { favorites.adapter!!.itemCount == 2 }
        // Lamp was bound first and Fan second. Removing favourite 0 and calling the private save
        // by reflection leaves the home tab showing only Fan.
        favorites.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(com.belderix.page.smarthome.R.id.iv_remove).performClick()
        edit.javaClass.getDeclaredMethod("save").apply { isAccessible = true }.invoke(edit)
        until { edit.isFinishing }
        val (_, adapter) = homeTab()
        until { adapter.data.any { it is DeviceBean } }
        assertEquals(listOf("Fan"), names(adapter))
    }

    @Test
    fun favouriteSceneEditorIsReachedByItsRouteAndSavesTheFavourites() {
        // Scene A and scene B start as favourites. Removing row 1, which is B, leaves the home tab
        // listing only A.
        server.addScene(account, "A", emptyList())
        server.addScene(account, "B", emptyList())
        val app = RuntimeEnvironment.getApplication()
        MxRouter.build("/page/smarthome/SmartHomeEditFavoriteSceneActivity").navigation(app)
        val intent = shadowOf(app).nextStartedActivity
        // The target class comes from the started intent's component. The cast to an Activity
        // class is unchecked.
        val edit = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
        val favorites = edit.findViewById<RecyclerView>(com.belderix.page.smarthome.R.id.rv_favorite)
        until { favorites.adapter!!.itemCount == 2 }
        favorites.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(com.belderix.page.smarthome.R.id.iv_remove).performClick()
        edit.javaClass.getDeclaredMethod("save").apply { isAccessible = true }.invoke(edit)
        until { edit.isFinishing }
        val (_, adapter) = homeTab()
        until { adapter.data.any { it is SceneBean } }
        assertEquals(listOf("A"), names(adapter))
    }

    /**
     * Consumes the application's next started intent and builds its activity. The !! fails if no
     * activity was started.
     */
    private fun started(): android.app.Activity {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
    }

    @Test
    fun homeEditEntryListsTheRoomsAndOpensARoomsEditPageAndTheHomeSettingsOfTheHomeShownAlsoAfterADelete() {
        light("Lamp")
        // A second home, Cabin, is created with no rooms. Deleting the first home therefore leaves
        // the account another home.
        runBlocking { HomeRepository().let { r -> r.stateApiCall { r.apiService.createFamily(mapOf("name" to "Cabin", "rooms" to listOf<String>())) } } }
        val (fragment, adapter) = homeTab()
        // The fragment's private home field is read by reflection.
        val home = fragment.javaClass.getDeclaredField("home").apply { isAccessible = true }
        until { home.get(fragment) != null } // the home list has come (the tab then knows its home)
        fragment.requireView().findViewById<View>(com.belderix.page.smarthome.R.id.tv_home_edit).performClick()
        val edit = started() as SmartHomeEditActivity
        val rooms = edit.findViewById<RecyclerView>(com.belderix.page.smarthome.R.id.rv_area)
        // One room is listed. The list is laid out at 1080 by 2000 so its holder exists, and
        // tapping it must open the room page for room_id 1.
        until { rooms.adapter!!.itemCount == 1 }
        rooms.layout(0, 0, 1080, 2000)
        rooms.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(1, (started() as SmartHomeEditAreaActivity).intent.getIntExtra("room_id", 0))
        // The home settings entry is the toolbar child whose text is mx_home_setting.
        val toolbar = edit.findViewById<android.view.ViewGroup>(com.belderix.page.smarthome.R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { (it as? android.widget.TextView)?.text == edit.getString(com.belderix.page.smarthome.R.string.mx_home_setting) }.performClick()
        val settings = started() as HomeEditActivity
        // The settings page must receive the home currently in use.
        val first = AppConfigManager.useHomeId
        assertEquals(first, settings.intent.getParcelableExtra<HomeBean>("home.bean")!!.homeId)
        // The home shown is deleted while the account has another: the edit entry hands on the other one
        settings.binding.toolbar.let { t -> (0 until t.childCount).map { t.getChildAt(it) } }
            .first { (it as? android.widget.TextView)?.text == settings.getString(com.belderix.mxapp.page.home.R.string.mx_delete) }.performClick()
        // Confirms the delete. The wait then needs both a new home id in use and the fragment's
        // home matching it.
        ShadowDialog.getLatestDialog().findViewById<View>(com.belderix.mxapp.base.R.id.dialog_right).performClick()
        until { AppConfigManager.useHomeId != first && (home.get(fragment) as HomeBean?)?.homeId == AppConfigManager.useHomeId }
        fragment.requireView().findViewById<View>(com.belderix.page.smarthome.R.id.tv_home_edit).performClick()
        // After the delete, the edit entry must carry the home the server now reports for the
        // account.
        assertEquals(server.homeId(account), (started() as SmartHomeEditActivity).intent.getParcelableExtra<HomeBean>("home.bean")!!.homeId)
    }

    @Test
    fun theWeatherOfThePlaceSetForTheHomeShowsOnTheTab() {
        val (fragment, _) = homeTab()
        val text = { id: Int -> fragment.requireView().findViewById<android.widget.TextView>(id).text.toString() }
        // Opened for the home in use. Its first three content children take country, province and
        // city, and the fourth saves.
        val place = Robolectric.buildActivity(LocationActivity::class.java, Intent(RuntimeEnvironment.getApplication(), LocationActivity::class.java)
            .putExtra("home.id", AppConfigManager.useHomeId)).setup().get()
        val root = place.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        (0 until 3).forEach { (root.getChildAt(it) as android.widget.EditText).setText(listOf("China", "Zhejiang", "Hangzhou")[it]) }
        root.getChildAt(3).performClick()
        // The tab shows province and city, so China, Zhejiang and Hangzhou give "Zhejiang
        // Hangzhou" and a weather text.
        until { text(com.belderix.page.smarthome.R.id.tv_location) == "Zhejiang Hangzhou" && text(com.belderix.page.smarthome.R.id.tv_weather).isNotEmpty() }
        assertEquals("Zhejiang Hangzhou", text(com.belderix.page.smarthome.R.id.tv_location))
        val weather = text(com.belderix.page.smarthome.R.id.tv_weather)
        // A second homeTab() builds a new MainActivity whose tab must show the same weather text.
        val (again, _) = homeTab() // the tab of a new start reads the place from the home list: the same weather
        until { again.requireView().findViewById<android.widget.TextView>(com.belderix.page.smarthome.R.id.tv_weather).text.toString() == weather }
        assertEquals(weather, again.requireView().findViewById<android.widget.TextView>(com.belderix.page.smarthome.R.id.tv_weather).text.toString())
    }

    @Test
    fun anEmptyHomeShowsTheEmptyView() {
        // No light is bound, so the tab has nothing to list and its empty view must become
        // visible.
        val (fragment, _) = homeTab()
        val empty = fragment.requireView().findViewById<View>(com.belderix.page.smarthome.R.id.empty_view)
        until { empty.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, empty.visibility)
    }

    @Test
    fun timerWeeksAreWorkdayOrWeekendOnlyForExactlyThoseDays() {
        val context = RuntimeEnvironment.getApplication()
        // Exactly 1 to 5 gives mx_workday and exactly 0 and 6 give mx_weekend. Any other set, such
        // as 1 to 6, becomes each day's scene_week name followed by a space, trailing space
        // included.
        assertEquals(context.getString(com.belderix.mxapp.page.scene.R.string.mx_workday), SceneUtil.formatTimerWeek(context, "1,2,3,4,5"))
        assertEquals(context.getString(com.belderix.mxapp.page.scene.R.string.mx_weekend), SceneUtil.formatTimerWeek(context, "0,6"))
        val weekNames = context.resources.getStringArray(com.belderix.mxapp.page.scene.R.array.scene_week)
        assertEquals((1..6).joinToString("") { weekNames[it] + " " }, SceneUtil.formatTimerWeek(context, "1,2,3,4,5,6"))
    }
}
