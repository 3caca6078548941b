package com.belderix.lib_http.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/** Base of the view models: coroutines on the view model's scope and request flows. */
open class BaseViewModel : ViewModel() {

    fun launchMain(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)

    /** LOADING, then the request's answer. */
    fun <T> launchFlow(block: suspend () -> NetStateResponse<T>): Flow<NetStateResponse<T>> = flow {
        emit(NetStateResponse(NetState.LOADING))
        emit(block())
    }

    /** Posts the answer to [state]. */
    suspend fun <T> launchFlowUnit(state: MutableLiveData<NetStateResponse<T>>, response: NetStateResponse<T>) {
        state.value = response
    }

    /** The pages of [source] (a new source on each refresh), kept while the view model lives. */
    fun <T : Any> paging(pageSize: Int = 20, source: () -> PagingSource<Int, T>): Flow<PagingData<T>> =
        Pager(PagingConfig(pageSize = pageSize, initialLoadSize = pageSize), pagingSourceFactory = source).flow.cachedIn(viewModelScope)
}
