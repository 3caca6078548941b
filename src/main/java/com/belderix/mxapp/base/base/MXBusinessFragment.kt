/*
 * Loading goes to the hosting activity, while toasts and error codes use the fragment's own
 * context through the same handleException the activities call. Flows are collected against this
 * fragment's lifecycle.
 */
package com.belderix.mxapp.base.base

import androidx.viewbinding.ViewBinding
import com.belderix.lib_base.base.BaseFragment
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.launchAndCollectIn
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.Flow

/** Base of the app's fragments: the binding and onInit of [BaseFragment], with the host screen's loading, toasts and error codes. */
abstract class MXBusinessFragment<Binding : ViewBinding> : BaseFragment<Binding>() {

    /**
     * Looked up on each access, so it is null before attachment or under another kind of host, and
     * the loading calls then do nothing.
     */
    private val host: MXBusinessActivity<*>? get() = activity as? MXBusinessActivity<*>

    fun loading(show: Boolean) {
        host?.loading(show)
    }

    fun showLoading() = loading(true)

    fun dismissLoading() = loading(false)

    fun showToast(message: String?) {
        ToastUtil.showToast(requireContext(), message)
    }

    /**
     * requireContext throws while the fragment is detached, so call this only while it is
     * attached.
     */
    fun onException(code: Int, showTip: Boolean = true): Boolean = handleException(requireContext(), code, showTip)

    fun <T> launchAndCollectIn(flow: Flow<T>, state: Lifecycle.State, action: (T) -> Unit) = flow.launchAndCollectIn(this, state, action)
}
