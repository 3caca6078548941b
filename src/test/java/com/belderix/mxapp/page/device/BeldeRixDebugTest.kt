package com.belderix.mxapp.page.device

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderix.mxapp.page.device.ui.BeldeRixDebugActivity
import com.belderix.sdk.mesh.MXMesh
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job G7: the mesh debug page lists the stand-in's nodes with the MAC taken from each uuid. */
@RunWith(RobolectricTestRunner::class)
class BeldeRixDebugTest {
    @Test
    fun listsTheMeshNodes() {
        MXMesh.nodes.clear()
        MXMesh.loadNodes(listOf("0123456789ABCDEF0011223344556677,0002,0100=00", "FFEEDDCCBBAA99887766554433221100,0010,0100=01"))
        val page = Robolectric.buildActivity(BeldeRixDebugActivity::class.java).setup().get()
        val list = page.binding.rvDevice
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("0123456789ABCDEF0011223344556677", row.findViewById<TextView>(R.id.tv_uuid).text)
        assertEquals("4433221100EF", row.findViewById<TextView>(R.id.tv_mac).text)
        assertEquals("0002", row.findViewById<TextView>(R.id.tv_add).text)
        assertEquals(MXMesh.getCurrentNetworkKey(), page.binding.tvNkContent.text.toString())
    }
}
