package com.belderix.mxapp.page.scene.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.page.scene.R

/** Asks which list to manage from the scenes tab: 1 manual scenes, 2 automations. */
class SceneManageDialog(context: Context) : Dialog(context) {
    private var listener: ((Int) -> Unit)? = null

    init {
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        listOf(R.string.mx_scene_manual_manager to 1, R.string.mx_scene_auto_manager to 2, R.string.mx_cancel to 0).forEach { (text, choice) ->
            root.addView(TextView(context).apply {
                setText(text)
                gravity = Gravity.CENTER
                setPadding(0, dp2px(14), 0, dp2px(14))
                setOnClickListener { if (choice == 0) cancel() else listener?.invoke(choice) }
            }, LinearLayout.LayoutParams(dp2px(280), LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        setContentView(root)
    }

    fun setSceneManageListener(listener: (Int) -> Unit) {
        this.listener = listener
    }
}
