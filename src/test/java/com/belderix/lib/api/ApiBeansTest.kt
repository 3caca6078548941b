package com.belderix.lib.api

import android.os.Parcel
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.smart_home.bean.SmartHomeAreaBean
import com.belderix.lib.api.smart_home.viewmodel.SmartHomeViewModel
import com.belderix.mxapp.base.bean.DataListFooterBean
import com.belderix.mxapp.base.bean.DataListTitleBean
import com.belderix.mxapp.base.bean.PropertyBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiBeansTest {
    @Test
    fun beanCrossesAParcelWithItsNestedBeans() {
        val bean = DeviceBean(iotId = "d1", propertys = mutableListOf(PropertyBean("Switch", value = 1.0))).apply { isOnline = true }
        val parcel = Parcel.obtain()
        bean.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = DeviceBean.CREATOR.createFromParcel(parcel)
        assertEquals(bean, back)
        assertEquals(true, back.online)
    }

    @Test
    fun homeSectionsGetTitleFirstItemsAndFooterOnlyWhenLonger() {
        val devices = MutableList(5) { DeviceBean(iotId = "d$it") }
        val rows = SmartHomeViewModel.rows(listOf(SmartHomeAreaBean(0, 7, "Hall", 5, devices), SmartHomeAreaBean(3, total = 1, devices = devices.take(1).toMutableList())), 4)
        assertEquals(DataListTitleBean(0, 5, 7, "Hall"), rows[0])
        assertEquals(devices.take(4), rows.subList(1, 5))
        assertEquals(DataListFooterBean(0, id = 7), rows[5])
        assertEquals(listOf(DataListTitleBean(3, 1, -1, null), devices[0]), rows.subList(6, 8))
    }
}
