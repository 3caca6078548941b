package com.belderix.mxapp.base.base

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.mxapp.base.utils.JsonUtil

/**
 * Pages of a cloud list: [request] gets page_no (from 1) and page_size and answers the list (or a
 * {list, total} page) as JSON text of [clazz] items. A short page is the last one.
 */
class BaseDefaultDataSource<T : Any>(
    private val clazz: Class<T>,
    private val request: suspend (MutableMap<String, Int>) -> NetStateResponse<String>,
) : PagingSource<Int, T>() {

    override fun getRefreshKey(state: PagingState<Int, T>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> {
        val page = params.key ?: 1
        val response = request(mutableMapOf("page_no" to page, "page_size" to params.loadSize))
        if (response.state.status != NetState.Status.SUCCESS) {
            return LoadResult.Error(Exception(response.state.message))
        }
        val list = JsonUtil.fromJsonMXList(response.data, clazz).orEmpty()
        return LoadResult.Page(list, if (page == 1) null else page - 1, if (list.size < params.loadSize) null else page + 1)
    }
}
