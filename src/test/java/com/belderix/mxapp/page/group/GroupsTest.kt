/*
 * Runs the group pages from end to end against a CloudServer and the in-memory MXMesh. Each test
 * logs in one account and binds lights or plugs in the cloud. Lights are also registered as mesh
 * nodes, and the pages are driven by routing, following started intents and clicking views.
 * Results are checked in two places: the groups and attributes of MXMesh nodes, and the cloud's
 * group records read back with cloudGet. Page work runs on the main looper, so most steps wait
 * through until. Mesh writes end in a dialog tagged "dialog", whose OK button is pressed once it
 * shows the done text.
 */
package com.belderix.mxapp.page.group

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib.api.group.api.GroupRepository
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_router_api.Postcard
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.bean.RuleGroupBean
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.cloudGet
import com.belderix.mxapp.page.group.ui.CreateGroupActivity
import com.belderix.mxapp.page.group.ui.GroupDetailActivity
import com.belderix.sdk.mesh.MXMesh
import com.belderix.stub.cloud.CloudServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Mesh and Wi-Fi groups made, shown, renamed, moved, dissolved and edited through their pages. */
@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    /**
     * lateinit, because setUp starts a new server for each test and tearDown closes it.
     */
    private lateinit var server: CloudServer
    /**
     * The single account that owns every device bound in these tests.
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
     * Polls up to 300 times with 50 ms sleeps, about 15 s, idling the main looper before each
     * check. On timeout it idles once more and returns without failing, so the assertion that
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

    /** A light bound in the cloud and present in the mesh; its iotId and uuid. */
    private fun light(name: String, address: Int): Pair<String, String> {
        // bindDevice returns the iotId. The uuid is assigned by the cloud and fetched here, so the
        // mesh node gets the uuid the app will look up.
        val iotId = server.bindDevice(account, "pk.light", name)
        val uuid = cloudGet(server, "/app/v3/device/info?iotId=$iotId").getString("uuid")
        // Each node starts with attribute "0100" set to "00", which the switch test later reads
        // back.
        MXMesh.addNode(uuid, address, mapOf("0100" to "00"))
        return iotId to uuid
    }

    /** Follows an intent the app started (from [from], or the application) into its activity. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> follow(from: Activity?): T {
        // With an activity, the intent comes from that activity's shadow. With null, it comes from
        // the application's shadow, where router navigation from the application is recorded.
        // nextStartedActivity consumes the intent, so each start can be followed only once.
        val intent = from?.let { shadowOf(it).nextStartedActivity } ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The class comes from the intent's component name. The caller's T has to match it, or the
        // unchecked cast fails where the result is used.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    /**
     * build adds extras to the postcard before navigation from the application context.
     */
    private fun <T : Activity> route(path: String, build: Postcard.() -> Unit = {}): T {
        MxRouter.build(path).apply(build).navigation(RuntimeEnvironment.getApplication())
        return follow(null)
    }

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    /**
     * The list is measured at 1080 wide and up to 4000 tall, then laid out by hand, so the row at
     * position has a view holder. A row that falls outside that layout has none, and !! throws.
     */
    private fun RecyclerView.click(position: Int, id: Int? = null) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        val row = findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == null) row else row.findViewById<View>(id)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The cast throws if no fragment with that tag exists, so this is only called after the click
     * that shows it.
     */
    private fun dialogFragment(activity: FragmentActivity, tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment

    /** Waits for the write dialog of [activity] to finish its writes, then presses its OK. */
    private fun finishWrites(activity: FragmentActivity) {
        // The dialog fragment and its view may appear only after later looper turns, so the wait
        // is on the view.
        until { (activity.supportFragmentManager.findFragmentByTag("dialog") as? DialogFragment)?.view != null }
        val ok = dialogFragment(activity, "dialog").requireView().findViewById<android.widget.TextView>(com.belderix.base_device.R.id.ok)
        // The OK label changing to mx_done is the only signal used that the writes have ended.
        until { ok.text.toString() == activity.getString(com.belderix.mxapp.page.group.R.string.mx_done) }
        ok.performClick()
        // The wait ends once pressing OK has closed the page.
        until { activity.isFinishing }
    }

    /** Presses the button labelled [label] of the last MXDialog, after typing [text] when it has a field. */
    private fun answerDialog(label: String, text: String? = null) {
        val root = ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.content) as ViewGroup
        // all flattens the view tree depth first, each parent before its children.
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        // Only the first EditText found gets the text.
        text?.let { t -> all(root).filterIsInstance<EditText>().first().setText(t) }
        // first throws if no button carries the label.
        all(root).filterIsInstance<Button>().first { it.text.toString() == label }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun group(id: Int): JSONObject = cloudGet(server, "/app/v3/device/group/info?group_id=$id")

    /**
     * The member iotIds go into a set, so the order the cloud lists them in does not matter.
     */
    private fun members(id: Int) = group(id).getJSONArray("nodes").let { n -> (0 until n.length()).map { n.getJSONObject(it).getString("iotid") }.toSet() }

    /**
     * The repository call runs inside runBlocking, so the test thread waits for the cloud's
     * answer.
     */
    private fun createInCloud(name: String, iotIds: List<String>, type: Int, address: Int? = null): Int = runBlocking {
        // category_id 100 and show are fixed. The tests pass type 0 with a group address for mesh
        // groups, and type 1 without one for plug groups.
        val body = mutableMapOf<String, Any>("home_id" to AppConfigManager.useHomeId, "name" to name, "group_type" to type, "category_id" to 100, "show" to true, "iotids" to iotIds)
        address?.let { body["group_address"] = it }
        // data!! throws if the cloud returned no data. Otherwise the data is parsed as JSON and
        // group_id is read from it.
        JSONObject(GroupRepository().createGroup(body).data!!).getInt("group_id")
    }

    @Test
    fun twoMeshLightsMakeAGroupThatSwitchesBoth() {
        val (a, uuidA) = light("Lamp A", 2)
        val (b, uuidB) = light("Lamp B", 3)
        // Group creation starts at the product page. Clicking the first category row opens the
        // device picker tagged "groupDevices".
        val products = route<FragmentActivity>("/page/device/GroupProductActivity")
        val categories = products.view<RecyclerView>(com.belderix.mxapp.page.group.R.id.rv_category)
        until { (categories.adapter?.itemCount ?: 0) > 0 }
        categories.click(0)
        val pick = dialogFragment(products, "groupDevices")
        val devices = pick.requireView().findViewById<RecyclerView>(com.belderix.mxapp.page.group.R.id.device_list)
        // Both lights bound to the account have to appear in the picker before rows are clicked.
        until { devices.adapter?.itemCount == 2 }
        devices.click(0, com.belderix.mxapp.page.group.R.id.ll_device)
        devices.click(1, com.belderix.mxapp.page.group.R.id.ll_device)
        pick.requireView().findViewById<View>(com.belderix.mxapp.page.group.R.id.next_step).performClick()

        val create = follow<CreateGroupActivity>(products)
        create.view<EditText>(com.belderix.mxapp.page.group.R.id.et_group_name).setText("Lights")
        create.view<View>(com.belderix.mxapp.page.group.R.id.save).performClick()
        // The wait ends once every node lists group 0xC001.
        until { MXMesh.nodes.values.all { 0xC001 in it.groups } }
        // An exact set, so the page must not have added any other group.
        assertEquals(setOf(0xC001), MXMesh.nodes[uuidA]!!.groups)
        assertEquals(setOf(0xC001), MXMesh.nodes[uuidB]!!.groups)
        // The cloud check comes after finishWrites, once the page has closed.
        finishWrites(create)
        val groups = cloudGet(server, "/app/v3/device/group/list?page_no=1&page_size=20").getJSONArray("list")
        assertEquals(1, groups.length())
        assertEquals("Lights", groups.getJSONObject(0).getString("name"))
        assertEquals(setOf(a, b), members(groups.getJSONObject(0).getInt("group_id")))

        // Sends "0100"="01" to the group address. Both nodes reach it through their group
        // membership, so byte 0 of "0100" goes from the "00" set in light to 1.
        MeshSDKManage.senDeviceGroupMsg(groups.getJSONObject(0).getInt("group_address"), MeshSDKManage.combineAttTypeAndAttValue(listOf("0100" to "01")))
        // No wait here, so the group send has to update the nodes before it returns.
        assertTrue(MXMesh.nodes.values.all { it.attrs["0100"]!![0].toInt() == 1 })
    }

    @Test
    fun aRewrittenGroupListKeepsTheMasterFlag() {
        val (_, uuid) = light("Lamp", 2)
        // An empty Intent is enough, because sendGroups is called directly with a uuid and a group
        // list.
        val page = Robolectric.buildActivity(CreateGroupActivity::class.java, Intent()).setup().get()
        var done: Boolean? = null
        // The list mixes the true and false flags with third arguments 0, 1 and 2. The callback
        // gets the result, which is true on success.
        page.sendGroups(uuid, listOf(RuleGroupBean(0xC002, true, 1), RuleGroupBean(0xC003, false, 0), RuleGroupBean(0xC004, false, 2), RuleGroupBean(0xC005, false, 0))) { done = it }
        until { done != null }
        assertEquals(true, done)
        assertEquals(setOf(0xC002, 0xC003, 0xC004, 0xC005), MXMesh.nodes[uuid]!!.groups)
        // The expected values pair (true, 1) with 0x81 and (false, 2) with 0x02. The entries with
        // 0 are not checked.
        assertEquals(0x81, MXMesh.nodes[uuid]!!.services[0xC002])
        assertEquals(0x02, MXMesh.nodes[uuid]!!.services[0xC004])
    }

    @Test
    fun aWifiGroupIsCreated() {
        // Plugs get no mesh node. The plug group page receives their iotIds as an extra.
        val a = server.bindDevice(account, "pk.plug", "Plug A")
        val b = server.bindDevice(account, "pk.plug", "Plug B")
        val page = route<FragmentActivity>("/page/device/CreateWifiGroupActivity") {
            withStringArray("iotIds", arrayOf(a, b)).withInt("categoryId", 100)
        }
        page.view<EditText>(com.belderix.mxapp.page.group.R.id.et_group_name).setText("Plugs")
        page.view<View>(com.belderix.mxapp.page.group.R.id.save).performClick()
        until { page.isFinishing }
        val created = cloudGet(server, "/app/v3/device/group/list?page_no=1&page_size=20").getJSONArray("list").getJSONObject(0)
        // The page stores type 1, the same type the plug tests pass to createInCloud.
        assertEquals(1, created.getInt("group_type"))
        assertEquals("Plugs", created.getString("name"))
        assertEquals(setOf(a, b), members(created.getInt("group_id")))
    }

    @Test
    fun theWifiGroupNameTakesOnlyLettersDigitsAndUnderscorePlusMinusSlash() {
        val a = server.bindDevice(account, "pk.plug", "Plug")
        val page = route<FragmentActivity>("/page/device/CreateWifiGroupActivity") { withStringArray("iotIds", arrayOf(a)) }
        val name = page.view<EditText>(com.belderix.mxapp.page.group.R.id.et_group_name)
        // Input with a character outside the allowed set is dropped whole: "a,b" leaves the field
        // empty rather than "ab".
        name.setText("a,b")
        assertEquals("", name.text.toString())
        name.setText("a.b")
        assertEquals("", name.text.toString())
        name.setText("a_b+c-d/e")
        assertEquals("a_b+c-d/e", name.text.toString())
    }

    @Test
    fun theDetailPageRenamesMovesAndDissolvesAGroup() {
        val (a, _) = light("Lamp", 2)
        // The group is created straight in the cloud with type 0 and address 0xC001, without going
        // through the creation page.
        val id = createInCloud("Old", listOf(a), 0, 0xC001)
        // The first room of the home in use. Its id and name go into the picker result below.
        val room = cloudGet(server, "/app/v4/room/list?home_id=${AppConfigManager.useHomeId}&page_no=1&page_size=20").getJSONArray("list").getJSONObject(0)
        val page = route<GroupDetailActivity>("/page/device/group_info") { withInt("group_id", id).withInt("group_type", 0) }
        // Seeing the name "Old" shows the detail page has loaded the group.
        until { page.view<android.widget.TextView>(com.belderix.mxapp.page.group.R.id.tv_nick_name).text.toString() == "Old" }

        page.view<View>(com.belderix.mxapp.page.group.R.id.btn_edit_name).performClick()
        // The rename dialog's field gets "New", then its confirm button is pressed.
        answerDialog(page.getString(com.belderix.mxapp.page.group.R.string.mx_confirm), "New")
        until { group(id).getString("name") == "New" }
        assertEquals("New", group(id).getString("name"))

        // The room picker (/page/room/roomSelectActivity) answers RESULT_OK with the room.
        page.view<View>(com.belderix.mxapp.page.group.R.id.item_room_name).performClick()
        // receiveResult needs the exact intent the page started, so it is taken from
        // nextStartedActivityForResult.
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("room_id", room.getInt("room_id")).putExtra("room_name", room.getString("name")))
        // The cloud record's room_id has to change to the picked room.
        until { group(id).getInt("room_id") == room.getInt("room_id") }
        assertEquals(room.getString("name"), group(id).getString("room_name"))

        page.view<View>(com.belderix.mxapp.page.group.R.id.btn_delete).performClick()
        answerDialog(page.getString(com.belderix.mxapp.page.group.R.string.mx_confirm))
        until { page.isFinishing }
        // After the group is dissolved, the cloud lists no groups for the account.
        assertEquals(0, cloudGet(server, "/app/v3/device/group/list?page_no=1&page_size=20").getJSONArray("list").length())
    }

    @Test
    fun theEditPageAddsAndRemovesAMember() {
        val (a, uuidA) = light("Lamp A", 2)
        val (b, uuidB) = light("Lamp B", 3)
        val id = createInCloud("Lights", listOf(a), 0, 0xC001)
        // Node A already carries the group, matching the cloud record, so the first edit only has
        // to add B.
        MXMesh.nodes[uuidA]!!.groups += 0xC001

        // Each call opens the edit page again, clicks the picker rows in keep, presses next and
        // then the toolbar's last child. finishWrites then waits for the writes and presses OK.
        fun edit(keep: List<Int>) {
            val page = route<FragmentActivity>("/page/device/GroupEditActivity") { withInt("group_id", id).withInt("group_type", 0) }
            val list = page.view<RecyclerView>(com.belderix.mxapp.page.group.R.id.device_list)
            until { (list.adapter?.itemCount ?: 0) > 0 }
            page.view<View>(com.belderix.mxapp.page.group.R.id.edit).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val pick = dialogFragment(page, "editDialog")
            val devices = pick.requireView().findViewById<RecyclerView>(com.belderix.mxapp.page.group.R.id.device_list)
            until { devices.adapter?.itemCount == 2 }
            // Only the rows in keep are clicked, and the assertions below show the clicked rows
            // become the members.
            keep.forEach { devices.click(it, com.belderix.mxapp.page.group.R.id.ll_device) }
            pick.requireView().findViewById<View>(com.belderix.mxapp.page.group.R.id.next_step).performClick()
            page.view<ViewGroup>(com.belderix.mxapp.page.group.R.id.toolbar).let { it.getChildAt(it.childCount - 1) }.performClick()
            finishWrites(page)
        }

        // Worked: the first edit clicks both rows, so B joins. The second clicks only row 1, so A
        // leaves and B stays.
        edit(keep = listOf(0, 1))
        assertTrue(0xC001 in MXMesh.nodes[uuidB]!!.groups)
        assertEquals(setOf(a, b), members(id))

        edit(keep = listOf(1))
        assertFalse(0xC001 in MXMesh.nodes[uuidA]!!.groups)
        assertEquals(setOf(b), members(id))
    }

    @Test
    fun aRemoveRetriedAfterTheLinkCameBackLeavesTheDeviceOutOfTheGroup() {
        val (a, _) = light("Lamp A", 2)
        val (b, uuidB) = light("Lamp B", 3)
        val id = createInCloud("Lights", listOf(a, b), 0, 0xC001)
        // Both nodes carry the group, matching the cloud record that lists A and B.
        MXMesh.nodes.values.forEach { it.groups += 0xC001 }
        val page = route<FragmentActivity>("/page/device/GroupEditActivity") { withInt("group_id", id).withInt("group_type", 0) }
        until { page.view<RecyclerView>(com.belderix.mxapp.page.group.R.id.device_list).adapter?.itemCount == 2 }
        page.view<View>(com.belderix.mxapp.page.group.R.id.edit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val pick = dialogFragment(page, "editDialog").requireView()
        val devices = pick.findViewById<RecyclerView>(com.belderix.mxapp.page.group.R.id.device_list)
        until { devices.adapter?.itemCount == 2 }
        devices.click(0, com.belderix.mxapp.page.group.R.id.ll_device) // Lamp A only
        pick.findViewById<View>(com.belderix.mxapp.page.group.R.id.next_step).performClick()
        // The link drops before the toolbar press, so the first write that removes B fails.
        MXMesh.connected = false // the link drops: removing Lamp B fails
        page.view<ViewGroup>(com.belderix.mxapp.page.group.R.id.toolbar).let { it.getChildAt(it.childCount - 1) }.performClick()
        // A lambda, so the dialog and its retry button are looked up again on each poll.
        val retry = { dialogFragment(page, "dialog").view?.findViewById<View>(com.belderix.base_device.R.id.retry) }
        // The retry button becomes visible once the write has failed.
        until { retry()?.visibility == View.VISIBLE }
        // The link comes back before retry is pressed, so the second attempt can reach node B.
        MXMesh.connected = true
        retry()!!.performClick()
        finishWrites(page)
        assertFalse(0xC001 in MXMesh.nodes[uuidB]!!.groups)
        assertEquals(setOf(a), members(id))
    }

    @Test
    fun theEditPageOpensAGroupWhoseDevicesAreGone() {
        val a = server.bindDevice(account, "pk.plug", "Plug")
        // A plug group of type 1 with no address. Unbinding the plug next leaves the group naming
        // a device that is no longer bound.
        val id = createInCloud("Plugs", listOf(a), 1)
        runBlocking { DeviceRepository().unBindDevice(mapOf("iotids" to listOf(a))) }
        val page = route<FragmentActivity>("/page/device/GroupEditActivity") { withInt("group_id", id).withInt("group_type", 1) }
        // A fixed 20 rounds, about 1 s, instead of until, because there is no condition to wait
        // for: the page just has to stay open.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertFalse(page.isFinishing)
        // The page shows an empty device list.
        assertEquals(0, page.view<RecyclerView>(com.belderix.mxapp.page.group.R.id.device_list).adapter!!.itemCount)
    }
}
