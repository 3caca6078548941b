package com.belderix.mxapp.base.base

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.module_base.databinding.DialogLoadingBinding
import com.belderix.mxapp.R
import com.belderix.mxapp.base.utils.ToastUtil

/**
 * Base of the app's screens: inflates the screen's binding, sets it as content and calls [onInit];
 * a loading dialog, toasts and the handling of the error codes every screen shares.
 */
abstract class MXBusinessActivity<Binding : ViewBinding> : AppCompatActivity() {

    lateinit var binding: Binding
        protected set

    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getLayoutBinding()
        setContentView(binding.root)
        onInit()
    }

    abstract fun getLayoutBinding(): Binding

    abstract fun onInit()

    fun loading(show: Boolean) {
        if (show) showLoading() else dismissLoading()
    }

    fun showLoading() {
        if (isFinishing) return
        val dialog = loadingDialog ?: Dialog(this).apply {
            setContentView(DialogLoadingBinding.inflate(layoutInflater).root)
            setCancelable(false)
        }.also { loadingDialog = it }
        if (!dialog.isShowing) dialog.show()
    }

    fun dismissLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun hideLoading() = dismissLoading()

    fun showToast(message: String?) {
        ToastUtil.showToast(this, message)
    }

    /**
     * The error codes every screen shares: -1 (no answer from the cloud) is told with the network
     * message when [showTip]; 10401/10403 (login expired) are handled by the response filter.
     * Returns whether the code was handled here.
     */
    fun onException(code: Int, showTip: Boolean = true): Boolean = handleException(this, code, showTip)

    /** An answer's data through [case] once it succeeded; an error is told and gives null, as loading does. */
    fun <T> parseResponse(response: NetStateResponse<String>, case: (String) -> T?): T? = when (response.state.status) {
        NetState.Status.SUCCESS -> response.data?.let(case)
        NetState.Status.ERROR -> null.also { if (!onException(response.state.code)) showToast(response.state.message) }
        else -> null
    }

    override fun onDestroy() {
        dismissLoading()
        super.onDestroy()
    }
}

internal fun handleException(context: android.content.Context, code: Int, showTip: Boolean): Boolean = when (code) {
    -1 -> {
        if (showTip) ToastUtil.showToast(context, context.getString(R.string.mx_network_error))
        true
    }
    10401, 10403 -> true
    else -> false
}
