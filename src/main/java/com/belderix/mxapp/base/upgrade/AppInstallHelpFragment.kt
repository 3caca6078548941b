package com.belderix.mxapp.base.upgrade

import android.content.Intent
import androidx.fragment.app.Fragment

/** A view-less fragment that hands the result of the unknown-sources settings page back to AppUpgrade. */
class AppInstallHelpFragment : Fragment() {
    private var onResult: ((Int, Int, Intent?) -> Unit)? = null

    fun setOnActivityResult(callback: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        onResult = callback
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onResult?.invoke(requestCode, resultCode, data)
    }
}
