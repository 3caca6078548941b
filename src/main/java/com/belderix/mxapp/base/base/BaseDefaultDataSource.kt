package com.belderix.mxapp.base.base

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.mxapp.base.utils.JsonUtil

/**
 * Pages of a cloud list: [request] gets {page_no, page_size} and answers a list page (a JSON array or
 * {"list": [...]}) of [clazz]. A page shorter than [pageSize] is the last one.
 */
class BaseDefaultDataSource<T : Any>(
    private val clazz: Class<T>,
    private val pageSize: Int = 20,
    private val request: suspend (MutableMap<String, Int>) -> NetStateResponse<String>,
) : PagingSource<Int, T>() {
    override fun getRefreshKey(state: PagingState<Int, T>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        val page = params.key ?: 1
        val response = request(mutableMapOf("page_no" to page, "page_size" to pageSize))
        if (response.state.status != NetState.Status.SUCCESS) return LoadResult.Error(IllegalStateException(response.state.message))
        val list = JsonUtil.fromJsonMXList(response.data, clazz).orEmpty()
        return LoadResult.Page(list, if (page == 1) null else page - 1, if (list.size < pageSize) null else page + 1)
    }
}
