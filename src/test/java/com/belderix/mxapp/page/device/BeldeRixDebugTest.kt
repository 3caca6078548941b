/*
 * Checks the mesh debug page against two loaded nodes: the row for the first node shows its uuid,
 * the MAC derived from it and its address, and the page shows MXMesh's current network key. It
 * then follows the intent started by the toolbar's last child into the control page. There it
 * sends hex 000102 with opcode 11 to address 2 and checks the power attribute of each node.
 */
package com.belderix.mxapp.page.device

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderix.mxapp.page.device.ui.BeldeRixDebugActivity
import com.belderix.mxapp.page.device.ui.BeldeRixDebugControlActivity
import com.belderix.sdk.mesh.MXMesh
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The mesh debug page lists the stand-in's nodes with the MAC taken from each uuid; its control page sends to an address. */
@RunWith(RobolectricTestRunner::class)
class BeldeRixDebugTest {
    @Test
    fun listsTheMeshNodesAndTheControlPageSendsToANodesAddress() {
        MXMesh.nodes.clear()
        // The second node sits at address 0010 and is already switched on.
        MXMesh.loadNodes(listOf("0123456789ABCDEF0011223344556677,0002,0100=00", "FFEEDDCCBBAA99887766554433221100,0010,0100=01"))
        val page = Robolectric.buildActivity(BeldeRixDebugActivity::class.java).setup().get()
        val list = page.binding.rvDevice
        // Layout is needed before the first row's view holder exists.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("0123456789ABCDEF0011223344556677", row.findViewById<TextView>(R.id.tv_uuid).text)
        // The expected MAC is the uuid's bytes 7 to 12 (EF 00 11 22 33 44) in reverse order.
        assertEquals("4433221100EF", row.findViewById<TextView>(R.id.tv_mac).text)
        assertEquals("0002", row.findViewById<TextView>(R.id.tv_add).text)
        assertEquals(MXMesh.getCurrentNetworkKey(), page.binding.tvNkContent.text.toString())

        // The toolbar's right action: a toggle of the switch (0100 -> 02) sent to the first node's address only.
        page.binding.toolbar.getChildAt(page.binding.toolbar.childCount - 1).performClick()
        // The intent the toolbar click started is passed on unchanged, so the control page
        // receives whatever extras the debug page put on it.
        val control = Robolectric.buildActivity(BeldeRixDebugControlActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        // Address 2 is the first node's 0002.
        listOf(control.binding.etAddress to "2", control.binding.etOpcode to "11", control.binding.etHex to "000102").forEach { (field, text) -> field.setText(text) }
        control.binding.btSend.performClick()
        // The second node was already at 01, so [1, 1] shows that the first node went from 00 to
        // 01.
        assertEquals(listOf(1, 1), MXMesh.nodes.values.map { it.attrs["0100"]!![0].toInt() })
    }
}
