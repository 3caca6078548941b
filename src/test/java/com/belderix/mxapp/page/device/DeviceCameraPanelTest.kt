/*
 * Opens DeviceCameraPanel with a name and an iotId, then checks that the toolbar has a TextView
 * with that name among its direct children and that the detail view has a click listener.
 */
package com.belderix.mxapp.page.device

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import com.belderix.mxapp.page.device.ui.DeviceCameraPanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A camera's panel (category 130308) shows the name its callers pass, with its detail button. */
@RunWith(RobolectricTestRunner::class)
class DeviceCameraPanelTest {
    @Test
    fun showsTheCamerasName() {
        val page = Robolectric.buildActivity(DeviceCameraPanel::class.java,
            Intent().putExtra("device.name", "Door camera").putExtra("iotId", "cam1")).setup().get()
        val bar = page.binding.toolbar as ViewGroup
        // Only direct children of the toolbar are searched, so a title nested any deeper would not
        // be found.
        assertTrue((0 until bar.childCount).any { (bar.getChildAt(it) as? TextView)?.text == "Door camera" })
        assertTrue(page.binding.detail.hasOnClickListeners())
    }
}
