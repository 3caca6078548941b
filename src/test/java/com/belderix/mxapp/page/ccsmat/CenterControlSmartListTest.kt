/*
 * Opens the centre-control device-selection screen for a bound panel, taps the one device in the
 * hidden list to move it into the shown list, saves through the toolbar, and reads the panel's
 * "device" list back from the cloud to check it holds the lamp.
 */
package com.belderix.mxapp.page.ccsmat

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.belderix.lib.api.ccsmart.api.CCSmartRepository
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A centre-control panel's device list: a hidden device is added to the shown ones and saved. */
@RunWith(RobolectricTestRunner::class)
class CenterControlSmartListTest {
    @Test
    fun addsAHiddenDeviceAndSaves() {
        val server = TestCloud.start()
        TestCloud.login(server)
        val panel = server.bindDevice("13800000001", "cc", "Panel")
        val lamp = server.bindDevice("13800000001", "pk", "Lamp")
        // The listType route and the panel's iotId decide which list the page loads and for which
        // panel.
        val intent = Intent().putExtra("listType", "/page/centerControl/selectDevice").putExtra("iotId", panel)
        val page = Robolectric.buildActivity(CenterControlSmartListActivity::class.java, intent).setup().get()
        val hidden = page.binding.ccsmartOutList
        // The hidden list loads after the cloud answers, so the test waits for its single row.
        waitUntil { hidden.adapter!!.itemCount == 1 }
        row(hidden).performClick()
        assertEquals(1, page.binding.ccsmartInList.adapter!!.itemCount)
        assertEquals(0, hidden.adapter!!.itemCount)

        // The toolbar's child at index 2 is taken as the save action; the page finishing marks the
        // save as done.
        page.binding.toolbar.getChildAt(2).performClick()
        waitUntil { page.isFinishing }
        val shown = runBlocking { CCSmartRepository().findList("device", panel, 0) }.data!!
        assertTrue(shown, lamp in shown)
    }

    /**
     * Lays the list out in a 1080x1920 box so that position 0 has a view holder; without this
     * findViewHolderForAdapterPosition returns null and the !! throws.
     */
    private fun row(rv: RecyclerView) = rv.run { measure(0, 0); layout(0, 0, 1080, 1920); findViewHolderForAdapterPosition(0)!!.itemView }
}
