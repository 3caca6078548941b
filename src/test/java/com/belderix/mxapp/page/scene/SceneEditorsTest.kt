/*
 * Exercises the scene editors, manual one-click scenes and cloud_auto_tca automations, with their
 * pickers, device lists and dialogs, under Robolectric against TestCloud and the MXMesh node
 * table. Each page is opened through its MxRouter route, and the activity Robolectric records as
 * started from the application is then built, so a flow moves page to page by reading
 * nextStartedActivity. Pickers return to the automation editor through an intent carrying
 * "scene.item.list", which the tests feed back with newIntent. Results are read from the cloud
 * through SceneRepository and from the rules stored on the mesh nodes. home runs before every
 * test: it resets the mesh nodes, logs in and binds the two lamps whose ids the helpers index.
 */
package com.belderix.mxapp.page.scene

import android.app.Application
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib.api.scene.api.SceneRepository
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.scene.adapter.SceneInfoListAdapter
import com.belderix.mxapp.page.scene.databinding.DialogChooseConditionLogicBinding
import com.belderix.mxapp.page.scene.databinding.DialogDeleteSceneItemBinding
import com.belderix.mxapp.page.scene.databinding.DialogSceneIconAndColorBinding
import com.belderix.mxapp.page.scene.databinding.DialogTimerBinding
import com.belderix.mxapp.page.scene.databinding.DialogToastBinding
import com.belderix.mxapp.page.scene.ui.activity.SceneActionDeviceListActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneActionDeviceMultiOnOffActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneActionManualSceneListActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneAutoInfoActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneConditionDeviceListActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneCreateActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneManualInfoActivity
import com.belderix.mxapp.page.scene.ui.activity.SelectActionActivity
import com.belderix.mxapp.page.scene.widget.ActionOptionRow
import com.belderix.mxapp.page.scene.widget.CreateSceneItemView
import com.belderix.mxapp.scene.util.formatInt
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
import org.robolectric.shadows.ShadowToast

