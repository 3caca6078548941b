package com.belderix.mxapp.base.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import com.belderix.module_base.databinding.DialogLottieLoadingBinding

/** The panels' loading dialog: its animation over the page until it has loaded. */
class LottieLoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(DialogLottieLoadingBinding.inflate(LayoutInflater.from(context)).root)
        setCancelable(true)
    }
}
