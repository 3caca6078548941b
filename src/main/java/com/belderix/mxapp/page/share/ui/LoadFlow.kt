/*
 * Collects the response flow in the fragment's lifecycleScope and maps each state to the loader:
 * shown while loading and hidden on any other state. An error also toasts its message, and a
 * success also calls the success callback. The launched Job is returned.
 */
package com.belderix.mxapp.page.share.ui

import androidx.lifecycle.lifecycleScope
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.mxapp.base.base.MXBusinessFragment
import com.belderix.mxapp.base.utils.ToastUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Runs a request for [fragment]: loading while it runs, the message on error, [success] once it succeeded. */
fun <T> Flow<NetStateResponse<T>>.loadFlow(fragment: MXBusinessFragment<*>, success: () -> Unit = {}) =
    fragment.lifecycleScope.launch {
        collect {
            when (it.state.status) {
                NetState.Status.LOADING -> fragment.loading(true)
                NetState.Status.SUCCESS -> { fragment.loading(false); success() }
                // The error toast uses requireContext, which only works while the fragment is
                // attached.
                NetState.Status.ERROR -> { fragment.loading(false); ToastUtil.showToast(fragment.requireContext(), it.state.message) }
                else -> fragment.loading(false)
            }
        }
    }
