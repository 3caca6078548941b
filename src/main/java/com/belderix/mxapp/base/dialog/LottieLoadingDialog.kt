package com.belderix.mxapp.base.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** The panels' loading dialog: a spinner over the page until it has loaded. */
class LottieLoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(true)
    }
}
