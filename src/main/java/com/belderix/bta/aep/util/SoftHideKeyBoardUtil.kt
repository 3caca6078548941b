package com.belderix.bta.aep.util

import android.app.Activity
import android.view.WindowManager

object SoftHideKeyBoardUtil {
    /** Lets the screen shrink above the soft keyboard so the fields stay visible. */
    @JvmStatic
    fun assistActivity(activity: Activity) {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
