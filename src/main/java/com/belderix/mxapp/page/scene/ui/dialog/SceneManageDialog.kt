/*
 * A plain dialog whose two rows report a code to the listener, 1 for manual scenes and 2 for
 * automations, and whose cancel row cancels it.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import com.belderix.mxapp.page.scene.databinding.DialogSceneManageBinding

/** Asks which list to manage from the scenes tab: 1 manual scenes, 2 automations. */
class SceneManageDialog(context: Context) : Dialog(context) {
    private var listener: ((Int) -> Unit)? = null

    init {
        val binding = DialogSceneManageBinding.inflate(LayoutInflater.from(context))
        // A row tap doesn't close the dialog; it stays open unless the listener closes it.
        binding.tvManualManager.setOnClickListener { listener?.invoke(1) }
        binding.tvAutoManager.setOnClickListener { listener?.invoke(2) }
        binding.tvCancel.setOnClickListener { cancel() }
        setContentView(binding.root)
    }

    fun setSceneManageListener(listener: (Int) -> Unit) {
        this.listener = listener
    }
}
