/*
 * Drives the one-click scene's light-effect flow from start to finish against a stub cloud server,
 * using Robolectric. It binds two lamps and a plug, sets the lamps' properties and saves a
 * "Reading" template through the repositories. It then opens the action picker through the router,
 * picks the template in the manager screen, picks both lamps in the device dialog and presses the
 * toolbar's last view. Each screen is built from the intent that the screen before it started, and
 * the one activity result is handed back by hand. The check is on the intent sent to the manual
 * scene editor: it must hold one property-set action per lamp, carrying the template's values.
 */
package com.belderix.mxapp.page.scene

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib.api.scene.api.SceneRepository
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.page.scene.ui.activity.LightTemplateManagerActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneLightActivity
import com.belderix.mxapp.page.scene.ui.activity.SceneManualInfoActivity
import com.belderix.mxapp.page.scene.ui.activity.SelectActionActivity
import com.belderix.mxapp.scene.util.formatInt
import com.belderix.mxapp.waitUntil
import com.belderix.stub.cloud.CloudServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A light effect from a saved template, set on the home's lights and sent back to the editor. */
@RunWith(RobolectricTestRunner::class)
class SceneLightTest {
    private lateinit var server: CloudServer
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun stop() = server.close()

    /**
     * Measures the list at exactly 1080×1920 and lays it out, because
     * findViewHolderForAdapterPosition returns null until a layout pass has bound the rows.
     */
    private fun RecyclerView.laidOut() = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun templateAndLightsChosenGoBackToTheManualSceneAsTheLightsActions() {
        server = TestCloud.start()
        TestCloud.login(server)
        // The plug has a different product key, so the later wait for exactly two rows in the
        // device dialog shows that it is left out.
        val lamps = listOf(server.bindDevice(ACCOUNT, "pk.lamp", "Lamp"), server.bindDevice(ACCOUNT, "pk.lamp", "Desk"))
        server.bindDevice(ACCOUNT, "pk.plug", "Plug")
        val homeId = server.homeId(ACCOUNT)
        runBlocking {
            // Brightness is set to 30 here and the template says 80, so the final check shows the
            // actions take the template's values and not the lamps' current state.
            lamps.forEach { DeviceRepository().setProperties(mapOf("iotid" to it, "items" to mapOf("LightSwitch" to 1, "Brightness" to 30))) }
            SceneRepository().createLightModeTemplate(mapOf("home_id" to homeId, "name" to "Reading", "propertys" to listOf(
                PropertyBean("LightSwitch", "Light", 1, dataType = PropertyBean.DataType("bool")),
                PropertyBean("Brightness", "Brightness", 80, dataType = PropertyBean.DataType("int")))))
        }

        // The router starts the activity from the application context, so the intent is read back
        // from the application's shadow rather than from an activity's.
        MxRouter.build("/page/scene/SelectActionActivity").withString("sceneType", "one_click").navigation(app)
        val picker = Robolectric.buildActivity(SelectActionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        picker.findViewById<View>(R.id.light_scene).performClick()
        val page = Robolectric.buildActivity(SceneLightActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        page.findViewById<View>(R.id.add_light_scene_mode).performClick()
        // Taken as a for-result start so that the same intent, with its request code, can be
        // matched when the result is delivered.
        val forResult = shadowOf(page).nextStartedActivityForResult
        val manager = Robolectric.buildActivity(LightTemplateManagerActivity::class.java, forResult.intent).setup().get()
        val templates = manager.findViewById<RecyclerView>(R.id.templates)
        // The template list loads from the server in the background, so the test polls until the
        // one saved template appears.
        waitUntil("templates") { templates.adapter!!.itemCount == 1 }
        templates.laidOut().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Activities built one by one with Robolectric don't pass results to each other, so the
        // manager's result code and intent are given to the page here.
        shadowOf(page).receiveResult(forResult.intent, shadowOf(manager).resultCode, shadowOf(manager).resultIntent)
        assertEquals("Reading", page.findViewById<TextView>(R.id.light_scene_name).text.toString())

        page.findViewById<View>(R.id.add_device).performClick()
        // Lets the dialog fragment's transaction run, so the fragment can be found under its
        // "dialog" tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = page.supportFragmentManager.findFragmentByTag("dialog")!!.requireView() as ViewGroup
        val lights = dialog.findViewById<RecyclerView>(R.id.device_list)
        waitUntil("the lights that hold the effect's properties") { lights.adapter!!.itemCount == 2 }
        // Each row is toggled through its inner ll_device view, not through the row itself.
        lights.laidOut().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_device).performClick()
        lights.laidOut().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_device).performClick()
        dialog.findViewById<View>(R.id.next_step).performClick()
        assertEquals(2, page.findViewById<RecyclerView>(R.id.devices).adapter!!.itemCount)

        // The last child of the toolbar is the view that confirms the light scene.
        page.findViewById<ViewGroup>(R.id.toolbar).let { it.getChildAt(it.childCount - 1) }.performClick()
        val back = shadowOf(app).nextStartedActivity
        assertEquals(SceneManualInfoActivity::class.java.name, back.component!!.className)
        val actions = back.getParcelableArrayListExtra<ItemsBean>("scene.item.list")!!
        assertEquals(lamps.map { "mx/action/device/property/set" to it }, actions.map { it.uri to it.params.iotid })
        // Each value goes through formatInt so that it can be compared with the Int map.
        actions.forEach { assertEquals(mapOf("LightSwitch" to 1, "Brightness" to 80), it.params.propertys!!.associate { p -> p.identifier to formatInt(p.value) }) }
    }

    companion object {
        const val ACCOUNT = "13800000001"
    }
}