/** The scene editors, against the cloud and mesh stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SceneEditorsTest {
    /**
     * Set in home before each test and closed in stop.
     */
    private lateinit var server: CloudServer
    /**
     * The iot ids returned by bindDevice: index 0 is "Lamp", index 1 is "Desk"; tests pair them
     * with mesh uuids L1 and L2 in that order.
     */
    private lateinit var lamps: List<String>
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun home() {
        // MXMesh.nodes is reached statically, so nodes left by an earlier test are cleared before
        // loading.
        MXMesh.nodes.clear()
        MXMesh.connected = true
        // Loads the two nodes, L1 and L2, that deviceAction's uuids and the rule checks refer to.
        MXMesh.loadNodes(listOf("L1,0002,0100=00", "L2,0003,0100=00"))
        server = TestCloud.start()
        TestCloud.login(server)
        // Both devices share the product key "pk.lamp".
        lamps = listOf(server.bindDevice(ACCOUNT, "pk.lamp", "Lamp"), server.bindDevice(ACCOUNT, "pk.lamp", "Desk"))
    }

    @After
    fun stop() = server.close()

    /**
     * Builds a property-set action that sets the bool "powerstate" to 1 on the given iot id and
     * uuid; the name is "Lamp" whichever device is passed.
     */
    private fun deviceAction(iotId: String, uuid: String) = ItemsBean("mx/action/device/property/set", ParamsBean(iotid = iotId, uuid = uuid,
        name = "Lamp", propertys = mutableListOf(PropertyBean("powerstate", "Power", 1, dataType = PropertyBean.DataType("bool")))))

    /**
     * Reads the first page, up to 20 one_click scenes, as raw maps; orEmpty turns an unparsable or
     * missing list into an empty one.
     */
    private fun cloudScenes() = JsonUtil.fromJsonMXList(runBlocking { SceneRepository().getSceneList(mapOf("type" to "one_click", "page_no" to 1, "page_size" to 20)) }.data,
        Map::class.java).orEmpty()

    @Test
    fun manualSceneWithTwoDevicesAndADelayIsSavedAndItsRulesReachTheDevices() {
        // Three actions in order: the first lamp, a delay with duration 5000, then the second
        // lamp.
        val items = arrayListOf(deviceAction(lamps[0], "L1"), ItemsBean("mx/action/time/delay", ParamsBean(duration = 5000)), deviceAction(lamps[1], "L2"))
        MxRouter.build("/page/scene/ManualSceneActivity").withParcelableArrayList("scene.item.list", items).navigation(app)
        val page = Robolectric.buildActivity(SceneManualInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The save is pressed only after the cloud's icons have loaded into the icon dialog.
        waitUntil("icons") { page.iconStyleDialog.iconItemCount > 0 }
        // A blank name is refused with a toast and nothing is saved; the next save names the scene.
        page.findViewById<android.view.View>(com.belderix.mxapp.R.id.btn_next).performClick()
        var nameDialog = ShadowDialog.getLatestDialog().window!!.decorView as android.view.ViewGroup
        nameDialog.findEditTexts().single().setText("  ")
        // The last button of the name dialog is taken as its confirm button.
        nameDialog.findButtons().last().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(page.getString(com.belderix.mxapp.R.string.mx_no_input), ShadowToast.getTextOfLatestToast())
        assertEquals(0, cloudScenes().size)
        page.findViewById<android.view.View>(com.belderix.mxapp.R.id.btn_next).performClick()
        nameDialog = ShadowDialog.getLatestDialog().window!!.decorView as android.view.ViewGroup
        nameDialog.findEditTexts().single().setText("Evening")
        nameDialog.findButtons().last().performClick()
        // The cloud's "written" field must equal the lamps' iot ids in action order before the
        // rules are checked.
        waitUntil("rules written") { cloudScenes().firstOrNull()?.get("written") == lamps }
        val scene = cloudScenes().single()
        assertEquals("Evening", scene["name"])
        // The delay counts as one of the three actions.
        assertEquals(3, (scene["actions"] as List<*>).size)
        // Each mesh node must hold exactly one rule, keyed by the scene's vid.
        val vid = (scene["vid"] as Number).toInt()
        assertEquals(setOf(vid), MXMesh.nodes["L1"]!!.rules.keys)
        assertEquals(setOf(vid), MXMesh.nodes["L2"]!!.rules.keys)
    }

    /** The action picker of a [sceneType] scene, then its device list once it lists both lamps under their room. */
    private fun actionDeviceList(sceneType: String): Pair<SceneActionDeviceListActivity, RecyclerView> {
        // The picker is opened for the given scene type, then its device list is opened through
        // control_device.
        MxRouter.build("/page/scene/SelectActionActivity").withString("sceneType", sceneType).navigation(app)
        val picker = Robolectric.buildActivity(SelectActionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        picker.findViewById<android.view.View>(R.id.control_device).performClick()
        val page = Robolectric.buildActivity(SceneActionDeviceListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val devices = page.findViewById<RecyclerView>(R.id.device_list)
        // Three rows means one room title and the two lamps.
        waitUntil("devices under their room") { devices.adapter!!.itemCount == 3 }
        return page to devices
    }

    @Test
    fun aLightsActionRowOffersItsSwitchAsOffAndOn() {
        // Sets LightSwitch to 1 on the first lamp in the cloud before the list loads, so the
        // custom-action dialog has a LightSwitch row.
        runBlocking { DeviceRepository().setProperties(mapOf("iotid" to lamps[0], "items" to mapOf("LightSwitch" to 1))) }
        val (page, devices) = actionDeviceList("one_click")
        devices.laidOut().findViewHolderForAdapterPosition(1)!!.itemView.performClick() // the light: its effect or a custom action
        page.dialog("selectExecuteActionDialog").findViewById<android.view.View>(R.id.custom_action).performClick()
        // The row is picked by the text of its first child; drop(1) below skips that label,
        // leaving the option labels in order.
        val switch = (page.dialog("dialog") as android.view.ViewGroup).findAll<ActionOptionRow>().single { (it.getChildAt(0) as TextView).text == "LightSwitch" }
        assertEquals(listOf("Off", "On"), switch.findAll<TextView>().drop(1).map { it.text.toString() })
    }

    /**
     * One bool "powerstate" property with the given value and an optional compare operator such as
     * "==".
     */
    private fun property(value: Int, compare: String? = null) = mutableListOf(PropertyBean("powerstate", "Power", value, compare, dataType = PropertyBean.DataType("bool")))

    /**
     * requireView throws if the dialog fragment with this tag has no view yet.
     */
    private fun dialogView(page: SceneAutoInfoActivity, tag: String) = page.supportFragmentManager.findFragmentByTag(tag)!!.requireView() as android.view.ViewGroup

    /**
     * Fetches one scene by id and parses it as SceneBean; the !! fails the test if the body does
     * not parse.
     */
    private fun cloudScene(id: Int) = JsonUtil.fromJson(runBlocking { SceneRepository().getSceneInfo(mapOf("scene_id" to id)) }.data, SceneBean::class.java)!!

    /** Picks the valid time in the open range dialog: start and end hour, then the repeat row named [repeat]. */
    private fun validTime(page: SceneAutoInfoActivity, from: Int, to: Int, repeat: Int) {
        page.findViewById<android.view.View>(R.id.valid_time).performClick()
        // Idling lets the dialog fragment's transaction commit before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialogView(page, "validTimeIntervalDialog")
        // Pickers 0 and 2 take the start and end hour; picker 1 is left as it is.
        view.findAll<NumberPicker>().let { it[0].value = from; it[2].value = to }
        view.findAll<TextView>().last { it.text == page.getString(repeat) }.performClick()
    }

    @Test
    fun automationWithADeviceTriggerAConditionAndAValidTimeIsCreatedAndEdited() {
        // The trigger is the first lamp's powerstate == 1.
        val trigger = ParamsBean(iotid = lamps[0], uuid = "L1", name = "Lamp", propertys = property(1, "=="))
        MxRouter.build("/page/scene/AutoSceneActivity").withString("sceneType", "cloud_auto_tca").withParcelable("scene.params.bean", trigger).navigation(app)
        // The controller is kept so picker results can be delivered with newIntent.
        val controller = Robolectric.buildActivity(SceneAutoInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val page = controller.get()
        // The room row's end text is set once the default room has loaded.
        waitUntil("icons and the default room") { page.findViewById<CreateSceneItemView>(R.id.scene_room).endDescContent != null }
        // The device list and action pages return here with a new intent (the editor is singleTask).
        page.clickAddCondition()
        val devices = Robolectric.buildActivity(SceneConditionDeviceListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = devices.findViewById<RecyclerView>(R.id.device_list)
        waitUntil("devices by room") { list.adapter!!.itemCount == 3 }
        // Position 2 is the second lamp (Desk), which becomes the condition asserted below.
        list.laidOut().findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle() // the property dialog lists its rows once laid out
        (ShadowDialog.getLatestDialog().window!!.decorView as android.view.ViewGroup).findAll<TextView>().first { it.text == "Power" }.performClick()
        val values = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_actions).laidOut()
        values.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // "Off"
        // Hands the condition page's result intent back to the open editor.
        controller.newIntent(shadowOf(app).nextStartedActivity)
        page.clickAddAction()
        // The action is given as a hand-built intent carrying the Desk action.
        controller.newIntent(android.content.Intent().putParcelableArrayListExtra("scene.item.list", arrayListOf(deviceAction(lamps[1], "L2"))))
        // 8 to 20 on workdays becomes the cron "0-59 8-20 * * 1,2,3,4,5": every minute from 08:00
        // to 20:59, Monday to Friday.
        validTime(page, 8, 20, com.belderix.mxapp.R.string.mx_workday)
        page.findViewById<android.view.View>(R.id.btn_create).performClick()
        (ShadowDialog.getLatestDialog().window!!.decorView as android.view.ViewGroup).findButtons().last().performClick()

        lateinit var saved: Map<*, *>
        // The first automation is captured as soon as the cloud lists one.
        waitUntil("automation saved") { cloudAutos().firstOrNull()?.also { saved = it } != null }
        val id = (saved["scene_id"] as Number).toInt()
        var scene = cloudScene(id)
        assertEquals("cloud_auto_tca", scene.scene_type)
        assertEquals(lamps[0], scene.triggers!!.items!!.single().params.iotid)
        // Choosing "Off" above stores the condition value 0 on the Desk.
        assertEquals(lamps[1] to 0, scene.conditions!!.items!!.single().params.let { it.iotid to formatInt(it.propertys!!.single().value) })
        assertEquals(1, scene.actions.size)
        assertEquals("0-59 8-20 * * 1,2,3,4,5", scene.attachments!!.items!!.single().params.cron)

        // The editor is reopened by scene.id to edit the stored automation.
        MxRouter.build("/page/scene/AutoSceneActivity").withInt("scene.id", id).withString("sceneType", "cloud_auto_tca").navigation(app)
        val edit = Robolectric.buildActivity(SceneAutoInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // More than one condition row is taken as the sign that the saved scene has loaded.
        waitUntil("scene loaded") { edit.findViewById<RecyclerView>(R.id.rv_condition).adapter!!.itemCount > 1 }
        // 7 to 22 on weekends becomes "0-59 7-22 * * 0,6", where 0 and 6 are Sunday and Saturday.
        validTime(edit, 7, 22, com.belderix.mxapp.R.string.mx_weekend)
        edit.findViewById<android.view.View>(R.id.btn_create).performClick()
        // The same id is read back, so the edit updated the automation instead of adding one.
        waitUntil("automation edited") { cloudScene(id).attachments!!.items!!.single().params.cron == "0-59 7-22 * * 0,6" }
        scene = cloudScene(id)
        assertEquals(lamps[0], scene.triggers!!.items!!.single().params.iotid)
        assertEquals(lamps[1], scene.conditions!!.items!!.single().params.iotid)
    }

    @Test
    fun aNumericConditionAtItsMinimumKeepsItsValue() {
        // An int property with range 0 to 100 and step 1, starting at its minimum, 0.
        val humidity = PropertyBean("Humidity", "Humidity", 0, "==", dataType = PropertyBean.DataType("int", mapOf("min" to "0", "max" to "100", "step" to "1")))
        MxRouter.build("/page/scene/AutoSceneActivity").withString("sceneType", "cloud_auto_tca")
            .withParcelable("scene.params.bean", ParamsBean(iotid = lamps[0], uuid = "L1", name = "Lamp", propertys = mutableListOf(humidity))).navigation(app)
        val auto = Robolectric.buildActivity(SceneAutoInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Tapping the trigger row opens its value dialog, which is confirmed without changing
        // anything.
        auto.findViewById<RecyclerView>(R.id.rv_trigger).laidOut().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.confirm).performClick()
        // The value must still be 0 after the confirm.
        assertEquals(0, formatInt(auto.triggerAdapter.items.single().params.propertys!!.single().value))
    }

    private fun cloudAutos() = JsonUtil.fromJsonMXList(runBlocking { SceneRepository().getSceneList(mapOf("type" to "auto", "page_no" to 1, "page_size" to 20)) }.data,
        Map::class.java).orEmpty()

    /**
     * Measures at exactly 1080 by 1920 and lays out, so view holders exist; apply returns the same
     * list for chaining.
     */
    private fun RecyclerView.laidOut() = apply {
        measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Every descendant in depth-first pre-order, not counting the group itself.
     */
    private fun android.view.ViewGroup.views(): List<android.view.View> =
        (0 until childCount).flatMap { getChildAt(it).let { v -> listOf(v) + ((v as? android.view.ViewGroup)?.views() ?: emptyList()) } }

    private inline fun <reified V> android.view.ViewGroup.findAll(): List<V> = views().filterIsInstance<V>()

    @Test
    fun createScenePageOpensByItsRouteAndStartsAManualSceneAtTheActionPicker() {
        MxRouter.build("/page/scene/CreateSceneActivity").navigation(app)
        val page = Robolectric.buildActivity(SceneCreateActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        page.findViewById<android.view.View>(R.id.layout_scene).performClick()
        val next = shadowOf(app).nextStartedActivity
        // Tapping layout_scene must start the action picker with sceneType "one_click".
        assertEquals(SelectActionActivity::class.java.name to "one_click", next.component!!.className to next.getStringExtra("sceneType"))
    }

    @Test
    fun actionPickerSendsADelayAsTheDurationTheEditorsRead() {
        MxRouter.build("/page/scene/SelectActionActivity").withString("sceneType", "cloud_auto_tca").navigation(app)
        val page = Robolectric.buildActivity(SelectActionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        page.findViewById<android.view.View>(R.id.delay).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = page.supportFragmentManager.findFragmentByTag("minuteSecondDialog")!!.requireView() as android.view.ViewGroup
        // 1 minute and 30 seconds gives 60000 + 30000 = 90000 ms as the delay duration.
        dialog.findViewById<NumberPicker>(R.id.minute).value = 1
        dialog.findViewById<NumberPicker>(R.id.second).value = 30
        // The confirm text is matched against the app's string resource.
        dialog.findAll<TextView>().last { it.text == page.getString(com.belderix.mxapp.R.string.mx_confirm) }.performClick()
        val back = shadowOf(app).nextStartedActivity
        assertEquals(SceneAutoInfoActivity::class.java.name, back.component!!.className)
        // The picker's result goes straight to the automation editor and holds exactly one item.
        val delay = back.getParcelableArrayListExtra<ItemsBean>("scene.item.list")!!.single()
        assertEquals("mx/action/time/delay" to 90000, delay.uri to delay.params.duration)
    }

    @Test
    fun deviceListAddsADeviceActionAndReturnsItToTheAutomation() {
        val (page, devices) = actionDeviceList("cloud_auto_tca")
        devices.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY))
        devices.layout(0, 0, 1080, 1920)
        // Position 1 is the first lamp, after the room title.
        devices.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = page.supportFragmentManager.findFragmentByTag("actionDialog")!!.requireView() as android.view.ViewGroup
        dialog.findAll<TextView>().first { it.text == "On" }.performClick()
        dialog.findViewById<android.view.View>(R.id.complete).performClick()
        assertEquals(1, page.findViewById<RecyclerView>(R.id.chosen_device_list).adapter!!.itemCount)
        // The chosen lamp leaves the device list, so its rows drop from 3 to 2.
        assertEquals(2, devices.adapter!!.itemCount)
        // The toolbar's last child acts as the confirm button.
        page.findViewById<android.view.ViewGroup>(R.id.toolbar).let { it.getChildAt(it.childCount - 1) }.performClick()
        val back = shadowOf(app).nextStartedActivity
        assertEquals(SceneAutoInfoActivity::class.java.name, back.component!!.className)
        val action = back.getParcelableArrayListExtra<ItemsBean>("scene.item.list")!!.single()
        assertEquals(lamps[0] to 1, action.params.iotid to formatInt(action.params.propertys!!.single().value))
    }

    /** A new automation's editor, its "add action" picker open; [back] delivers the picker page's result and gives the editor's actions. */
    private fun automationAddingAnAction(): Pair<SelectActionActivity, (android.content.Intent) -> List<ItemsBean>> {
        MxRouter.build("/page/scene/AutoSceneActivity").withString("sceneType", "cloud_auto_tca").navigation(app)
        // The controller is kept so the returned lambda can deliver intents to the same editor.
        val editor = Robolectric.buildActivity(SceneAutoInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        editor.get().clickAddAction()
        val picker = Robolectric.buildActivity(SelectActionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The lambda checks the result targets the editor, delivers it with newIntent and only
        // then reads the action list, so the list reflects that result.
        return picker to { back ->
            assertEquals(SceneAutoInfoActivity::class.java.name, back.component!!.className)
            editor.newIntent(back)
            (editor.get().findViewById<RecyclerView>(R.id.rv_action).adapter as SceneInfoListAdapter).items
        }
    }

    private fun android.app.Activity.confirm() = findViewById<android.view.ViewGroup>(R.id.toolbar).let { it.getChildAt(it.childCount - 1) }.performClick()

    @Test
    fun aChosenOneClickSceneBecomesTheAutomationsAction() {
        // addScene returns the new scene's id, which the action must carry as one_click_id.
        val id = server.addScene(ACCOUNT, mapOf("name" to "Evening", "scene_type" to "one_click", "actions" to emptyList<Any>()))
        val (picker, back) = automationAddingAnAction()
        picker.findViewById<android.view.View>(R.id.manual_scene).performClick()
        val page = Robolectric.buildActivity(SceneActionManualSceneListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val scenes = page.findViewById<RecyclerView>(R.id.rv_one_key_list)
        waitUntil("one-click scenes") { scenes.adapter!!.itemCount == 1 }
        scenes.laidOut().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Confirms the chosen scene, which sends the result intent back to the editor.
        page.confirm()
        val action = back(shadowOf(app).nextStartedActivity).single()
        assertEquals(Triple("mx/action/oneclick/do", id, "Evening"), Triple(action.uri, action.params.one_click_id, action.params.name))
    }

    @Test
    fun devicesPickedAgainAfterADelayReplaceTheEarlierPick() {
        val (_, back) = automationAddingAnAction()
        // Each call delivers one picker result to the editor and returns the editor's action list
        // after it.
        fun picked(vararg actions: ItemsBean) = back(android.content.Intent(app, SceneAutoInfoActivity::class.java).putParcelableArrayListExtra("scene.item.list", arrayListOf(*actions)))
        picked(ItemsBean("mx/action/time/delay", ParamsBean(duration = 5000)))
        picked(deviceAction(lamps[0], "L1"), deviceAction(lamps[1], "L2"))
        // After the delay then Lamp plus Desk, picking only the Desk again replaces the earlier
        // device pick and keeps the delay: the result is [delay, Desk].
        val actions = picked(deviceAction(lamps[1], "L2"))
        assertEquals(listOf("mx/action/time/delay" to null, "mx/action/device/property/set" to lamps[1]), actions.map { it.uri to it.params.iotid })
    }

    @Test
    fun batchOnOfChosenDevicesBecomesTheAutomationsActions() {
        val (picker, back) = automationAddingAnAction()
        picker.findViewById<android.view.View>(R.id.multi_switch_device).performClick()
        val page = Robolectric.buildActivity(SceneActionDeviceMultiOnOffActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val devices = page.findViewById<RecyclerView>(R.id.devices)
        waitUntil("devices under their room") { devices.adapter!!.itemCount == 3 }
        // Rows 1 and 2 are the two lamps, after the room title at 0.
        devices.laidOut().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        devices.laidOut().findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // cl_open sets the chosen devices to on, so each action carries powerstate 1, in lamp
        // order.
        page.findViewById<android.view.View>(R.id.cl_open).performClick()
        page.confirm()
        val actions = back(shadowOf(app).nextStartedActivity)
        assertEquals(lamps.map { it to 1 }, actions.map { it.params.iotid to formatInt(it.params.propertys!!.single().value) })
    }

    private fun androidx.fragment.app.FragmentActivity.dialog(tag: String): android.view.View {
        // Idles the main looper first so a dialog shown just before has been committed when its
        // tag is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    @Test
    fun theEditorsDialogsOpenWithTheirLayouts() {
        // A new one-click scene: a save with no action says so; the icon dialog lists the cloud's icons.
        MxRouter.build("/page/scene/ManualSceneActivity").navigation(app)
        val manual = Robolectric.buildActivity(SceneManualInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The save with no actions must show mx_scene_no_action in the ToastDialog.
        waitUntil("icons") { manual.iconStyleDialog.iconItemCount > 0 }
        manual.findViewById<android.view.View>(com.belderix.mxapp.R.id.btn_next).performClick()
        assertEquals(manual.getString(R.string.mx_scene_no_action), DialogToastBinding.bind(manual.dialog("ToastDialog")).content.text.toString())
        manual.findViewById<android.view.View>(R.id.icon_style).performClick()
        // The icon dialog must list three icons from the cloud.
        assertEquals(3, DialogSceneIconAndColorBinding.bind(manual.dialog("dialog")).icons.adapter!!.itemCount)

        // An automation with a timer trigger (as the timer page sends it): any-condition logic, the timer's hour, the trigger removed.
        MxRouter.build("/page/scene/AutoSceneActivity").withString("sceneType", "cloud_auto_tca")
            .withParcelable("scene.params.bean", ParamsBean(cron = "30 7 * * *", once = false)).navigation(app)
        // The timer trigger "30 7 * * *" fires at 07:30 every day.
        val auto = Robolectric.buildActivity(SceneAutoInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        auto.findViewById<android.view.View>(R.id.tv_condition_logic).performClick()
        DialogChooseConditionLogicBinding.bind(auto.dialog("logicDialog")).logicOr.performClick()
        assertEquals(auto.getString(R.string.mx_scene_condition_title_or), auto.findViewById<TextView>(R.id.tv_condition_logic).text.toString())
        val trigger = auto.findViewById<RecyclerView>(R.id.rv_trigger).laidOut().findViewHolderForAdapterPosition(0)!!.itemView
        trigger.performClick()
        // Setting the hour to 8 keeps the minute: "30 7 * * *" becomes "30 8 * * *".
        DialogTimerBinding.bind(auto.dialog("TimerDialog")).apply { hour.value = 8; confirm.performClick() }
        assertEquals("30 8 * * *", auto.triggerAdapter.items.single().params.cron)
        // The row's right arrow opens the delete dialog, and delete leaves no trigger.
        trigger.findViewById<android.view.View>(R.id.right_arrow).performClick()
        DialogDeleteSceneItemBinding.bind(auto.dialog("DeleteSceneItemDialog")).delete.performClick()
        assertEquals(0, auto.triggerAdapter.items.size)
    }

    /**
     * Recursively collects EditTexts in view order.
     */
    private fun android.view.ViewGroup.findEditTexts(): List<EditText> = (0 until childCount).flatMap {
        when (val v = getChildAt(it)) { is EditText -> listOf(v); is android.view.ViewGroup -> v.findEditTexts(); else -> emptyList() }
    }

    /**
     * Recursively collects Buttons in view order.
     */
    private fun android.view.ViewGroup.findButtons(): List<Button> = (0 until childCount).flatMap {
        when (val v = getChildAt(it)) { is Button -> listOf(v); is android.view.ViewGroup -> v.findButtons(); else -> emptyList() }
    }

    companion object {
        /**
         * The account that bindDevice and addScene use for the logged-in home.
         */
        const val ACCOUNT = "13800000001"
    }
}
