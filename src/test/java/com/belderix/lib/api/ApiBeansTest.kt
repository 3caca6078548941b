package com.belderix.lib.api

import android.os.Parcel
import androidx.paging.PagingSource
import com.belderix.lib.api.group.bean.GroupItemBean
import com.belderix.lib.api.share.bean.ShareDeviceListBean
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.mxapp.base.base.BaseDefaultDataSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiBeansTest {
    @Test
    fun groupItemSurvivesParcel() {
        val item = GroupItemBean(1, 3, "Hall", "iot1", "uuid1", "img", "Lamp", "Light", "pk1", true).apply { isSelected = true }
        val parcel = Parcel.obtain().apply { item.writeToParcel(this, 0); setDataPosition(0) }
        val back = GroupItemBean.CREATOR.createFromParcel(parcel)
        assertEquals(item, back)
        assertTrue(back.isSelected)
    }

    @Test
    fun dataSourcePagesUntilShortPage() = runBlocking {
        val asked = mutableListOf<Map<String, Int>>()
        val source = BaseDefaultDataSource(ShareDeviceListBean::class.java) {
            asked += it
            NetStateResponse(NetState.SUCCESS, if (it["page_no"] == 1) """{"list":[{"iotid":"a","name":"A"},{"iotid":"b","name":"B"}],"total":3}""" else """[{"iotid":"c","name":"C"}]""")
        }
        val first = source.load(PagingSource.LoadParams.Refresh(null, 2, false)) as PagingSource.LoadResult.Page
        assertEquals(listOf("a", "b"), first.data.map { it.iotid })
        val second = source.load(PagingSource.LoadParams.Append(first.nextKey!!, 2, false)) as PagingSource.LoadResult.Page
        assertEquals("C", second.data.single().name)
        assertNull(second.nextKey)
        assertEquals(listOf(1, 2), asked.map { it["page_no"] })
    }
}
