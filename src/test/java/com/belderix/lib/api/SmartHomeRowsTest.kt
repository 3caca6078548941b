/*
 * Checks how SmartHomeViewModel.rows turns home areas into list rows with a cap on items per area.
 * Each area gets a title row and at most the cap of its devices. A footer row follows only when
 * the area has more devices than the cap.
 */
package com.belderix.lib.api

import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.smart_home.bean.SmartHomeAreaBean
import com.belderix.lib.api.smart_home.viewmodel.SmartHomeViewModel
import com.belderix.mxapp.base.bean.DataListFooterBean
import com.belderix.mxapp.base.bean.DataListTitleBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmartHomeRowsTest {
    @Test
    fun homeSectionsGetTitleFirstItemsAndFooterOnlyWhenLonger() {
        val devices = MutableList(5) { DeviceBean(iotId = "d$it") }
        // The cap is 4. The first area holds 5 devices, and the second holds one and is built with
        // only its first argument, total and devices.
        val rows = SmartHomeViewModel.rows(listOf(SmartHomeAreaBean(0, 7, "Hall", 5, devices), SmartHomeAreaBean(3, total = 1, devices = devices.take(1).toMutableList())), 4)
        // The title takes the area's first argument, its device count 5, then 7 and the name, in
        // that order.
        assertEquals(DataListTitleBean(0, 5, 7, "Hall"), rows[0])
        // Only the first four of the five devices appear, in their original order.
        assertEquals(devices.take(4), rows.subList(1, 5))
        // The footer appears because 5 > 4; it carries the area's first argument and 7 as its id.
        assertEquals(DataListFooterBean(0, id = 7), rows[5])
        // One device is within the cap, so there is no footer. The arguments left out of the
        // second area appear as -1 and null in its title.
        assertEquals(listOf(DataListTitleBean(3, 1, -1, null), devices[0]), rows.subList(6, 8))
    }
}
